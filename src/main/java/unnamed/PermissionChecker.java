/*
 * Passes video conference permission work to the conference's own checks. A camera query is
 * answered synchronously. Audio and camera requests turn the conference's listener answer into a
 * PermissionUtils.Callback through one shared wrapper.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.dingtalkbase.utils.PermissionCheckUtil;
import com.alibaba.android.teleconf.utils.TelePermissionCheckUtil;

/**
 * The microphone and camera checks of the video conference screen, through the conference's own
 * permission checks (TelePermissionCheckUtil): asked for when not held, answered to the callback.
 */
public final class PermissionChecker {

    public interface Callback {
        void onResult(boolean granted);
    }

    private PermissionChecker() {
    }

    public static boolean hasCameraPermission(Context context) {
        return TelePermissionCheckUtil.hasCameraPermission(context);
    }

    public static void checkAudioPermission(Activity activity, final PermissionUtils.Callback callback) {
        TelePermissionCheckUtil.checkAudioRecordPermission(activity, answer(callback));
    }

    public static void checkCameraPermission(Activity activity, final PermissionUtils.Callback callback) {
        TelePermissionCheckUtil.checkCameraPermission(activity, answer(callback));
    }

    /**
     * A new listener is built for each request. A null callback is accepted, and the answer is
     * then dropped, so passing null only asks and hears nothing back.
     */
    private static PermissionCheckUtil.OnPermissionCheckListener answer(final PermissionUtils.Callback callback) {
        return new PermissionCheckUtil.OnPermissionCheckListener() {
            @Override
            public void onPermissionGranted(boolean granted) {
                if (callback != null) {
                    callback.onResult(granted);
                }
            }
        };
    }
}
