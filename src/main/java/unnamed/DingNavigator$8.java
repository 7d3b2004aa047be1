package unnamed;

import android.content.Intent;
import com.alibaba.android.ding.base.objects.ObjectDing;

import com.alibaba.doraemon.navigator.IntentRewriter;

/**
 * Carries a meeting ding to its check-in page (the id as text, as the page reads it).
 */
public final class DingNavigator$8 implements IntentRewriter {
    private final ObjectDing ding;

    public DingNavigator$8(ObjectDing ding) {
        this.ding = ding;
    }

    @Override
    public Intent onIntentRewrite(Intent intent) {
        intent.putExtra("ding_id", String.valueOf(ding.getDingId()));
        return intent;
    }
}
