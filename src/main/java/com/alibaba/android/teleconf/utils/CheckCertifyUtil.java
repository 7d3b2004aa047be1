/*
 * Puts conference actions behind a server-side permission check and, optionally, a real-name
 * certification check. It also shows server-supplied tips for multi-device joins and member leave
 * reasons. checkPermissionAndRun calls MeetingConfMgrAPIImpl.checkPermission; on success it either
 * runs the caller's Runnable or chains into checkCertifyStatus. That method runs the Runnable only
 * for a passed audit and otherwise shows a certify dialog. The static checkingConfPermission flag
 * drops repeat calls while a permission request is outstanding. The multi-device and leave-reason
 * checks treat a result code of 200 as the normal case and use FindActivityUtils to choose between
 * a dialog in a live activity and a toast.
 */
package com.alibaba.android.teleconf.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.certify.CertifyStatus;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.widgets.customdialog.StCenterTipDialog;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.activities.TeleConfGlobalDialogActivity;
import com.alibaba.android.teleconf.sdk.api.MeetingConfMgrAPIImpl;
import com.alibaba.android.teleconf.sdk.idl.model.CheckMemberLeaveReasonReqModel;
import com.alibaba.android.teleconf.sdk.idl.model.CheckMemberMultiDeviceJoinStatusReqModel;
import com.alibaba.android.teleconf.sdk.idl.model.CommonCheckResultModel;
import com.alibaba.android.teleconf.sdk.observers.ConfObserverCenter;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

public class CheckCertifyUtil {
    public static final String TAG = "CheckCertifyUtil";
    /**
     * True from the moment a permission request is sent until either of its callbacks clears it.
     * Calls arriving in that window return at once, without running their Runnable or showing
     * anything.
     */
    private static boolean checkingConfPermission = false;

    /**
     * Runs the Runnable once the permission check succeeds; certification is not queried on this
     * path.
     */
    public static void checkConfPermission(Context context, Runnable runnable) {
        checkPermissionAndRun(context, runnable, false);
    }
    /**
     * Same as checkConfPermission, except that after the permission check the user's certification
     * must also have passed before the Runnable runs.
     */
    public static void checkConfPermissionAndCertify(Context context, Runnable runnable) {
        checkPermissionAndRun(context, runnable, true);
    }

    private static void checkPermissionAndRun(final Context context, final Runnable onPassed, final boolean checkCertify) {
        LogUtil.logD(TAG, " showTipCheckConfPermission");
        if (checkingConfPermission) {
            LogUtil.logW(TAG, " showTipCheckConfPermission too much in moment");
            return;
        }
        // Set before the asynchronous request. It is cleared only inside onOperSuccess and
        // onOperFailed below.
        checkingConfPermission = true;
        MeetingConfMgrAPIImpl.checkPermission(new ConfObserverCenter.OperConfObserver<Object>() {

            @Override
            public void onOperSuccess(Object o) {
                checkingConfPermission = false;
                LogUtil.logD(TAG, " startCheckPermission ,onOperSuccess");
                // A null Runnable also skips the certification query, since nothing would run
                // after it.
                if (null != onPassed) {
                    if (checkCertify) {
                        checkCertifyStatus(context, onPassed);
                    }
                    else {
                        onPassed.run();
                    }
                }
            }

            @Override
            public void onOperFailed(String code, String msg, Throwable throwable) {
                checkingConfPermission = false;
                LogUtil.logE(TAG, " startCheckPermission ,onOperFailed code =   " + code + "  msg = " + msg);
                // An empty server message falls back to the generic create-failed tip. The
                // Runnable is not run on this path.
                String tip = TextUtils.isEmpty(msg) ? ResHelper.getString(R.string.st_create_conference_failed_tips) : msg;
                // The warning is shown through TeleConfGlobalDialogActivity, using the Context the
                // caller originally passed in.
                TeleConfGlobalDialogActivity.showWarningDialog(context, ResHelper.getString(R.string.st_conference_define), tip);
            }
        });
    }

