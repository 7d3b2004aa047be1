package unnamed;

import android.content.Intent;

import com.alibaba.doraemon.navigator.IntentRewriter;

/**
 * Carries a ding id (as text, as the page reads it) to the check-in detail page.
 */
public final class CheckInDetailParams implements IntentRewriter {
    private final String dingId;

    public CheckInDetailParams(String dingId) {
        this.dingId = dingId;
    }

    @Override
    public Intent onIntentRewrite(Intent intent) {
        intent.putExtra("ding_id", dingId);
        return intent;
    }
}
