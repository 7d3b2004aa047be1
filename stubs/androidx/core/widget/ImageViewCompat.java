/*
 * Stand-in for androidx.core.widget.ImageViewCompat (AndroidX Core library, not served here).
 * ImageView helpers, handing on to the platform ImageView.
 */
package androidx.core.widget;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.widget.ImageView;

public class ImageViewCompat {
    private ImageViewCompat() {
    }

    public static ColorStateList getImageTintList(ImageView view) {
        return view.getImageTintList();
    }

    public static void setImageTintList(ImageView view, ColorStateList tintList) {
        view.setImageTintList(tintList);
    }

    public static void setImageTintMode(ImageView view, PorterDuff.Mode mode) {
        view.setImageTintMode(mode);
    }
}
