package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Mime type of a file picked as a mail attachment.
 */
public final class AttachmentMimeUtil {

    private AttachmentMimeUtil() {
    }

    /**
     * Asks the content resolver first (content:// uris of other apps), then falls back to the
     * file name extension; "application/octet-stream" when neither knows the type.
     */
    public static String getMimeType(Context context, Uri uri) {
        if (uri == null) {
            return MailTextUtil.DEFAULT_MIME_TYPE;
        }
        String type = null;
        if (context != null && "content".equals(uri.getScheme())) {
            try {
                type = context.getContentResolver().getType(uri);
            } catch (Exception e) {
                type = null;
            }
        }
        if (TextUtils.isEmpty(type)) {
            type = MailTextUtil.getMimeType(uri.getLastPathSegment());
        }
        return type;
    }
}
