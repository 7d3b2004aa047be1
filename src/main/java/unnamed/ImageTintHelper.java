/*
 * Sets a drawable as a view's background, and does nothing for a null view.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Sets view backgrounds.
 */
public final class ImageTintHelper {

    private ImageTintHelper() {
    }

    public static void setBackground(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }
}
