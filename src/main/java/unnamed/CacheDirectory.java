package unnamed;

import android.content.Context;

import com.alibaba.alimei.framework.AlimeiFramework;

import java.io.File;

/**
 * The folder where the mail pages keep the web resources (images, styles) they downloaded,
 * under the app's cache folder.
 */
public final class CacheDirectory {

    private static final String DIR_NAME = "mail_web_resources";

    private CacheDirectory() {
    }

    /** The folder's path, ending with a separator; the folder is made when missing. */
    public static String getPath() {
        Context context = AlimeiFramework.getAppContext();
        if (context == null) {
            context = AppContextHolder.getContext();
        }
        File dir = new File(context.getCacheDir(), DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
