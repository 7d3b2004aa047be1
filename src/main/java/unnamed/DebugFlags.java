package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Whether the mini app container runs in debug mode, and the screen measures its views use.
 */
public final class DebugFlags {

    private static Boolean sDebug;

    private DebugFlags() {
    }

    /** Set by the runtime when a mini app is opened in debug mode; otherwise the app's debuggable flag. */
    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        if (sDebug != null) {
            return sDebug;
        }
        Context context = AppContextHolder.getContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics()));
    }

    public static int toPixels(int dp) {
        return Math.max(1, dpToPx(dp));
    }

    /** Height of a one-dp divider line. */
    public static int getLineHeight() {
        return toPixels(1);
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : dpToPx(24);
    }

    /** The colour of "#RRGGBB" or "#AARRGGBB" text, transparent for bad text. */
    public static int parseColor(String color) {
        return ColorParser.parseColor(color);
    }
}
