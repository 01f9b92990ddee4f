package kd.ebg.receipt.banks.bcs.cmp.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.ebg.receipt.banks.bcs.cmp.service.receipt.HisReceiptDownloadImpl;
import kd.ebg.receipt.banks.bcs.cmp.service.receipt.HisReceiptInfoQueryImpl;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.constant.UploadStatusEnum;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.utils.SpringContextUtil;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Bank;
import standin.Start;

class ReceiptJobsTest {
    static final String ACC = "800012345601";
    static final LocalDate DAY = LocalDate.of(2026, 12, 16);
    static final String TODAY = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
    /**
     * Names are account, date, receipt number, amount and credit/debit flag. The three L3 records
     * would collide, so the second and third are expected with suffixes _0 and _1. The list is
     * already in sorted order, because '.' sorts before '_'.
     */
    static final List<String> NAMES = List.of(ACC + "_20261216_L1_100.00_C.pdf", ACC + "_20261216_L3_88.00_C.pdf",
            ACC + "_20261216_L3_88.00_C_0.pdf", ACC + "_20261216_L3_88.00_C_1.pdf");
    @TempDir
    static Path tmp;

    @BeforeAll
    static void startBank() throws Exception {
        // The same folder is given as outbox and frontProxyPath, so files the bank writes are also
        // found by the front-proxy path.
        Map.of("bankPort", "18700", "sftpPort", "18722", "outbox", tmp + "/outbox", "frontProxyPath", tmp + "/outbox",
                "backupRoot", tmp + "/bak", "data", tmp + "/receipts.csv").forEach(System::setProperty);
        StringBuilder data = new StringBuilder("800098765402,20261216,IN9,600.00,D,L9\n" + ACC + ",20261216,IN1,100.00,C,L1\n");
        // Gives IN2, IN3 and IN4, three records with identical fields except their inner numbers.
        for (int i = 2; i < 5; i++) {
            data.append(ACC + ",20261216,IN" + i + ",88.00,C,L3\n");
        }
        // Gives P0 to P50 on 2026-12-15, which the query test expects to collect in full.
        for (int i = 0; i < 51; i++) {
            data.append(ACC + ",20261215,P" + i + ",1.00,D,M" + i + "\n");
        }
        Files.writeString(tmp.resolve("receipts.csv"), data);
        Bank.start();
    }

    /**
     * bankVersionId also names the first folder level under the backup root, which stored reads.
     */
    static BankReceiptHandleRequest task(TaskStatus status, long taskId, String accNo) {
        BankReceiptHandleRequest request = new BankReceiptHandleRequest();
        request.setTaskId(taskId);
        request.setTaskStatus(status.getId());
        request.setAccNo(accNo);
        request.setTransDate(DAY);
        request.setBankVersionId("BCS_CMP");
        return request;
    }

    static DownloadListDetail detail(String link, String name, UploadStatusEnum flag) {
        DownloadListDetail detail = new DownloadListDetail();
        detail.setFileLink(link);
        detail.setFileName(name);
        detail.setUploadFlag(flag.getId());
        return detail;
    }

    /**
     * Files.list throws if nothing was stored for that account and day. Names are sorted so the
     * comparison does not depend on listing order.
     */
    static List<String> stored(String accNo) throws Exception {
        return Files.list(tmp.resolve("bak/BCS_CMP/" + accNo + "/20261216")).map(p -> p.getFileName().toString()).sorted().collect(Collectors.toList());
    }

    /**
     * Only the four records of the main account on the test day are expected. The other account's
     * record and the previous day's records are left out.
     */
    @Test
    void fetchListNamesEachRecordAndCountsRepeatedNames() {
        List<DownloadListDetail> details = new BankReceiptFetchListImpl().doBiz(task(TaskStatus.PROCESSING, 1, ACC)).getData();
        assertEquals(NAMES, details.stream().map(DownloadListDetail::getFileName).collect(Collectors.toList()));
        assertEquals("/" + TODAY + "/L1_IN1.pdf", details.get(0).getFileLink());
    }

    /**
     * requestStr starts at "1", and the query is expected to leave it at "3" after reading all 51
     * records. An unknown account makes the bank answer E001, whose text is wrapped into the exact
     * message checked.
     */
    @Test
    void queryFetchesEveryPageAndThrowsTheBanksMessage() {
        BankReceiptRequest request = BankReceiptRequest.builder().accNo(ACC).transDate(DAY.minusDays(1)).requestStr("1").build();
        assertEquals(51, new HisReceiptInfoQueryImpl().process(request).size());
        assertEquals("3", request.getRequestStr());
        request.setAccNo("800000000000");
        request.setRequestStr("1");
        assertEquals("获取回单明细失败 :账号不存在：800000000000。",
                assertThrows(RuntimeException.class, () -> new HisReceiptInfoQueryImpl().process(request)).getMessage());
    }

