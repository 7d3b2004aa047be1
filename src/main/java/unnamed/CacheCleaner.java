package unnamed;

import android.content.Context;

import com.alibaba.alimei.restfulapi.AlimeiResfulApi;

import java.io.File;

/**
 * Clears the cached files of a mail account: type 0 the mail bodies kept as files, type 1 the
 * images of mail bodies (cache/mail_body/<account id> and cache/mail_image/<account id>).
 */
public final class CacheCleaner {

    public static final int TYPE_BODY = 0;
    public static final int TYPE_IMAGE = 1;

    private CacheCleaner() {
    }

    public static File getCacheDir(long accountId, int type) {
        Context context = AlimeiResfulApi.getAppContext();
        if (context == null) {
            return null;
        }
        String name = type == TYPE_IMAGE ? "mail_image" : "mail_body";
        return new File(new File(context.getCacheDir(), name), String.valueOf(accountId));
    }

    public static void clear(long accountId, int type) {
        File dir = getCacheDir(accountId, type);
        if (dir != null) {
            delete(dir);
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
