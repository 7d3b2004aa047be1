package unnamed;

import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Helpers for the ding lists. {@link ListHelper} tracks whether its list is scrolling, so list
 * items can skip costly work (like loading avatars) during a fling.
 */
public final class ListHelpers {

    private ListHelpers() {
    }

    public static final class ListHelper {
        private ListView listView;
        private volatile boolean scrolling;

        public void attach(ListView listView) {
            detach();
            this.listView = listView;
            if (listView != null) {
                listView.setRecyclerListener(new AbsListView.RecyclerListener() {
                    @Override
                    public void onMovedToScrapHeap(android.view.View view) {
                        // Scrapped rows stop their pending work; they are bound again when shown.
                        view.clearAnimation();
                    }
                });
            }
        }

        public void detach() {
            if (listView != null) {
                listView.setRecyclerListener(null);
                listView = null;
            }
            scrolling = false;
        }

        public boolean isScrolling() {
            return scrolling;
        }

        public ListView getListView() {
            return listView;
        }
    }
}
