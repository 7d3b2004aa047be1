/*
 * Shows a UgcProgressBar and a message in a Dialog built by the nested Builder, in one of two
 * modes chosen by its async flag. In sync mode, show, dismiss and setProgress act directly on the
 * caller's thread. In async mode, show starts a dedicated HandlerThread, and later show, progress,
 * increment and dismiss requests become messages run on that thread, while setMaxProgress posts a
 * Runnable there. Dismiss quits that thread's looper and delivers the listener on the UI thread.
 * Async progress, increment and dismiss calls made before show or after dismiss find no handler
 * and do nothing.
 */
package com.alibaba.android.uc.business.ugc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.ActionMode;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.reflect.ReflectionHelper;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

// 显示进度的dialog，支持同步模式和异步模式（在独立的HandlerThread中显示和更新）
public class UgcProgressDialog extends Dialog {
    /**
     * Same runtime dispatch check as in UgcProgressBar: when AndroidInstantRuntime.support accepts
     * the id, ipc$dispatch replaces the method body.
     */
    private static transient IpChange $ipChange;

    private UgcProgressBar progressBar;
    private TextView messageView;
    /**
     * Set in onActionModeStarted and cleared in onActionModeFinished so forceDismiss can finish a
     * mode that is still open.
     */
    private ActionMode actionMode;
    /**
     * Exists only in async mode, from the first show until quitHandler, and is bound to the looper
     * of its own HandlerThread.
     */
    private Handler handler;

    /**
     * Kept after construction because async, msg and the dismiss listener are read from it at call
     * time, so setters called after build still take effect for them.
     */
    private Builder builder;

