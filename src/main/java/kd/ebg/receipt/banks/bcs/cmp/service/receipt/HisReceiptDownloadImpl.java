/*
 * Builds one request to the bank for a single receipt record, sends it and reads back the serial
 * number and path of the receipt file the bank produced. pack puts the trade code and a new serial
 * number in the head, and the account, transaction date and record number in the body. recv strips
 * the bank's length prefix so that parse gets bare XML. parse fails on any bank code other than
 * success, and otherwise returns the two body values.
 */
package kd.ebg.receipt.banks.bcs.cmp.service.receipt;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import kd.ebg.receipt.banks.bcs.cmp.service.utils.Constant;
import kd.ebg.receipt.banks.bcs.cmp.service.utils.Packer;
import kd.ebg.receipt.banks.bcs.cmp.service.utils.Parser;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceipt;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;

import org.jdom2.Element;

/**
 * 电子回单下载: asks the bank for the receipt file of one record, identified by its innerNo in
 * requestStr.
 */
public class HisReceiptDownloadImpl extends AbstractBankReceiptImpl implements IBankReceipt {

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "0000304T012A0045";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("电子回单下载", "HisReceiptDownloadImpl_0", "ebg-receipt-banks-bcs-cmp", new Object[0]);
    }

    @Override
    public String pack(BankReceiptRequest bankReceiptRequest) {
        // Each call draws a new serial number. The root already holds an empty body, which the
        // next line fetches and fills.
        Element root = Packer.buildHead(getBizCode(), Sequence.genSequence());
        Element body = JDomUtils.getChildElement(root, "body");
        JDomUtils.addChild(body, "rAcctNno", bankReceiptRequest.getAccNo());
        // A null transaction date fails here. A set date is written as yyyyMMdd, so 2026-12-16
        // becomes 20261216.
        JDomUtils.addChild(body, "rTxDate", bankReceiptRequest.getTransDate().format(Constant.dateFormat));
        JDomUtils.addChild(body, "innerNo", bankReceiptRequest.getRequestStr());
        // The length prefix counts bytes in the request charset, not characters. A 300-byte XML
        // body goes out as "00000300" followed by the XML.
        return Packer.buildCommonMsg(JDomUtils.root2StringWithoutXMLDeclaration(root, RequestContextUtils.getCharset()));
    }

    @Override
    public BankReceiptResponseEB parse(BankReceiptRequest bankReceiptRequest, String s) {
        Element root = JDomUtils.string2Root(s, RequestContextUtils.getCharset());
        // Parser.parser turns the bank's "0000" into "0_0000" and passes every other code through
        // unchanged, so only bank success passes the check below.
        BankResponse bankResponse = Parser.parser(root);
        if (!"0_0000".equals(bankResponse.getResponseCode())) {
            // The bank's own retMsg is appended to the localized failure text.
            throw EBExceiptionUtil.serviceException(String.format(
                    ResManager.loadKDString("获取回单文件失败 :%s。", "HisReceiptDownloadImpl_1", "ebg-receipt-banks-bcs-cmp", new Object[0]),
                    bankResponse.getResponseMessage()));
        }
        // This assumes a successful answer carries a body, or the next lines throw a
        // NullPointerException. A missing lsh or filename child is stored as null.
        Element body = root.getChild("body");
        Map<String, String> data = new HashMap<>(4);
        data.put("lsh", body.getChildTextTrim("lsh"));
        data.put("filename", body.getChildTextTrim("filename"));
        return BankReceiptResponseEB.success(data);
    }

    @Override
    public String recv(InputStream inputStream) {
        // Without this step the eight length digits would sit ahead of the XML, and string2Root
        // would fail on them.
        return Parser.parseRecvMsg(super.recv(inputStream));
    }
}
