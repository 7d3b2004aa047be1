package unnamed;

import android.content.Context;

/**
 * Reads a color resource of the given context.
 */
public class ColorCompat {

    private ColorCompat() {
    }

    public static int getColor(Context context, int resId) {
        return ResourceUtils.getColor(context, resId);
    }
}
