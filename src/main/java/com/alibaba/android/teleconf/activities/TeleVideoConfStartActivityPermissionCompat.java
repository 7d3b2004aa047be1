/*
 * Runs three actions of TeleVideoConfStartActivity only once their runtime permissions are
 * granted. Each WithPermissionCheck method calls the action at once when the permissions are held.
 * Otherwise it either shows a rationale dialog, whose request object asks the system on proceed,
 * or asks the system straight away under the action's request code. The activity passes the
 * system's answer to onRequestPermissionsResult, which checks it in handleResult and then runs the
 * action. The mic and camera toggles keep the wanted on/off state in static pending fields that
 * the result handler reads and clears, and most steps are recorded through Statistics.
 */
package com.alibaba.android.teleconf.activities;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import com.alibaba.android.dingtalk.permission.annotation.GrantableRequest;
import com.alibaba.android.dingtalk.permission.annotation.PermissionRequest;
import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.permission.compat.statistic.Statistics;

import java.lang.ref.WeakReference;

/**
 * Permission dispatcher for TeleVideoConfStartActivity's @NeedsPermission methods. Request codes:
 * 0 mic and camera (initMicAndCamera), 1 mic (updateMicStatus), 2 camera (updateCameraStatus).
 * onRequestPermissionsResult maps each code back to its permission set, so a code and its array
 * must change together.
 */
final class TeleVideoConfStartActivityPermissionCompat {

    /**
     * Request codes are the only link between a request and its result, so each must be distinct
     * and match the array it is sent with.
     */
    private static final int REQUEST_INIT_MIC_AND_CAMERA = 0;
    private static final int REQUEST_UPDATE_MIC_STATUS = 1;
    private static final int REQUEST_UPDATE_CAMERA_STATUS = 2;

