/*
 * Shows toasts from any thread and drops a repeat of the same text and icon until 2000 ms after it
 * was shown. showToast filters out empty and repeated requests. It then calls showToastNow
 * directly on the main looper, or through ThreadManager.post from other threads. showToastNow
 * builds the toast from the optional factory or as a centered text toast, records it as the last
 * one, patches its internal handler through HookUtil, applies the night mode mask and shows it.
 * The last text and icon id are static state shared by all calls, and a delayed task resets them.
 */
package com.calteno.open.foundation.utils.toast;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.ui.CustomNightModeDelegate;

import java.lang.reflect.Field;

public class ToastManager {
    /**
     * Each method first checks this change object with AndroidInstantRuntime; when its key is
     * supported, the call and its arguments are handed over and the local body is skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * Byte copies of the platform durations, usable for the int duration parameters below.
     */
    public static final byte LENGTH_SHORT = Toast.LENGTH_SHORT;
    public static final byte LENGTH_LONG = Toast.LENGTH_LONG;

    /**
     * Static, so one delegate set through setDelegate applies to toasts from every instance and
     * call.
     */
    @Nullable
    private static CustomNightModeDelegate nightModeDelegate;

    /**
     * Per instance; only the singleton's value is consulted when it shows a toast.
     */
    @Nullable
    private ToastCustomViewFactory customViewFactory;

    /**
     * 静态单例
     */
    private static ToastManager instance;

    /**
     * Text of the last shown toast, which showToast compares against to drop repeats; it is reset
     * to the empty string 2000 ms after each show.
     */
    private static String lastMessage;

    /**
     * Icon id paired with lastMessage; 0 means no icon and is also the reset value.
     */
    private static int lastResId;

