package unnamed;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Drawables for the colours of external contact labels.
 */
public final class LabelColorUtils {

    private LabelColorUtils() {
    }

    /** A filled round swatch of the given ARGB colour, sized by the view that shows it. */
    public static Drawable createColorDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }
}
