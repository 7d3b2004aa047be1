package unnamed;

import android.app.Activity;

import com.alibaba.wukong.im.Conversation;

/** The data button of a replay row: opens the replay's summary page for its anchor. */
public final class ReplayActionHelper {
    private Activity activity;

    public ReplayActionHelper(Activity activity) {
        this.activity = activity;
    }

    public void handle(Conversation conversation, String liveUuid, long anchorId) {
        if (ActivityUtils.isAlive(activity) && conversation != null) {
            LiveRouter.openData(activity, conversation.conversationId(), liveUuid, anchorId);
        }
    }

    public void release() {
        activity = null;
    }
}
