/*
 * Stand-in for androidx.core.content.res.ResourcesCompat (AndroidX Core library, not served here).
 * Resources helpers, handing on to the platform.
 */
package androidx.core.content.res;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public final class ResourcesCompat {
    public static final int ID_NULL = 0;

    private ResourcesCompat() {
    }

    public static Drawable getDrawable(Resources res, int id, Resources.Theme theme) throws Resources.NotFoundException {
        return res.getDrawable(id, theme);
    }

    public static int getColor(Resources res, int id, Resources.Theme theme) throws Resources.NotFoundException {
        return res.getColor(id, theme);
    }

    public static ColorStateList getColorStateList(Resources res, int id, Resources.Theme theme) {
        return res.getColorStateList(id, theme);
    }

    /**
     * getFloat and getFont call platform methods that exist only from API 29 and 26; AndroidX also
     * serves older releases.
     */
    public static float getFloat(Resources res, int id) {
        return res.getFloat(id);
    }

    public static Typeface getFont(android.content.Context context, int id) throws Resources.NotFoundException {
        return context.getResources().getFont(id);
    }
}
