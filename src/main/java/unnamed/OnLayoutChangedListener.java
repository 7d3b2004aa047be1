package unnamed;

import android.view.View;

/**
 * Told when a view inside the mail reading page changed its size, so the page can lay out the
 * parts around it again.
 */
public interface OnLayoutChangedListener {

    void onLayoutChanged(View view);
}
