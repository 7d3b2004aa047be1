package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.alimei.restfulapi.AlimeiResfulApi;
import com.alibaba.alimei.sdk.model.AttachmentModel;

import java.io.File;

/**
 * Where the downloaded mail attachments of an account are kept: files/mail_attachments/<account
 * id>/<attachment id>/<file name> in the app's storage.
 */
public final class AttachmentUriUtil {

    private static final String DIR = "mail_attachments";

    private AttachmentUriUtil() {
    }

    private static File root() {
        Context context = AlimeiResfulApi.getAppContext();
        return context == null ? null : new File(context.getFilesDir(), DIR);
    }

    public static File getAccountDir(long accountId) {
        File root = root();
        return root == null ? null : new File(root, String.valueOf(accountId));
    }

    /**
     * The local file of an attachment (existing or not), or null without enough to name it.
     */
    public static Uri getContentUri(AttachmentModel attachment) {
        if (attachment == null || TextUtils.isEmpty(attachment.name)) {
            return null;
        }
        File dir = getAccountDir(attachment.accountId);
        if (dir == null) {
            return null;
        }
        String key = !TextUtils.isEmpty(attachment.attachmentId) ? attachment.attachmentId
                : String.valueOf(attachment.id);
        File file = new File(new File(dir, key.replace('/', '_')), attachment.name.replace('/', '_'));
        return Uri.fromFile(file);
    }

    /**
     * Deletes every downloaded attachment of the account.
     */
    public static void removeAll(long accountId) {
        File dir = getAccountDir(accountId);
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
