/*
 * Opens the chat a ding came from once the conversation lookup answers, using the conversation
 * object when one came back and the stored cid otherwise. A failure is logged with the ding's id
 * and shown as an error. Each step that touches the screen first checks that the activity is still
 * alive; progress is ignored.
 */
package unnamed;

import android.app.Activity;

import com.alibaba.android.ding.base.objects.ObjectDing;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;

/**
 * Result of looking up the conversation a ding was sent from: opens that chat, or tells the user
 * the conversation is gone.
 */
public class ConversationCallback implements Callback<Conversation> {
    private final Activity activity;
    private final ObjectDing ding;
    private final String cid;

    public ConversationCallback(Activity activity, ObjectDing ding, String cid) {
        this.activity = activity;
        this.ding = ding;
        this.cid = cid;
    }

    @Override
    public void onSuccess(Conversation conversation) {
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        if (conversation != null) {
            IMInterface.getInstance().navToConversationPage(activity, conversation, false);
        } else {
            // A null result still opens the chat by its id.
            IMInterface.getInstance().navToConversationPage(activity, cid, false);
        }
    }

    @Override
    public void onException(String code, String reason) {
        // This runs even when the activity is gone, so the failure is always recorded; a null ding
        // logs an empty id.
        AppLogger.logError("[ConversationCallback]open source conversation failed, ding " + (ding == null ? "" : ding.getDingId()), code, reason);
        if (ActivityUtils.isActivityAlive(activity)) {
            ActivityUtils.showError(code, reason);
        }
    }

    @Override
    public void onProgress(Conversation data, int progress) {
    }
}
