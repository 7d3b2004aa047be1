/*
 * Reacts to two MessageCenter event types for remote projection and ignores all others. Type 2418
 * carries a ProjectionRequest address: if the activity is in Prepare_IpReq, it asks pwpClient to
 * project there and moves to Prepare_ShareReq. Type 2419 carries MeetingUsersStatus pushes. The
 * caller status and the first selected device's callee status are mapped onto appShareSubStatus.
 * The handler then either closes the remote share and reports why, or refreshes the UI and, on
 * Running, starts local sharing by clicking the share button.
 */
package com.alibaba.android.projection.activity;

import com.alibaba.android.projection.data.FocusDeviceObject;
import com.alibaba.android.projection.idl.model.MeetingUserStatusEnum;
import com.alibaba.doraemon.impl.statistics.ut.DoraemonUT;
import com.pnf.dex2jar6;

import unnamed.CallbackFactory;
import unnamed.MeetingUsersStatus;
import unnamed.MessageCenter;
import unnamed.ProjectionRequest;

/**
 * Handles the projection request reply and the meeting user status pushes.
 */
final class MessageHandler implements MessageCenter.MessageListener {
    final FocusProjectionActivity activity;

    MessageHandler(FocusProjectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMessage(MessageCenter.MessageEvent event) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        if (event.type == 2418) {
            // The state check makes the request run once per preparation: afterwards prepareState
            // is Prepare_ShareReq, so a repeated 2418 is dropped unless the state is set back.
            if (this.activity.prepareState == FocusProjectionActivity.AppSharePrepareState.Prepare_IpReq) {
                ProjectionRequest pReqData = (ProjectionRequest) event.data;
                this.activity.pwpClient.requestProjection(pReqData.address, this.activity.adaptionStrategy, this.activity.codecType);
                this.activity.prepareState = FocusProjectionActivity.AppSharePrepareState.Prepare_ShareReq;
                FocusProjectionActivity.log("focus", FocusProjectionActivity.TAG, "Request for " + pReqData.address);
            }
        } else if (event.type == 2419) {
            MeetingUsersStatus status = (MeetingUsersStatus) event.data;
            // Pushes with no callee entries, or arriving while nothing is selected, are ignored.
            if (status != null && status.calleeStatuses != null && status.calleeStatuses.size() > 0 && this.activity.selectedDevices != null && !this.activity.selectedDevices.isEmpty()) {
                Integer cStatus;
                // Only the first selected device is checked; other callees in the map are skipped.
                FocusDeviceObject remoteDevice = this.activity.selectedDevices.get(0);
                // -1 is kept for any status missing from the push.
                int callerStatus = -1;
                int calleeStatus = -1;
                boolean bNeedClose = false;
                boolean bRemoteDisconnect = false;
                boolean bRemoteExpDisconnect = false;
                if (remoteDevice != null) {
                    if (status.callerStatus != null) {
                        callerStatus = status.callerStatus.intValue();
                    }
                    // The status is looked up by the device's uid, and a missing key leaves
                    // calleeStatus at -1.
                    cStatus = status.calleeStatuses.get(remoteDevice.deviceUid);
                    if (cStatus != null) {
                        calleeStatus = cStatus.intValue();
                    }
                    // A value below IDLE drops the whole push, with no status or UI change.
                    if (callerStatus < MeetingUserStatusEnum.IDLE.value() || calleeStatus < MeetingUserStatusEnum.IDLE.value()) {
                        FocusProjectionActivity.log("focus", FocusProjectionActivity.TAG, "Invalid status in push");
                        return;
                    }
                    // Callee IDLE only counts when the caller is IDLE too; otherwise
                    // appShareSubStatus is left as it was. If a share was Preparing or Running,
                    // the case is a normal remote disconnect.
                    if (calleeStatus == MeetingUserStatusEnum.IDLE.value()) {
                        if (callerStatus == MeetingUserStatusEnum.IDLE.value()) {
                            if (this.activity.appShareSubStatus == FocusProjectionActivity.AppShareStatus.Preparing || this.activity.appShareSubStatus == FocusProjectionActivity.AppShareStatus.Running) {
                                bNeedClose = true;
                                bRemoteDisconnect = true;
                            }
                            this.activity.appShareSubStatus = FocusProjectionActivity.AppShareStatus.Idle;
                        }
                    } else if (calleeStatus == MeetingUserStatusEnum.UNDERWAY.value()) {
                        // UNDERWAY needs both sides UNDERWAY to mark Running; otherwise the
                        // sub-status is unchanged.
                        if (callerStatus == MeetingUserStatusEnum.UNDERWAY.value()) {
                            FocusProjectionActivity.log("focus", FocusProjectionActivity.TAG, FocusProjectionActivity.TAG + ", PWPMessageCenter.TYPE_MEETING_USER_STATUS UNDERWAY");
                            this.activity.appShareSubStatus = FocusProjectionActivity.AppShareStatus.Running;
                        }
                    } else if (calleeStatus == MeetingUserStatusEnum.BUSY.value()) {
                        // BUSY, REJECT, TIME_OUT and CALL_FAILED share one rule: a Preparing or
                        // Running share must be closed as a start failure, and the sub-status
                        // drops to Idle either way.
                        FocusProjectionActivity.log("focus", FocusProjectionActivity.TAG, FocusProjectionActivity.TAG + ", PWPMessageCenter.TYPE_MEETING_USER_STATUS BUSY");
                        if (this.activity.appShareSubStatus == FocusProjectionActivity.AppShareStatus.Preparing || this.activity.appShareSubStatus == FocusProjectionActivity.AppShareStatus.Running) {
                            bNeedClose = true;
                        }
                        this.activity.appShareSubStatus = FocusProjectionActivity.AppShareStatus.Idle;
                    } else if (calleeStatus == MeetingUserStatusEnum.REJECT.value()) {
                        FocusProjectionActivity.log("focus", FocusProjectionActivity.TAG, FocusProjectionActivity.TAG + ", PWPMessageCenter.TYPE_MEETING_USER_STATUS REJECT");
                        if (this.activity.appShareSubStatus == FocusProjectionActivity.AppShareStatus.Preparing || this.activity.appShareSubStatus == FocusProjectionActivity.AppShareStatus.Running) {
                            bNeedClose = true;
                        }
                        this.activity.appShareSubStatus = FocusProjectionActivity.AppShareStatus.Idle;
                    } else if (calleeStatus == MeetingUserStatusEnum.TIME_OUT.value()) {
                        FocusProjectionActivity.log("focus", FocusProjectionActivity.TAG, FocusProjectionActivity.TAG + ", PWPMessageCenter.TYPE_MEETING_USER_STATUS TIME_OUT");
                        if (this.activity.appShareSubStatus == FocusProjectionActivity.AppShareStatus.Preparing || this.activity.appShareSubStatus == FocusProjectionActivity.AppShareStatus.Running) {
                            bNeedClose = true;
                        }
                        this.activity.appShareSubStatus = FocusProjectionActivity.AppShareStatus.Idle;
                    } else if (calleeStatus == MeetingUserStatusEnum.CALL_FAILED.value()) {
                        FocusProjectionActivity.log("focus", FocusProjectionActivity.TAG, FocusProjectionActivity.TAG + ", PWPMessageCenter.TYPE_MEETING_USER_STATUS CALL_FAILED");
                        if (this.activity.appShareSubStatus == FocusProjectionActivity.AppShareStatus.Preparing || this.activity.appShareSubStatus == FocusProjectionActivity.AppShareStatus.Running) {
                            bNeedClose = true;
                        }
                        this.activity.appShareSubStatus = FocusProjectionActivity.AppShareStatus.Idle;
                    } else if (calleeStatus == MeetingUserStatusEnum.CALL_DISCONNECTED.value()) {
                        FocusProjectionActivity.log("focus", FocusProjectionActivity.TAG, FocusProjectionActivity.TAG + ", PWPMessageCenter.TYPE_MEETING_USER_STATUS CALL_DISCONNECTED");
                        if (this.activity.appShareSubStatus == FocusProjectionActivity.AppShareStatus.Preparing || this.activity.appShareSubStatus == FocusProjectionActivity.AppShareStatus.Running) {
                            bNeedClose = true;
                            // CALL_DISCONNECTED also flags an abnormal disconnect, so the close
                            // path below reports an error breakoff instead of a start failure.
                            bRemoteExpDisconnect = true;
                        }
                        this.activity.appShareSubStatus = FocusProjectionActivity.AppShareStatus.Idle;
                    } else {
                        // A callee status not matched above becomes Unknown without closing
                        // anything.
                        this.activity.appShareSubStatus = FocusProjectionActivity.AppShareStatus.Unknown;
                    }
                    // Every push that passes the validity check ends the waiting indicator.
                    this.activity.showWaiting(false);
                    if (bNeedClose) {
                        // Disconnect cases mark the share inactive and close it;
                        // closeRemoteShare's second argument is true only for CALL_DISCONNECTED.
                        if (bRemoteDisconnect || bRemoteExpDisconnect) {
                            this.activity.setRemoteShareActive(false);
                            this.activity.closeRemoteShare(false, bRemoteExpDisconnect);
                            if (bRemoteDisconnect) {
                                CallbackFactory.getInstance().ctrlClicked("focus_remote_share_breakoff_normal");
                                // After a normal disconnect the selection is cleared, so the next
                                // add-device click starts a fresh selection.
                                this.activity.selectedDevices.clear();
                            } else {
                                CallbackFactory.getInstance().ctrlClicked("focus_remote_share_breakoff_error");
                            }
                        } else {
                            // The remaining close cases (BUSY, REJECT, TIME_OUT, CALL_FAILED) are
                            // reported as a failed start and handed to the activity.
                            CallbackFactory.getInstance().ctrlClicked("focus_remote_share_start_fail");
                            DoraemonUT.uploadClickProps(null, "remote_failed", null, "a2q0r.11900331.1.remote_failed");
                            this.activity.handleRemoteShareFailure();
                        }
                        // Status is refreshed after the close work, then share mode 1 is set.
                        this.activity.refreshShareStatus(this.activity.appShareStatus, this.activity.appShareSubStatus);
                        this.activity.updateShareMode(1, false);
                    } else {
                        this.activity.refreshShareStatus(this.activity.appShareStatus, this.activity.appShareSubStatus);
                        // Only Running triggers the share button; for example, caller and callee
                        // both UNDERWAY give Running, which leads to performClick.
                        if (this.activity.appShareSubStatus == FocusProjectionActivity.AppShareStatus.Running) {
                            CallbackFactory.getInstance().ctrlClicked("focus_remote_share_start_success");
                            if (this.activity.shareButton != null) {
                                this.activity.shareButton.performClick();
                            }
                            // appShareStatus is checked after performClick returns, and share mode
                            // 2 is set only if it is not Idle.
                            if (this.activity.appShareStatus != FocusProjectionActivity.AppShareStatus.Idle) {
                                this.activity.updateShareMode(2, false);
                            }
                        }
                    }
                }
            }
        }
    }
}
