/*
 * Builds the list of receipt files for a task in processing status. doBiz queries the account's
 * receipt records for the transaction date and, for each record, requests a voucher download by
 * its innerNo. The returned serial number and bank file name become one DownloadListDetail per
 * record. Its link is the bank file name, and its name is the account, date, serial, amount and
 * debit/credit flag joined by underscores, plus ".pdf".
 */
package kd.ebg.receipt.banks.bcs.cmp.service;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.receipt.banks.bcs.cmp.service.receipt.HisReceiptDownloadImpl;
import kd.ebg.receipt.banks.bcs.cmp.service.receipt.HisReceiptInfoQueryImpl;
import kd.ebg.receipt.banks.bcs.cmp.service.utils.Constant;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptHandleImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleResponseEB;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;

public class BankReceiptFetchListImpl extends AbstractBankReceiptHandleImpl implements IBankReceiptHandle {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(BankReceiptFetchListImpl.class);

    private static final String RECEIPTSEPERATOR = "_";

    @Override
    public boolean match(BankReceiptHandleRequest request) {
        if (request == null) {
            return false;
        }
        Integer status = request.getTaskStatus();
        if (status == null) {
            return false;
        }
        if (status != TaskStatus.PROCESSING.getId()) {
            return false;
        }
        return true;
    }

    @Override
    public BankReceiptHandleResponseEB doBiz(BankReceiptHandleRequest request) {

        String accNo = request.getAccNo();
        LocalDate transDate = request.getTransDate();

        String transDateStr = transDate.format(Constant.dateFormat);
        List<DownloadListDetail> result = new ArrayList<>(8);
        //查询回单信息
        BankReceiptRequest req = BankReceiptRequest.builder()
                .accNo(accNo)
                .transDate(transDate)
                .requestStr("1")
                .build();
        List<JSONObject> info = new HisReceiptInfoQueryImpl().process(req);
        // Keeps names unique within one call: the first base name is kept and stored as 0. The
        // second finds 0, stores 1 and appends "_0", and the third appends "_1". For base
        // "A_D_L_10_C" the names are "A_D_L_10_C.pdf", "A_D_L_10_C_0.pdf" and "A_D_L_10_C_1.pdf".
        Map<String,Integer> count = Maps.newHashMapWithExpectedSize(16);
        for (JSONObject x : info) {
            String innerNo = x.getString("innerNo");
            String amt = x.getString("txAmt");
            String cd = x.getString("amntcd");
            //凭证下载
            BankReceiptRequest downloadReq = BankReceiptRequest.builder()
                    .accNo(accNo)
                    .transDate(transDate)
                    .requestStr(innerNo)
                    .build();
            BankReceiptResponseEB resp = new HisReceiptDownloadImpl().doBiz(downloadReq);
            // The response data is expected to be a string map holding "lsh" and "filename"; a
            // missing key gives null, which String.join writes as the text "null".
            Map<String,String> data = (Map<String, String>) resp.getData();
            String lsh = data.get("lsh");
            String filename = data.get("filename");
            //加入下载文件详情
            DownloadListDetail detail = new DownloadListDetail();
            String newFileName =newFileName(accNo, transDateStr, lsh, amt, cd);
            if(count.containsKey(newFileName)){
                Integer num = count.get(newFileName);
                count.put(newFileName,num +1);
                newFileName =newFileName(accNo, transDateStr, lsh, amt, cd,String.valueOf(num));
            }else{
                count.put(newFileName,0);
            }
            detail.setFileName(newFileName+".pdf");
            detail.setFileLink(filename);
            result.add(detail);
        }
        logger.info("获取电子回单请求信息：\n accNo = " + accNo + " and transDate = " + transDateStr + "\n");

        logger.info(">>>>>>>>>长沙银行-{}-{}-回单记录数量：{}", accNo, transDate, result.size());
        return BankReceiptHandleResponseEB.success(result);
    }

    public String getDeveloper() {
        return "";
    }

    public String getBizCode() {
        return "BankReceiptFetchList";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("获取回单文件列表。", "BankReceiptFetchListImpl_0", "ebg-receipt-banks-bcs-cmp", new Object[0]);
    }

    /**
     * Joins the parts with "_" in the same order in which FileParser reads them back by position.
     */
    public String newFileName(String... args){
        return String.join(RECEIPTSEPERATOR,args);
    }
}
