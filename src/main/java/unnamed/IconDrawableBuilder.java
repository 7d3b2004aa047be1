package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Builds a button icon: the {@link #icon}, with a red badge dot when {@link #showBadge}.
 */
public class IconDrawableBuilder {

    public Drawable icon;
    public boolean showBadge;

    private final Context context;

    public IconDrawableBuilder(Context context) {
        this.context = context;
    }

    public Drawable build() {
        return new WrappedDrawable(icon, showBadge);
    }
}
