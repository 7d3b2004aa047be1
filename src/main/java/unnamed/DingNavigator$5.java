/*
 * Opens the confirmation list with the ding id and two flags.
 */
package unnamed;

import android.content.Intent;
import com.alibaba.android.ding.base.objects.ObjectDing;

import com.alibaba.doraemon.navigator.IntentRewriter;

/**
 * Carries a ding to the page of who confirmed it.
 */
public final class DingNavigator$5 implements IntentRewriter {
    private final ObjectDing ding;

    public DingNavigator$5(ObjectDing ding) {
        this.ding = ding;
    }

    @Override
    public Intent onIntentRewrite(Intent intent) {
        intent.putExtra("ding_id", ding.getDingId());
        // ding_my_self is true only when the current user both sent the ding and is among its
        // receivers.
        intent.putExtra("ding_my_self", DingTaskUtil.isSentByMe(ding) && DingTaskUtil.containsMe(ding));
        intent.putExtra("intent_key_has_sent", DingTaskUtil.isSentByMe(ding));
        return intent;
    }
}
