package unnamed;

import android.content.Intent;

import com.alibaba.doraemon.navigator.IntentRewriter;

/** Hands the QR binding token to the bind portal page and starts the binding guide. */
public class GuideStateCallback implements IntentRewriter {

    private final GuideState guideState;

    private final String token;

    public GuideStateCallback(GuideState guideState, String token) {
        this.guideState = guideState;
        this.token = token;
    }

    @Override
    public Intent onIntentRewrite(Intent intent) {
        guideState.setStep(1);
        intent.putExtra("mail_qr_token", token);
        return intent;
    }
}
