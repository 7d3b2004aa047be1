/*
 * IntentRewriter that adds the conversation id and the live uuid as extras. It then hands the
 * intent to the next rewriter in the chain when one is given.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.doraemon.navigator.IntentRewriter;

/** Hands the replay-link page the conversation and the replay it is opened for. */
public final class ReplayShareCallback implements IntentRewriter {
    private final IntentRewriter next;
    private final String cid;
    private final String liveUuid;
    private final Activity activity;

    public ReplayShareCallback(IntentRewriter next, String cid, String liveUuid, Activity activity) {
        this.next = next;
        this.cid = cid;
        this.liveUuid = liveUuid;
        this.activity = activity;
    }

    @Override
    public Intent onIntentRewrite(Intent intent) {
        intent.putExtra("cid", cid);
        intent.putExtra("intent_extra_live_uuid", liveUuid);
        // With no next rewriter, the intent is returned as it is now, extras included.
        return next == null ? intent : next.onIntentRewrite(intent);
    }
}