    /**
     * Queries certification status asynchronously. checkingConfPermission has already been cleared
     * by this point, so overlapping calls are not blocked during this second request.
     */
    private static void checkCertifyStatus(final Context context, final Runnable onPassed){
        LogUtil.logD(TAG, " startCheckCertify");
                ContactInterface.getInterfaceImpl().certifyStatus(new ApiEventListener<Integer>() {

            @Override
            public void onException(String code, String msg) {
                // On an error the message is toasted and the Runnable is dropped; no certify
                // dialog is shown.
                AndTools.showToast(msg);
                LogUtil.logE(TAG, " startCheckCertify ,getFaceCertifyId, code = " + code + "  msg = " + msg);
            }

            @Override
            public void onProgress(Object o, int i) {

            }

            @Override
            public void onDataReceived(Integer result) {
                LogUtil.logD(TAG, " startCheckCertify onOperSuccess " + result);
                // Only Pass_Audit runs the Runnable. Any other status value, or a pass with a null
                // Runnable, falls through to the certify dialog.
                if (CertifyStatus.Pass_Audit.typeValue()==result ) {
                    if (onPassed != null) {
                        onPassed.run();
                        return;
                    }
                }
                showCertifyDialog(context);
            }
        });

    }

    /**
     * Reports a result the caller already holds rather than making a request; the code alone
     * decides between a warning dialog and a toast.
     */
    public static void showTipCheckConfPermission(String code, String msg){
        LogUtil.logD(TAG, " showTipCheckConfPermission");

        if (TextUtils.isEmpty(msg)) {
            msg = ResHelper.getString(R.string.st_create_conference_failed_tips);
        }

        // Only this exact code gets the warning dialog; every other code, including null, becomes
        // a toast. The dialog host is the foreground top activity from the lifecycle monitor. It
        // falls back to the application context when there is no monitor or no foreground
        // activity.
        if ("400089".equals(code)) {
            ContextWrapper activity = null;
            LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon
                    .getArtifact("LIFECYCLE");
            if (lifecycleMonitor != null) {
                activity = lifecycleMonitor.getForegroundTopActivity();
            }
            if (activity == null) {
                activity = DingtalkBase.getInstance().getApplication();
            }
            TeleConfGlobalDialogActivity.showWarningDialog(activity, ResHelper.getString(R.string.st_conference_define), msg);
        }
        else {
            AndTools.showToast(msg);
        }
    }

