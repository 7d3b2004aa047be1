package unnamed;

import android.content.Intent;
import com.alibaba.android.ding.base.objects.ObjectDing;

import com.alibaba.doraemon.navigator.IntentRewriter;

/**
 * Carries a meeting ding to its attendee list; the sender may act on attendees.
 */
public final class DingNavigator$7 implements IntentRewriter {
    private final ObjectDing ding;

    public DingNavigator$7(ObjectDing ding) {
        this.ding = ding;
    }

    @Override
    public Intent onIntentRewrite(Intent intent) {
        intent.putExtra("ding_id", ding.getDingId());
        intent.putExtra("enable_operation", DingTaskUtil.isSentByMe(ding));
        return intent;
    }
}
