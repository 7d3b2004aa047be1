package unnamed;

import android.text.TextUtils;

import com.alibaba.android.rimet.biz.object.SplashDataObject;
import com.alibaba.android.rimet.biz.splash.SplashDataService;

/**
 * Holds the splash chosen for the next start, as cached by SplashDataService in
 * pref_key_splash_data of the "PreferenceForAppStart" file.
 */
public final class SplashDataHelper {

    private static volatile SplashDataObject sCurrent;

    private SplashDataHelper() {
    }

    /**
     * Reloads the cached splash; null when none is cached.
     */
    public static void refresh() {
        String json = PreferenceStore.getString("PreferenceForAppStart", "pref_key_splash_data");
        sCurrent = TextUtils.isEmpty(json) ? null : SplashDataService.fromJsonString(json);
    }

    public static SplashDataObject getCurrent() {
        return sCurrent;
    }
}