    /**
     * Does nothing unless both the delegate and the view are non-null; an exception from the
     * delegate is printed and swallowed.
     */
    private static void applyNightModeMask(@Nullable View view) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43857")) {
            change.ipc$dispatch("43857", new Object[]{view});
            return;
        }

        if (nightModeDelegate != null && view != null) {
            try {
                nightModeDelegate.coverOrRemoveMask(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on whichever thread showToast chose; duration is used only for the fallback text toast,
     * so a factory-built toast keeps its own settings.
     */
    private void showToastNow(@DrawableRes int resId, String msg, int duration) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "44046")) {
            change.ipc$dispatch("44046", new Object[]{this, resId, msg, duration});
            return;
        }

        Toast toast = null;

        if (customViewFactory != null) {
            toast = customViewFactory.build(resId, msg);
        }

        // Fallback when no factory is set or it returns null: a text toast centered with zero
        // offsets.
        if (toast == null) {
            toast = Toast.makeText(Foundation.getApplication(), msg, duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        // Recorded before showing, so even a request that fails to show blocks an identical one
        // for the next 2000 ms.
        lastResId = resId;
        lastMessage = msg;

        /* 避免崩溃 */
        try {
            // All three steps share one catch, so an exception is printed instead of reaching the
            // caller, and one raised before show skips the show.
            HookUtil.hookToast(toast);
            applyNightModeMask(toast.getView());
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 消息记录
        // 使上一条的消息为空
        ThreadManager.postDelayed(2, new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "43821")) {
                    change.ipc$dispatch("43821", new Object[]{this});
                    return;
                }

                lastMessage = "";
                lastResId = 0;
            }
        }, 2000);
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    @NonNull
    public static ToastManager getInstance() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43859")) {
            return (ToastManager) change.ipc$dispatch("43859", new Object[0]);
        }

        if (null == instance) {
            instance = new ToastManager();
        }
        return instance;
    }

    /**
     * Replaces the shared delegate; passing null turns masking off.
     */
    public static void setDelegate(@Nullable CustomNightModeDelegate delegate) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43955")) {
            change.ipc$dispatch("43955", new Object[]{delegate});
            return;
        }

        nightModeDelegate = delegate;
    }

    /**
     * 用来设置自定义的toast View
     */
    public void setToastCustomViewFactory(@Nullable ToastCustomViewFactory viewFactory) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43957")) {
            change.ipc$dispatch("43957", new Object[]{this, viewFactory});
            return;
        }

        customViewFactory = viewFactory;
    }

    /**
     * Text-only variant that passes icon id 0, so an empty msg is dropped by the first check of
     * the three-argument overload.
     */
    public void showToast(String msg, int duration) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43960")) {
            change.ipc$dispatch("43960", new Object[]{this, msg, duration});
            return;
        }

        showToast(0, msg, duration);
    }

    public void showToast(@DrawableRes final int resId, final String msg, final int duration) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "44026")) {
            change.ipc$dispatch("44026", new Object[]{this, resId, msg, duration});
            return;
        }

        // Nothing to show: null or empty text and no icon.
        if (TextUtils.isEmpty(msg) && (resId == 0)) {
            return;
        }

        // Drops a request equal to the last shown one in both text and icon; TextUtils.equals also
        // treats two nulls as equal.
        if (TextUtils.equals(msg, lastMessage) && lastResId == resId) {
            return;
        }

        // On the main looper the toast is shown right away; from other threads the work is handed
        // to ThreadManager.post.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToastNow(resId, msg, duration);
        } else {
            ThreadManager.post(2, new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange change1 = $ipChange;
                    if (AndroidInstantRuntime.support(change1, "43816")) {
                        change1.ipc$dispatch("43816", new Object[]{this});
                        return;
                    }

                    showToastNow(resId, msg, duration);
                }
            });
        }
    }

    /**
     * Lets callers supply their own Toast for an icon id and text; returning null falls back to
     * the default text toast.
     */
    public interface ToastCustomViewFactory {
        @Nullable
        Toast build(@DrawableRes int resId, String msg);
    }

    /**
     * Placed by HookUtil in place of a toast's internal handler; it catches every Throwable raised
     * while dispatching and forwards message handling to the wrapped handler.
     */
    public static class SafeHandlerWrapper extends Handler {
        private static transient IpChange $ipChange;

        private final Handler target;

        public SafeHandlerWrapper(Handler target) {
            this.target = target;
        }

        @Override
        public void dispatchMessage(Message msg) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "43847")) {
                change.ipc$dispatch("43847", new Object[]{this, msg});
                return;
            }

            // super.dispatchMessage runs the message's callback if it has one, or else
            // handleMessage below, so failures on either path are printed and dropped.
            try {
                super.dispatchMessage(msg);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "43849")) {
                change.ipc$dispatch("43849", new Object[]{this, msg});
                return;
            }

            // A null target turns messages without a callback into no-ops.
            if (target != null) {
                target.handleMessage(msg);
            }
        }
    }

    public static class HookUtil {
        private static transient IpChange $ipChange;

        /**
         * True only for API levels 24 and 25; toasts on other levels are left unpatched.
         */
        private static boolean isAffectedSdk() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "43837")) {
                return (Boolean) change.ipc$dispatch("43837", new Object[0]);
            }

            return Build.VERSION.SDK_INT == 24 || Build.VERSION.SDK_INT == 25;
        }

        /**
         * Replaces the mHandler inside the toast's mTN field with a SafeHandlerWrapper around the
         * original handler; a null toast is skipped.
         */
        public static void hookToast(Toast toast) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "43825")) {
                change.ipc$dispatch("43825", new Object[]{toast});
                return;
            }

            if (toast == null || !isAffectedSdk()) {
                return;
            }

            try {
                Field mTNField = Toast.class.getDeclaredField("mTN");
                mTNField.setAccessible(true);

                // mHandler is looked up on the declared type of mTN; then both fields are read
                // from this toast instance.
                Field mTNHandlerField = mTNField.getType().getDeclaredField("mHandler");
                mTNHandlerField.setAccessible(true);

                Object mTN = mTNField.get(toast);
                Handler mHandler = (Handler) mTNHandlerField.get(mTN);

                mTNHandlerField.set(mTN, new SafeHandlerWrapper(mHandler));

            } catch (Throwable throwable) {
                // Any reflection failure, such as a missing field, is passed to AssertUtil.fail
                // instead of being thrown here.
                AssertUtil.fail(throwable);
            }
        }
    }
}
