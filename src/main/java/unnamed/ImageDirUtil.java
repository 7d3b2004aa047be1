package unnamed;

import java.io.File;

/** The folder where the mail pages keep the pictures of mail bodies they downloaded. */
public final class ImageDirUtil {

    private ImageDirUtil() {
    }

    /** The folder's path, ending with a separator. */
    public static String getImageDir() {
        File dir = new File(AppContextHolder.getInstance().getContext().getCacheDir(), "mail_images");
        return dir.getAbsolutePath() + File.separator;
    }
}
