package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.alimei.sdk.model.AttachmentModel;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Local state and access of mail attachments: whether an attachment's content is on the device,
 * whether online preview is withheld, and the request headers carrying the access token of an
 * attachment that lives in the cloud drive.
 */
public final class AccessTokenHelper {

    /** Flag bit of an attachment the server forbids to preview online. */
    public static final int FLAG_PREVIEW_BLOCKED = 0x10;

    private AccessTokenHelper() {
    }

    /** True when the attachment's content uri points at a file or content that exists here. */
    public static boolean isDownloaded(AttachmentModel attachment) {
        if (attachment == null || TextUtils.isEmpty(attachment.contentUri)) {
            return false;
        }
        Uri uri = Uri.parse(attachment.contentUri);
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            String path = scheme == null ? attachment.contentUri : uri.getPath();
            if (path == null) {
                return false;
            }
            File file = new File(path);
            return file.isFile() && (attachment.size <= 0 || file.length() > 0);
        }
        // A content:// uri is held by a provider; it counts as present once it is set.
        return "content".equals(scheme);
    }

    /** An attachment to be sent must have its content on the device. */
    public static boolean isCached(AttachmentModel attachment) {
        return isDownloaded(attachment);
    }

    public static boolean isPreviewBlocked(AttachmentModel attachment) {
        return attachment != null && (attachment.flags & FLAG_PREVIEW_BLOCKED) != 0;
    }

    /** Request headers carrying the drive access token, or null when there is none. */
    public static Map<String, String> getToken(String accessToken) {
        if (TextUtils.isEmpty(accessToken)) {
            return null;
        }
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("token", accessToken);
        return headers;
    }
}
