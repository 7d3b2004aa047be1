package unnamed;

import android.view.View;

/**
 * A floating view that sticks to an anchor view inside a scrolling container.
 */
public interface IAbsorber {

    void attach();

    void detach();

    void setAbsorberView(View anchorView);

    void setScrollView(View scrollView);

    void show();

    void hide();
}
