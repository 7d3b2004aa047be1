/*
 * Shows a confirm/cancel dialog before the pwp_client native library is loaded, with the download
 * size in the message. Confirm hands the stored callback to activity.loadPwpLibrary through
 * ConfirmClickListener; cancel finishes the activity through CancelClickListener. Both listeners
 * read this runnable's fields.
 */
package com.alibaba.android.projection.activity;

import com.pnf.dex2jar6;

import unnamed.AppContextHolder;
import unnamed.DataCallback;
import unnamed.DialogHelper;
import unnamed.R;
import unnamed.SoInfo;
import unnamed.VideoTaskRunner;
import unnamed.StringUtils2;

/**
 * 需要加载so的时候，显示的加载进对话框的runable.<br>
 *
 */
final class LoadingDialogRunnable implements Runnable {
    final FocusProjectionActivity activity;
    /**
     * Not used in run; ConfirmClickListener reads it.
     */
    final DataCallback callback;

    /**
     * @param activity the host activity
     * @param callback passed on when loading is confirmed
     */
    LoadingDialogRunnable(FocusProjectionActivity activity, DataCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void run() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // Stays empty when no SoInfo is known, so the message shows no size.
        String size = "";
        SoInfo pwpInfo = VideoTaskRunner.getInstance().getSoInfo("pwp_client");
        if (pwpInfo != null) {
            // Converts bytes to megabytes rounded to one decimal: for example, 5,767,168 bytes
            // gives 5.5, then 55 after scaling, then 5.5 again, formatted as " 5.5M ".
            float sizeFlt = Math.round((((float) pwpInfo.size) * 1.0f / 1048576.0f) * 10.0f) / 10.0f;
            size = StringUtils2.concat(new String[]{" ", String.valueOf(sizeFlt), "M "});
        }
        DialogHelper.Builder builder = new DialogHelper.Builder(this.activity);
        builder.setMessage(AppContextHolder.getInstance().getContext().getString(R.string.and_focus_so_loading_warning, new Object[]{size}));
        builder.setPositiveButton(AppContextHolder.getInstance().getContext().getString(R.string.dt_common_ok), new ConfirmClickListener(this, builder));
        builder.setNegativeButton(AppContextHolder.getInstance().getContext().getString(R.string.dt_common_cancel), new CancelClickListener(this, builder));
        builder.show(false);
    }
}
