package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.wukong.openav.internal.engine.AVCore;

import java.util.Map;

/**
 * The AV engine's config as delivered by the server (signal parameters, user config with its
 * expiry), kept in the app's preferences. apply stores expire_time as a long, other whole
 * numbers as ints (longs when too big) and other entries as text; refresh re-reads them
 * for the listeners; replies to engine requests are kept by domain for the engine to pick up.
 */
public final class ConfigLoader {
    static final String PREFS = "wukong_av_config";

    public interface Listener {
        void onConfigChanged(SharedPreferences preferences);
    }

    private static volatile Listener sListener;

    private ConfigLoader() {
    }

    public static void setListener(Listener listener) {
        sListener = listener;
    }

    public static SharedPreferences getPreferences() {
        AVCore core = AVCore.getInstance();
        Context context = core == null ? null : core.context;
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void apply(Map<String, Object> params) {
        SharedPreferences prefs = getPreferences();
        if (prefs == null || params == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getKey() == null) {
                continue;
            }
            if (entry.getValue() == null) {
                editor.remove(entry.getKey());
            } else if (entry.getValue() instanceof Number || "expire_time".equals(entry.getKey())) {
                try {
                    long number = Long.parseLong(String.valueOf(entry.getValue()));
                    if ("expire_time".equals(entry.getKey()) || number != (int) number) {
                        editor.putLong(entry.getKey(), number);
                    } else {
                        editor.putInt(entry.getKey(), (int) number);
                    }
                } catch (NumberFormatException e) {
                    editor.putString(entry.getKey(), String.valueOf(entry.getValue()));
                }
            } else {
                editor.putString(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        editor.apply();
        refresh();
    }

    public static void refresh() {
        Listener listener = sListener;
        SharedPreferences prefs = getPreferences();
        if (listener != null && prefs != null) {
            listener.onConfigChanged(prefs);
        }
    }

    /** Keeps the server's reply to an engine request of the given domain. */
    static void saveReply(int domain, String reply) {
        SharedPreferences prefs = getPreferences();
        if (prefs != null) {
            prefs.edit().putString("lwp_reply_" + domain, reply == null ? "" : reply).apply();
        }
    }

    public static String getReply(int domain) {
        SharedPreferences prefs = getPreferences();
        return prefs == null ? null : prefs.getString("lwp_reply_" + domain, null);
    }
}
