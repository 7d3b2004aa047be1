/*
 * Builds an AlertDialog once and caches it, tying it to a fold-screen broadcast receiver and a
 * lifecycle helper. create installs its own show and dismiss listeners. On show they register the
 * receiver; on dismiss they unregister it and remove the lifecycle helper, then forward to the
 * caller's listeners kept in the builder. Callers should therefore set listeners through the
 * builder: setting them on the returned dialog replaces the internal ones and skips the cleanup.
 * show displays the dialog only when AndTools accepts the activity, and it swallows any exception
 * from showing.
 */
package com.alibaba.android.dingtalkbase.widgets.appcompatdialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDAlertDialogContextLifeCycle;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;

/**
 * Holds only the nested Builder.
 */
public class DDAppCompatAlertDialog {
    /**
     * Extends the AppCompat builder, so message, buttons and cancelable are set as usual before
     * create or show.
     */
    public static class Builder extends AlertDialog.Builder {
        private static transient IpChange $ipChange;
        private Activity activity = null;
        /**
         * The cached result of create. Builder setters called after it exists no longer change the
         * dialog.
         */
        private AlertDialog dialog = null;
        private DialogInterface.OnDismissListener dismissListener = null;
        /**
         * Non-null from the first show until dismiss, which keeps registration and unregistration
         * paired.
         */
        private BroadcastReceiver dismissReceiver;
        /**
         * Created in the constructor and never cleared, so setDismissOnPaused and show can use it
         * without a null check.
         */
        private DDAlertDialogContextLifeCycle lifeCycle = null;
        private DialogInterface.OnShowListener showListener = null;

        public Builder(Context context) {
            this(context, R.style.DtTheme_Widget_Dialog_Alert);
        }

        /**
         * The context must be an Activity; any other Context fails the cast with a
         * ClassCastException.
         */
        public Builder(Context context, int i) {
            super(context, i);
            this.activity = (Activity) context;
            this.lifeCycle = new DDAlertDialogContextLifeCycle();
        }

        @Override
        public AlertDialog create() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "66155")) {
                return (AlertDialog) ipChange.ipc$dispatch("66155", new Object[]{this});
            }
            // Only the first call builds and wires the dialog. Later calls return the same
            // instance with its listeners already installed.
            if (this.dialog == null) {
                this.dialog = super.create();
                this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "66121")) {
                            ipChange.ipc$dispatch("66121", new Object[]{this, dialogInterface});
                            return;
                        }
                        // Cleanup runs before the caller's listener, so the receiver is gone by
                        // the time caller code reacts to the dismissal.
                        if (Builder.this.dismissReceiver != null) {
                            FoldScreenUtil.unregisterReceiver(Builder.this.activity, Builder.this.dismissReceiver);
                            // Clearing the field lets a later show of the same dialog register a
                            // fresh receiver.
                            Builder.this.dismissReceiver = null;
                        }
                        if (Builder.this.lifeCycle != null) {
                            Builder.this.lifeCycle.remove();
                        }
                        if (Builder.this.dismissListener != null) {
                            Builder.this.dismissListener.onDismiss(dialogInterface);
                        }
                    }
                });
                this.dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "66135")) {
                            ipChange.ipc$dispatch("66135", new Object[]{this, dialogInterface});
                            return;
                        }
                        // This guard stops a second registration if onShow fires again before a
                        // dismiss.
                        if (Builder.this.dismissReceiver == null) {
                            Builder builder = Builder.this;
                            builder.dismissReceiver = FoldScreenUtil.registerReceiver(builder.dialog);
                        }
                        if (Builder.this.showListener != null) {
                            Builder.this.showListener.onShow(dialogInterface);
                        }
                    }
                });
            }
            return this.dialog;
        }

        /**
         * Does not dismiss the dialog; it only stops the lifecycle helper and returns the cached
         * dialog, which is null if create has not run.
         */
        public AlertDialog dismiss() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "66157")) {
                return (AlertDialog) ipChange.ipc$dispatch("66157", new Object[]{this});
            }
            if (this.lifeCycle != null) {
                this.lifeCycle.stop();
            }
            return this.dialog;
        }

        public boolean isShowing() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "66161")) {
                return ((Boolean) ipChange.ipc$dispatch("66161", new Object[]{this})).booleanValue();
            }
            // Returns false before create has built the dialog.
            return this.dialog != null && this.dialog.isShowing();
        }

        public Builder setDismissOnPaused(boolean z) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "66165")) {
                return (Builder) ipChange.ipc$dispatch("66165", new Object[]{this, Boolean.valueOf(z)});
            }
            // Only configures the helper; the effect applies after show starts it with the
            // activity.
            this.lifeCycle.setDismissOnPause(z);
            return this;
        }

        @Override
        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "66169")) {
                return (Builder) ipChange.ipc$dispatch("66169", new Object[]{this, onDismissListener});
            }
            this.dismissListener = onDismissListener;
            return this;
        }

        /**
         * Stored and called from the internal show listener after the receiver is registered.
         */
        public void setOnShowListener(DialogInterface.OnShowListener onShowListener) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "66172")) {
                ipChange.ipc$dispatch("66172", new Object[]{this, onShowListener});
                return;
            }
            this.showListener = onShowListener;
        }

        @Override
        public AlertDialog show() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "66174")) {
                return (AlertDialog) ipChange.ipc$dispatch("66174", new Object[]{this});
            }
            AlertDialog create = create();
            // If the activity fails the AndTools check, the dialog is still created and returned
            // but not shown, and the lifecycle helper is not started.
            if (AndTools.isActivitySafeForDialog(this.activity)) {
                try {
                    create.show();
                    // Started only after show succeeds; an exception from show skips this line
                    // too.
                    this.lifeCycle.start(this.activity, create);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
            return create;
        }

        public AlertDialog show(boolean z) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "66175")) {
                return (AlertDialog) ipChange.ipc$dispatch("66175", new Object[]{this, Boolean.valueOf(z)});
            }
            // Sets cancelable on the builder, which only reaches the dialog if create has not run
            // yet.
            setCancelable(z);
            return show();
        }
    }
}
