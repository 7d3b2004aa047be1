/*
 * Passes the picker parameters under the same key navToSelectUser uses; the cast throws
 * ClassCastException if the object is not Serializable.
 */
package unnamed;

import android.content.Intent;
import com.alibaba.android.ding.base.objects.DingSelectUserParamsV2;

import com.alibaba.doraemon.navigator.IntentRewriter;

/**
 * Carries the receiver picker parameters to the recent receivers page.
 */
public final class DingNavigator$24 implements IntentRewriter {
    private final DingSelectUserParamsV2 params;

    public DingNavigator$24(DingSelectUserParamsV2 params) {
        this.params = params;
    }

    @Override
    public Intent onIntentRewrite(Intent intent) {
        intent.putExtra("intent_key_select_user_params", (java.io.Serializable) params);
        return intent;
    }
}
