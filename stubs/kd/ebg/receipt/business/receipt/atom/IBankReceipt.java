// Stand-in for the host platform's IBankReceipt: one exchange with the bank.
package kd.ebg.receipt.business.receipt.atom;

import java.io.InputStream;

import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;

public interface IBankReceipt {
    String getDeveloper();

    String getBizCode();

    String getBizDesc();

    Object process(BankReceiptRequest request);

    String pack(BankReceiptRequest request);

    BankReceiptResponseEB parse(BankReceiptRequest request, String response);

    String recv(InputStream inputStream);
}
