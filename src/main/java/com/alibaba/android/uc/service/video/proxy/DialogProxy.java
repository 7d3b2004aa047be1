/*
 * Bridges the player's mute-hint request to MuteDialogManager, mapping IDialogCallback confirm and
 * cancel one-to-one onto the player's IDialogListener. bizType is accepted but never read.
 */
package com.alibaba.android.uc.service.video.proxy;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.service.video.mute.dialog.IDialogCallback;
import com.alibaba.android.uc.service.video.mute.dialog.MuteDialogManager;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.interfaces.IDialog;

public class DialogProxy implements IDialog {
    @Override
    public void showMuteHintDialog(@NonNull Context context, VideoSource.BizType bizType, @NonNull IDialogListener listener) {
        MuteDialogManager.showMuteHintDialog(context, new IDialogCallback() {
            @Override
            public void onConfirm(DialogInterface dialog) {
                // Relies on listener being non-null as annotated; a null listener would throw here
                // when the button is pressed.
                listener.onConfirm(dialog);
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancel(dialog);
            }
        });
    }
}
