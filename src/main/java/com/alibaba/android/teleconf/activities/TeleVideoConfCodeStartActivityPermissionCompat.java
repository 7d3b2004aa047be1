/*
 * Gates the conference-code start screen's microphone and camera work behind Android runtime
 * permissions. Each entry point first checks whether the permissions are held and, if so, calls
 * straight into the activity. Otherwise it either shows a rationale dialog with a request object,
 * or asks the system directly, and records a statistic in both cases. Request codes tie the later
 * system answer back to its flow: 0 for both permissions, 1 for the microphone and 2 for the
 * camera. The mic and camera flows keep a pending request in a static field, which
 * onRequestPermissionsResult runs and then clears.
 */
package com.alibaba.android.teleconf.activities;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import com.alibaba.android.dingtalk.permission.annotation.GrantableRequest;
import com.alibaba.android.dingtalk.permission.annotation.PermissionRequest;
import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.permission.compat.statistic.Statistics;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.lang.ref.WeakReference;

public final class TeleVideoConfCodeStartActivityPermissionCompat {
    /**
     * When this is non-null and supports a method's key, every method in this class and its nested
     * classes passes its arguments to ipc$dispatch and returns without running its own body.
     */
    private static transient IpChange $ipChange;

    /**
     * Both permissions go into one system prompt under request code 0, and the system reports
     * grantResults in this same order.
     */
    private static final String[] micAndCameraPermissions =
        {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
    private static final String[] micPermissions =
            {Manifest.permission.RECORD_AUDIO};
    private static final String[] cameraPermissions = {Manifest.permission.CAMERA};
    /**
     * Pending mic toggle waiting for the answer to request code 1. setMicStatus sets it when
     * RECORD_AUDIO is missing, and onRequestPermissionsResult clears it whatever the outcome. A
     * second setMicStatus before the answer replaces it, so only the latest enabled value is
     * applied.
     */
    private static GrantableRequest micRequest;
    /**
     * Pending camera toggle waiting for the answer to request code 2. setCameraStatus sets it, and
     * onRequestPermissionsResult clears it the same way the mic field is cleared.
     */
    private static GrantableRequest cameraRequest;

    /**
     * Only static helpers live here, so the class is never instantiated.
     */
    private TeleVideoConfCodeStartActivityPermissionCompat(){}

    /**
     * This method has three outcomes. If both permissions are held, initMicAndCamera runs at once.
     * If a rationale is due, a dialog is shown, whose proceed() re-issues code 0 and whose
     * cancel() reports a denial. Otherwise the system prompt opens directly with code 0, and
     * initialization waits for onRequestPermissionsResult.
     */
    static void checkMicAndCameraPermission(TeleVideoConfCodeStartActivity activity){
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24703")){
            change.ipc$dispatch("24703", new Object[]{activity});
            return;
        }
        String[] permissions = micAndCameraPermissions;
        if (PermissionCompat.hasSelfPermissions(activity, permissions)){
            activity.initMicAndCamera();
        }else if (PermissionCompat.shouldShowRequestPermissionRationale(activity, permissions)){
            PermissionCompat.showRationDialog(activity, permissions, new InitMicAndCameraPermissionRequest(activity));
            Statistics.statistic(activity, permissions, Statistics.Type.showRation);
        }else{
            ActivityCompat.requestPermissions(activity, permissions, 0);
            Statistics.statistic(activity, permissions, Statistics.Type.requestPermissions);
        }
    }

