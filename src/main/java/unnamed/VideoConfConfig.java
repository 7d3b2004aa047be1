package unnamed;

import android.content.Context;
import android.provider.Settings;

/**
 * Settings the older video conference screen reads while it runs: it registers on open and
 * unregisters on close; the window flip animation plays unless the device has animations off.
 */
public final class VideoConfConfig {

    private static Object listener;
    private static boolean registered;

    private VideoConfConfig() {
    }

    public static synchronized void register(Object configListener) {
        listener = configListener;
        registered = true;
    }

    public static synchronized void unregister() {
        listener = null;
        registered = false;
    }

    public static boolean isAnimationEnabled(Context context) {
        Context ctx = context != null ? context : AppContextHolder.getContext();
        if (ctx == null) {
            return true;
        }
        return Settings.Global.getFloat(ctx.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1.0f) != 0f;
    }
}
