/*
 * Opens the completion list with the ding id and whether the current user sent the ding.
 */
package unnamed;

import android.content.Intent;
import com.alibaba.android.ding.base.objects.ObjectDing;

import com.alibaba.doraemon.navigator.IntentRewriter;

/**
 * Carries a task ding to the page of who completed it.
 */
public final class DingNavigator$6 implements IntentRewriter {
    private final ObjectDing ding;

    public DingNavigator$6(ObjectDing ding) {
        this.ding = ding;
    }

    @Override
    public Intent onIntentRewrite(Intent intent) {
        intent.putExtra("ding_id", ding.getDingId());
        intent.putExtra("intent_key_has_sent", DingTaskUtil.isSentByMe(ding));
        return intent;
    }
}
