/*
 * Passes the resource id and colour to the foundation library's getDyeMutableDrawable and returns
 * that drawable.
 */
package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Drawables dyed in one colour; see com.calteno.open.foundation.utils.ui.DrawableUtils.
 */
public final class DrawableUtils {

    private DrawableUtils() {
    }

    public static Drawable getTintedDrawable(int drawableResId, int color) {
        return com.calteno.open.foundation.utils.ui.DrawableUtils.getDyeMutableDrawable(drawableResId, color);
    }
}
