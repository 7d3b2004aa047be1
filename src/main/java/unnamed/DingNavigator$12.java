package unnamed;

import android.content.Intent;

import com.alibaba.doraemon.navigator.IntentRewriter;

/**
 * Carries a scanned meeting check-in code to the check-in page.
 */
public final class DingNavigator$12 implements IntentRewriter {
    private final String qrCode;

    public DingNavigator$12(String qrCode) {
        this.qrCode = qrCode;
    }

    @Override
    public Intent onIntentRewrite(Intent intent) {
        intent.putExtra("intent_key_ding_sign_in_conference_code", qrCode);
        return intent;
    }
}
