/*
 * Routes three chat features (video recording, voice recording and opening the location page)
 * through a runtime permission check before calling the matching ChatMsgActivity method, and also
 * handles the overlay-permission flow for the live small view. Each WithPermissionCheck method
 * does one of three things: it runs the feature at once when the permissions are held, shows a
 * rationale dialog with a PermissionRequest callback when a rationale is due, or asks the system
 * directly. The request codes 0 to 2 given to ActivityCompat.requestPermissions, and code 3 used
 * for the overlay settings screen, must match the branches of onRequestPermissionsResult and
 * onActivityResult. Those branches run the feature on grant or report never-ask or denied. Most
 * steps are also recorded through Statistics with a type naming the step.
 */
package com.alibaba.android.dingtalkim.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.alibaba.android.dingtalk.permission.annotation.PermissionRequest;
import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.permission.compat.statistic.Statistics;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.lang.ref.WeakReference;

public final class ChatMsgActivityPermissionCompat {
    /**
     * Each static method of this class first checks this holder: when
     * AndroidInstantRuntime.support accepts the method's id string, the arguments go to
     * ipc$dispatch and the method's own body is skipped. Each nested class has its own holder used
     * the same way.
     */
    private static transient IpChange $ipChange;

    // request code 0
    private static final String[] LOCATION_PERMISSIONS = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    // request code 1
    private static final String[] VIDEO_RECORD_PERMISSIONS = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"};

    // request code 2
    private static final String[] VOICE_RECORD_PERMISSIONS = {"android.permission.RECORD_AUDIO"};

    // request code 3
    private static final String[] OVERLAY_PERMISSIONS = {"android.permission.SYSTEM_ALERT_WINDOW"};

    /**
     * Callback given to the rationale dialog for video recording. proceed asks the system for
     * VIDEO_RECORD_PERMISSIONS under code 1, and cancel reports a denial. Both do nothing once the
     * activity has been collected.
     */
    public static final class GotoVideoRecordPermissionRequest implements PermissionRequest {
        private static transient IpChange $ipChange;

        /**
         * Held weakly so a dialog that outlives the activity does not keep it in memory; when
         * get() returns null both callbacks become silent no-ops.
         */
        private final WeakReference<ChatMsgActivity> activityRef;

        /**
         * Constructed by gotoVideoRecordWithPermissionCheck when the rationale dialog is about to
         * be shown.
         */
        private GotoVideoRecordPermissionRequest(ChatMsgActivity chatMsgActivity) {
            this.activityRef = new WeakReference<>(chatMsgActivity);
        }

