// Stand-in for the host platform's BankFtpProperties: how receipt files are fetched, from the settings.
package kd.ebg.receipt.common.framework.receipt.bank;

import lombok.Data;

@Data
public class BankFtpProperties {
    private String receiptAchieveWay;
    private String ftpPath;
    private String frontProxyPath;
    private String sftpHost;
    private String sftpPort;
    private String sftpUser;
    private String sftpPassword;
}
