package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Where downloaded raw messages (EML files) are kept: one folder per mailbox and mail folder
 * under the app's files, each message in a file named by its uid.
 */
public final class EmlStorage {

    private static File root;

    private EmlStorage() {
    }

    public static synchronized void init(Context context) {
        root = new File(context.getFilesDir(), "eml");
    }

    /** The folder of the mailbox's mail folder, made when missing. */
    public static synchronized String getEmlFolderPath(String email, String folder) {
        File base = root != null ? root : new File(System.getProperty("java.io.tmpdir"), "eml");
        File dir = new File(new File(base, safe(email)), safe(folder));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    private static String safe(String name) {
        return name == null ? "_" : name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }
}
