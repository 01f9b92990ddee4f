// Stand-in for the host platform's UploadStatusEnum.
package kd.ebg.receipt.common.constant;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public enum UploadStatusEnum {
    NOT_UPLOAD(0), UPLOAD_SUCCESS(1);

    private final int id;
}
