/*
 * A progress dialog that appears only after a delay, so a short operation that dismisses it in
 * time never shows it. show(long) posts the base show() on a shared handler under a per-instance
 * token. dismiss() removes every callback posted with that token before dismissing. The static
 * show overloads build the dialog, fill in defaults of false, false and null, and end in
 * show(long).
 */
package com.alibaba.android.dingtalkbase.widgets.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;

import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

/**
 * 延时ProgressDialog
 */
public class DDDelayProgressDialog extends DDProgressDialog {
    /**
     * A new String object, so each instance holds its own token.
     */
    private final String token = new String("dd_delay_progress_dialog_token");

    public DDDelayProgressDialog(Context context) {
        super(context);
    }

    public DDDelayProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void dismiss() {
        // Because the token is a distinct object per instance, this cancels only this dialog's
        // pending show. If the show already ran, the base dismissal below still closes the dialog.
        MainLooperHandler.instance().removeCallbacksAndMessages(token);
        super.dismiss();
    }

    /**
     * 在调用show()之前如果dismiss()则ProgressDialog不会被创建显示出来
     */
    public void show(long delayMillis) {
        // The run time is the current uptime plus the delay. For example, with a delay of 500 and
        // dismiss() called at 200 ms, the runnable is removed and the dialog never appears. A
        // delay of 0 still waits for the handler to run the post.
        MainLooperHandler.instance().postAtTime(new Runnable() {
            @Override
            public void run() {
                // Goes to the superclass's no-argument show(); this class only adds the delayed
                // overload.
                DDDelayProgressDialog.super.show();
            }
        }, token, SystemClock.uptimeMillis() + delayMillis);
    }

    /**
     * 在调用show()之前如果dismiss()则ProgressDialog不会被创建显示出来
     */
    public static DDDelayProgressDialog show(Context context, CharSequence title,
                                             CharSequence message, long delayMillis) {
        return show(context, title, message, delayMillis, false);
    }

    /**
     * 在调用show()之前如果dismiss()则ProgressDialog不会被创建显示出来
     */
    public static DDDelayProgressDialog show(Context context, CharSequence title,
                                             CharSequence message, long delayMillis, boolean indeterminate) {
        return show(context, title, message, delayMillis, indeterminate, false, null);
    }

    /**
     * 在调用show()之前如果dismiss()则ProgressDialog不会被创建显示出来
     */
    public static DDDelayProgressDialog show(Context context, CharSequence title,
                                             CharSequence message, long delayMillis,
                                             boolean indeterminate, boolean cancelable) {
        return show(context, title, message, delayMillis, indeterminate, cancelable, null);
    }

    /**
     * 在调用show()之前如果dismiss()则ProgressDialog不会被创建显示出来
     */
    public static DDDelayProgressDialog show(Context context, CharSequence title,
                                             CharSequence message, long delayMillis,
                                             boolean indeterminate, boolean cancelable,
                                             DialogInterface.OnCancelListener cancelListener) {
        // Title, message, indeterminate mode, cancelability and cancel listener are all set before
        // the delayed show is posted.
        DDDelayProgressDialog dialog = new DDDelayProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show(delayMillis);
        return dialog;
    }
}
