/*
 * Shows a single app-wide confirmation dialog for live-room booking, with wording and confirm
 * action that depend on whether system notifications are enabled. The dialog reference and showing
 * flag are static, so there is at most one tracked dialog at a time. Showing the dialog registers
 * a listener for the app going to the background, which dismisses it. Dismissing or cancelling the
 * dialog unregisters that listener.
 */
package com.alibaba.android.uc.business.liveroom.subscribe;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.base.dialog.BaseDialog;
import com.alibaba.android.uc.service.video.mute.dialog.IDialogCallback;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.calteno.open.foundation.utils.app.ActivityUtils;
import com.calteno.open.foundation.utils.system.NotificationUtils;
import com.calteno.open.foundation.utils.system.SystemUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class LiveSubscribeDialogManager {

    /**
     * Current dialog, or null when none is tracked; replaced on each show and cleared on dismiss.
     */
    @Nullable
    static Dialog dialog;

    /**
     * True from the dialog's show callback until its dismiss or cancel callback.
     */
    public static boolean isDialogShowing = false;

    /**
     * Called from the show callback, so the background listener exists only while a dialog is on
     * screen.
     */
    static void onDialogShow() {
        registerAppStateListener2();
    }

    // Dismisses the dialog when the app goes to the background
    @NonNull
    private static final APPStateListener appStateListener = new APPStateListener() {
        @Override
        public void onEnterForeground() {
        }

        @Override
        public void onEnterBackground() {
            liveSubscribeDialogDismiss();
        }
    };

    private static void registerAppStateListener2() {
        // The lifecycle monitor is looked up on every call rather than cached, so registering and
        // unregistering both go through the current artifact.
        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        lifecycleMonitor.registerAppStateListener(appStateListener);
    }

    private static void unregisterAppStateListener2() {
        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        lifecycleMonitor.unregisterAppStateListener(appStateListener);
    }

    /**
     * Can be called when no dialog exists; the field is set to null either way.
     */
    public static void liveSubscribeDialogDismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * The callback is only invoked from button clicks, so it never runs when the dialog is not
     * shown.
     */
    public static void showLiveSubscribeDialog(@NonNull final Context context, final IDialogCallback callback) {
        // Nothing happens unless the context is an Activity that is not destroyed; a plain or
        // application context shows no dialog.
        if (context instanceof Activity && !ActivityUtils.isDestroy((Activity) context)) {
            // Read once before building, so the button mode, texts and confirm behaviour stay
            // fixed for this dialog even if the setting changes while it is open.
            final boolean systemNotificationEnabled = SystemUtil.isSystemNotificationEnable(context.getApplicationContext());

            dialog = new BaseDialog.Builder(context)
                    .setBackgroundDrawable(DrawableUtils.getCornerDrawable(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_6), ResHelper.getColor(R.color.common_default_white_color)).mutate())
                    .setButtonMode(systemNotificationEnabled ? 1 : 2)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setTitle(ResHelper.getString(R.string.st_live_subscribe_title))
                    .setContent(ResHelper.getString(systemNotificationEnabled ? R.string.st_live_subscribe_content : R.string.st_live_subscribe_content_notice))
                    .setConfirm(ResHelper.getString(systemNotificationEnabled ? R.string.st_common_sure_text : R.string.st_live_subscribe_open_notice))
                    .setConfirmColor(ResHelper.getColor(systemNotificationEnabled ? R.color.common_default_black_color : R.color.common_default_red_color))
                    .setCancel(ResHelper.getString(R.string.st_common_cancel_text))
                    .setCancelColor(ResHelper.getColor(R.color.common_default_gray75_color))
                    .setOnClickListener(new BaseDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which, int whichButton) {
                            // The `dialog` parameter here is the clicked dialog, not the static
                            // field it shadows.
                            if (DialogInterface.BUTTON_POSITIVE == whichButton) {
                                // When notifications are off, confirm opens the notification
                                // settings page before dismissing and reporting confirm.
                                if (!systemNotificationEnabled) {
                                    NotificationUtils.openNotificationPage(context);
                                }
                                dialog.dismiss();
                                if (callback != null) {
                                    callback.onConfirm(dialog);
                                }
                            } else if (DialogInterface.BUTTON_NEGATIVE == whichButton) {
                                dialog.dismiss();
                                if (callback != null) {
                                    callback.onCancel(dialog);
                                }
                            }
                        }
                    })
                    .build();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    isDialogShowing = true;
                    LiveSubscribeDialogManager.onDialogShow();
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    isDialogShowing = false;
                    LiveSubscribeDialogManager.unregisterAppStateListener2();
                    // Clears the field only if it still points to this dialog, so a newer dialog
                    // built after this one keeps its reference.
                    if (LiveSubscribeDialogManager.dialog == dialog) {
                        LiveSubscribeDialogManager.dialog = null;
                    }
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    isDialogShowing = false;
                    LiveSubscribeDialogManager.unregisterAppStateListener2();
                }
            });
            dialog.show();
        }
    }
}
