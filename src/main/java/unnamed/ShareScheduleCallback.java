package unnamed;

import android.content.Intent;

import com.alibaba.doraemon.navigator.IntentRewriter;

/** Carries whose calendar to show to the shared calendar page (ShareScheduleActivity). */
public final class ShareScheduleCallback implements IntentRewriter {
    private final long uid;

    public ShareScheduleCallback(long uid) {
        this.uid = uid;
    }

    @Override
    public Intent onIntentRewrite(Intent intent) {
        intent.putExtra("user_id", uid);
        return intent;
    }
}
