/*
 * Shows a one-time hint dialog about muted autoplay and reports the user's choice.
 * showMuteHintDialog returns early if the stored shown flag is already set or if the context is
 * not a live Activity. Otherwise it builds a two-button dialog whose click listener dismisses it,
 * tracks the choice and forwards it to the IDialogCallback. The show listener stores the shown
 * flag and tracks exposure, and the show and dismiss listeners keep the static isDialogShowing in
 * step with whether this dialog is on screen.
 */
package com.alibaba.android.uc.service.video.mute.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.dialog.BaseDialog;
import com.alibaba.android.uc.base.model.STSharedPreferences;
import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.service.video.mute.MuteConst;
import com.alibaba.android.uc.service.video.mute.statistics.MuteTracker;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.app.ActivityUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class MuteDialogManager {
    private static transient IpChange $ipChange;
    /**
     * Written by this class's show and dismiss listeners: true from onShow until onDismiss.
     */
    public static boolean isDialogShowing = false;

    public static void showMuteHintDialog(@NonNull final Context context, final IDialogCallback callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97886")) {
            change.ipc$dispatch("97886", new Object[]{context, callback});
            return;
        }

        // The flag is written in onShow, not here, so a dialog that is built but never shown does
        // not count as shown.
        if (STSharedPreferences.getGlobalSP().getBoolean(MuteConst.MUTE_DIALOG_SHOW_STATUS, false)) {
            return;
        }

        // A non-Activity context or a destroyed Activity skips the dialog silently without setting
        // the flag, so a later call can still show it.
        if (!(context instanceof Activity)
                || ActivityUtils.isDestroy((Activity) context)) {
            return;
        }

        // Both cancel-on-back and cancel-on-outside-touch are off, so the user can only leave
        // through one of the two buttons, each of which reaches the callback.
        Dialog dialog = new BaseDialog.Builder(context).setButtonMode(2)
                .setCancelable(false).setCanceledOnTouchOutside(false)
                .setTitle(ImmersiveAguaSwitcher.silentPlayAlertDesc())
                .setConfirm(
                        ResHelper.getString(
                                R.string.st_mute_hint_dialog_i_know))
                .setCancel(
                        ResHelper.getString(
                                R.string.st_mute_hint_dialog_go_setting))
                .setConfirmColor(
                        ResHelper.getColor(
                                R.color.common_default_red_color))
                .setCancelColor(
                        ResHelper.getColor(R.color.common_default_gray75_color))
                .setOnClickListener(
                        new BaseDialog.OnClickListener() {
                            private static transient IpChange $ipChange;

                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int which,
                                    final int whichButton) {
                                IpChange change = $ipChange;
                                if (AndroidInstantRuntime.support(change, "97883")) {
                                    change.ipc$dispatch("97883", new Object[]{this, dialog, which, whichButton});
                                    return;
                                }
                                // -1 is DialogInterface.BUTTON_POSITIVE, the confirm button
                                // labelled with st_mute_hint_dialog_i_know; this path reports
                                // onCancel and trackCancel, the reverse of what the labels
                                // suggest.
                                if (-1 == whichButton) {
                                    //用户点击了"我知道了",
                                    dialog.dismiss();
                                    callback.onCancel(dialog);
                                    MuteTracker.trackCancel();

                                } else if (-2 == whichButton) {
                                    //用户点击了"去设置",
                                    ((Navigator)
                                            Doraemon.getArtifact(
                                                    "NAVIGATOR"))
                                            .from(context)
                                            .to("app://qr.app.example/video_settings.html");
                                    dialog.dismiss();

                                    MuteTracker.trackConfirm();
                                    callback.onConfirm(dialog);
                                }
                            }
                        })
                .build();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onShow(DialogInterface dialog) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "97884")) {
                    change.ipc$dispatch("97884", new Object[]{this, dialog});
                    return;
                }
                // Stored only once the dialog actually appears, which is what makes the early
                // return above limit the hint to one showing.
                STSharedPreferences.getGlobalSP().setBoolean(MuteConst.MUTE_DIALOG_SHOW_STATUS, true);
                MuteTracker.trackExposure();
                isDialogShowing = true;
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onDismiss(DialogInterface dialog) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "97885")) {
                    change.ipc$dispatch("97885", new Object[]{this, dialog});
                    return;
                }
                // Clears the flag on every dismissal, whichever button caused it.
                isDialogShowing = false;
            }
        });

        // show is called last so that both listeners are attached before the dialog can appear.
        dialog.show();

    }

}
