package unnamed;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;

import com.alibaba.android.dingtalk.circle.idl.objects.SNCommentObject;
import com.alibaba.android.dingtalk.circle.idl.objects.SNPostObject;
import com.alibaba.android.dingtalkbase.widgets.views.InputPanelView;

/**
 * The comment input of a circle page: the input panel shows when the user starts a comment on a
 * post (or a reply to one of its comments) and hides again on a touch of the content or on back.
 */
public class CommentInputController {

    /** The list or scroll view of the page that holds the posts. */
    public interface ScrollHost {
        RecyclerView getRecyclerView();

        LinearLayoutManager getLayoutManager();

        ScrollView getScrollView();
    }

    /** Told the post as it stands after a comment changed it. */
    public DataCallback2 onPostChangedListener;
    private final Activity activity;
    private final ScrollHost host;
    private final InputPanelView inputPanel;
    private final View content;
    SNPostObject post;
    SNCommentObject replyTo;

    public CommentInputController(Activity activity, ScrollHost host, InputPanelView inputPanel, View content) {
        this.activity = activity;
        this.host = host;
        this.inputPanel = inputPanel;
        this.content = content;
        inputPanel.setVisibility(View.GONE);
    }

    public void showCommentInput(SNPostObject postObject, SNCommentObject commentObject, int position) {
        post = postObject;
        replyTo = commentObject;
        inputPanel.setVisibility(View.VISIBLE);
        inputPanel.requestFocus();
    }

    public void dismissInput() {
        if (inputPanel.getVisibility() == View.VISIBLE) {
            DisplayUtils.hideSoftInput(activity, inputPanel);
            inputPanel.setVisibility(View.GONE);
        }
    }

    /** True when back only closed the input. */
    public boolean handleBackPressed() {
        if (inputPanel.getVisibility() == View.VISIBLE) {
            dismissInput();
            return true;
        }
        return false;
    }

    public void destroy() {
        post = null;
        replyTo = null;
    }
}
