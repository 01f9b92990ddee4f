package kd.ebg.receipt.banks.bcs.cmp.service.utils;

import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class Parser {

    /**
     * Drops the length that heads the bank's answer, leaving its XML.
     */
    public static String parseRecvMsg(String msg) {
        return msg.substring(Constant.MSG_LENGTH_DIGITS);
    }

    /**
     * The bank's answer code and text from the head; success is "0_0000".
     */
    public static BankResponse parser(Element root) {
        Element head = JDomUtils.getChildElement(root, "head");
        String code = head.getChildTextTrim("retCode");
        BankResponse bankResponse = new BankResponse();
        bankResponse.setResponseCode(Constant.BANK_SUCCESS_CODE.equals(code) ? "0_0000" : code);
        bankResponse.setResponseMessage(head.getChildTextTrim("retMsg"));
        return bankResponse;
    }
}
