package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * Action-bar icons drawn from the app's icon font: a glyph in the bar's text colour, at the size of
 * a menu icon.
 */
public class IconFontHelper {

    private final Context context;

    public IconFontHelper(Context context) {
        this.context = context;
    }

    public Drawable getIconDrawable(String glyph) {
        TypedValue color = new TypedValue();
        int textColor = context.getTheme().resolveAttribute(android.R.attr.textColorPrimary, color, true)
                && color.resourceId != 0 ? context.getResources().getColor(color.resourceId) : 0xFF333333;
        IconFontDrawable drawable = new IconFontDrawable(glyph, textColor);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                context.getResources().getDisplayMetrics());
        drawable.width = size;
        drawable.height = size;
        return drawable;
    }
}
