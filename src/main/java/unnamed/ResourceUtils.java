package unnamed;

import android.content.Context;
import android.content.res.Resources;

/**
 * Reads resources of the application context.
 */
public class ResourceUtils {

    private ResourceUtils() {
    }

    private static Resources res() {
        return AppContextHolder.getContext().getResources();
    }

    public static String getString(int resId) {
        return res().getString(resId);
    }

    public static String getString(int resId, Object... args) {
        return res().getString(resId, args);
    }

    public static int getColor(int resId) {
        return res().getColor(resId, null);
    }

    public static int getColor(Context context, int resId) {
        return (context != null ? context.getResources() : res()).getColor(resId, null);
    }

    /** The color with its alpha replaced by {@code alpha} (0..1). */
    public static int getColorWithAlpha(int resId, float alpha) {
        return ColorUtils.applyAlpha(getColor(resId), alpha);
    }

    public static float getDimension(int resId) {
        return res().getDimension(resId);
    }

    /** A dimension in pixels when {@code pixels} is set (as the callers ask), else in dp. */
    public static float getDimension(boolean pixels, int resId) {
        return DisplayUtils.resolve(pixels, resId);
    }

    public static int getDimensionPixelSize(int resId) {
        return res().getDimensionPixelSize(resId);
    }
}
