package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.doraemon.navigator.IntentRewriter;

/** Opens the live statistics pages. */
public final class LiveRouter {

    private LiveRouter() {
    }

    /** The detailed statistics of a live: viewers and non-viewers. */
    public static void openDetails(Activity activity, String cid, String liveUuid, String title, IntentRewriter rewriter) {
        Intent intent = new Intent().setClassName(activity, "com.alibaba.android.dingtalk.live.ui.detail.LiveDetailsActivity");
        intent.putExtra("cid", cid);
        intent.putExtra("intent_extra_live_uuid", liveUuid);
        intent.putExtra("title", title);
        if (rewriter != null) {
            intent = rewriter.onIntentRewrite(intent);
        }
        activity.startActivity(intent);
    }

    /** The summary of a live (LiveDataActivity), for its anchor {@code openId}. */
    public static void openData(Activity activity, String cid, String liveUuid, long openId) {
        Intent intent = new Intent().setClassName(activity, "com.alibaba.android.dingtalk.live.ui.detail.LiveDataActivity");
        intent.putExtra("cid", cid);
        intent.putExtra("intent_extra_live_uuid", liveUuid);
        intent.putExtra("intent_extra_open_id", openId);
        activity.startActivity(intent);
    }
}
