/*
 * Runs one check of the organisation mailbox's sign-in. It fetches the login model from the mail
 * RPC client, stores it in AccountManager2, and derives 1 or 0 from needsAccountRemoval. The
 * result is posted to the main thread and reaches the callback only if the activity still exists
 * and is not finishing.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Asks the mail service how the user's DingTalk (organisation) mailbox signs in and keeps the
 * answer; the callback then hears on the main thread whether the signed-in mailbox must be
 * signed in again (1) or not (0). Failures are only logged.
 */
public final class CheckDingtalkOrgTask implements Runnable {

    private static final String TAG = "CheckDingtalkOrgTask";

    private final SettingsManager settingsManager;
    /**
     * A weak reference lets the activity be collected while the RPC is pending, and a cleared
     * reference just drops the result.
     */
    private final java.lang.ref.WeakReference<Activity> activityRef;
    private final DataCallback<Integer> callback;

    public CheckDingtalkOrgTask(SettingsManager settingsManager, Activity activity, DataCallback<Integer> callback) {
        this.settingsManager = settingsManager;
        this.activityRef = new java.lang.ref.WeakReference<Activity>(activity);
        this.callback = callback;
    }

    @Override
    public void run() {
        MailRpcClient.getInstance().getLoginModel(new DataCallback() {
            @Override
            public void onDataReceived(Object data) {
                // Data that is not a LoginModel is skipped, and the result is then derived from
                // whatever model AccountManager2 already held.
                LoginModel model = data instanceof LoginModel ? (LoginModel) data : null;
                if (model != null) {
                    AccountManager2.getInstance().setLoginModel(model);
                }
                // Computed on the RPC callback's thread before posting, so the value reflects the
                // state right after the store.
                final int result = AccountManager2.getInstance().needsAccountRemoval() ? 1 : 0;
                // Posting to the main looper lets the callback touch UI even though the RPC may
                // answer on another thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = activityRef.get();
                        if (callback != null && activity != null && !activity.isFinishing()) {
                            callback.onDataReceived(result);
                        }
                    }
                });
            }

            @Override
            public void onProgress(Object data, int progress) {
            }

            @Override
            public void onException(String code, String reason) {
                // The callback is not invoked on this path, so a caller waiting for 0 or 1 gets no
                // answer when the lookup fails.
                AppLogger.log(TAG, StringUtils2.join("check org mailbox failed ", code, " ", reason));
            }
        });
    }
}
