package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Per-user settings of the "mine" page, kept in the signed-in user's preferences: whether the
 * work-record entry is hidden, whether the balance entry shows, and the medal worn on the
 * profile card.
 */
public class UserSettingsHelper {

    private static final String TAG = "UserSettingsHelper";

    static final String KEY_WORK_RECORD_HIDDEN = "pref_mine_work_record_hidden";
    static final String KEY_BALANCE_ENABLED = "pref_mine_balance_enabled";
    static final String KEY_DECORATED_MEDAL = "pref_mine_decorated_medal_";

    private static final Set<String> PRELOADED = Collections.synchronizedSet(new LinkedHashSet<String>());

    private UserSettingsHelper() {
    }

    public static boolean isWorkRecordHidden(Context context, boolean defValue) {
        return PreferenceUtils.getUserBoolean(KEY_WORK_RECORD_HIDDEN, defValue);
    }

    public static void setWorkRecordHidden(boolean hidden) {
        PreferenceUtils.setUserBoolean(KEY_WORK_RECORD_HIDDEN, hidden);
    }

    public static boolean isBalanceEnabled() {
        return PreferenceUtils.getUserBoolean(KEY_BALANCE_ENABLED, true);
    }

    /** The media id of the medal the user wears, or null. */
    public static String getDecoratedMedal(UserProfileExtensionObject profile) {
        if (profile == null) {
            return null;
        }
        String mediaId = PreferenceUtils.getUserString(KEY_DECORATED_MEDAL + profile.uid, null);
        return TextUtils.isEmpty(mediaId) ? null : mediaId;
    }

    /** Wears the medal; a null or empty id takes it off. */
    public static void saveDecoratedMedal(UserProfileExtensionObject profile, String mediaId) {
        if (profile == null) {
            return;
        }
        PreferenceUtils.setUserString(KEY_DECORATED_MEDAL + profile.uid, mediaId == null ? "" : mediaId);
    }

    /** Marks a page to be opened soon; returns false when it was marked before. */
    public static boolean preloadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        boolean added = PRELOADED.add(url);
        Log.d(TAG, "preload " + url + " " + added);
        return added;
    }

    public static boolean isPreloaded(String url) {
        return url != null && PRELOADED.contains(url);
    }

    /** The page URL for one org: the org id goes in the "orgId" query parameter. */
    public static String buildOrgUrl(String url, long orgId) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String result = Uri.parse(url).buildUpon().appendQueryParameter("orgId", String.valueOf(orgId)).build().toString();
        preloadUrl(result);
        return result;
    }
}