    /**
     * 是否仅选择好友
     */
    public static boolean isOnlySelectFriends() {
        // Reads a dynamic config entry of the conference module, passing true as the default
        // value.
        return AguaEntry.getInstance().getDictValue("st_conference_module", "only_friend_picked", Boolean.valueOf(true)).booleanValue();
    }
    private static void showCertifyDialog(Context context){
        LogUtil.logD(TAG, "showCertifyDialog");
        final StCenterTipDialog.Builder dialog = StCenterTipDialog.from(context);
        // Back presses and outside touches are disabled, so the dialog closes only through its
        // buttons. The positive button opens the personal certification page with the same
        // context; cancel only logs.
        dialog.setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setTitle(ResHelper.getString(R.string.st_conference_realname_certify_tips))
                .setPositiveButton(ResHelper.getString(R.string.st_conference_forwarding_certify), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogUtil.logD(TAG, "showCertifyDialog PositiveButton click");
                        ContactInterface.getInterfaceImpl().navToPersionCertifyPage(context);
                    }
                })
                .setNegativeButton(R.string.dt_common_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogUtil.logD(TAG, "showCertifyDialog NegativeButton click");
                    }
                });
        dialog.show();
    }

    /**
     * Callback for checkMemberMultiDeviceJoinStatus. onInto means the join may proceed; onCancel
     * means the user declined in the dialog.
     */
    public interface OnCheckMemberMultiDeviceJoinCallback {
        void onInto();

        void onCancel();
    }

    /**
     * No callback fires for an empty conference id, a null result, a failed request, or the toast
     * path when no activity is found.
     */
    public static void checkMemberMultiDeviceJoinStatus(final String conferenceId, final OnCheckMemberMultiDeviceJoinCallback callback) {
        LogUtil.logD(TAG, "checkMemberMultiDeviceJoinStatus： conferenceId = " + conferenceId);

        if (TextUtils.isEmpty(conferenceId)) {
            return;
        }
        CheckMemberMultiDeviceJoinStatusReqModel requestModel = new CheckMemberMultiDeviceJoinStatusReqModel();
        requestModel.conferenceId = conferenceId;


        MeetingConfMgrAPIImpl.checkMemberMultiDeviceJoinStatus(requestModel,
                new ConfObserverCenter.OperConfObserver<CommonCheckResultModel>() {

                    @Override
                    public void onOperSuccess(CommonCheckResultModel result) {
                        LogUtil.logD(TAG, "checkMemberMultiDeviceJoinStatus onOperSuccess conferenceId = " + conferenceId);
                        if (result == null) {
                            LogUtil.logE(TAG, "checkMemberMultiDeviceJoinStatus result is null");
                            return;
                        }
                        LogUtil.logD(TAG, "checkMemberMultiDeviceJoinStatus: code = " + result.code + " message = " + result.message);
                        // A code of 200 lets the join proceed at once, with no dialog. Any other
                        // value shows the server message so the user can choose to enter or
                        // cancel.
                        if (200 == ConvertVoUtil.convertInteger(result.code)) {
                            if (callback != null) {
                                callback.onInto();
                            }
                        } else {
                            // Copied into a final local so the anonymous Finder can capture it.
                            final String message = result.message;
                            FindActivityUtils.findValidActivity(new FindActivityUtils.Finder() {
                                @Override
                                public void onFind(@NonNull Activity activity) {
                                    showCheckMemberMultiDeviceJoinDialog(activity, message, callback);
                                }

                                @Override
                                public void onNotFind() {
                                    // With no usable activity the message is only toasted, and
                                    // neither onInto nor onCancel is called.
                                    AndTools.showToast(message);
                                }
                            });
                        }
                    }

                    @Override
                    public void onOperFailed(String code, String message, Throwable tr) {
                        LogUtil.logD(TAG, "checkMemberMultiDeviceJoinStatus onOperFailed : code = " + code + " reason = " + message);
                        AndTools.showToast(message);
                    }
                });
    }

    private static void showCheckMemberMultiDeviceJoinDialog(@NonNull Activity activity, final String message, final OnCheckMemberMultiDeviceJoinCallback callback) {
        LogUtil.logD(TAG, "showCheckMemberMultiDeviceJoinDialog : " + message);
        // Touching outside dismisses the dialog without calling either callback; only the two
        // buttons report a choice.
        final Dialog dialog = new DDDialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        Window w = dialog.getWindow();
        if (w != null) {
            // A transparent window background means only the inflated layout's own drawing is
            // visible.
            w.setBackgroundDrawableResource(R.color.conf_transparent);
        }
        View contentView = View.inflate(activity, R.layout.layout_conf_video_check_mutil_join_dialog, null);
        TextView tvTitle = contentView.findViewById(R.id.tv_title);
        tvTitle.setTypeface(TypeFaceUtil.createFZTEYS(tvTitle.getContext()));
        TextView tvMessage = contentView.findViewById(R.id.tv_message);
        tvMessage.setText(message);
        TextView tvCancel = contentView.findViewById(R.id.tv_cancel);
        TextView tvConfirm = contentView.findViewById(R.id.tv_confirm);

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.logD(TAG, "action CheckMemberMultiDeviceJoinDialog confirm");
                if (callback != null) {
                    callback.onInto();
                }
                dialog.dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.logD(TAG, "action CheckMemberMultiDeviceJoinDialog cancel");
                if (callback != null) {
                    callback.onCancel();
                }
                dialog.dismiss();
            }
        });

        dialog.setContentView(contentView);
        dialog.show();

    }

    /**
     * Only conferenceId is checked for emptiness; confUserId is sent as given. The caller's reason
     * is shown for a 200 code or a failed request. A non-200 code shows the server message in the
     * kick-out dialog instead, and a null result shows nothing.
     */
    public static void showCheckMemberLeaveReason(final String conferenceId, String confUserId, final String reason) {
        LogUtil.logD(TAG, "showCheckMemberLeaveReason: conferenceId = " + conferenceId + " confUserId = " + confUserId);

        if (TextUtils.isEmpty(conferenceId)) {
            return;
        }
        CheckMemberLeaveReasonReqModel requestModel = new CheckMemberLeaveReasonReqModel();
        requestModel.conferenceId = conferenceId;
        requestModel.confUserId = confUserId;


        MeetingConfMgrAPIImpl.checkMemberLeaveReason(requestModel, new ConfObserverCenter.OperConfObserver<CommonCheckResultModel>() {

            @Override
            public void onOperSuccess(CommonCheckResultModel result) {
                LogUtil.logD(TAG, "checkMemberLeaveReason onOperSuccess conferenceId = " + conferenceId);
                if (result == null) {
                    LogUtil.logE(TAG, "checkMemberLeaveReason result is null");
                    return;
                }
                LogUtil.logD(TAG, "checkMemberLeaveReason: code = " + result.code + " message = " + result.message);
                // A 200 code shows the caller's reason as a plain warning. Any other code passes
                // the server message to the kick-out dialog.
                if (200 == ConvertVoUtil.convertInteger(result.code)) {
                    showLeaveReasonDialog(reason, false);
                } else {
                    showLeaveReasonDialog(result.message, true);
                }
            }

            @Override
            public void onOperFailed(String code, String message, Throwable tr) {
                LogUtil.logD(TAG, "checkMemberLeaveReason onOperFailed : code = " + code + " reason = " + message);
                // A failed check falls back to the caller's reason, as for a 200 result.
                showLeaveReasonDialog(reason, false);
            }
        });
    }


    /**
     * Single-button counterpart of the multi-device join dialog. Confirm only dismisses, and
     * nothing is reported back to the caller.
     */
    private static void showKickOutMemberByMultiDeviceDialog(@NonNull Activity activity, final String message) {
        LogUtil.logD(TAG, "showKickOutMemberByMultiDeviceDialog : " + message);
        final Dialog dialog = new DDDialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        Window w = dialog.getWindow();
        if (w != null) {
            w.setBackgroundDrawableResource(R.color.conf_transparent);
        }
        View contentView = View.inflate(activity, R.layout.layout_conf_video_kick_out_by_mutil_dialog, null);
        TextView tvTitle = contentView.findViewById(R.id.tv_title);
        tvTitle.setTypeface(TypeFaceUtil.createFZTEYS(tvTitle.getContext()));
        TextView tvMessage = contentView.findViewById(R.id.tv_message);
        tvMessage.setText(message);
        TextView tvConfirm = contentView.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.logD(TAG, "action KickOutMemberByMultiDeviceDialog confirm");
                dialog.dismiss();
            }
        });

        dialog.setContentView(contentView);
        dialog.show();

    }

    /**
     * isKickOut selects the kick-out dialog; otherwise a global warning dialog is shown. When
     * FindActivityUtils finds no valid activity, either case becomes a toast of the reason.
     */
    private static void showLeaveReasonDialog(final String reason, final boolean isKickOut) {
        LogUtil.logD(TAG, "showLeaveReasonDialog: reason = " + reason);
        FindActivityUtils.findValidActivity(new FindActivityUtils.Finder() {
            @Override
            public void onFind(@NonNull Activity activity) {
                if (isKickOut) {
                    showKickOutMemberByMultiDeviceDialog(activity, reason);
                } else {
                    TeleConfGlobalDialogActivity.showWarningDialog(activity, ResHelper.getString(R.string.dt_common_i_know), reason);
                }
            }

            @Override
            public void onNotFind() {
                AndTools.showToast(reason);
            }
        });
    }
}
