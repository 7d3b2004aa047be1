package unnamed;

import android.content.res.Resources;

/** Reads dimensions, colours and strings of the application context's resources. */
public final class DimenResolver {

    private DimenResolver() {
    }

    private static Resources res() {
        return AppContextHolder.getContext().getResources();
    }

    public static int getDimenPixelSize(int resId) {
        return res().getDimensionPixelSize(resId);
    }

    public static int getDimensionPixelSize(int resId) {
        return res().getDimensionPixelSize(resId);
    }

    /** The dimension in whole pixels (as the calendar views size themselves with it). */
    public static int getDimenPixel(int resId) {
        return res().getDimensionPixelSize(resId);
    }

    public static int getColor(int resId) {
        return res().getColor(resId, null);
    }

    public static String getString(int resId) {
        return res().getString(resId);
    }

    public static String getString(int resId, Object... args) {
        return res().getString(resId, args);
    }

    public static String resolveString(int resId) {
        return res().getString(resId);
    }

    public static String resolveString(int resId, Object... args) {
        return res().getString(resId, args);
    }
}