        @Override
        public void cancel() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "35535")) {
                ipChange.ipc$dispatch("35535", new Object[]{this});
                return;
            }
            ChatMsgActivity chatMsgActivity = this.activityRef.get();
            if (chatMsgActivity != null) {
                // Declining the rationale is handled like a system denial: the same onDenied call
                // and statistic type as the denied branch for code 1 in
                // onRequestPermissionsResult.
                PermissionCompat.onDenied(chatMsgActivity, ChatMsgActivityPermissionCompat.VIDEO_RECORD_PERMISSIONS);
                Statistics.statistic(chatMsgActivity, ChatMsgActivityPermissionCompat.VIDEO_RECORD_PERMISSIONS, Statistics.Type.onDenied);
            }
        }

        @Override
        public void proceed() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "35543")) {
                ipChange.ipc$dispatch("35543", new Object[]{this});
                return;
            }
            ChatMsgActivity chatMsgActivity = this.activityRef.get();
            if (chatMsgActivity != null) {
                // Code 1 makes the system's answer land in the VIDEO_RECORD_PERMISSIONS branch of
                // onRequestPermissionsResult, which calls gotoVideoRecord on grant.
                ActivityCompat.requestPermissions(chatMsgActivity, ChatMsgActivityPermissionCompat.VIDEO_RECORD_PERMISSIONS, 1);
                Statistics.statistic(chatMsgActivity, ChatMsgActivityPermissionCompat.VIDEO_RECORD_PERMISSIONS, Statistics.Type.requestPermissions);
            }
        }
    }

    /**
     * gotoVideoRecord runs here only when the permissions are already held. Otherwise it can run
     * later, from onRequestPermissionsResult with code 1, after the user answers either the direct
     * request or the request started from the rationale dialog.
     */
    static void gotoVideoRecordWithPermissionCheck(ChatMsgActivity chatMsgActivity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35618")) {
            ipChange.ipc$dispatch("35618", new Object[]{chatMsgActivity});
        } else if (PermissionCompat.hasSelfPermissions(chatMsgActivity, VIDEO_RECORD_PERMISSIONS)) {
            chatMsgActivity.gotoVideoRecord();
        } else if (PermissionCompat.shouldShowRequestPermissionRationale(chatMsgActivity, VIDEO_RECORD_PERMISSIONS)) {
            PermissionCompat.showRationDialog(chatMsgActivity, VIDEO_RECORD_PERMISSIONS, new GotoVideoRecordPermissionRequest(chatMsgActivity));
            Statistics.statistic(chatMsgActivity, VIDEO_RECORD_PERMISSIONS, Statistics.Type.showRation);
        } else {
            ActivityCompat.requestPermissions(chatMsgActivity, VIDEO_RECORD_PERMISSIONS, 1);
            Statistics.statistic(chatMsgActivity, VIDEO_RECORD_PERMISSIONS, Statistics.Type.requestPermissions);
        }
    }

    /**
     * Rationale callback for the location page, built like the video one but using
     * LOCATION_PERMISSIONS and request code 0, so the system answer reaches the code 0 branch of
     * onRequestPermissionsResult.
     */
    public static final class NavToLocationPagePermissionRequest implements PermissionRequest {
        private static transient IpChange $ipChange;

        /**
         * Weak reference; a collected activity turns cancel and proceed into no-ops.
         */
        private final WeakReference<ChatMsgActivity> activityRef;

        private NavToLocationPagePermissionRequest(ChatMsgActivity chatMsgActivity) {
            this.activityRef = new WeakReference<>(chatMsgActivity);
        }

        @Override
        public void cancel() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "35553")) {
                ipChange.ipc$dispatch("35553", new Object[]{this});
                return;
            }
            ChatMsgActivity chatMsgActivity = this.activityRef.get();
            if (chatMsgActivity != null) {
                // Same handling as a system denial for code 0.
                PermissionCompat.onDenied(chatMsgActivity, ChatMsgActivityPermissionCompat.LOCATION_PERMISSIONS);
                Statistics.statistic(chatMsgActivity, ChatMsgActivityPermissionCompat.LOCATION_PERMISSIONS, Statistics.Type.onDenied);
            }
        }

        @Override
        public void proceed() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "35558")) {
                ipChange.ipc$dispatch("35558", new Object[]{this});
                return;
            }
            ChatMsgActivity chatMsgActivity = this.activityRef.get();
            if (chatMsgActivity != null) {
                // Code 0 must match the location branch of onRequestPermissionsResult.
                ActivityCompat.requestPermissions(chatMsgActivity, ChatMsgActivityPermissionCompat.LOCATION_PERMISSIONS, 0);
                Statistics.statistic(chatMsgActivity, ChatMsgActivityPermissionCompat.LOCATION_PERMISSIONS, Statistics.Type.requestPermissions);
            }
        }
    }

    /**
     * Same three-way flow as gotoVideoRecordWithPermissionCheck, but for the location page under
     * request code 0; navToLocationPage runs either here or from the grant branch of
     * onRequestPermissionsResult.
     */
    static void navToLocationPageWithPermissionCheck(ChatMsgActivity chatMsgActivity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35624")) {
            ipChange.ipc$dispatch("35624", new Object[]{chatMsgActivity});
        } else if (PermissionCompat.hasSelfPermissions(chatMsgActivity, LOCATION_PERMISSIONS)) {
            chatMsgActivity.navToLocationPage();
        } else if (PermissionCompat.shouldShowRequestPermissionRationale(chatMsgActivity, LOCATION_PERMISSIONS)) {
            PermissionCompat.showRationDialog(chatMsgActivity, LOCATION_PERMISSIONS, new NavToLocationPagePermissionRequest(chatMsgActivity));
            Statistics.statistic(chatMsgActivity, LOCATION_PERMISSIONS, Statistics.Type.showRation);
        } else {
            ActivityCompat.requestPermissions(chatMsgActivity, LOCATION_PERMISSIONS, 0);
            Statistics.statistic(chatMsgActivity, LOCATION_PERMISSIONS, Statistics.Type.requestPermissions);
        }
    }

    /**
     * No instances; the class only holds static helpers and the nested callback types.
     */
    private ChatMsgActivityPermissionCompat() {
    }

    /**
     * Handles the return from the overlay settings screen opened by
     * ShowLiveSmallViewPermissionRequest.proceed with code 3; every other request code is ignored.
     * A settings screen returns no grant array, so the permission state is checked again instead
     * of being read from a result.
     */
    static void onActivityResult(ChatMsgActivity chatMsgActivity, int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35630")) {
            ipChange.ipc$dispatch("35630", new Object[]{chatMsgActivity, i});
        } else if (i == 3) {
            if (PermissionCompat.hasSelfPermissions(chatMsgActivity, OVERLAY_PERMISSIONS)) {
                chatMsgActivity.showLiveSmallView();
                Statistics.statistic(chatMsgActivity, OVERLAY_PERMISSIONS, Statistics.Type.grant);
            } else if (!PermissionCompat.shouldShowRequestPermissionRationale(chatMsgActivity, OVERLAY_PERMISSIONS)) {
                chatMsgActivity.onShowLiveSmallViewNeverAsk();
                Statistics.statistic(chatMsgActivity, OVERLAY_PERMISSIONS, Statistics.Type.onNeverAsk);
            } else {
                chatMsgActivity.onShowLiveSmallViewDenied();
                Statistics.statistic(chatMsgActivity, OVERLAY_PERMISSIONS, Statistics.Type.onDenied);
            }
        }
    }

    /**
     * Dispatches the system's answer by request code: 0 is location, 1 is video and 2 is voice.
     * Any other code, including 3, is left untouched. Each branch uses the same test order: if
     * verifyPermissions accepts the results, the feature runs and a grant is recorded. Otherwise a
     * false rationale check is reported as never-ask and a true one as denied. For example, code 2
     * with a granted result for RECORD_AUDIO calls showVoiceRecord.
     */
    static void onRequestPermissionsResult(ChatMsgActivity chatMsgActivity, int i, int[] iArr) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35648")) {
            ipChange.ipc$dispatch("35648", new Object[]{chatMsgActivity, i, iArr});
        } else if (i == 0) {
            if (PermissionCompat.verifyPermissions(chatMsgActivity, LOCATION_PERMISSIONS, iArr)) {
                chatMsgActivity.navToLocationPage();
                Statistics.statistic(chatMsgActivity, LOCATION_PERMISSIONS, Statistics.Type.grant);
            } else if (!PermissionCompat.shouldShowRequestPermissionRationale(chatMsgActivity, LOCATION_PERMISSIONS)) {
                PermissionCompat.onNeverAsk(chatMsgActivity, LOCATION_PERMISSIONS);
                Statistics.statistic(chatMsgActivity, LOCATION_PERMISSIONS, Statistics.Type.onNeverAsk);
            } else {
                PermissionCompat.onDenied(chatMsgActivity, LOCATION_PERMISSIONS);
                Statistics.statistic(chatMsgActivity, LOCATION_PERMISSIONS, Statistics.Type.onDenied);
            }
        } else if (i == 1) {
            if (PermissionCompat.verifyPermissions(chatMsgActivity, VIDEO_RECORD_PERMISSIONS, iArr)) {
                chatMsgActivity.gotoVideoRecord();
                Statistics.statistic(chatMsgActivity, VIDEO_RECORD_PERMISSIONS, Statistics.Type.grant);
            } else if (!PermissionCompat.shouldShowRequestPermissionRationale(chatMsgActivity, VIDEO_RECORD_PERMISSIONS)) {
                PermissionCompat.onNeverAsk(chatMsgActivity, VIDEO_RECORD_PERMISSIONS);
                Statistics.statistic(chatMsgActivity, VIDEO_RECORD_PERMISSIONS, Statistics.Type.onNeverAsk);
            } else {
                PermissionCompat.onDenied(chatMsgActivity, VIDEO_RECORD_PERMISSIONS);
                Statistics.statistic(chatMsgActivity, VIDEO_RECORD_PERMISSIONS, Statistics.Type.onDenied);
            }
        } else if (i == 2) {
            if (PermissionCompat.verifyPermissions(chatMsgActivity, VOICE_RECORD_PERMISSIONS, iArr)) {
                chatMsgActivity.showVoiceRecord();
                Statistics.statistic(chatMsgActivity, VOICE_RECORD_PERMISSIONS, Statistics.Type.grant);
            } else if (!PermissionCompat.shouldShowRequestPermissionRationale(chatMsgActivity, VOICE_RECORD_PERMISSIONS)) {
                PermissionCompat.onNeverAsk(chatMsgActivity, VOICE_RECORD_PERMISSIONS);
                Statistics.statistic(chatMsgActivity, VOICE_RECORD_PERMISSIONS, Statistics.Type.onNeverAsk);
            } else {
                PermissionCompat.onDenied(chatMsgActivity, VOICE_RECORD_PERMISSIONS);
                Statistics.statistic(chatMsgActivity, VOICE_RECORD_PERMISSIONS, Statistics.Type.onDenied);
            }
        }
    }

    /**
     * Same three-way flow for the voice recorder under request code 2; showVoiceRecord runs either
     * here or from the code 2 branch of onRequestPermissionsResult.
     */
    static void showVoiceRecordWithPermissionCheck(ChatMsgActivity chatMsgActivity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35696")) {
            ipChange.ipc$dispatch("35696", new Object[]{chatMsgActivity});
        } else if (PermissionCompat.hasSelfPermissions(chatMsgActivity, VOICE_RECORD_PERMISSIONS)) {
            chatMsgActivity.showVoiceRecord();
        } else if (PermissionCompat.shouldShowRequestPermissionRationale(chatMsgActivity, VOICE_RECORD_PERMISSIONS)) {
            PermissionCompat.showRationDialog(chatMsgActivity, VOICE_RECORD_PERMISSIONS, new ShowVoiceRecordPermissionRequest(chatMsgActivity));
            Statistics.statistic(chatMsgActivity, VOICE_RECORD_PERMISSIONS, Statistics.Type.showRation);
        } else {
            ActivityCompat.requestPermissions(chatMsgActivity, VOICE_RECORD_PERMISSIONS, 2);
            Statistics.statistic(chatMsgActivity, VOICE_RECORD_PERMISSIONS, Statistics.Type.requestPermissions);
        }
    }

    /**
     * Rationale callback for the overlay permission. Unlike the other callbacks, proceed does not
     * use requestPermissions. On API 23 and above it opens the system overlay settings screen for
     * this package with code 3, and the outcome arrives in onActivityResult. Below 23 it reports a
     * denial straight away. cancel calls the activity's onShowLiveSmallViewDenied, not
     * PermissionCompat.onDenied.
     */
    public static final class ShowLiveSmallViewPermissionRequest implements PermissionRequest {
        private static transient IpChange $ipChange;

        /**
         * Weak reference, as in the other callbacks; a null get() makes both methods no-ops.
         */
        private final WeakReference<ChatMsgActivity> activityRef;

        private ShowLiveSmallViewPermissionRequest(ChatMsgActivity chatMsgActivity) {
            this.activityRef = new WeakReference<>(chatMsgActivity);
        }

        @Override
        public void cancel() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "35577")) {
                ipChange.ipc$dispatch("35577", new Object[]{this});
                return;
            }
            ChatMsgActivity chatMsgActivity = this.activityRef.get();
            if (chatMsgActivity != null) {
                chatMsgActivity.onShowLiveSmallViewDenied();
                Statistics.statistic(chatMsgActivity, ChatMsgActivityPermissionCompat.OVERLAY_PERMISSIONS, Statistics.Type.onDenied);
            }
        }

        @Override
        public void proceed() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "35580")) {
                ipChange.ipc$dispatch("35580", new Object[]{this});
                return;
            }
            ChatMsgActivity chatMsgActivity = this.activityRef.get();
            if (chatMsgActivity != null) {
                // The settings intent is only sent on API 23 and above; on lower levels control
                // falls through to the denial below.
                if (Build.VERSION.SDK_INT >= 23) {
                    // The data URI is "package:" followed by this app's package name, so the
                    // settings screen opens on this app's entry; result code 3 routes the return
                    // to onActivityResult.
                    chatMsgActivity.startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + chatMsgActivity.getPackageName())), 3);
                    Statistics.statistic(chatMsgActivity, ChatMsgActivityPermissionCompat.OVERLAY_PERMISSIONS, Statistics.Type.requestPermissions);
                    // Returning here keeps the denial below from also firing once the settings
                    // screen has been opened.
                    return;
                }
                PermissionCompat.onDenied(chatMsgActivity, ChatMsgActivityPermissionCompat.OVERLAY_PERMISSIONS);
                Statistics.statistic(chatMsgActivity, ChatMsgActivityPermissionCompat.OVERLAY_PERMISSIONS, Statistics.Type.onDenied);
            }
        }
    }

    /**
     * Rationale callback for the voice recorder, using VOICE_RECORD_PERMISSIONS and request code
     * 2; cancel reports a denial and proceed asks the system again.
     */
    public static final class ShowVoiceRecordPermissionRequest implements PermissionRequest {
        private static transient IpChange $ipChange;

        /**
         * Weak reference; once the activity is collected, both callbacks do nothing.
         */
        private final WeakReference<ChatMsgActivity> activityRef;

        private ShowVoiceRecordPermissionRequest(ChatMsgActivity chatMsgActivity) {
            this.activityRef = new WeakReference<>(chatMsgActivity);
        }

        @Override
        public void cancel() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "35592")) {
                ipChange.ipc$dispatch("35592", new Object[]{this});
                return;
            }
            ChatMsgActivity chatMsgActivity = this.activityRef.get();
            if (chatMsgActivity != null) {
                PermissionCompat.onDenied(chatMsgActivity, ChatMsgActivityPermissionCompat.VOICE_RECORD_PERMISSIONS);
                Statistics.statistic(chatMsgActivity, ChatMsgActivityPermissionCompat.VOICE_RECORD_PERMISSIONS, Statistics.Type.onDenied);
            }
        }

        @Override
        public void proceed() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "35601")) {
                ipChange.ipc$dispatch("35601", new Object[]{this});
                return;
            }
            ChatMsgActivity chatMsgActivity = this.activityRef.get();
            if (chatMsgActivity != null) {
                // Code 2 must match the voice branch of onRequestPermissionsResult.
                ActivityCompat.requestPermissions(chatMsgActivity, ChatMsgActivityPermissionCompat.VOICE_RECORD_PERMISSIONS, 2);
                Statistics.statistic(chatMsgActivity, ChatMsgActivityPermissionCompat.VOICE_RECORD_PERMISSIONS, Statistics.Type.requestPermissions);
            }
        }
    }
}
