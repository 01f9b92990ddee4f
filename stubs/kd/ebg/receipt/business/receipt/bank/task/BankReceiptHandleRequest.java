// Stand-in for the host platform's BankReceiptHandleRequest bean.
package kd.ebg.receipt.business.receipt.bank.task;

import java.time.LocalDate;

import lombok.Data;

@Data
public class BankReceiptHandleRequest {
    private long taskId;
    private Integer taskStatus;
    private String accNo;
    private LocalDate transDate;
    private String bankVersionId;
    private String bankLoginId;
}
