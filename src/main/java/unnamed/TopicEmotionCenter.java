package unnamed;

import android.view.View;

/**
 * The emotion panel's part for the emotion search: the guide (a dot on the search icon) that
 * shows until the search is first opened.
 */
public final class TopicEmotionCenter {
    private final View searchIconGuide;

    public TopicEmotionCenter(View searchIconGuide) {
        this.searchIconGuide = searchIconGuide;
    }

    public void showSearchIconGuide(boolean show) {
        if (searchIconGuide != null) {
            searchIconGuide.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
