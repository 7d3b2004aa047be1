/*
 * Copies every extra of the caller's bundle into the single-chat task page's intent; a null bundle
 * leaves the intent as it is.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.doraemon.navigator.IntentRewriter;

/**
 * Carries the caller's extras to the single-chat task page.
 */
public final class DingNavigator$21 implements IntentRewriter {
    private final Bundle extras;

    public DingNavigator$21(Bundle extras) {
        this.extras = extras;
    }

    @Override
    public Intent onIntentRewrite(Intent intent) {
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }
}
