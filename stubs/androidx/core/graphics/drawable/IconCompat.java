/*
 * Stand-in for androidx.core.graphics.drawable.IconCompat (AndroidX Core library, not served here).
 * Icon description, convertible to the platform Icon.
 */
package androidx.core.graphics.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;

public class IconCompat {
    private final Icon mIcon;

    private IconCompat(Icon icon) {
        mIcon = icon;
    }

    public static IconCompat createWithResource(Context context, int resId) {
        return new IconCompat(Icon.createWithResource(context, resId));
    }

    public static IconCompat createWithBitmap(Bitmap bits) {
        return new IconCompat(Icon.createWithBitmap(bits));
    }

    public static IconCompat createWithAdaptiveBitmap(Bitmap bits) {
        return new IconCompat(Icon.createWithAdaptiveBitmap(bits));
    }

    public Icon toIcon() {
        return mIcon;
    }

    /**
     * Ignores context and returns the one stored Icon; AndroidX builds a new Icon on each call.
     */
    public Icon toIcon(Context context) {
        return mIcon;
    }
}
