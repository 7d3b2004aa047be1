package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * File helpers, including the folders where mini apps keep the files they save.
 */
public class FileUtils {

    private FileUtils() {
    }

    public static File[] listFiles(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return new File[0];
        }
        File[] files = new File(dirPath).listFiles();
        return files == null ? new File[0] : files;
    }

    public static boolean createDirectory(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return false;
        }
        File dir = new File(dirPath);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Last change of the file in seconds since the epoch, 0 when it does not exist. */
    public static long getCreateTime(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0L;
        }
        File file = new File(path);
        return file.exists() ? file.lastModified() / 1000L : 0L;
    }

    public static long getFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0L;
        }
        File file = new File(path);
        return file.isFile() ? file.length() : 0L;
    }

    public static boolean isFileValid(String path) {
        return !TextUtils.isEmpty(path) && isFileValid(new File(path));
    }

    public static boolean isFileValid(File file) {
        return file != null && file.isFile() && file.length() > 0;
    }

    /** SHA-1 of the file's bytes in lower-case hex, null when it cannot be read. */
    public static String sha1(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    /** The folder of the files a mini app saved, created when missing. */
    public static String getSaveFolderPath(String appId) {
        Context context = AppContextHolder.getContext();
        File dir = new File(new File(context.getFilesDir(), "miniapp_saved"),
                TextUtils.isEmpty(appId) ? "default" : appId);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** A file name that does not collide with earlier saves of a file of the same name. */
    public static String buildSaveFileName(String fileName) {
        String name = TextUtils.isEmpty(fileName) ? "file" : new File(fileName).getName();
        return System.currentTimeMillis() + "_" + name;
    }

    public static File getCacheDir(Context context) {
        return LocalFileUtil.getCacheDir(context);
    }
}
