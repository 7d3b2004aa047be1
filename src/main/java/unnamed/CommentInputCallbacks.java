package unnamed;

import android.util.Log;

import com.alibaba.android.uc.framework.ui.widget.comment.InputCommentContext;
import com.alibaba.android.uc.service.dataservice.comment.CommentInputBean;

/**
 * Shared onLocationChanged and onSwitchStyle of InputCommentContext for input hosts that do not
 * track them: the change stays in the input bean (which the dialog sends with the comment) and is
 * only logged.
 */
public final class CommentInputCallbacks {

    private static final String TAG = "CommentInput";

    private CommentInputCallbacks() {
    }

    public static void onLocationChanged(InputCommentContext context, CommentInputBean bean) {
        Log.i(TAG, "location changed: " + (bean == null ? null : bean.locationInfo));
    }

    public static void onSwitchStyle(InputCommentContext context, CommentInputBean bean) {
        Log.i(TAG, "style switched: " + (bean == null ? -1 : bean.style));
    }
}
