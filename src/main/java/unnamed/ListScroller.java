package unnamed;

import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/** Scrolling helpers for list views; null lists are ignored. */
public final class ListScroller {

    private ListScroller() {
    }

    /** Jumps to the item at the position (header rows included). */
    public static void scrollTo(ListView listView, int position) {
        if (listView == null) {
            return;
        }
        listView.setSelection(Math.max(0, position));
    }

    /** Scrolls smoothly to the item at the position, or jumps when it is far away. */
    public static void scrollToPosition(ListView listView, int position) {
        if (listView == null) {
            return;
        }
        int target = Math.max(0, position);
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        if (Math.abs(target - first) > 20 && Math.abs(target - last) > 20) {
            listView.setSelection(target);
        } else {
            listView.smoothScrollToPosition(target);
        }
    }

    /** Jumps to the last row, less the given number of trailing rows (e.g. a footer). */
    public static void scrollToBottom(ListView listView, int trailingRows) {
        if (listView == null) {
            return;
        }
        ListAdapter adapter = listView.getAdapter();
        int count = adapter == null ? listView.getCount() : adapter.getCount();
        int target = count - Math.max(0, trailingRows);
        listView.setSelection(Math.max(0, target));
    }

    /** Stops a running fling of the list. */
    public static void stopScroll(AbsListView listView) {
        if (listView == null) {
            return;
        }
        listView.smoothScrollBy(0, 0);
    }
}