    /**
     * Routes the system's answer by request code, and ignores codes it does not know. For each
     * known code there are three outcomes. If everything is granted, the action runs and a grant
     * is logged. If the permission is denied and no rationale may be shown any more, onNeverAsk is
     * called. If it is denied but a rationale is still allowed, onDenied is called.
     */
    static void onRequestPermissionsResult(TeleVideoConfCodeStartActivity activity, int requestCode, int[] grantResults){
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24714")){
            change.ipc$dispatch("24714", new Object[]{activity, requestCode, grantResults});
            return;
        }
        String[] permissions;
        switch (requestCode){
            case 0:
                permissions = micAndCameraPermissions;
                // Code 0 needs no stored request object, because success always leads to
                // initMicAndCamera.
                if (PermissionCompat.verifyPermissions(activity, permissions, grantResults)){
                    activity.initMicAndCamera();
                    Statistics.statistic(activity, permissions, Statistics.Type.grant);
                }else if (!PermissionCompat.shouldShowRequestPermissionRationale(activity, permissions)){
                    PermissionCompat.onNeverAsk(activity, permissions);
                    Statistics.statistic(activity, permissions, Statistics.Type.onNeverAsk);
                }else{
                    PermissionCompat.onDenied(activity, permissions);
                    Statistics.statistic(activity, permissions, Statistics.Type.onDenied);
                }
                break;

            case 1:
                permissions = micPermissions;
                if (PermissionCompat.verifyPermissions(activity, permissions, grantResults)){
                    // The field is null if no setMicStatus stored a request before this answer. In
                    // that case grant is skipped, but the statistic is still logged.
                    if (micRequest != null){
                        micRequest.grant();
                    }
                    Statistics.statistic(activity, permissions, Statistics.Type.grant);
                }else if (!PermissionCompat.shouldShowRequestPermissionRationale(activity, permissions)){
                    PermissionCompat.onNeverAsk(activity, permissions);
                    Statistics.statistic(activity, permissions, Statistics.Type.onNeverAsk);
                }else{
                    PermissionCompat.onDenied(activity, permissions);
                    Statistics.statistic(activity, permissions, Statistics.Type.onDenied);
                }
                // Cleared on every outcome, so a later code-1 result cannot replay an old toggle.
                micRequest = null;
                break;

            case 2:
                permissions = cameraPermissions;
                if (PermissionCompat.verifyPermissions(activity, permissions, grantResults)){
                    if (cameraRequest != null){
                        cameraRequest.grant();
                    }
                    Statistics.statistic(activity, permissions, Statistics.Type.grant);
                }else if (!PermissionCompat.shouldShowRequestPermissionRationale(activity, permissions)){
                    PermissionCompat.onNeverAsk(activity, permissions);
                    Statistics.statistic(activity, permissions, Statistics.Type.onNeverAsk);
                }else{
                    PermissionCompat.onDenied(activity, permissions);
                    Statistics.statistic(activity, permissions, Statistics.Type.onDenied);
                }
                cameraRequest = null;
                break;

            default:
                break;
        }
    }

    /**
     * Applies a camera on/off choice and asks for CAMERA first when it is missing. For example,
     * setCameraStatus(a, true) without the permission and without a rationale stores enabled=true
     * and prompts with code 2. If the user grants, case 2 calls cameraRequest.grant(), which runs
     * a.updateCameraStatus(true).
     */
    static void setCameraStatus(TeleVideoConfCodeStartActivity activity, boolean enabled){
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24762")){
            change.ipc$dispatch("24762", new Object[]{activity, enabled});
            return;
        }
        String[] permissions = cameraPermissions;
        if (PermissionCompat.hasSelfPermissions(activity, permissions)){
            activity.updateCameraStatus(enabled);
        }else{
            // Stored before either branch, so a code-2 answer finds it whether the prompt came
            // from here or from the dialog's proceed. The dialog gets its own instance, built with
            // the same activity and flag.
            cameraRequest = new UpdateCameraStatusPermissionRequest(activity, enabled);
            if (PermissionCompat.shouldShowRequestPermissionRationale(activity, permissions)){
                PermissionCompat.showRationDialog(activity, permissions, new UpdateCameraStatusPermissionRequest(activity, enabled));
                Statistics.statistic(activity, permissions, Statistics.Type.showRation);
            }else{
                ActivityCompat.requestPermissions(activity, permissions, 2);
                Statistics.statistic(activity, permissions, Statistics.Type.requestPermissions);
            }
        }
    }

    /**
     * Mirrors setCameraStatus for RECORD_AUDIO: it uses micRequest and request code 1, and applies
     * the state through updateMicStatus.
     */
    static void setMicStatus(TeleVideoConfCodeStartActivity activity, boolean enabled){
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24793")){
            change.ipc$dispatch("24793", new Object[]{activity, enabled});
            return;
        }
        String[] permissions = micPermissions;
        if (PermissionCompat.hasSelfPermissions(activity, permissions)){
            activity.updateMicStatus(enabled);
        }else{
            micRequest = new UpdateMicStatusPermissionRequest(activity, enabled);
            if (PermissionCompat.shouldShowRequestPermissionRationale(activity, permissions)){
                PermissionCompat.showRationDialog(activity, permissions, new UpdateMicStatusPermissionRequest(activity, enabled));
                Statistics.statistic(activity, permissions, Statistics.Type.showRation);
            }else{
                ActivityCompat.requestPermissions(activity, permissions, 1);
                Statistics.statistic(activity, permissions, Statistics.Type.requestPermissions);
            }
        }
    }

    /**
     * Callback given to the rationale dialog in the combined flow. It holds the activity weakly so
     * the dialog does not keep the screen alive, and each method does nothing once the activity
     * has been collected.
     */
    public static final class InitMicAndCameraPermissionRequest implements PermissionRequest{
        private static transient IpChange $ipChange;
        private final WeakReference<TeleVideoConfCodeStartActivity> activityRef;
        private InitMicAndCameraPermissionRequest(TeleVideoConfCodeStartActivity activity){
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void cancel(){
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "24508")){
                change.ipc$dispatch("24508", new Object[]{this});
                return;
            }
            TeleVideoConfCodeStartActivity activity = activityRef.get();
            if (activity == null){
                return;
            }

            // Dismissing the rationale is reported as a denial, the same way a refused system
            // prompt is.
            PermissionCompat.onDenied(activity, micAndCameraPermissions);
            Statistics.statistic(activity, micAndCameraPermissions, Statistics.Type.onDenied);
        }

        @Override
        public void proceed() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "24511")){
                change.ipc$dispatch("24511", new Object[]{this});
                return;
            }
            TeleVideoConfCodeStartActivity activity = activityRef.get();
            if (activity == null){
                return;
            }

            // Uses the same code 0 as the direct path, so the answer lands in case 0.
            ActivityCompat.requestPermissions(activity, micAndCameraPermissions, 0);
            Statistics.statistic(activity, micAndCameraPermissions, Statistics.Type.requestPermissions);
        }
    }

    /**
     * Carries a pending mic toggle. proceed() asks for RECORD_AUDIO under code 1, grant() applies
     * micEnabled once the permission is confirmed, and cancel() reports a denial.
     */
    public static final class UpdateMicStatusPermissionRequest implements GrantableRequest{
        private static transient IpChange $ipChange;
        private final WeakReference<TeleVideoConfCodeStartActivity> activityRef;
        private final boolean micEnabled;
        private UpdateMicStatusPermissionRequest(TeleVideoConfCodeStartActivity activity, boolean micEnabled){
            activityRef = new WeakReference<>(activity);
            this.micEnabled = micEnabled;
        }

        @Override
        public void cancel(){
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "24585")){
                change.ipc$dispatch("24585", new Object[]{this});
                return;
            }
            TeleVideoConfCodeStartActivity activity = activityRef.get();
            if (activity == null){
                return;
            }

            PermissionCompat.onDenied(activity, micPermissions);
            Statistics.statistic(activity, micPermissions, Statistics.Type.onDenied);
        }

        @Override
        public void grant() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "24592")){
                change.ipc$dispatch("24592", new Object[]{this});
                return;
            }
            TeleVideoConfCodeStartActivity activity = activityRef.get();
            if (activity == null){
                return;
            }

            // Applies the value captured at construction, not a fresh reading of the user's
            // choice.
            activity.updateMicStatus(micEnabled);
        }

        @Override
        public void proceed() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "24652")){
                change.ipc$dispatch("24652", new Object[]{this});
                return;
            }
            TeleVideoConfCodeStartActivity activity = activityRef.get();
            if (activity == null){
                return;
            }

            ActivityCompat.requestPermissions(activity, micPermissions, 1);
            Statistics.statistic(activity, micPermissions, Statistics.Type.requestPermissions);
        }
    }

    /**
     * Camera counterpart of the mic request. proceed() asks for CAMERA under code 2, grant()
     * applies cameraEnabled, and cancel() reports a denial.
     */
    public static final class UpdateCameraStatusPermissionRequest implements GrantableRequest{
        private static transient IpChange $ipChange;
        private final WeakReference<TeleVideoConfCodeStartActivity> activityRef;
        private final boolean cameraEnabled;
        private UpdateCameraStatusPermissionRequest(TeleVideoConfCodeStartActivity activity, boolean cameraEnabled){
            activityRef = new WeakReference<>(activity);
            this.cameraEnabled = cameraEnabled;
        }

        @Override
        public void cancel(){
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "24549")){
                change.ipc$dispatch("24549", new Object[]{this});
                return;
            }
            TeleVideoConfCodeStartActivity activity = activityRef.get();
            if (activity == null){
                return;
            }

            PermissionCompat.onDenied(activity, cameraPermissions);
            Statistics.statistic(activity, cameraPermissions, Statistics.Type.onDenied);
        }

        @Override
        public void grant() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "24559")){
                change.ipc$dispatch("24559", new Object[]{this});
                return;
            }
            TeleVideoConfCodeStartActivity activity = activityRef.get();
            if (activity == null){
                return;
            }

            activity.updateCameraStatus(cameraEnabled);
        }

        @Override
        public void proceed() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "24573")){
                change.ipc$dispatch("24573", new Object[]{this});
                return;
            }
            TeleVideoConfCodeStartActivity activity = activityRef.get();
            if (activity == null){
                return;
            }

            // Code 2 sends the answer to the camera branch of onRequestPermissionsResult, which
            // calls grant on the stored cameraRequest.
            ActivityCompat.requestPermissions(activity, cameraPermissions, 2);
            Statistics.statistic(activity, cameraPermissions, Statistics.Type.requestPermissions);
        }
    }
}
