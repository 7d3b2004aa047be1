package unnamed;

import android.content.Intent;
import com.alibaba.android.ding.base.objects.ObjectDing;

import com.alibaba.doraemon.navigator.IntentRewriter;

/**
 * Carries a meeting ding to the page choosing its minutes recorder.
 */
public final class DingNavigator$18 implements IntentRewriter {
    private final ObjectDing ding;

    public DingNavigator$18(ObjectDing ding) {
        this.ding = ding;
    }

    @Override
    public Intent onIntentRewrite(Intent intent) {
        intent.putExtra("ding_id", ding.getDingId());
        return intent;
    }
}
