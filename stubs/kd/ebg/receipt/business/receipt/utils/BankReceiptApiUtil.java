// Stand-in for the host platform's BankReceiptApiUtil: the front proxy is a local folder.
package kd.ebg.receipt.business.receipt.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class BankReceiptApiUtil {
    public BankReceiptApiUtil(String accNo, LocalDate transDate) {
    }

    public List<String> getFileByName(String match, String prefix, String folder) {
        List<String> names = new ArrayList<>();
        String[] all = new File(folder).list();
        for (String name : all == null ? new String[0] : all) {
            if (name.contains(match)) {
                names.add(name);
            }
        }
        return names;
    }

    public boolean downloadReceiptFileWithPath(String folder, String name, String bakPath) {
        try {
            Files.copy(Path.of(folder, name), Path.of(bakPath, name), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
