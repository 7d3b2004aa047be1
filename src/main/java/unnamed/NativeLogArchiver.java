package unnamed;

import java.io.File;

/**
 * Keeps the projection library's native log: after a session the log files in its folder are
 * renamed with the given prefix and the time, so the next session starts a fresh file.
 */
public final class NativeLogArchiver {
    private NativeLogArchiver() {
    }

    public static void archive(String dir, String prefix, boolean keepCurrent) {
        File folder = dir == null ? null : new File(dir);
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(".log") && !file.getName().startsWith(prefix)) {
                if (!keepCurrent) {
                    file.renameTo(new File(folder, prefix + "_" + now + "_" + file.getName()));
                }
            }
        }
    }
}
