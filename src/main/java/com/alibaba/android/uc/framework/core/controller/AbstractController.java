/*
 * Base WindowCallback for a screen controller that works through its STActivityContext. A back
 * press is always consumed by popping the top window immediately through the context's window
 * manager. The view shown behind a window is the decor view of the background activity that
 * ParallaxHelper reports for that window's activity.
 */
package com.alibaba.android.uc.framework.core.controller;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindow;
import com.alibaba.android.uc.framework.core.environment.windowmanager.WindowCallback;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.parallax.ParallaxHelper;

public class AbstractController implements WindowCallback {
    private static transient IpChange $ipChange;
    /**
     * 界面所在上下文
     */
    protected STActivityContext mActivityContext;

    public AbstractController(STActivityContext activityContext) {
        this.mActivityContext = activityContext;
    }

    /**
     * Returns the context's activity, so the context given to the constructor must be non-null.
     */
    protected Context getContext() {

        if (AndroidInstantRuntime.support($ipChange, "92151")) {
            return (Context) $ipChange.ipc$dispatch("92151", new Object[]{this});
        }

        return mActivityContext.getActivity();
    }

    /**
     * @return true 标识已响应Back键请求，无需后续处理
     */
    @Override
    public boolean onBackPressed() {
        if (AndroidInstantRuntime.support($ipChange, "92152")) {
            return (boolean) $ipChange.ipc$dispatch("92152", new Object[]{this});
        }
        // Returning true marks the back press as handled, so callers do no further back
        // processing.
        onWindowExitEvent(true);
        return true;
    }

    @Override
    public View onGetViewBehind(View decorView) {
        if (AndroidInstantRuntime.support($ipChange, "92153")) {
            return (View) $ipChange.ipc$dispatch("92153", new Object[]{this, decorView});
        }
        // decorView must belong to an Activity context or the cast throws ClassCastException. A
        // missing background activity or window yields null instead of a view.
        Activity bgActivity = ParallaxHelper.getInstance().getBackgroundActivity((Activity) decorView.getContext());
        Window bgWindow = bgActivity == null ? null : bgActivity.getWindow();
        return bgWindow != null ? bgWindow.getDecorView() : null;
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        if (AndroidInstantRuntime.support($ipChange, "92154")) {
            $ipChange.ipc$dispatch("92154", new Object[]{this, immediately});
            return;
        }
        // immediately is passed straight to popWindow; onBackPressed always asks for true.
        mActivityContext.getWindowManager().popWindow(immediately);
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte windowState) {
        if (AndroidInstantRuntime.support($ipChange, "92155")) {
            $ipChange.ipc$dispatch("92155", new Object[]{this, window, Byte.valueOf(windowState)});
        }
    }
}
