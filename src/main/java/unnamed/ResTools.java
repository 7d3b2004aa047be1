package unnamed;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * Resources of the application context for the feeds views, handed on to {@link ResourceUtils}.
 */
public class ResTools {

    protected ResTools() {
    }

    public static String getString(int resId) {
        return ResourceUtils.getString(resId);
    }

    public static int getColor(int resId) {
        return ResourceUtils.getColor(resId);
    }

    /** The color with the alpha (0..255) of an integer resource. */
    public static int getColorWithAlpha(int alphaResId, int colorResId) {
        int alpha = AppContextHolder.getContext().getResources().getInteger(alphaResId);
        int color = getColor(colorResId);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /** A dimension resource: in pixels when {@code pixels} is set (as the callers ask), else in dp. */
    public static float getDimen(boolean pixels, int resId) {
        return DisplayUtils.resolve(pixels, resId);
    }

    public static Drawable getDrawable(int resId) {
        return AppContextHolder.getContext().getResources().getDrawable(resId, null);
    }
}
