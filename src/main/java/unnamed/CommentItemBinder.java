package unnamed;

import com.alibaba.android.uc.business.comment.commentlist.item.ICommentItem;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentModel;

/**
 * Shared behaviour of the comment list rows that show no comment (title, tail, empty rows): they
 * take nothing from the comment model and have no expanded state.
 */
public final class CommentItemBinder {

    private CommentItemBinder() {
    }

    public static void onBindData(ICommentItem item, CommentModel model) {
        // Fixed row: nothing from the model is shown.
    }

    public static void onExpandStatus(ICommentItem item, boolean expanded) {
        // Fixed row: it does not fold.
    }
}
