/*
 * Builds and caches one AlertDialog whose showing and dismissal are tied to the owning Activity.
 * create() makes the dialog once and installs its own show and dismiss listeners. On show, the
 * listener registers a fold-screen receiver. On dismiss, it unregisters that receiver, detaches
 * the DDAlertDialogContextLifeCycle and then calls the caller's listener. show() checks the
 * Activity first and starts the lifecycle helper only after a successful show; the helper can then
 * close the dialog when that Activity is destroyed or, if requested, paused.
 */
package com.alibaba.android.dingtalkbase.widgets.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;

import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;

/**
 * 更可靠地ALertDialog类
 */
public class DDAlertDialog {
    /**
     * 适配默认style，更可靠的AlertDialog Builder类
     */
    public static class Builder extends android.app.AlertDialog.Builder {
        /** 1)save prev dialog;2)used by noti-listener */
        private AlertDialog                        dialog         = null;
        private DDAlertDialogContextLifeCycle lifeCycle      = null;
        private DialogInterface.OnDismissListener  dismissListener;
        private OnShowListener                     showListener = null;
        /**
         * Non-null only between a show and the following dismiss; the null check in the show
         * listener stops a repeated show from registering a second receiver.
         */
        private BroadcastReceiver                  foldScreenReceiver;
        private Activity activity = null;
        /**
         * Kept here because show() reapplies it to the dialog on every call.
         */
        private boolean cancelable = true;

        public Builder(Context context) {
            this(context, R.style.DtTheme_Widget_Dialog_Alert);
        }

        public Builder(Context context, int theme) {
            super(context, theme);
            // The context must be an Activity, otherwise this cast throws ClassCastException.
            activity = (Activity) context;
            lifeCycle = new DDAlertDialogContextLifeCycle();
        }

        @Override
        public AlertDialog create() {
            // Later calls return the cached dialog, so builder settings changed after the first
            // create() never reach it. The listeners read dismissListener and showListener only
            // when they fire, so those two can still be changed.
            if (null == dialog) {
                dialog = super.create();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (foldScreenReceiver != null) {
                            FoldScreenUtil.unregisterReceiver(activity, foldScreenReceiver);
                            foldScreenReceiver = null;
                        }
                        if (lifeCycle != null) {
                            lifeCycle.remove();
                        }
                        if (null != dismissListener) {
                            dismissListener.onDismiss(dialog);
                        }
                    }
                });
                dialog.setOnShowListener(new OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        if (foldScreenReceiver == null) {
                            foldScreenReceiver = FoldScreenUtil.registerReceiver(Builder.this.dialog);
                        }
                        if (null != showListener) {
                            showListener.onShow(dialog);
                        }
                    }
                });
            }
            return dialog;
        }

        /**
         * Closes the dialog through the lifecycle helper, which dismisses it only if it is
         * showing; returns the cached dialog, or null if create() was never called.
         */
        public AlertDialog dismiss() {
            if (null != lifeCycle) {
                lifeCycle.stop();
            }
            return dialog;
        }

        public boolean isShowing() {
            return (null != dialog && dialog.isShowing()) ? true : false;
        }

        public Builder setDismissOnPaused(boolean dialogModel) {
            lifeCycle.setDismissOnPause(dialogModel);
            return this;
        }

        @Override
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            super.setCancelable(cancelable);
            return this;
        }

        @Override
        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            // Not passed to super, because create() sets its own dismiss listener on the dialog,
            // and that listener calls this one last.
            dismissListener = onDismissListener;
            return this;
        }

        public void setOnShowListener(OnShowListener listener) {
            showListener = listener;
        }

        @Override
        public AlertDialog show() {
            return show(cancelable);
        }

        public AlertDialog show(boolean cancelable) {
            AlertDialog dialog = create();
            dialog.setCancelable(cancelable);
            // When AndTools.isActivitySafeForDialog rejects the Activity, the dialog is still
            // created but is neither shown nor started in the lifecycle. A show() that throws is
            // caught and printed, which also skips start().
            if (AndTools.isActivitySafeForDialog(activity)) {
                try {
                    dialog.show();
                    lifeCycle.start(activity, dialog);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            return dialog;
        }
    }
}
