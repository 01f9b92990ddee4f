/*
 * Collects one day's electronic receipt entries for one account by requesting pages of 50 until a
 * short page comes back. process calls doBiz repeatedly and appends each page's list. pack builds
 * the XML request from the request's date, account and page number. parse turns the reply into
 * JSON records of innerNo, txAmt and amntcd. Two pieces of state are shared between calls: the
 * lastPage field and the page number kept as text in the request's requestStr, which parse
 * advances after every successful page.
 */
package kd.ebg.receipt.banks.bcs.cmp.service.receipt;

import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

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
 * 历史电子回单查询
 */
public class HisReceiptInfoQueryImpl extends AbstractBankReceiptImpl implements IBankReceipt {

    @Override
    public String getDeveloper() {

        return "";
    }

    @Override
    public String getBizCode() {
        return "0000304T012A0044";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("电子回单查询", "HisReceiptInfoQueryImpl_0", "ebg-receipt-banks-bcs-cmp", new Object[0]);

    }

    /**
     * Shared between process and parse, which is why process is synchronized: concurrent runs on
     * one instance would otherwise overwrite each other's end-of-paging flag.
     */
    private boolean lastPage = false;

    @Override
    public synchronized List<JSONObject> process(BankReceiptRequest bankReceiptRequest) {

        List<JSONObject> res = new ArrayList<>(8);
        // Reset here, or a true left over from an earlier run would stop the loop before the first
        // page is fetched.
        lastPage = false;
        // parse() sets lastPage once a page returns fewer than the page size
        while (!lastPage) {

            BankReceiptResponseEB bankReceiptResponseEB = doBiz(bankReceiptRequest);
            List<JSONObject> data = (List<JSONObject>) bankReceiptResponseEB.getData();
            res.addAll(data);
        }

        return res;

    }

    @Override
    public String pack(BankReceiptRequest bankReceiptRequest) {

        // The same date is used as both start and end, so each query covers exactly one day.
        String transDate = bankReceiptRequest.getTransDate().format(Constant.dateFormat);
        String accNo = bankReceiptRequest.getAccNo();

        Element root = Packer.buildHead(getBizCode(), Sequence.genSequence());

        Element body = JDomUtils.getChildElement(root, "body");

        JDomUtils.addChild(body, "rAcctNno", accNo);
        JDomUtils.addChild(body, "rStartDate", transDate);
        JDomUtils.addChild(body, "rEndDate", transDate);
        // requestStr must already hold the starting page as an integer string, because parse runs
        // Integer.parseInt on it and would throw otherwise.
        JDomUtils.addChild(body, "pageNumber", bankReceiptRequest.getRequestStr());
        // Must match the 50 that parse compares against to detect the last page.
        JDomUtils.addChild(body, "pageSize", "50");

        String xmlStr = JDomUtils.root2StringWithoutXMLDeclaration(root, RequestContextUtils.getCharset());

        return Packer.buildCommonMsg(xmlStr);
    }

    @Override
    public BankReceiptResponseEB parse(BankReceiptRequest bankReceiptRequest, String s) {

        // Set before parsing so that any path which does not reach the page-size check ends the
        // loop in process.
        lastPage = true;

        Element root = JDomUtils.string2Root(s, RequestContextUtils.getCharset());
        BankResponse bankResponse = Parser.parser(root);
        List<JSONObject> details = new ArrayList<>(8);


        if ("0_0000".equals(bankResponse.getResponseCode())) {
            Element body = root.getChild("body");
            Element details_ele = body.getChild("array");
            List<Element> dtoList = details_ele.getChildren("dto");
            for (Element detail_ele : dtoList) {
                String innerNo = detail_ele.getChildTextTrim("innerNo");
                String amt = detail_ele.getChildTextTrim("txAmt");
                String cd = detail_ele.getChildTextTrim("amntcd");

                JSONObject detail = new JSONObject();
                detail.put("innerNo", innerNo);
                detail.put("txAmt", amt);
                detail.put("amntcd", cd);

                details.add(detail);

            }

            // If a page returns 50 records, the loop continues; if it returns 37, the loop stops.
            // When the final page holds exactly 50, one more request is made, it returns 0
            // records, and the loop then ends.
            lastPage = dtoList.size() < 50;

            int pageNumber = Integer.parseInt(bankReceiptRequest.getRequestStr());
            // Advances the page number in the request, for example from "1" to "2", so the next
            // pack asks for the following page.
            bankReceiptRequest.setRequestStr((pageNumber + 1) + "");

            return BankReceiptResponseEB.success(details);

        } else {
            // A failure code throws out of process, so pages already collected are discarded.
            throw EBExceiptionUtil.serviceException(String.format(
                    ResManager
                            .loadKDString(
                                    "获取回单明细失败 :%s。",
                                    "HisReceiptInfoQueryImpl_1",
                                    "ebg-receipt-banks-bcs-cmp", new Object[0])
                    , bankResponse.getResponseMessage()));

        }
    }

    @Override
    public String recv(InputStream inputStream) {
        // The base class reads the stream, and Parser.parseRecvMsg then extracts the reply text
        // that parse works on.
        return Parser.parseRecvMsg(super.recv(inputStream));
    }
}
