/*
 * Adds the conversation id and live uuid to the intent for the live link list page, then lets a
 * wrapped rewriter, if any, change it further.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.alibaba.doraemon.navigator.IntentRewriter;

/** The extras of the live's link list page (/live_link_list.html): the conversation and the live. */
public final class LiveNavigator$3 implements IntentRewriter {
    final IntentRewriter rewriter;
    final String cid;
    final String liveUuid;
    /**
     * context is stored but onIntentRewrite does not use it.
     */
    final Context context;

    public LiveNavigator$3(IntentRewriter rewriter, String cid, String liveUuid, Context context) {
        this.rewriter = rewriter;
        this.cid = cid;
        this.liveUuid = liveUuid;
        this.context = context;
    }

    @Override
    public Intent onIntentRewrite(Intent intent) {
        intent.putExtra("cid", cid);
        intent.putExtra("intent_extra_live_uuid", liveUuid);
        // The extras go in first, so the wrapped rewriter sees them and may override them.
        return rewriter != null ? rewriter.onIntentRewrite(intent) : intent;
    }
}
