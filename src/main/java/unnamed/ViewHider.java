package unnamed;

import android.view.View;

/**
 * Shows or hides a filter item view as a whole: hidden views leave the layout (GONE).
 */
public final class ViewHider {
    private ViewHider() {
    }

    public static void hide(View view, boolean hidden) {
        if (view != null) {
            view.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }
}
