package unnamed;

import android.app.Activity;

import com.alibaba.android.teleconf.utils.TelePermissionCheckUtil;

/**
 * Before a call screen shrinks to its floating window: whether the app may draw over other apps.
 */
public final class MiniWindowHelper {

    private MiniWindowHelper() {
    }

    public static void checkOverlayPermission(Activity activity, PermissionUtils.Callback callback) {
        boolean granted = TelePermissionCheckUtil.hasFloatingWindowPermission(activity);
        if (callback != null) {
            callback.onResult(granted);
        }
    }
}
