package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.doraemon.navigator.IntentRewriter;

/** Opens the live pages of a live the anchor gave. */
public final class LiveNavigator {

    private LiveNavigator() {
    }

    /** The summary of the live (LiveDataActivity) for its anchor {@code openId}, with the rewriter's extras. */
    public static void openLiveData(Activity activity, String cid, String liveUuid, long openId, IntentRewriter rewriter) {
        Intent intent = new Intent().setClassName(activity, "com.alibaba.android.dingtalk.live.ui.detail.LiveDataActivity");
        intent.putExtra("cid", cid);
        intent.putExtra("intent_extra_live_uuid", liveUuid);
        intent.putExtra("intent_extra_open_id", openId);
        if (rewriter != null) {
            intent = rewriter.onIntentRewrite(intent);
        }
        activity.startActivity(intent);
    }
}
