/*
 * Shows one modal tip dialog as its own activity, so a warning can appear over whatever screen is
 * in front. The static show methods check their inputs and navigate with an intent rewritten to
 * carry a dialog type, button texts and a message; the VoIP variant also carries a target user and
 * a network value. In onCreate, handleIntent copies those extras into fields and a local close
 * receiver is registered; onResume then builds and shows the dialog from the fields. The static
 * dismiss methods broadcast a close action tagged with a type, and a running instance finishes
 * only when that type equals its own. The positive button's action depends on the type: start a
 * VoIP call, open the floating window permission page, or just close.
 */
package com.alibaba.android.teleconf.activities;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.customdialog.StCenterTipDialog;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.operation.Navigation;
import com.alibaba.android.teleconf.utils.FindActivityUtils;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.utils.TelePermissionCheckUtil;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;

public class TeleConfGlobalDialogActivity extends DingtalkBaseActivity {
    /**
     * Local broadcast action sent by the dismiss methods; its GLOBAL_DIALOG_TYPE extra picks which
     * kind of dialog should close.
     */
    private static final String ACTION_CLOSE = "com.workapp.conf.globaldialog.close";
    /**
     * Created lazily in registerCloseReceiver and set back to null once unregistered, so it is
     * registered at most once per instance.
     */
    private BroadcastReceiver closeReceiver;
    /**
     * Dialog types must stay non-negative, because handleIntent reads a missing type as -1 and
     * rejects anything below zero.
     */
    private static final int TYPE_FLOATING_WINDOW_WARNING = 2;
    private static final int TYPE_VOIP_WARNING = 1;
    private static final int TYPE_WARNING = 3;
    private static final String GLOBAL_DIALOG_TYPE = "global_dialog_type";
    private static final String GLOBAL_DIALOG_POSITIVE_BTN = "global_dialog_positive_btn";
    private static final String GLOBAL_DIALOG_NEGATIVE_BTN = "global_dialog_negative_btn";

    private static final String SOURCE_TRACE = "TeleConfGlobalDialogActivity";
    private static final String TELE_CONF_MODULE = "tele_conf";

    private String positiveButtonText;
    private String negativeButtonText;
    private String message;
    /**
     * Set in handleIntent; the close receiver matches broadcasts against it and the positive
     * button uses it to choose its action.
     */
    private int dialogType;
    /**
     * Kept so onResume does not show a second dialog and onDestroy can dismiss the one still open.
     */
    private StCenterTipDialog tipDialog;
    // For voip call
    private UserIdentityObject targetUser;
    /**
     * An empty value is turned into null before the call is placed.
     */
    private String voipOtherNet;

