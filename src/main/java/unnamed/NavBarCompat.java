package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

/**
 * Keeps the input panel above the system navigation bar: a spacer view under the panel takes the
 * height of the bar's inset, except in voice mode.
 */
public class NavBarCompat {

    private View observedRoot;
    private int navBarHeight;
    private boolean inAudioMode;

    /** Follows the insets of the panel's window and sizes {@code spacer} to the navigation bar. */
    public void registerObserver(final View spacer, View panel) {
        if (panel == null) {
            return;
        }
        observedRoot = panel.getRootView();
        observedRoot.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                navBarHeight = insets.getSystemWindowInsetBottom();
                resize(spacer, inAudioMode ? 0 : navBarHeight);
                return v.onApplyWindowInsets(insets);
            }
        });
        observedRoot.requestApplyInsets();
    }

    public void unregisterObserver(Context context) {
        if (observedRoot != null) {
            observedRoot.setOnApplyWindowInsetsListener(null);
            observedRoot = null;
        }
    }

    /** The spacer is hidden in voice mode and sized to the navigation bar otherwise. */
    public void updateIncreasedView(boolean audioMode, View spacer) {
        inAudioMode = audioMode;
        resize(spacer, audioMode ? 0 : navBarHeight);
    }

    private static void resize(View spacer, int height) {
        if (spacer == null) {
            return;
        }
        ViewGroup.LayoutParams lp = spacer.getLayoutParams();
        if (lp != null && lp.height != height) {
            lp.height = height;
            spacer.setLayoutParams(lp);
        }
        spacer.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
    }
}
