// Stand-in for the host platform's AbstractBankReceiptImpl: packs, sends to the bank from the settings, receives and parses.
package kd.ebg.receipt.business.receipt.atom;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.Socket;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;
import standin.Settings;

public abstract class AbstractBankReceiptImpl implements IBankReceipt {
    public Object process(BankReceiptRequest request) {
        return doBiz(request);
    }

    public BankReceiptResponseEB doBiz(BankReceiptRequest request) {
        String message = pack(request);
        try (Socket socket = new Socket(Settings.get("bankHost"), Integer.parseInt(Settings.get("bankPort")))) {
            socket.getOutputStream().write(message.getBytes(RequestContextUtils.getCharset()));
            socket.shutdownOutput();
            return parse(request, recv(socket.getInputStream()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String recv(InputStream inputStream) {
        try {
            return new String(inputStream.readAllBytes(), RequestContextUtils.getCharset());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
