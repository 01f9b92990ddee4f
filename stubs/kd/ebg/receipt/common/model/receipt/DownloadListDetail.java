// Stand-in for the host platform's DownloadListDetail bean.
package kd.ebg.receipt.common.model.receipt;

import kd.ebg.receipt.common.constant.UploadStatusEnum;
import lombok.Data;

@Data
public class DownloadListDetail {
    private String fileName;
    private String fileLink;
    private int uploadFlag = UploadStatusEnum.NOT_UPLOAD.getId();
}
