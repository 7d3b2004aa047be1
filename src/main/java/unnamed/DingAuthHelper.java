package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Finds the auth media of a media id in a ding extension map. The map keeps them under
 * {@link #KEY_AUTH_MEDIA} as a JSON object keyed by media id, each entry holding "authMediaId" and
 * "authCode". The returned info carries the auth media id in both {@code mediaId} and
 * {@code authMediaId}.
 */
public final class DingAuthHelper {

    public static final String KEY_AUTH_MEDIA = "authMedia";

    private DingAuthHelper() {
    }

    public static DingAuthInfo findAuthInfo(String mediaId, Map<String, String> extension) {
        if (TextUtils.isEmpty(mediaId) || extension == null) {
            return null;
        }
        String json = extension.get(KEY_AUTH_MEDIA);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject entry = new JSONObject(json).optJSONObject(mediaId);
            if (entry == null) {
                return null;
            }
            String authMediaId = entry.optString("authMediaId", null);
            if (TextUtils.isEmpty(authMediaId)) {
                return null;
            }
            return new DingAuthInfo(authMediaId, authMediaId, entry.optString("authCode", null));
        } catch (JSONException e) {
            return null;
        }
    }

    public static DingAuthInfo queryAuthInfo(String mediaId, Map<String, String> extension) {
        return findAuthInfo(mediaId, extension);
    }

    /** Stores the auth media of a media id in the extension map. */
    public static void putAuthInfo(Map<String, String> extension, String mediaId, String authMediaId, String authCode) {
        if (extension == null || TextUtils.isEmpty(mediaId)) {
            return;
        }
        try {
            String json = extension.get(KEY_AUTH_MEDIA);
            JSONObject all = TextUtils.isEmpty(json) ? new JSONObject() : new JSONObject(json);
            JSONObject entry = new JSONObject();
            entry.put("authMediaId", authMediaId);
            entry.put("authCode", authCode);
            all.put(mediaId, entry);
            extension.put(KEY_AUTH_MEDIA, all.toString());
        } catch (JSONException ignored) {
            // an unreadable stored value is left as it is
        }
    }
}