    public static class Builder {
        private static transient IpChange $ipChange;
        private Context context;
        /**
         * Defaults are cancelable, not canceled on outside touch, and synchronous.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside;
        private String msg;
        private DialogInterface.OnDismissListener onDismissListener;
        private boolean async;

        public Builder(Context context) {
            this.context = context;
        }

        // 返回dialog
        public UgcProgressDialog build() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "91152")) {
                Object object = change.ipc$dispatch("91152", new Object[]{this});
                return (UgcProgressDialog) object;
            }
			return new UgcProgressDialog(this);
        }

        /**
         * 是否支持异步
         */
        public Builder setAsync(boolean async) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "91153")) {
                Object object = change.ipc$dispatch("91153", new Object[]{this, async});
                return (Builder) object;
            }
			this.async = async;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "91154")) {
                Object object = change.ipc$dispatch("91154", new Object[]{this, cancelable});
                return (Builder) object;
            }
			this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "91155")) {
                Object object = change.ipc$dispatch("91155", new Object[]{this, canceledOnTouchOutside});
                return (Builder) object;
            }
			this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setMsg(String msg) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "91156")) {
                Object object = change.ipc$dispatch("91156", new Object[]{this, msg});
                return (Builder) object;
            }
			this.msg = msg;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "91157")) {
                Object object = change.ipc$dispatch("91157", new Object[]{this, onDismissListener});
                return (Builder) object;
            }
			this.onDismissListener = onDismissListener;
            return this;
        }
    }

    private UgcProgressDialog(@NonNull Builder builder) {
        super(builder.context, R.style.dialogNoTitle);
        // Transparent window background so only the layout's own content shows.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Cancel settings are applied once here; later Builder changes to them have no effect.
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        setCancelable(builder.cancelable);
        this.builder = builder;
    }

    // 强制取消dialog
    private void forceDismiss() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "91158")) {
            change.ipc$dispatch("91158", new Object[]{this});
            return;
        }
        // 取消dialog
        try {
            // Called from the handler thread on MSG_DISMISS and tears the window down without
            // Dialog.dismiss. Up to API 23 it calls the dialog's dismissDialog method through
            // ReflectionHelper; newer versions remove the decor view immediately from the
            // WindowManager, finish any tracked action mode, close panels and call onStop by hand.
            if (Build.VERSION.SDK_INT <= 23) {
                // 低版本适配
                ReflectionHelper.invokeMethod(this, "dismissDialog");
                quitHandler();
            } else {
                WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                Window window = getWindow();
                windowManager.removeViewImmediate(window.getDecorView());
                if (actionMode != null) {
                    actionMode.finish();
                }
                window.closeAllPanels();
                onStop();
                quitHandler();
            }
        } catch (Exception ex) {
            // The looper is quit on every path, including failure, so the thread ends either way;
            // the error goes to AssertUtil.fail.
            quitHandler();
            AssertUtil.fail(ex);
        }
    }

    // 断开HandlerThread
    private void quitHandler() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "91159")) {
            change.ipc$dispatch("91159", new Object[]{this});
            return;
        }
        // The null check makes repeated calls harmless. Looper.quit drops messages still queued,
        // and clearing the field makes later async calls no-ops and lets a new show create a fresh
        // thread.
        if (handler != null) {
            handler.getLooper().quit();
            handler = null;
        }
    }

    @Override
    public void dismiss() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "91160")) {
            change.ipc$dispatch("91160", new Object[]{this});
            return;
        }
        // Sync mode does a normal dismiss, then calls the Builder's listener directly on this
        // thread.
        if (!builder.async) {
            super.dismiss();
            if (builder.onDismissListener != null) {
                builder.onDismissListener.onDismiss(this);
            }
        } else {
            if (handler != null) {
                // Drops queued show and progress work so none of it runs against a dialog being
                // torn down; e.g. a show still pending is discarded rather than shown and then
                // removed. With no handler, before show or after dismiss, nothing happens and the
                // listener is not called.
                handler.removeMessages(MSG_SHOW);
                handler.removeMessages(MSG_PROGRESS);
                handler.removeMessages(MSG_PROGRESS_ANIMATOR);

                Message dismissMsg = Message.obtain();
                dismissMsg.what = MSG_DISMISS;
                // Queued behind whatever message the thread is running now.
                handler.sendMessage(dismissMsg);
            }
        }
    }

    public int getMaxProgress() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "91162")) {
            return (Integer) change.ipc$dispatch("91162", new Object[]{this});
        }
        // Reads the bar directly on the caller's thread in both modes.
        return progressBar.getMaxProgress();
    }

    // 异步模式下，延迟delayMillis后让进度条自增1
    public void incrementProgress(int delayMillis) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "91163")) {
            change.ipc$dispatch("91163", new Object[]{this, delayMillis});
            return;
        }
        // Only async mode animates; sync callers use setProgress.
        if (!builder.async) {
            return;
        }
        if (handler != null) {
            Message message = Message.obtain();
            message.what = MSG_PROGRESS_ANIMATOR;
            // Each call adds one independent step, so three calls at 50, 100 and 150 ms raise the
            // bar by three, capped at the maximum.
            handler.sendMessageDelayed(message, delayMillis);
        }
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "91164")) {
            change.ipc$dispatch("91164", new Object[]{this, mode});
            return;
        }
		super.onActionModeFinished(mode);
        // Only clears the field when the finishing mode is the tracked one, so a late finish of an
        // older mode keeps the newer one.
        if (mode == actionMode) {
            actionMode = null;
        }
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "91165")) {
            change.ipc$dispatch("91165", new Object[]{this, mode});
            return;
        }
		super.onActionModeStarted(mode);
        actionMode = mode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "91166")) {
            change.ipc$dispatch("91166", new Object[]{this, savedInstanceState});
            return;
        }
		// Dialog.show calls onCreate on first show, so in async mode this runs on the handler
		// thread, and progressBar stays null until then.
		setContentView(R.layout.dialog_ugc_progress_loading);
        messageView = (TextView) findViewById(R.id.msg);
        messageView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        // msg is read only here, so setMsg after the first show is not displayed.
        messageView.setText(builder.msg);

        progressBar = (UgcProgressBar) findViewById(R.id.progress_bar);
        progressBar.setProgressBgColor(
                ResHelper.getColor(R.color.common_default_black10_color));
        progressBar.setProgressColor(ResHelper.getColor(R.color.common_default_red_color));
        // Stroke width and text size are converted from dp to px because the bar takes pixels.
        progressBar.setProgressBorderWidth(ResHelper.dpToPxI(4.0F));
        progressBar.setProgressTextColor(ResHelper.getColor(R.color.common_default_gray_color));
        progressBar.setProgressTextSize(ResHelper.dpToPxI(14.0F));
        progressBar.setProgressTextTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
    }

    public void setMaxProgress(int maxProgress) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "91167")) {
            change.ipc$dispatch("91167", new Object[]{this, maxProgress});
            return;
        }
        // Local copy, so the null check and the post use the same reference even if quitHandler
        // clears the field meanwhile.
        final Handler asyncHandler = handler;
        if (builder.async && asyncHandler != null) {
            final int max = maxProgress;
            asyncHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (progressBar != null) {
                        progressBar.setMaxProgress(max);
                    }
                }
            });
            return;
        }
        // Sync mode, or async mode with no handler yet, sets the maximum directly on this thread.
        progressBar.setMaxProgress(maxProgress);
    }

    public void setProgress(int progress) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "91168")) {
            change.ipc$dispatch("91168", new Object[]{this, progress});
            return;
        }
        // Before onCreate there is no bar, so the call is dropped.
        if (progressBar == null) {
            return;
        }
        // Compares with the value already applied to the bar, not with values still queued to the
        // handler.
        if (progress == progressBar.getProgress()) {
            return;
        }
        if (!builder.async) {
            progressBar.setProgress(progress);
        } else {
            Handler asyncHandler = handler;
            if (asyncHandler != null) {
                Message message = Message.obtain();
                message.what = MSG_PROGRESS;
                // The value rides in arg1; the bar asserts it is not negative and clamps it to the
                // maximum.
                message.arg1 = progress;
                asyncHandler.sendMessage(message);
            }
        }
    }

    @Override
    public void show() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "91169")) {
            change.ipc$dispatch("91169", new Object[]{this});
            return;
        }
        if (!builder.async) {
            super.show();
        } else {
            // Creates the thread only on the first async show.
            initHandler();

            Message msg = Message.obtain();
            msg.what = MSG_SHOW;
            // The real show runs on the handler thread, so the window's views belong to that
            // looper; this is why later async updates go through the handler instead of touching
            // the views here.
            handler.sendMessage(msg);
        }
    }

    private void initHandler() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "91161")) {
            change.ipc$dispatch("91161", new Object[]{this});
            return;
        }
        if (handler == null) {
            HandlerThread thread = new HandlerThread("UgcProgressDialog");
            thread.start();
            handler = new Handler(thread.getLooper()) {
                private static transient IpChange $ipChange;

                @Override
                public void handleMessage(@NonNull Message msg) {
                    IpChange handlerChange = $ipChange;
                    if (AndroidInstantRuntime.support(handlerChange, "91151")) {
                        handlerChange.ipc$dispatch("91151", new Object[]{this, msg});
                        return;
                    }
					switch (msg.what) {
                        case MSG_PROGRESS:
                            progressBar.setProgress(msg.arg1);
                            break;
                        case MSG_PROGRESS_ANIMATOR:
                            int progress = progressBar.getProgress();
                            // Adds one without passing the maximum: 99 of 100 becomes 100, and 100
                            // stays 100.
                            ++progress;
                            progressBar.setProgress(Math.min(progress, progressBar.getMaxProgress()));
                            break;
                        case MSG_SHOW:
                            // Calls Dialog.show directly; the overridden show would just post
                            // MSG_SHOW again.
                            UgcProgressDialog.super.show();
                            break;
                        case MSG_DISMISS:
                            // Quits this looper; the current message finishes, but anything queued
                            // after it is dropped.
                            forceDismiss();
                            // The listener is posted to the UI thread, so callers receive the
                            // async callback there.
                            ThreadManager.runOnUiThread(new Runnable() {
                                private static transient IpChange $ipChange;

                                @Override
                                public void run() {
                                    IpChange runnableChange = $ipChange;
                                    if (AndroidInstantRuntime.support(runnableChange, "91150")) {
                                        runnableChange.ipc$dispatch("91150", new Object[]{this});
                                        return;
                                    }
									if (builder.onDismissListener != null) {
                                        builder.onDismissListener.onDismiss(UgcProgressDialog.this);
                                    }
                                }
                            });
                        default:
                            break;
                    }
                }
            };
        }
    }

    /**
     * Message codes only need to be distinct within this handler.
     */
    private static final int MSG_PROGRESS = 88;
    private static final int MSG_PROGRESS_ANIMATOR = 99;
    private static final int MSG_SHOW = 66;
    private static final int MSG_DISMISS = 77;
}
