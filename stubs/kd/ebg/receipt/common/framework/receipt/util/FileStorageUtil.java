// Stand-in for the host platform's FileStorageUtil: the backup folder under the settings' backup root.
package kd.ebg.receipt.common.framework.receipt.util;

import java.io.File;

import standin.Settings;

public class FileStorageUtil {
    public static String getFileBakPathByAccNoAndDate(String bankVersion, String accNo, String date) {
        File folder = new File(Settings.get("backupRoot"), bankVersion + File.separator + accNo + File.separator + date);
        folder.mkdirs();
        return folder.getPath();
    }
}
