// Stand-in for the host platform's ReceiptException.
package kd.ebg.receipt.common.framework.receipt.exception;

public class ReceiptException extends RuntimeException {
    public ReceiptException(Throwable cause) {
        super(cause);
    }
}
