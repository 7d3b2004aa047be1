package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.wukong.Callback;

/**
 * Starts a live of a conversation from the live intro: opens the page that sets up the live
 * (CreateLiveActivity) for the conversation id, and tells the callback once it opened.
 */
public class LiveJoiner {

    static final String CREATE_LIVE_ACTIVITY = "com.alibaba.android.dingtalk.live.ui.anchor.CreateLiveActivity";

    private LiveJoiner() {
    }

    public static void start(Activity activity, String cid, Callback<Void> callback) {
        if (activity == null || TextUtils.isEmpty(cid)) {
            if (callback != null) {
                callback.onException("-1", "no conversation");
            }
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, CREATE_LIVE_ACTIVITY);
        intent.putExtra("cid", cid);
        try {
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            if (callback != null) {
                callback.onException("-1", e.getMessage());
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess(null);
        }
    }
}
