/*
 * Downloads the receipt files already listed for a task in downloading status, either from an SFTP
 * server or from a front proxy folder, depending on the bank login's configured receipt achieve
 * way. doBiz first calls init to pull the two services from the Spring context. It then loads the
 * task's detail rows and opens one SFTP channel when the way is "sftp". Each row not yet uploaded
 * goes to download, which fetches the file into the backup folder for the account and transaction
 * date and moves it under the row's file name. Rows already uploaded are returned unchanged, and
 * the first failed download aborts the whole task with a service exception.
 */
package kd.ebg.receipt.banks.bcs.cmp.service;

import com.jcraft.jsch.ChannelSftp;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.receipt.banks.bcs.cmp.service.utils.Constant;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptHandleImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleResponseEB;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.business.receipt.utils.BankReceiptApiUtil;
import kd.ebg.receipt.common.constant.UploadStatusEnum;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.framework.receipt.bank.BankFtpProperties;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.receipt.util.EBConfigBuilder;
import kd.ebg.receipt.common.framework.receipt.util.FileStorageUtil;
import kd.ebg.receipt.common.framework.receipt.util.SFTPUtils;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.framework.services.receipt.EBCReceiptInfoJsonService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.utils.FileCommonUtils;
import kd.ebg.receipt.common.utils.SpringContextUtil;

public class BankReceiptDownloadImpl extends AbstractBankReceiptHandleImpl implements IBankReceiptHandle {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(BankReceiptDownloadImpl.class);
    /**
     * Filled by init at the start of each doBiz call, so they are null until the first call and
     * are shared by every later call on the same instance.
     */
    public DownloadListDetailService downloadListDetailService;
    public EBCReceiptInfoJsonService receiptInfoJsonService;

    public void init(BankReceiptHandleRequest request) {
        downloadListDetailService = SpringContextUtil.getBean(DownloadListDetailService.class);
        receiptInfoJsonService = SpringContextUtil.getBean(EBCReceiptInfoJsonService.class);
    }

    @Override
    public boolean match(BankReceiptHandleRequest request) {
        // Only requests whose task status is DOWNLOADING are handled here; a null request or a
        // null status is rejected rather than failing.
        if (request == null) {
            return false;
        }
        Integer status = request.getTaskStatus();
        if (status == null) {
            return false;
        }
        if (status != TaskStatus.DOWNLOADING.getId()) {
            return false;
        }
        return true;
    }

    @Override
    public BankReceiptHandleResponseEB doBiz(BankReceiptHandleRequest request) {
        init(request);
        long taskId = request.getTaskId();
        String accNo = request.getAccNo();
        LocalDate transDate = request.getTransDate();

        // All detail rows whose reference id is this task's id; an empty list gives an empty
        // success response, and no file is touched.
        List<DownloadListDetail> downloadListDetails = downloadListDetailService.selectByRefId(taskId);

        List<DownloadListDetail> responseResult = new ArrayList<>(8);
        String transDateStr = transDate.format(Constant.dateFormat);
        String bankVersionId = request.getBankVersionId();
        // Every file of this task lands in this one backup folder, keyed by bank version, account
        // and formatted transaction date.
        String bakFilePath = FileStorageUtil.getFileBakPathByAccNoAndDate(bankVersionId, accNo, transDateStr);
        String bankLogin = request.getBankLoginId();
        BankFtpProperties bankFtpProperties = EBConfigBuilder.getInstance().buildConfig(BankFtpProperties.class, bankLogin);

        ChannelSftp sftp = null;
        // Only the "sftp" way opens a channel; for any other way sftp stays null and download
        // never uses it.
        if (bankFtpProperties.getReceiptAchieveWay().equals("sftp")) {
            sftp = SFTPUtils.getInstance().getSftp(bankLogin);
        }

        try {
            for (DownloadListDetail downloadListDetail : downloadListDetails) {
                // Rows already marked uploaded are passed straight into the result without
                // downloading again, so a rerun only fetches the rest.
                if (downloadListDetail.getUploadFlag() == UploadStatusEnum.UPLOAD_SUCCESS.getId()) {
                    responseResult.add(downloadListDetail);
                    continue;
                }
                // A false return throws, which leaves the loop at once; the finally block below
                // still runs, and no partial result is returned.
                if (download(downloadListDetail, bakFilePath, accNo, transDate, bankFtpProperties, sftp)) {
                    logger.info("下载成功，文件名为{}", downloadListDetail.getFileName());
                    responseResult.add(downloadListDetail);
                } else {
                    throw EBExceiptionUtil.serviceException(ResManager.loadKDString("下载回单文件失败。", "BankReceiptDownloadImpl_0", "ebg-receipt-banks-bcs-cmp", new Object[0]));
                }
            }
        } finally {
            // The one channel of the task is closed once, after the last file or the first failure.
            if (bankFtpProperties.getReceiptAchieveWay().equals("sftp")) {
                SFTPUtils.getInstance().close(sftp);
            }
        }

        logger.info(">>>>>>>>>长沙银行-{}-{}-本次返回的回单数量：{}", accNo, transDate, responseResult.size());
        return BankReceiptHandleResponseEB.success(responseResult);
    }

