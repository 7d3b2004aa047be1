package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

/**
 * Receives the Alipay auth result (what 1, the raw result string in obj) on the main thread. A
 * successful auth (status 9000, code 200) binds the Alipay account to the user on the server;
 * once bound the activity finishes with "alipay_bind_result" true. Any other result shows the
 * failure toast and the activity stays open.
 */
public class AlipayAuthHandler extends Handler {
    public static final int MSG_AUTH_RESULT = 1;

    private final WeakReference<Activity> activityRef;

    public AlipayAuthHandler(Activity activity) {
        super(Looper.getMainLooper());
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_AUTH_RESULT) {
            return;
        }
        final Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlipayAuthResult result = new AlipayAuthResult(msg.obj instanceof String ? (String) msg.obj : null);
        AppLogger2.log("redpackets", "auth", "alipay auth resultStatus : " + result.resultStatus);
        if (!TextUtils.equals(result.resultStatus, "9000") || !TextUtils.equals(result.resultCode, "200")) {
            DisplayUtils.showToast(ResourceIds2.string.repackets_alipay_failed);
            return;
        }
        RequestManager.getInstance().bindAlipay(result.authSign, result.authToken, new DataCallback<Object>() {
            @Override
            public void onDataReceived(Object data) {
                if (activity.isFinishing()) {
                    return;
                }
                DisplayUtils.showToast(ResourceIds2.string.redpackets_bind_success_tips);
                Intent intent = new Intent();
                intent.putExtra("alipay_bind_result", true);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }

            @Override
            public void onProgress(Object data, int progress) {
            }

            @Override
            public void onException(String code, String reason) {
                AppLogger2.log("redpackets", "auth", "alipay bind failed code : " + code);
                if (!activity.isFinishing()) {
                    DisplayUtils.showError(code, reason);
                }
            }
        });
    }
}
