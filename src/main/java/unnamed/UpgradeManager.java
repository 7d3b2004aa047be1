package unnamed;

import android.content.Context;

import com.alibaba.android.update.UpdateManager;
import com.selrovel.update.base.OnUpdateListener;

/**
 * Starts the app's update check for the work tab (an app that needs a newer version was tapped);
 * hands on to UpdateManager with the given listener, else the one set.
 */
public final class UpgradeManager {

    private static UpgradeManager instance;

    private final Context context;
    private OnUpdateListener listener;

    private UpgradeManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UpgradeManager getInstance(Context context) {
        if (instance == null) {
            instance = new UpgradeManager(context);
        }
        return instance;
    }

    public void setListener(OnUpdateListener listener) {
        this.listener = listener;
    }

    /** Mode 0, the update mode of the app's own checks, as the other callers of UpdateManager use. */
    public boolean check(OnUpdateListener listener, boolean manual) {
        return UpdateManager.getInstance().update(context, 0, listener != null ? listener : this.listener);
    }
}
