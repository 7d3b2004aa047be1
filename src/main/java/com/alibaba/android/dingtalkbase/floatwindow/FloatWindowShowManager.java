/*
 * Owns the overlay view itself: it adds a request's view to the WindowManager at the top of the
 * screen and slides it down into place, or slides it up out of sight and then removes it.
 * showObject, hideWithCallback and removeViewAndNotify share currentObject, the request whose view
 * was last added, plus one reusable show animator and one reusable hide animator. replaceAndShow
 * chains them: hide the current view, wait for its removal on the main looper, then add and
 * animate the new one. A failed add or remove sets a lasting preference flag that
 * FloatWindowManager.isFloatEnable reads.
 */
package com.alibaba.android.dingtalkbase.floatwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.AlarmUtil;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 悬浮窗管理
 */
public class FloatWindowShowManager {
    private static transient IpChange $ipChange;


    private static final String TAG = FloatWindowShowManager.class.getSimpleName();

    private static volatile FloatWindowShowManager instance;

    private WindowManager windowManager;
    private Context context;

    /**
     * Request whose view was last passed to addView; set before addView even if that call then
     * fails, and cleared after removal.
     */
    private FloatWindowShowObject currentObject;

    /**
     * -350 dp converted to pixels, the translation at which the top-anchored view sits out of
     * sight; shownOffsetY 0 is its laid-out position.
     */
    private final float hiddenOffsetY;
    private final float shownOffsetY;
    /**
     * Both animators are built once with no target and are retargeted to each view as it is used.
     */
    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;
    private WindowManager.LayoutParams layoutParams;

    private FloatWindowShowManager() {
        context = DingtalkBase.getInstance().getApplication();
        hiddenOffsetY = AndTools.dp2px(context, -350.0F);
        shownOffsetY = 0;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        initLayoutParams();
        initAnimators();
    }

