// Stand-in for the host platform's BankReceiptHandleResponseEB.
package kd.ebg.receipt.business.receipt.bank.task;

import java.util.List;

import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor(staticName = "success")
public class BankReceiptHandleResponseEB {
    private final List<DownloadListDetail> data;
}
