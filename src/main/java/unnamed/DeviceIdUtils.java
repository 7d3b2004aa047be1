/*
 * Returns ANDROID_ID when it can be read and is non-empty. Otherwise it returns a UUID generated
 * on the first call and kept in private preferences under KEY. The method is synchronized, so two
 * first calls in this process cannot create and store two different UUIDs.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * A stable id for this installation: the platform's ANDROID_ID, or else a random UUID made once
 * and kept in the app's preferences.
 */
public class DeviceIdUtils {

    private static final String PREFS = "device_id_prefs";
    private static final String KEY = "device_uuid";

    private DeviceIdUtils() {
    }

    public static synchronized String getDeviceId(Context context) {
        // A null context falls back to AppContextHolder; if that is also null, the result is an
        // empty string.
        Context ctx = context != null ? context.getApplicationContext() : AppContextHolder.getContext();
        if (ctx == null) {
            return "";
        }
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            androidId = null;
        }
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences sp = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY, null);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            // apply writes to disk in the background, but the preferences in memory change at
            // once, so later calls in this process read the same id.
            sp.edit().putString(KEY, id).apply();
        }
        return id;
    }
}
