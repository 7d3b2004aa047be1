package unnamed;

import com.alibaba.alimei.framework.utils.FileLogUtils;

/**
 * Packs the mail SDK's log files into one archive for upload.
 */
public final class LogArchiver {

    private LogArchiver() {
    }

    /**
     * Zips the current, backup and crash logs into log.zip in the log folder and returns its
     * absolute path; "" when the archive could not be made (no storage, zip failure), which names
     * no existing file.
     */
    public static String getZipPath() {
        String path = FileLogUtils.zipFileLog();
        return path == null ? "" : path;
    }
}
