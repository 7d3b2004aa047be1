/*
 * Hosts the splash screen library's UI and handles what happens once the splash ends. onCreate can
 * finish at once when the double-check switch is on and either an external page exists or the
 * first activity is not the appointed splash path. Otherwise it builds a full-screen FrameLayout,
 * hides floating view 1, asks SplashScreenContext to show into it, and adjusts the system bars.
 * onResume installs a result listener that opens the splash link, stays open, or finishes,
 * depending on the code. onStop releases the context, restores the floating view and finishes, so
 * the activity does not outlive being stopped.
 */
package com.alibaba.android.rimet.adapter.splashscreen;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.alrebex.android.R;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.rimet.biz.splash.TintBar;
import com.alibaba.android.uc.service.floating.STFeedsFloatingManager;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.splashscreen.SplashScreenContext;
import com.calteno.open.splashscreen.model.SplashScreenSource;
import com.calteno.open.splashscreen.utils.LogHelper;
import com.calteno.open.splashscreen.utils.SplashScreenUtils;
import com.calteno.open.splashscreen.viewmodel.ISplashScreenResultListener;

import java.lang.ref.WeakReference;

/**
 * @brief 用于展示开屏 SDK 的 Activity
 *
 */
public class SplashScreenActivity extends DingtalkBaseActivity {
    private static transient IpChange $ipChange;

    private FrameLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "37803")) {
            change.ipc$dispatch("37803", new Object[]{this, savedInstanceState});
            return;
        }
        // Sets a fade-in entry animation with no exit animation for the previous page. It runs
        // before super.onCreate.
        overridePendingTransition(R.anim.alpha_in, R.anim.activity_anim_none);
        super.onCreate(savedInstanceState);
        // The orientation is locked to portrait on every API level except 26.
        if (Build.VERSION.SDK_INT != 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The page check runs only when the switch is true. Because of the short-circuit,
        // isSplashPathValid is evaluated only when hasExternalPage is false.
        if (AguaEntry.getInstance().getDictValue("splash_screen_config", "enable_double_check_top_page", true) && (SplashScreenContext.instance().hasExternalPage() || !isSplashPathValid())) {
            LogHelper.trace("SplashScreenActivity hasExternalPage or checkTopActivityValid false, finish");
            finish();
            return;
        }
        /* 创建根视图 */
        rootLayout = new FrameLayout(this);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
            .MATCH_PARENT));
        // Floating view 1 is hidden here and shown again by restoreAndShow(1) in onStop.
        STFeedsFloatingManager.getInstance().saveAndhide(1);
        setContentView(rootLayout);
        /* 此处展示开屏 UI */
        if (!SplashScreenContext.instance().show(rootLayout, createSplashBackground())) {
            LogHelper.trace("SplashScreenActivity show false, finish");
            finish();
        }
        updateImmersiveStatusBar();
        if (AguaEntry.getInstance().getDictValue("app_screen_config_config", "enable_hide_navigation_flag", true)) {
            int sdkInt = Build.VERSION.SDK_INT;
            // Above API 30, the hide-navigation flag is ORed into the current flags so existing
            // flags are kept. Otherwise TintBar makes the navigation and status bars transparent.
            if (sdkInt > 30) {
                getWindow().getDecorView().setSystemUiVisibility(
                    getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else {
                TintBar.makeNavBarTransparent(this);
                TintBar.makeStatusBarTransparent(this);
            }
        }
    }

    @Override
    protected void onResume() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "37818")) {
            change.ipc$dispatch("37818", new Object[]{this});
            return;
        }
        super.onResume();
        // The listener holds the activity only weakly, so the SplashScreenContext singleton does
        // not keep it alive. A new listener is set on every resume.
        final WeakReference<Activity> weakActivity = new WeakReference<>((Activity)this);
        SplashScreenContext.instance().setResultListener(new ISplashScreenResultListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSplashFinished(int code, SplashScreenSource source) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "37840")) {
                    change.ipc$dispatch("37840", new Object[]{this, code, source});
                    return;
                }
                final Activity activity = weakActivity.get();
                // The activity can be gone by the time the callback fires. That case is reported
                // through AssertUtil and nothing else is done.
                if (activity == null) {
                    AssertUtil.fail("splash screen refer null");
                    return;
                }
                /* 开屏 SDK 不负责页面跳转，需要自行处理跳转 */
                switch (code) {
                    // Code 3 opens source.url through the Navigator from this activity, then
                    // finishes if the click switch allows.
                    case 3:
                        // 跳转到开屏配置的链接
                        ((Navigator)Doraemon.getArtifact("NAVIGATOR")).from(SplashScreenActivity.this).to(source.url);
                        if (AguaEntry.getInstance().getDictValue("app_screen_config_config", "click_splash_screen_finish", true)) {
                            SplashScreenActivity.this.finish();
                        }
                        break;
                    // These codes leave the activity open. Any other code, for example 4, reaches
                    // default and finishes the activity.
                    case 6:
                    case 10003:
                    case 10000:
                    case 10001:
                    case 10005:
                    case 10006:
                        break;
                    default:
                        activity.finish();
                        break;
                }
            }
        });
    }

    @Override
    protected void onStop() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "37822")) {
            change.ipc$dispatch("37822", new Object[]{this});
            return;
        }
        // The context is released before super.onStop. The floating view comes back afterwards,
        // and the activity finishes whenever it is stopped.
        SplashScreenContext.instance().release();
        super.onStop();
        STFeedsFloatingManager.getInstance().restoreAndShow(1);
        finish();
    }

    /**
     * Back presses are ignored, so the user cannot leave the splash with the back key.
     */
    @Override
    public void onBackPressed() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "37797")) {
            change.ipc$dispatch("37797", new Object[]{this});
        }
        // NOOP
    }

    @Override
    public void finish() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "37791")) {
            change.ipc$dispatch("37791", new Object[]{this});
            return;
        }
        // Every finish path, including onStop and the result listener, plays the fade-out exit
        // animation.
        super.finish();
        overridePendingTransition(R.anim.activity_anim_none, R.anim.alpha_out);
    }

    /**
     * 检测App启动时第一个打开的页面是否符合指定的打开的页面
     *
     */
    private boolean isSplashPathValid() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "37770")) {
            return (boolean)change.ipc$dispatch("37770", new Object[]{this});
        }
        // Only the first activity on the stack is checked against the appointed splash path.
        Activity activity = AppLifeCycleMonitor.getFirstStartActivityFormActivityStack();
        boolean result = SplashScreenUtils.isAppointSplashPath(activity);
        return result;
    }

    /**
     * 创建开屏背景视图
     *
     */
    private View createSplashBackground() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "37781")) {
            return (View)change.ipc$dispatch("37781", new Object[]{this});
        }

        // A plain view with the splash_bg drawable is passed to show() as the splash background.
        View view = new View(SplashScreenActivity.this);
        view.setBackground(ResHelper.getDrawable(R.drawable.splash_bg));
        return view;
    }
}
