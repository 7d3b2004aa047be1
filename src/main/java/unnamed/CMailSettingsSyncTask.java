package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

/**
 * Run when the mail home opens: reads the mail settings again and fetches the signatures of the
 * account in use from the server, so compose picks up changes made on other devices.
 */
public final class CMailSettingsSyncTask implements Runnable {

    private final WeakReference<Activity> activityRef;

    public CMailSettingsSyncTask(Activity activity) {
        this.activityRef = new WeakReference<Activity>(activity);
    }

    @Override
    public void run() {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        SettingsManager.getInstance().reload();
        String account = AccountHelper.getCurrentAccount();
        if (!TextUtils.isEmpty(account)) {
            AccountManager2.getInstance().loadSignatures(account, true, null);
        }
    }
}
