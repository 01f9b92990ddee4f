// Stand-in for the host platform's BankReceiptResponseEB.
package kd.ebg.receipt.business.receipt.bank.frontProxy;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor(staticName = "success")
public class BankReceiptResponseEB {
    private final Object data;
}
