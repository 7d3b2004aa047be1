/*
 * Collects device, setting and permission states and reports each one as a state event through
 * StateTracker. track() hands the work to ThreadManager.post, and the posted task reports the
 * sound setting, font scale and device evaluation first. Only when STFeedsConfigHelper enables
 * permission statistics does it go on to the contacts, storage, phone and camera permission
 * states. Each method that starts with AndroidInstantRuntime.support checks whether a handler is
 * present for its key; if so, the call goes to $ipChange.ipc$dispatch and the method's own body is
 * skipped.
 */
package com.alibaba.android.uc.base.stastistic.seer;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.userbase.UserConsts;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.ThreadManager;
import com.alibaba.android.uc.base.stastistic.clientevent.DeviceEvaluationMonitorHelper;
import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.commonui.base.ui.text.utils.FontSizeUtil;
import com.calteno.open.device.DeviceEvaluation;
import com.calteno.open.device.bean.DeviceEvaluationInfo;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.Arrays;

/**
 * Description: 埋点工具类
 */
public final class InitTracker {
    /**
     * Never assigned in this class, so it stays null unless set from outside; the support check on
     * it decides whether a method runs its body or forwards the call.
     */
    private static transient IpChange $ipChange;

    public static void track() {
        if (AndroidInstantRuntime.support($ipChange, "37003")) {
            $ipChange.ipc$dispatch("37003", new Object[0]);
            return;
        }


        ThreadManager.post(0, new Runnable() {
            // The anonymous Runnable has its own $ipChange, separate from InitTracker's, and
            // checks it under its own key.
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "36974")) {
                    $ipChange.ipc$dispatch("36974", new Object[]{this});
                    return;
                }

                // sound state
                InitTracker.trackSoundState();

                // font setting scale state
                reportFontScaleState();

                // device evaluation
                reportDeviceEvaluation();

                // Gate for the permission reports: when it is disabled, the three reports above
                // are still sent and the remaining four are skipped.
                if (!STFeedsConfigHelper.instance().isPermissionStatEnabled()) {
                    return;
                }

                // ebook author state
                InitTracker.trackContactsState();
                // storage volume state
                InitTracker.trackStorageState();

                reportPhoneState();

                // camera state
                InitTracker.trackCameraState();
            }
        });
    }

    /**
     * Package-private wrappers that each run a single report, without the permission gate used in
     * track().
     */
    static void trackSoundState() {
        reportRingState();
    }

    static void trackContactsState() {
        reportEbookAuthorState();
    }

    static void trackStorageState() {
        reportStorageState();
    }

    static void trackCameraState() {
        reportCameraState();
    }

    /**
     * Used only by reportCameraState; the other permission reports go through
     * PermissionCompat.hasSelfPermissions.
     */
    private static boolean hasPermission(@NonNull String permission) {
        if (AndroidInstantRuntime.support($ipChange, "36997")) {
            return (boolean)$ipChange.ipc$dispatch("36997", new Object[]{permission});
        }


        // Starts false so that a permission check that throws, with the exception passed to
        // AssertUtil.fail, is reported as not granted.
        boolean granted = false;
        try {
            int result = ContextCompat.checkSelfPermission(Foundation.getApplication(), permission);

            granted = result == PackageManager.PERMISSION_GRANTED;
        } catch (Exception ex) {
            AssertUtil.fail(ex);
        }

        return granted;
    }

    private static void reportRingState() {
        if (AndroidInstantRuntime.support($ipChange, "37017")) {
            $ipChange.ipc$dispatch("37017", new Object[0]);
            return;
        }

        // A missing preference reads as "0", so the result is true (sent as "1") when the setting
        // is absent or "0", and false for any other stored value such as "1".
        String settingValue = PreferenceUtils.getString(STAppContext.getAppContext(), "bailing_refresh_sound", "0");
        StateTracker.tracker("lark_ring_state", "0".equals(settingValue));
    }

    private static void reportCameraState() {
        if (AndroidInstantRuntime.support($ipChange, "37026")) {
            $ipChange.ipc$dispatch("37026", new Object[0]);
            return;
        }

        StateTracker.tracker("camera_state", hasPermission(Manifest.permission.CAMERA));
    }

    private static void reportEbookAuthorState() {
        if (AndroidInstantRuntime.support($ipChange, "37034")) {
            $ipChange.ipc$dispatch("37034", new Object[0]);
            return;
        }

        // The read-contacts permission is reported under the name ebook_author_state.
        boolean hasPermission = PermissionCompat.hasSelfPermissions(
                STAppContext.getAppContext(), Manifest.permission.READ_CONTACTS);
        StateTracker.tracker("ebook_author_state", hasPermission);
    }

    /**
     * 上报设备是否支持硬解码、是否支持VR
     */
    private static void reportDeviceEvaluation() {
        if (AndroidInstantRuntime.support($ipChange, "37044")) {
            $ipChange.ipc$dispatch("37044", new Object[0]);
            return;
        }

        // Both flags come from one DeviceEvaluationInfo, which is then also passed to
        // DeviceEvaluationMonitorHelper.
        DeviceEvaluationInfo deviceEvaluationInfo = DeviceEvaluation.Companion.getInstance().getDeviceEvaluationInfo();
        boolean supportVR = deviceEvaluationInfo.getSupportVR();
        boolean supportHardwareDecode = deviceEvaluationInfo.getSupportHardDecodeTotal();
        StateTracker.tracker("support_vr", supportVR);
        StateTracker.tracker("support_hardware_decode", supportHardwareDecode);

        DeviceEvaluationMonitorHelper.monitorDeviceEvaluation(deviceEvaluationInfo);
    }


    private static void reportFontScaleState() {
        if (AndroidInstantRuntime.support($ipChange, "37049")) {
            $ipChange.ipc$dispatch("37049", new Object[0]);
            return;
        }

        float curScale = FontSizeUtil.getFontScale(STAppContext.getAppContext());

        // Arrays.binarySearch needs FONT_SCALE_VALUES sorted ascending and an exact float match. A
        // scale found at index 2 is reported as "3". With no match it returns -(insertion
        // point)-1, so a scale that would insert at index 2 gives -3 and is reported as "-2"; zero
        // or a negative number therefore means the scale is not in the list.
        int index = Arrays.binarySearch(UserConsts.FONT_SCALE_VALUES, curScale);

        // Uses the String overload because the result is a level number rather than a boolean, and
        // passes no biz map.
        StateTracker.tracker("font_setting_scale_state", String.valueOf(index + 1), null);
    }

    private static void reportPhoneState() {
        if (AndroidInstantRuntime.support($ipChange, "37059")) {
            $ipChange.ipc$dispatch("37059", new Object[0]);
            return;
        }

        boolean hasPermission = PermissionCompat.hasSelfPermissions(
                STAppContext.getAppContext(), Manifest.permission.READ_PHONE_STATE);
        StateTracker.tracker("read_phone_state", hasPermission);
    }

    private static void reportStorageState() {
        if (AndroidInstantRuntime.support($ipChange, "37066")) {
            $ipChange.ipc$dispatch("37066", new Object[0]);
            return;
        }

        // One permission result is reported under two names, storage_volume_state and photo_state.
        boolean hasPermission = PermissionCompat.hasSelfPermissions(
                STAppContext.getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        StateTracker.tracker("storage_volume_state", hasPermission);
        StateTracker.tracker("photo_state", hasPermission);
    }
}
