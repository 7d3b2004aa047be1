package unnamed;

import android.util.Log;

import com.alibaba.android.uc.service.template.ITemplateInfoCallback;

/**
 * Shared handling of template-frame answers. A page taken offline has no frame to show, so the
 * callback gets the same outcome as a failed load (its onError), after the reason is logged.
 */
public final class TemplateCallbacks {
    private static final String TAG = "TemplatePage";

    private TemplateCallbacks() {
    }

    public static void onOffline(ITemplateInfoCallback<?> callback, String offlineType) {
        Log.w(TAG, "template page offline: " + offlineType);
        if (callback != null) {
            callback.onError();
        }
    }
}