    /**
     * Needs a non-null context and both a non-empty content and a non-empty positive text;
     * otherwise only a warning is logged and nothing appears.
     */
    public static void showWarningDialog(Context context, String positiveBtn, String content) {
        LogUtil.logD(SOURCE_TRACE, "showWarningDialog context = " + context + " content = " + content + " positiveBtn = " + positiveBtn);
        if (context == null || TextUtils.isEmpty(content) || TextUtils.isEmpty(positiveBtn)) {
            LogUtil.logW(SOURCE_TRACE, "showWarningDialog params is empty");
            return;
        }
        // With no overlay permission and the app in the background, the dialog is shown instead on
        // an activity found through FindActivityUtils, or as a toast if none is found.
        if (!TelePermissionCheckUtil.hasFloatingWindowPermission(context)
                && AppLifeCycleMonitor.isBackground()) {
            LogUtil.logD(SOURCE_TRACE, "showWarningDialog Not hasWindowPermission and isBackground");
            showWarningDialogOnActivity(positiveBtn, content);
            return;
        }

        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context).to("https://qr.dingtalk.com/page/conf_dialog",
                new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        // NEW_TASK lets this start from a context that is not an Activity, such as
                        // an application or service context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // The type extra is what makes handleIntent accept the intent; the same
                        // type is needed later for dismissWarningDialog to close it.
                        intent.putExtra(GLOBAL_DIALOG_TYPE, TYPE_WARNING);
                        intent.putExtra(GLOBAL_DIALOG_POSITIVE_BTN, positiveBtn);
                        intent.putExtra("message", content);
                        return intent;
                    }
                });

        // The fade-in transition only applies when the caller is an Activity; the caller gets no
        // exit animation.
        if (context instanceof Activity) {
            ((Activity)context).overridePendingTransition(R.anim.conf_redpacktes_alpha_in, 0);
        }
    }

    /**
     * Closes only an open instance whose type is TYPE_WARNING; dialogs of other types ignore this
     * broadcast.
     */
    public static void dismissWarningDialog(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_CLOSE);
        intent.putExtra(GLOBAL_DIALOG_TYPE, TYPE_WARNING);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Only content and positive text are required; an empty negative text just leaves that button
     * off in showTipDialog.
     */
    public static void showFloatingWindowWarningDialog(Context context, String negativeBtnText, String positiveBtnText, String content) {
        if (context == null
                || TextUtils.isEmpty(content)
                || TextUtils.isEmpty(positiveBtnText)) {
            return;
        }
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context).to("https://qr.dingtalk.com/page/conf_dialog",
                new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra(GLOBAL_DIALOG_TYPE, TYPE_FLOATING_WINDOW_WARNING);
                        intent.putExtra(GLOBAL_DIALOG_NEGATIVE_BTN, negativeBtnText);
                        intent.putExtra(GLOBAL_DIALOG_POSITIVE_BTN, positiveBtnText);
                        intent.putExtra("message", content);
                        return intent;
                    }
                });
        if (context instanceof Activity) {
            ((Activity)context).overridePendingTransition(R.anim.conf_redpacktes_alpha_in, 0);
        }
    }

    /**
     * Shows the VoIP warning (type 1): its positive button calls the user by VoIP again.
     */
    public static void show(Context context, String negativeBtnText, String positiveBtnText, String content,
                            final UserIdentityObject user, final String otherNet) {
        // The user and otherNet are not checked here; a null user is only traced when the positive
        // button is pressed.
        if (context == null || TextUtils.isEmpty(content) || TextUtils.isEmpty(positiveBtnText)) {
            return;
        }
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context).to("https://qr.dingtalk.com/page/conf_dialog",
                new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra(GLOBAL_DIALOG_TYPE, TYPE_VOIP_WARNING);
                        intent.putExtra(GLOBAL_DIALOG_NEGATIVE_BTN, negativeBtnText);
                        intent.putExtra(GLOBAL_DIALOG_POSITIVE_BTN, positiveBtnText);
                        intent.putExtra("message", content);
                        // The cast selects the Parcelable overload of putExtra, so handleIntent
                        // can read the user back with getParcelableExtra under the same key.
                        intent.putExtra("conf_call_to_user_identity", (android.os.Parcelable) user);
                        intent.putExtra("conf_voip_other_net", otherNet);
                        return intent;
                    }
                });
    }

    /**
     * Closes only an open instance of TYPE_FLOATING_WINDOW_WARNING, for example after the
     * permission has been granted some other way.
     */
    public static void dismissFloatingWindowWarningDialog(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_CLOSE);
        intent.putExtra(GLOBAL_DIALOG_TYPE, TYPE_FLOATING_WINDOW_WARNING);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the fade-out replaces the default exit animation.
        overridePendingTransition(0, R.anim.conf_redpacktes_alpha_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked on every API level except 26, where the requested orientation is left
        // as it is.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_teleconf_dialog);
        LogUtil.setTraceModule(TELE_CONF_MODULE);
        // Runs before registerCloseReceiver so dialogType is already set when a close broadcast is
        // compared against it.
        handleIntent();
        registerCloseReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a still-visible dialog from outliving its activity window.
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
        unregisterCloseReceiver();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so together with setCancelable(false) only the dialog buttons or a
        // close broadcast can end the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A dialog still showing from an earlier resume is kept, not stacked on.
        if (tipDialog != null && tipDialog.isShowing()) {
            return;
        }
        // Otherwise built and shown from the stored extras. If the content is empty or
        // both button texts are empty, nothing is shown and the activity finishes at once.
        boolean keepLive = showTipDialog(positiveButtonText, negativeButtonText, message);
        if (!keepLive) {
            this.finish();
        }
    }

    private void handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // -1 is the default for a missing extra, so an intent that did not come from a show
            // method ends the activity here.
            dialogType = intent.getIntExtra(GLOBAL_DIALOG_TYPE, -1);
            if (dialogType < 0){
                TraceUtils.trace(TELE_CONF_MODULE, "TeleConfGlobalDialogActivity", "Invalid dialog type");
                finish();
                return;
            }
            negativeButtonText = intent.getStringExtra(GLOBAL_DIALOG_NEGATIVE_BTN);
            positiveButtonText = intent.getStringExtra(GLOBAL_DIALOG_POSITIVE_BTN);
            message = intent.getStringExtra("message");
            // Only the VoIP type reads the user and network; for the other types these fields stay
            // null.
            if (dialogType == TYPE_VOIP_WARNING) {
                targetUser = intent.getParcelableExtra("conf_call_to_user_identity");
                voipOtherNet = intent.getStringExtra("conf_voip_other_net");
            }
        }
    }

    private void registerCloseReceiver() {
        if (closeReceiver == null) {
            // The receiver reads dialogType from the outer instance, so one instance handles only
            // broadcasts of its own type.
            closeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null) {
                        int type = intent.getIntExtra(GLOBAL_DIALOG_TYPE, -1);
                        // Example: dismissWarningDialog sends type 3, so an open floating window
                        // warning (type 2) stays on screen.
                        if (dialogType == type) {
                            finish();
                        }
                    }
                }
            };
        }
        IntentFilter intentFilter = new IntentFilter(ACTION_CLOSE);
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, intentFilter);
    }

    private void unregisterCloseReceiver() {
        // Exceptions are caught and printed so onDestroy can always finish its cleanup.
        try {
            if (closeReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
                closeReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true once a dialog is built; content "Hi" with empty positive and negative texts
     * returns false, and onResume then finishes the activity.
     */
    private boolean showTipDialog(String positiveBtnText, String negativeBtnText, String content) {
        // A dialog needs non-empty content and at least one non-empty button text; a button whose
        // text is empty is not added.
        if ((!TextUtils.isEmpty(positiveBtnText) || !TextUtils.isEmpty(negativeBtnText))
                && !TextUtils.isEmpty(content)) {
            StCenterTipDialog.Builder builder = StCenterTipDialog.from(this);
            builder.setTitle(content);
            if (!TextUtils.isEmpty(positiveBtnText)) {
                builder.setPositiveButton(positiveBtnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogUtil.logD(SOURCE_TRACE, "Confirm positive btn");
                        // finish is called before acting; the activity is still a usable context
                        // for the call or permission page started next in this handler.
                        finish();
                        if (dialogType == TYPE_VOIP_WARNING) {
                            if (targetUser != null) {
                                // An empty network string is passed on as null.
                                if (TextUtils.isEmpty(voipOtherNet)) {
                                    voipOtherNet = null;
                                }
                                TraceUtils.trace(TELE_CONF_MODULE, SOURCE_TRACE, "Start voip call: " + targetUser.uid);
                                startVoipCall(targetUser, voipOtherNet);
                            } else {
                                TraceUtils.trace(TELE_CONF_MODULE, SOURCE_TRACE, "Start voip call with invalid user");
                            }
                        } else if (dialogType == TYPE_FLOATING_WINDOW_WARNING) {
                            // 跳转悬浮窗权限设置页面
                            TraceUtils.trace(TELE_CONF_MODULE, SOURCE_TRACE, "Goto floating window setting");
                            PermissionCompat.gotoPermissionPage(TeleConfGlobalDialogActivity.this, Manifest.permission.SYSTEM_ALERT_WINDOW);
                        }
                    }
                });
            }
            if (!TextUtils.isEmpty(negativeBtnText)) {
                builder.setNegativeButton(negativeBtnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogUtil.logD(SOURCE_TRACE, "Cancel negative btn");
                        finish();
                    }
                });
            }
            // Finishes the activity if the dialog goes away without a button press; the
            // isFinishing check skips a second finish after a button has already called it.
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    LogUtil.logD(SOURCE_TRACE, "mDialog Dismiss");
                    if (!isFinishing() && !isDestroyed()) {
                        LogUtil.logD(SOURCE_TRACE, "mDialog Dismiss and finish activity");
                        finish();
                    }

                }
            });
            // Together with the back-key override, this keeps outside touches and cancel events
            // from closing the dialog.
            builder.setCanceledOnTouchOutside(false);
            builder.setCancelable(false);
            tipDialog = builder.build();
            // The null and isShowing checks avoid calling show twice on the same dialog.
            if (tipDialog != null && !tipDialog.isShowing()) {
                tipDialog.show();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Fallback for when the activity cannot be brought forward: the dialog is shown on an existing
     * activity, and it has only a positive button whose handler does nothing.
     */
    private static void showWarningDialogOnActivity(final String positiveBtn, final String content) {
        LogUtil.logD(SOURCE_TRACE, "findActivityShowWarningDialog content= " + content + " content = " + positiveBtn);

        FindActivityUtils.findValidActivity(new FindActivityUtils.Finder() {
            @Override
            public void onFind(@NonNull Activity validActivity) {
                StCenterTipDialog.Builder builder = StCenterTipDialog.from(validActivity);
                builder.setTitle(content);
                builder.setPositiveButton(positiveBtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }

            @Override
            public void onNotFind() {
                // With no activity to host the dialog, the content is shown as a toast and the
                // button text is dropped.
                AndTools.showToast(content);
            }
        });
    }

    private void startVoipCall(UserIdentityObject targetUser, String otherNet) {
        if (targetUser != null) {
            // A call is placed only when the target uid differs from the signed-in user's uid, so
            // a user is never called back to themselves.
            if (targetUser.uid != UserEngine.getInstance().getCurrentUid()) {
                Navigation.createAVoIPCall(TeleConfGlobalDialogActivity.this, targetUser, otherNet, true, false, null);
            }
        }
    }

}
