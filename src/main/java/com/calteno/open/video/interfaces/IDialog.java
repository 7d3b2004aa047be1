/*
 * Contract for showing the mute hint dialog for a business type. The listener learns whether the
 * user confirmed or cancelled and receives the dialog handle.
 */
package com.calteno.open.video.interfaces;

import android.content.Context;
import android.content.DialogInterface;

import com.calteno.open.video.bean.VideoSource;

public interface IDialog {
    interface IDialogListener {
        void onConfirm(DialogInterface dialog);
        void onCancel(DialogInterface dialog);
    }

    void showMuteHintDialog(Context context, VideoSource.BizType bizType, IDialogListener listener);
}