    /**
     * IN1 on the test day matches the data row with receipt number L1. The bank also writes the
     * file under today's folder in its outbox.
     */
    @Test
    void receiptRequestAnswersLshAndFileName() {
        BankReceiptRequest request = BankReceiptRequest.builder().accNo(ACC).transDate(DAY).requestStr("IN1").build();
        assertEquals(Map.of("lsh", "L1", "filename", "/" + TODAY + "/L1_IN1.pdf"), new HisReceiptDownloadImpl().doBiz(request).getData());
        assertTrue(Files.exists(tmp.resolve("outbox/" + TODAY + "/L1_IN1.pdf")));
    }

    @Test
    void startStoresEveryReceiptOverSftp() throws Exception {
        Start.main(new String[] {ACC, "20261216"});
        assertEquals(NAMES, stored(ACC));
    }

    /**
     * The property is set only for this run and cleared in finally, so later tests in the same JVM
     * take the default way.
     */
    @Test
    void startStoresReceiptsFromTheFrontProxyFolder() throws Exception {
        System.setProperty("receiptAchieveWay", "bank_login");
        try {
            Start.main(new String[] {"800098765402", "20261216"});
        } finally {
            System.clearProperty("receiptAchieveWay");
        }
        assertEquals(List.of("800098765402_20261216_L9_600.00_D.pdf"), stored("800098765402"));
    }

    /**
     * Detail a.pdf is already marked uploaded and points at a file that does not exist, yet the
     * download is expected to skip it without failing. Detail b.pdf points into a folder that does
     * not exist, so it is found only in the folder named for the transaction date. Task 3's only
     * file exists nowhere, so the download must throw.
     */
    @Test
    void downloadKeepsUploadedDetailsFallsBackToTheTransDateFolderAndFailsOnAMissingFile() throws Exception {
        Files.createDirectories(tmp.resolve("outbox/20261216"));
        Files.writeString(tmp.resolve("outbox/20261216/old.pdf"), "old");
        DownloadListDetailService service = SpringContextUtil.getBean(DownloadListDetailService.class);
        service.save(2, List.of(detail("/gone.pdf", "a.pdf", UploadStatusEnum.UPLOAD_SUCCESS), detail("/x/old.pdf", "b.pdf", UploadStatusEnum.NOT_UPLOAD)));
        assertEquals(2, new BankReceiptDownloadImpl().doBiz(task(TaskStatus.DOWNLOADING, 2, "1")).getData().size());
        assertEquals(List.of("b.pdf"), stored("1"));
        service.save(3, List.of(detail("/gone.pdf", "c.pdf", UploadStatusEnum.NOT_UPLOAD)));
        assertThrows(RuntimeException.class, () -> new BankReceiptDownloadImpl().doBiz(task(TaskStatus.DOWNLOADING, 3, "1")));
        // The threads JSch starts for each session are named "Connect thread". Each one must end
        // within five seconds, which shows the session was closed after the failed download too.
        for (Thread sftpSession : Thread.getAllStackTraces().keySet()) {
            if (sftpSession.getName().startsWith("Connect thread")) {
                sftpSession.join(5000);
                assertFalse(sftpSession.isAlive());
            }
        }
    }

    /**
     * A null request, or one without a status, must give false rather than throw.
     */
    @Test
    void eachHandleMatchesOnlyItsOwnStatus() {
        BankReceiptFetchListImpl fetch = new BankReceiptFetchListImpl();
        BankReceiptDownloadImpl download = new BankReceiptDownloadImpl();
        assertTrue(fetch.match(task(TaskStatus.PROCESSING, 4, ACC)) && download.match(task(TaskStatus.DOWNLOADING, 4, ACC)));
        assertFalse(fetch.match(task(TaskStatus.DOWNLOADING, 4, ACC)) || download.match(task(TaskStatus.PROCESSING, 4, ACC)));
        BankReceiptHandleRequest noStatus = new BankReceiptHandleRequest();
        assertFalse(fetch.match(null) || download.match(null) || fetch.match(noStatus) || download.match(noStatus));
    }

    /**
     * The _1 counter is not part of any field, and the date comes back as a LocalDate.
     */
    @Test
    void fileParserReadsANameWithACounter() {
        FileParser parser = new FileParser();
        parser.parse(NAMES.get(3));
        assertEquals(List.of(ACC, DAY, "L3", "88.00", "C"),
                List.of(parser.getAccNo(), parser.getDate(), parser.getReceiptNo(), parser.getAmount(), parser.getCdFlag()));
    }
}
