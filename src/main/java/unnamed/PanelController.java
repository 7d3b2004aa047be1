package unnamed;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalk.circle.idl.objects.SNCommentObject;
import com.alibaba.android.dingtalk.circle.idl.objects.SNPostObject;
import com.alibaba.android.dingtalkbase.widgets.views.InputPanelView;

/** The comment input of the picture post page: {@link CommentInputController} under the names that page uses. */
public class PanelController extends CommentInputController {

    /** The scroll view of the page. */
    public interface Host extends ScrollHost {
    }

    /** Told the post as it stands after a comment was sent. */
    public DataCallback2<SNPostObject> sendCallback;

    public PanelController(Activity activity, Host host, InputPanelView inputPanel, View root) {
        super(activity, host, inputPanel, root);
    }

    public void handleCommentAction(SNPostObject postObject, SNCommentObject commentObject, int operate) {
        showCommentInput(postObject, commentObject, operate);
    }

    /** True when back only closed the input. */
    public boolean consumeBackPress() {
        return handleBackPressed();
    }

    public void release() {
        destroy();
    }
}
