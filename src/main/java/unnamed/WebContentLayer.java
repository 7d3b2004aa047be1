package unnamed;

import android.view.View;

/**
 * The content layer of a web page: the view that shows it.
 */
public class WebContentLayer {
    public final View view;

    public WebContentLayer(View view) {
        this.view = view;
    }

    /** Lays the content out again. */
    public void refresh() {
        view.requestLayout();
    }
}
