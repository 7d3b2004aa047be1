/*
 * Resolves colour, colour-state-list and drawable resources through the context's Resources,
 * passing the context's theme so any theme attributes in a resource resolve against it. Every
 * method needs a non-null context.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

/** Reads colours and drawables of the current theme from resources. */
public final class ColorResolver {

    private ColorResolver() {
    }

    public static int getColor(Context context, int colorResId) {
        return context.getResources().getColor(colorResId, context.getTheme());
    }

    public static ColorStateList getColorStateList(Context context, int colorResId) {
        return context.getResources().getColorStateList(colorResId, context.getTheme());
    }

    public static Drawable getDrawable(Context context, int drawableResId) {
        return context.getResources().getDrawable(drawableResId, context.getTheme());
    }
}