    private static final String[] PERMISSION_INIT_MIC_AND_CAMERA =
            {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
    private static final String[] PERMISSION_UPDATE_MIC_STATUS = {Manifest.permission.RECORD_AUDIO};
    private static final String[] PERMISSION_UPDATE_CAMERA_STATUS = {Manifest.permission.CAMERA};

    /**
     * At most one pending mic and one pending camera toggle. A second toggle before the result
     * arrives replaces the first, so only the latest wanted state is applied on grant.
     */
    private static GrantableRequest pendingUpdateMicStatus;
    /**
     * Static, so shared by every instance of the activity; the request inside holds the activity
     * only weakly.
     */
    private static GrantableRequest pendingUpdateCameraStatus;

    private TeleVideoConfStartActivityPermissionCompat() {
    }

    static void initMicAndCameraWithPermissionCheck(TeleVideoConfStartActivity target) {
        String[] permissions = PERMISSION_INIT_MIC_AND_CAMERA;
        // When the permissions are already granted, the action runs immediately and no statistic
        // is recorded.
        if (PermissionCompat.hasSelfPermissions(target, permissions)) {
            target.initMicAndCamera();
        } else if (PermissionCompat.shouldShowRequestPermissionRationale(target, permissions)) {
            // The combined request keeps no pending state, because its result simply reruns
            // initMicAndCamera.
            PermissionCompat.showRationDialog(target, permissions, new InitMicAndCameraPermissionRequest(target));
            Statistics.statistic(target, permissions, Statistics.Type.showRation);
        } else {
            // Asked without a rationale; the answer comes back under code 0.
            ActivityCompat.requestPermissions(target, permissions, REQUEST_INIT_MIC_AND_CAMERA);
            Statistics.statistic(target, permissions, Statistics.Type.requestPermissions);
        }
    }

    /**
     * enable is the wanted mic state, applied now if allowed or later through the pending request.
     */
    static void updateMicStatusWithPermissionCheck(TeleVideoConfStartActivity target, boolean enable) {
        String[] permissions = PERMISSION_UPDATE_MIC_STATUS;
        if (PermissionCompat.hasSelfPermissions(target, permissions)) {
            target.updateMicStatus(enable);
        } else {
            // Stored first: the result callback replays this field, not the dialog's instance.
            pendingUpdateMicStatus = new UpdateMicStatusPermissionRequest(target, enable);
            if (PermissionCompat.shouldShowRequestPermissionRationale(target, permissions)) {
                PermissionCompat.showRationDialog(target, permissions, pendingUpdateMicStatus);
                Statistics.statistic(target, permissions, Statistics.Type.showRation);
            } else {
                ActivityCompat.requestPermissions(target, permissions, REQUEST_UPDATE_MIC_STATUS);
                Statistics.statistic(target, permissions, Statistics.Type.requestPermissions);
            }
        }
    }

    static void updateCameraStatusWithPermissionCheck(TeleVideoConfStartActivity target, boolean enable) {
        String[] permissions = PERMISSION_UPDATE_CAMERA_STATUS;
        if (PermissionCompat.hasSelfPermissions(target, permissions)) {
            target.updateCameraStatus(enable);
        } else {
            // Stored before asking, as for the mic toggle, so a result under code 2 finds it.
            pendingUpdateCameraStatus = new UpdateCameraStatusPermissionRequest(target, enable);
            if (PermissionCompat.shouldShowRequestPermissionRationale(target, permissions)) {
                PermissionCompat.showRationDialog(target, permissions, pendingUpdateCameraStatus);
                Statistics.statistic(target, permissions, Statistics.Type.showRation);
            } else {
                ActivityCompat.requestPermissions(target, permissions, REQUEST_UPDATE_CAMERA_STATUS);
                Statistics.statistic(target, permissions, Statistics.Type.requestPermissions);
            }
        }
    }

    /**
     * Results are matched by request code only; unknown codes are ignored.
     */
    static void onRequestPermissionsResult(TeleVideoConfStartActivity target, int requestCode, int[] grantResults) {
        // The activity must forward its result here, and grantResults are checked against the
        // array of the matched code.
        switch (requestCode) {
            case REQUEST_INIT_MIC_AND_CAMERA:
                if (handleResult(target, PERMISSION_INIT_MIC_AND_CAMERA, grantResults)) {
                    target.initMicAndCamera();
                }
                break;
            case REQUEST_UPDATE_MIC_STATUS: {
                // Read before clearing, so this result applies the toggle that was pending when it
                // arrived.
                GrantableRequest request = pendingUpdateMicStatus;
                // Cleared whatever the outcome, so a later result cannot replay an old toggle.
                pendingUpdateMicStatus = null;
                // When no toggle is pending, handleResult still records the outcome but nothing is
                // applied.
                if (handleResult(target, PERMISSION_UPDATE_MIC_STATUS, grantResults) && request != null) {
                    request.grant();
                }
                break;
            }
            case REQUEST_UPDATE_CAMERA_STATUS: {
                GrantableRequest request = pendingUpdateCameraStatus;
                pendingUpdateCameraStatus = null;
                if (handleResult(target, PERMISSION_UPDATE_CAMERA_STATUS, grantResults) && request != null) {
                    request.grant();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * @return true when every permission was granted; otherwise the denial is reported.
     */
    private static boolean handleResult(TeleVideoConfStartActivity target, String[] permissions, int[] grantResults) {
        if (PermissionCompat.verifyPermissions(target, permissions, grantResults)) {
            Statistics.statistic(target, permissions, Statistics.Type.grant);
            return true;
        }
        // Android reports no rationale after a denial once the user chose not to be asked again.
        // That case goes to onNeverAsk instead of a plain denial.
        if (!PermissionCompat.shouldShowRequestPermissionRationale(target, permissions)) {
            PermissionCompat.onNeverAsk(target, permissions);
            Statistics.statistic(target, permissions, Statistics.Type.onNeverAsk);
        } else {
            PermissionCompat.onDenied(target, permissions);
            Statistics.statistic(target, permissions, Statistics.Type.onDenied);
        }
        return false;
    }

    /**
     * Rationale-dialog callback for the combined request; holds the activity weakly.
     */
    private static final class InitMicAndCameraPermissionRequest implements PermissionRequest {
        /**
         * Weak, so a dialog outliving the activity does not keep it in memory; callbacks after it
         * is gone do nothing.
         */
        private final WeakReference<TeleVideoConfStartActivity> weakTarget;

        private InitMicAndCameraPermissionRequest(TeleVideoConfStartActivity target) {
            weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            TeleVideoConfStartActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            // Uses the same code as the direct request, so the answer reaches the same case of
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(target, PERMISSION_INIT_MIC_AND_CAMERA, REQUEST_INIT_MIC_AND_CAMERA);
            Statistics.statistic(target, PERMISSION_INIT_MIC_AND_CAMERA, Statistics.Type.requestPermissions);
        }

        @Override
        public void cancel() {
            TeleVideoConfStartActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            // Cancelling the rationale counts as a denial; never-ask is not checked here.
            PermissionCompat.onDenied(target, PERMISSION_INIT_MIC_AND_CAMERA);
            Statistics.statistic(target, PERMISSION_INIT_MIC_AND_CAMERA, Statistics.Type.onDenied);
        }
    }

    /**
     * Carries the wanted mic state until permission is known: grant() applies it, proceed() asks
     * the system, cancel() reports the denial.
     */
    private static final class UpdateMicStatusPermissionRequest implements GrantableRequest {
        private final WeakReference<TeleVideoConfStartActivity> weakTarget;
        private final boolean enable;

        private UpdateMicStatusPermissionRequest(TeleVideoConfStartActivity target, boolean enable) {
            this.weakTarget = new WeakReference<>(target);
            this.enable = enable;
        }

        @Override
        public void proceed() {
            TeleVideoConfStartActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            // The pending field is left set, so the result under code 1 still finds this request
            // and applies its state.
            ActivityCompat.requestPermissions(target, PERMISSION_UPDATE_MIC_STATUS, REQUEST_UPDATE_MIC_STATUS);
            Statistics.statistic(target, PERMISSION_UPDATE_MIC_STATUS, Statistics.Type.requestPermissions);
        }

        @Override
        public void cancel() {
            TeleVideoConfStartActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            PermissionCompat.onDenied(target, PERMISSION_UPDATE_MIC_STATUS);
            Statistics.statistic(target, PERMISSION_UPDATE_MIC_STATUS, Statistics.Type.onDenied);
        }

        @Override
        public void grant() {
            TeleVideoConfStartActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            // Applies the state captured when the toggle was asked for, not the current one.
            target.updateMicStatus(enable);
        }
    }

    /**
     * Camera counterpart of UpdateMicStatusPermissionRequest.
     */
    private static final class UpdateCameraStatusPermissionRequest implements GrantableRequest {
        private final WeakReference<TeleVideoConfStartActivity> weakTarget;
        private final boolean enable;

        private UpdateCameraStatusPermissionRequest(TeleVideoConfStartActivity target, boolean enable) {
            this.weakTarget = new WeakReference<>(target);
            this.enable = enable;
        }

        @Override
        public void proceed() {
            TeleVideoConfStartActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            ActivityCompat.requestPermissions(target, PERMISSION_UPDATE_CAMERA_STATUS, REQUEST_UPDATE_CAMERA_STATUS);
            Statistics.statistic(target, PERMISSION_UPDATE_CAMERA_STATUS, Statistics.Type.requestPermissions);
        }

        @Override
        public void cancel() {
            TeleVideoConfStartActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            // The pending field is not cleared here. It is replaced by the next toggle or cleared
            // by the next result under code 2.
            PermissionCompat.onDenied(target, PERMISSION_UPDATE_CAMERA_STATUS);
            Statistics.statistic(target, PERMISSION_UPDATE_CAMERA_STATUS, Statistics.Type.onDenied);
        }

        @Override
        public void grant() {
            TeleVideoConfStartActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            // Reached only through onRequestPermissionsResult after every camera permission was
            // granted.
            target.updateCameraStatus(enable);
        }
    }
}
