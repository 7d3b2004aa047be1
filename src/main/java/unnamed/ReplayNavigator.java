package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.doraemon.navigator.IntentRewriter;

/** Where the replay pages lead: the replay player and a replay's statistics. */
public final class ReplayNavigator {

    private ReplayNavigator() {
    }

    /** Plays a replay in the live video player. */
    public static void open(Activity activity, String playUrl, String token, String liveUuid, String cid,
            String title, IntentRewriter rewriter) {
        Intent intent = new Intent().setClassName(activity, "com.alibaba.android.dingtalk.live.ui.VideoPlayerActivity");
        intent.putExtra("intent_extra_play_url", playUrl);
        intent.putExtra("intent_extra_live_key", token);
        intent.putExtra("intent_extra_live_uuid", liveUuid);
        intent.putExtra("cid", cid);
        intent.putExtra("title", title);
        if (rewriter != null) {
            intent = rewriter.onIntentRewrite(intent);
        }
        activity.startActivity(intent);
    }

    /** A replay's statistics with its viewers, the page the action sheet's statistics row opens. */
    public static void share(Activity activity, String cid, String liveUuid, String title, IntentRewriter rewriter) {
        LiveRouter.openDetails(activity, cid, liveUuid, title, rewriter);
    }
}
