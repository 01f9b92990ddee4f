// Stand-in for the host platform's EBCReceiptInfoJsonService; the plug-in calls none of its members.
package kd.ebg.receipt.common.framework.services.receipt;

public class EBCReceiptInfoJsonService {
}
