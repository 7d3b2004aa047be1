package unnamed;

import android.content.Intent;

import com.alibaba.doraemon.navigator.IntentRewriter;

/**
 * Carries a ding id to the page of who confirmed the ding.
 */
public final class DingNavigator$14 implements IntentRewriter {
    private final String dingId;

    public DingNavigator$14(String dingId) {
        this.dingId = dingId;
    }

    @Override
    public Intent onIntentRewrite(Intent intent) {
        intent.putExtra("ding_id", MessageUtil.parseLong(dingId, 0L));
        return intent;
    }
}
