/*
 * Builds icon-font menu icons tinted with the theme's toolbar foreground colour, each asking for a
 * 24dp square in layouts.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

/** Makes icon-font menu icons in the colours of the screen's toolbar. */
public class IconFactory {
    private final Context context;

    public IconFactory(Context context) {
        this.context = context;
    }

    public IconDrawable getIcon(String glyph) {
        ColorStateList colors = null;
        // Index 0 below is this attribute's position in the array; colors stays null when the
        // theme leaves the attribute undefined, and recycle hands the TypedArray back.
        TypedArray styles = context.getTheme().obtainStyledAttributes(new int[]{UiAttrs.Attr.ui_common_base_ui_attr_toolbarForegroundColor});
        colors = styles.getColorStateList(0);
        styles.recycle();
        IconDrawable icon = new IconDrawable(glyph, colors);
        icon.width = ResourceUtils.getDimensionPixelSize(R.dimen.dp24);
        icon.height = ResourceUtils.getDimensionPixelSize(R.dimen.dp24);
        return icon;
    }
}
