package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size conversions.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /** Pixels to density-independent units, rounded; the pixels as they are without a context. */
    public static int convertPixels(Context context, int pixels) {
        if (context == null) {
            return pixels;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (dm == null || dm.density <= 0) {
            return pixels;
        }
        return Math.round(pixels / dm.density);
    }
}
