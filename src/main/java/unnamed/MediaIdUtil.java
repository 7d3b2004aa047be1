package unnamed;

import android.text.TextUtils;
import android.util.Log;

/**
 * Media ids of ding attachments and comments. A protected medium has an auth media id that is used
 * instead of its plain one; the auth biz id that grants access is the ding id, followed by
 * "_" and the comment (or other source) id when there is one.
 */
public final class MediaIdUtil {

    private static final String TAG = "DingMedia";

    private MediaIdUtil() {
    }

    /** The auth media id when there is one, otherwise the plain media id. */
    public static String chooseMediaId(String mediaId, CharSequence authMediaId) {
        return TextUtils.isEmpty(authMediaId) ? mediaId : authMediaId.toString();
    }

    public static String selectMediaId(String mediaId, String authMediaId) {
        return chooseMediaId(mediaId, authMediaId);
    }

    public static String resolveMediaId(String mediaId, String authMediaId) {
        return chooseMediaId(mediaId, authMediaId);
    }

    public static String toAuthMediaId(String mediaId, String authMediaId) {
        return chooseMediaId(mediaId, authMediaId);
    }

    /** The auth URL of a message audio when it has one, otherwise its plain URL. */
    public static String buildAuthUrl(String url, String authUrl) {
        return TextUtils.isEmpty(authUrl) ? url : authUrl;
    }

    /** "dingId" or "dingId_sourceId"; null without a ding id. */
    public static String getAuthBizId(String dingId, CharSequence sourceId) {
        if (TextUtils.isEmpty(dingId)) {
            return null;
        }
        return TextUtils.isEmpty(sourceId) ? dingId : dingId + "_" + sourceId;
    }

    public static String buildAuthKey(String dingId, CharSequence sourceId) {
        return getAuthBizId(dingId, sourceId);
    }

    public static String buildMediaId(String dingId, CharSequence commentId) {
        return getAuthBizId(dingId, commentId);
    }

    public static String buildMediaId(long dingId, CharSequence commentId) {
        return getAuthBizId(String.valueOf(dingId), commentId);
    }

    public static String buildDingMediaId(Object dingId, Object commentId) {
        return getAuthBizId(dingId == null ? null : String.valueOf(dingId),
                commentId == null ? null : String.valueOf(commentId));
    }

    public static void log(Object... parts) {
        Log.i(TAG, join(parts));
    }

    public static void logInfo(Object... parts) {
        Log.i(TAG, join(parts));
    }

    public static void trace(Object... parts) {
        Log.d(TAG, join(parts));
    }

    private static String join(Object[] parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (Object p : parts) {
                sb.append(p);
            }
        }
        return sb.toString();
    }
}