    public static FloatWindowShowManager getInstance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34038")) {
            return (FloatWindowShowManager) ipChange.ipc$dispatch("34038", new Object[0]);
        }
        if (instance == null) {
            synchronized (FloatWindowShowManager.class) {
                if (instance == null) {
                    instance = new FloatWindowShowManager();
                }
            }
        }
        return instance;
    }

    /**
     * Invoked once the current view has been removed, or at once when there is nothing to remove.
     */
    interface OnHiddenListener {
        void onHidden();
    }

    /**
     * Calls the callback in each path: at once when there is no view, at once (also clearing
     * currentObject) when the view is no longer attached, otherwise after the hide animation ends
     * or is canceled, through removeViewAndNotify.
     */
    private void hideWithCallback(final OnHiddenListener callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34082")) {
            ipChange.ipc$dispatch("34082", new Object[]{this, callback});
            return;
        }
        if (currentObject == null || currentObject.getFloatView() == null) {
            if (callback != null) {
                callback.onHidden();
            }
            return;
        }

        if (!isViewAttached(currentObject.getFloatView())) {
            this.currentObject = null;
            if (callback != null) {
                callback.onHidden();
            }
            return;
        }

        // Listeners are removed before the cancel, so canceling an earlier hide does not also run
        // that hide's removal callback.
        cancelAnimations();

        hideAnimator.setTarget(currentObject.getFloatView());
        // Starts from the view's current translation, so a hide that interrupts a show slides from
        // wherever the view is; for example from -100 px to hiddenOffsetY instead of from 0.
        hideAnimator.setFloatValues(currentObject.getFloatView().getTranslationY(), hiddenOffsetY);
        // Both ending and canceling lead to removal, so the view is not left attached while out of
        // sight.
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            private static transient IpChange $ipChange;

            @Override
            public void onAnimationEnd(Animator animation) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "34013")) {
                    ipChange.ipc$dispatch("34013", new Object[]{this, animation});
                    return;
                }
                super.onAnimationEnd(animation);
                removeViewAndNotify(callback);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "34006")) {
                    ipChange.ipc$dispatch("34006", new Object[]{this, animation});
                    return;
                }
                super.onAnimationCancel(animation);
                removeViewAndNotify(callback);
            }
        });
        hideAnimator.start();

    }

    private void initAnimators() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34088")) {
            ipChange.ipc$dispatch("34088", new Object[]{this});
            return;
        }
        // Each slide takes 300 ms, between the hidden offset and 0.
        showAnimator = ObjectAnimator.ofFloat(null, "translationY", hiddenOffsetY, shownOffsetY).setDuration(300);
        hideAnimator = ObjectAnimator.ofFloat(null, "translationY", shownOffsetY, hiddenOffsetY).setDuration(300);
    }

    private void initLayoutParams() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34092")) {
            ipChange.ipc$dispatch("34092", new Object[]{this});
            return;
        }
        layoutParams = new WindowManager.LayoutParams();
        // A translucent, non-focusable window, so focus and key input stay with the app; the
        // window may extend beyond the screen edges.
        layoutParams.format = PixelFormat.TRANSLUCENT;

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        // Full width, anchored at the top center and as tall as its content; the slide happens
        // inside this position through translationY.
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    }

    /**
     * A null view counts as detached. Before KitKat attachment cannot be queried here, so a
     * non-null view is treated as attached.
     */
    private boolean isViewAttached(View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34097")) {
            return (boolean) ipChange.ipc$dispatch("34097", new Object[]{this, view});
        }
        if(view == null){
            return false;
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            return view.isAttachedToWindow();
        }
        return true;
    }

    /**
     * Posted to the main looper, so removal happens after the animator callback returns. onDismiss
     * runs only if removeView succeeded. After a failure the error is traced, an alarm is raised
     * and the failure flag is stored; in debug mode the exception is rethrown.
     */
    private void removeViewAndNotify(final OnHiddenListener callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34101")) {
            ipChange.ipc$dispatch("34101", new Object[]{this, callback});
            return;
        }
        MainLooperHandler.instance().post(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "34017")) {
                    ipChange.ipc$dispatch("34017", new Object[]{this});
                    return;
                }
                 if (currentObject != null && isViewAttached(currentObject.getFloatView())) {
                    try {
                        windowManager.removeView(currentObject.getFloatView());
                        if (currentObject.getShowDelegate() != null) {
                            currentObject.getShowDelegate().onDismiss();
                        }
                    } catch (Exception e) {
                        TraceUtils.trace("dingtalkbase", TAG,
                                StringUtils.getAppendString("[FloatWindowShowManager] removeView failed:", e.getMessage()));
                        //mark alarm
                        AlarmUtil.alarmBaseForAll("[FloatWindow] hide error");
                        PreferenceUtils.setBoolean(DingtalkBase.getInstance().getApplication(), "pref_key_has_float_window_failed",true);

                        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                            throw e;
                        }
                    }
                }
                // Cleared and notified whether or not removal happened, so replaceAndShow can go
                // on to the next view.
                currentObject = null;
                if (callback != null) {
                    callback.onHidden();
                }
            }
        });
    }

    /**
     * Type comes from FloatWindowUtil.getWindowType on every show. Order after addView: onShow,
     * refresh the view with the display object, place it at the hidden offset, then slide it in. A
     * failure is handled the same way as a failed removal.
     */
    final void showObject(FloatWindowShowObject object) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34106")) {
            ipChange.ipc$dispatch("34106", new Object[]{this, object});
            return;
        }
        if (object == null || object.getFloatView() == null) {
            return;
        }
        currentObject = object;

        cancelAnimations();

        layoutParams.type = FloatWindowUtil.getWindowType();
        try {
            windowManager.addView(currentObject.getFloatView(), layoutParams);
            if (object.getShowDelegate() != null) {
                object.getShowDelegate().onShow();
            }
            //update before show
            object.getFloatView().refreshViews(currentObject.getDisplayAsyncObject());
            currentObject.getFloatView().setTranslationY(hiddenOffsetY);
            showAnimator.setTarget(object.getFloatView());
            showAnimator.start();
        } catch (Exception e) {
            TraceUtils.trace("dingtalkbase", TAG,
                    StringUtils.getAppendString("[FloatWindowShowManager] addView failed:", e.getMessage()));
            //mark alarm
            AlarmUtil.alarmBaseForAll("[FloatWindow] show error");
            PreferenceUtils.setBoolean(DingtalkBase.getInstance().getApplication(), "pref_key_has_float_window_failed",true);

            if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                throw e;
            }
        }
    }

    /**
     * Cancels both animators so a new show or hide does not race one still running.
     */
    private void cancelAnimations() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34109")) {
            ipChange.ipc$dispatch("34109", new Object[]{this});
            return;
        }
        hideAnimator.removeAllListeners();
        showAnimator.cancel();
        hideAnimator.cancel();
    }

    /**
     * Animated hide with nothing to run afterwards.
     */
    void hideCurrentView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34077")) {
            ipChange.ipc$dispatch("34077", new Object[]{this});
            return;
        }
        hideWithCallback(null);
    }

    /**
     * 将当前展示的浮窗收起后，进行下一个浮窗的展示
     */
    void replaceAndShow(final FloatWindowShowObject object) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34112")) {
            ipChange.ipc$dispatch("34112", new Object[]{this, object});
            return;
        }
        // Ignores a request without a view, leaving the current view untouched.
        if (object == null || object.getFloatView() == null) {
            return;
        }
        hideWithCallback(new OnHiddenListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onHidden() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "33992")) {
                    ipChange.ipc$dispatch("33992", new Object[]{this});
                    return;
                }
                // showObject is posted again even when onHidden ran synchronously because nothing
                // was shown, so the new view is always added on a later main-looper turn.
                MainLooperHandler.instance().post(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "33976")) {
                            ipChange.ipc$dispatch("33976", new Object[]{this});
                            return;
                        }
                        showObject(object);
                    }
                });
            }
        });
    }
}
