// Stand-in for the host platform's task runner: runs one account and day's receipt task through the plug-in's handles.
package standin;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.receipt.banks.bcs.cmp.service.BankReceiptDownloadImpl;
import kd.ebg.receipt.banks.bcs.cmp.service.BankReceiptFetchListImpl;
import kd.ebg.receipt.banks.bcs.cmp.service.FileParser;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.framework.receipt.util.FileStorageUtil;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.utils.SpringContextUtil;

public class Start {
    private static final List<IBankReceiptHandle> HANDLES = List.of(new BankReceiptFetchListImpl(), new BankReceiptDownloadImpl());

    public static void main(String[] args) {
        BankReceiptHandleRequest request = new BankReceiptHandleRequest();
        request.setTaskId(System.currentTimeMillis());
        request.setAccNo(args[0]);
        request.setTransDate(LocalDateUtil.parserDate(args[1]));
        request.setBankVersionId("BCS_CMP");
        request.setBankLoginId("BCS_CMP");
        request.setTaskStatus(TaskStatus.PROCESSING.getId());
        SpringContextUtil.getBean(DownloadListDetailService.class).save(request.getTaskId(), run(request));
        request.setTaskStatus(TaskStatus.DOWNLOADING.getId());
        run(request);
        File[] files = new File(FileStorageUtil.getFileBakPathByAccNoAndDate("BCS_CMP", args[0], args[1])).listFiles();
        Arrays.sort(files);
        for (File file : files) {
            FileParser parser = new FileParser();
            parser.parse(file.getName());
            System.out.printf("%s: account %s, date %s, receipt %s, amount %s, cd %s, bank version %s%n", file.getPath(), parser.getAccNo(),
                    parser.getDate(), parser.getReceiptNo(), parser.getAmount(), parser.getCdFlag(), parser.getBankVersion());
        }
    }

    static List<DownloadListDetail> run(BankReceiptHandleRequest request) {
        return HANDLES.stream().filter(handle -> handle.match(request)).findFirst().orElseThrow().doBiz(request).getData();
    }
}
