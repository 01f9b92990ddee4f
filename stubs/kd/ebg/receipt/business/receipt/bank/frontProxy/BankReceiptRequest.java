// Stand-in for the host platform's BankReceiptRequest bean.
package kd.ebg.receipt.business.receipt.bank.frontProxy;

import java.time.LocalDate;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class BankReceiptRequest {
    private String accNo;
    private LocalDate transDate;
    private String requestStr;
}
