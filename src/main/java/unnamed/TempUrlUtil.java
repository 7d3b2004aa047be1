package unnamed;

import android.net.Uri;

import java.io.File;

/** The URL a downloaded attachment file is opened with. */
public final class TempUrlUtil {

    private TempUrlUtil() {
    }

    public static String getTempFileUrl(String path, String name) {
        return path == null ? null : Uri.fromFile(new File(path)).toString();
    }
}
