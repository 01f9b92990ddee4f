package kd.ebg.receipt.banks.bcs.cmp.service.utils;

import java.nio.charset.Charset;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class Packer {

    /**
     * The message root: a head with the trade code and serial number, and an empty body for the
     * caller to fill.
     */
    public static Element buildHead(String bizCode, String seqNo) {
        Element head = new Element("head");
        JDomUtils.addChild(head, "tradeCode", bizCode);
        JDomUtils.addChild(head, "serialNo", seqNo);
        return new Element("message").addContent(head).addContent(new Element("body"));
    }

    /**
     * The message as it goes to the bank: its byte length in the bank charset, zero-padded, then the
     * XML.
     */
    public static String buildCommonMsg(String xml) {
        int length = xml.getBytes(Charset.forName(RequestContextUtils.getCharset())).length;
        return String.format("%0" + Constant.MSG_LENGTH_DIGITS + "d", length) + xml;
    }
}