    /**
     * Takes the last path segment of the file link as the remote name and looks for it in up to
     * three folders. On success it moves the local copy from bakFilePath/fn to the detail's file
     * name. It returns false when every SFTP folder fails, or when the way is neither "sftp" nor
     * "bank_login", because flag then stays false. Any other exception escapes as a
     * ReceiptException.
     */
    public boolean download(DownloadListDetail detail, String bakFilePath, String accNo, LocalDate transDate, BankFtpProperties bankFtpProperties, ChannelSftp sftp) {
        String fileName = detail.getFileLink();
        logger.info("下载的原文件名{}", fileName);
        String[] fileNameSplit = fileName.split("/");

        // For a link "dir/sub/abc.pdf" this gives "abc.pdf"; a link with no slash is used whole.
        String fn = fileNameSplit[fileNameSplit.length - 1];
        logger.info("下载的文件名{}", fn);

        String localDate = LocalDate.now().format(Constant.dateFormat);
        String sftpPath = bankFtpProperties.getFtpPath();
        // An empty configured path gives "/" plus today's date; otherwise the date becomes a
        // subfolder of the configured path. Both are formatted with Constant.dateFormat.
        sftpPath = StringUtils.isEmpty(sftpPath) ? "/" + localDate : sftpPath + "/" + localDate;
        try {
            boolean flag = false;
            if (bankFtpProperties.getReceiptAchieveWay().equals("sftp")) {
                // Try today's folder, then the transaction date's folder, then the base path
                try {
                    flag = SFTPUtils.getInstance().downloadSingleFile(sftpPath, fn, bakFilePath, sftp);
                } catch (ReceiptException e) {
                    try {
                        localDate = transDate.format(Constant.dateFormat);
                        sftpPath = bankFtpProperties.getFtpPath();
                        sftpPath = StringUtils.isEmpty(sftpPath) ? "/" + localDate : sftpPath + "/" + localDate;
                        flag = SFTPUtils.getInstance().downloadSingleFile(sftpPath, fn, bakFilePath, sftp);
                    } catch (ReceiptException ee) {
                        try {
                            sftpPath = bankFtpProperties.getFtpPath();
                            flag = SFTPUtils.getInstance().downloadSingleFile(sftpPath, fn, bakFilePath, sftp);
                        } catch (ReceiptException eee) {
                            logger.info("下载失败{}", eee.getMessage());
                            return false;
                        }
                    }
                }


            } else if (bankFtpProperties.getReceiptAchieveWay().equals("bank_login")) {
                BankReceiptApiUtil bankReceiptApiUtil = new BankReceiptApiUtil(accNo, transDate);
                String frontProxyPath = bankFtpProperties.getFrontProxyPath() + File.separator + localDate;
                // Same search order as the SFTP branch: today's folder, then the transaction
                // date's folder, then the base front proxy path. frontProxyPath keeps the folder
                // of the last search, and the download below reads from it.
                List<String> tempFiles = getFileByName(fn, accNo, transDate, frontProxyPath);
                if (tempFiles.isEmpty()) {
                    localDate = transDate.format(Constant.dateFormat);
                    frontProxyPath = bankFtpProperties.getFrontProxyPath() + File.separator + localDate;
                    tempFiles = getFileByName(fn, accNo, LocalDate.now(), frontProxyPath);
                    if (tempFiles.isEmpty()) {
                        frontProxyPath = bankFtpProperties.getFrontProxyPath();
                        tempFiles = getFileByName(fn, accNo, LocalDate.now(), frontProxyPath);
                    }
                }
                if (CollectionUtil.isNotEmpty(tempFiles)) {
                    for (String tempFileName : tempFiles) {
                        // Only listed names containing fn start a download, so flag holds the
                        // result of the last matching entry. It stays false when nothing matches.
                        if (tempFileName.contains(fn)) {
                            flag = bankReceiptApiUtil.downloadReceiptFileWithPath(frontProxyPath, fn, bakFilePath);
                        }
                    }
                }

            }
            if (flag) {
                logger.info("下载成功");
                File file = FileCommonUtils.getFileByPath(bakFilePath + File.separator + fn);

                // When the downloaded file is absent under the plain name, nothing is moved, yet
                // the method still returns true.
                if (file.exists()) {
                    logger.info("文件存在");
                    FileCommonUtils.moveFile(file, bakFilePath, detail.getFileName());
                }
            }

            return flag;

        } catch (Exception e) {
            // Failures here, such as in the move or the proxy calls, become a ReceiptException
            // that propagates out of doBiz.
            throw new ReceiptException(e);
        }
    }


    public String getDeveloper() {
        return "";
    }

    public String getBizCode() {
        return "";
    }

    public String getBizDesc() {
        return "";
    }

    /**
     * A fresh helper per call lists the names in frontProxyPath that match matchString, with an
     * empty second argument.
     */
    private List<String> getFileByName(String matchString, String accNo, LocalDate transDate, String frontProxyPath) {
        BankReceiptApiUtil bankReceiptApiUtil = new BankReceiptApiUtil(accNo, transDate);
        return bankReceiptApiUtil.getFileByName(matchString, "", frontProxyPath);
    }
}
