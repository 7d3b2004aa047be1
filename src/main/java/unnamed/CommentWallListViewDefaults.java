package unnamed;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.calteno.open.comment.module.factory.ICommentWallListView;

/**
 * Shared behaviour of comment wall lists: tapping the "new comments" tip and smooth scrolling to
 * the newest comment at the end of the list.
 */
public final class CommentWallListViewDefaults {

    private CommentWallListViewDefaults() {
    }

    /** The tip points at comments that came in below, so the list scrolls to its end. */
    public static void clickNewComment(ICommentWallListView listView) {
        if (listView != null) {
            listView.smoothScrollToEnd();
        }
    }

    /** Smoothly scrolls the list view to its last row; lists of other kinds jump there. */
    public static void smoothScrollToEnd(ICommentWallListView listView) {
        if (listView == null) {
            return;
        }
        View view = listView.getListView();
        if (view instanceof AbsListView) {
            AbsListView absListView = (AbsListView) view;
            ListAdapter adapter = absListView.getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 0) {
                absListView.smoothScrollToPosition(count - 1);
            }
        } else {
            listView.scrollToEnd();
        }
    }
}
