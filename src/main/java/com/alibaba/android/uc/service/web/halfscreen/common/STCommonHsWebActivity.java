/*
 * Hosts a web page, whose address comes from the "url" intent extra, in a half-screen container.
 * onCreate inflates the layout, then wires the root frame's tap and slide-back gestures to
 * finish(), then embeds a web window in web_container, then registers a fold-screen receiver. The
 * rootLayout, webWindow and webViewWrapper fields set up there are shared by the lifecycle
 * overrides. Those overrides forward window-state, key and back events to the web window and
 * refresh the root layout's background snapshot. Lifecycle steps and gestures are traced through
 * logEvent with the current url. Every method first offers its call to $ipChange through
 * AndroidInstantRuntime and skips its own body when that call is taken.
 */
package com.alibaba.android.uc.service.web.halfscreen.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.ui.widget.customview.RoundedFrameLayout;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.web.IWebWindowCtrManager;
import com.alibaba.android.uc.service.web.STWebController;
import com.alibaba.android.uc.service.web.STWebWindow;
import com.alibaba.android.uc.service.web.STWebWindowController;
import com.alibaba.android.uc.service.web.TestFlag;
import com.alibaba.android.uc.service.web.halfscreen.IExtendPluginEvent;
import com.alibaba.android.uc.service.web.model.WebSetting;
import com.alibaba.android.uc.service.web.model.WebSource;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.dingtalk.runtimebase.web.WebViewWrapper;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

public class STCommonHsWebActivity extends DingtalkBaseActivity implements IExtendPluginEvent {
    /**
     * Static hook checked at the top of each method; when AndroidInstantRuntime.support accepts it
     * for the method's id, ipc$dispatch runs instead of the body.
     */
    private static transient IpChange $ipChange;

    /**
     * Set in initView; it stays null when onCreate finished early on an empty url, which is why
     * onResume and onStop check it.
     */
    private HsRootFrameLayout rootLayout;
    /**
     * Processor taken from the web controller in loadWebWindow; onDestroy releases it through
     * handleDestroy.
     */
    private WebViewWrapper webViewWrapper;
    /**
     * Stays null if onCreate finished early, so every override that forwards to the web window
     * guards it first.
     */
    private STWebWindow webWindow;

    /**
     * Read in onCreate and appended to every log message; a missing extra leaves it null, and
     * logEvent then writes the text "null".
     */
    private String url;

    private void initView() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "103080")) {
            change.ipc$dispatch("103080", new Object[]{this});
            return;
        }
        // Must run after setContentView, because every view looked up here comes from
        // activity_st_common_hs_web_layout.
        rootLayout = (HsRootFrameLayout)findViewById(R.id.hs_root_container);
        // A click reaching the root container closes the activity; ThrottleClickListener delivers
        // it through onSafeClick.
        rootLayout.setOnClickListener(new ThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View view) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "103075")) {
                    change.ipc$dispatch("103075", new Object[]{this, view});
                    return;
                }
                // finish() is overridden to play the slide-out-bottom exit; the log call after it
                // still runs normally.
                finish();
                logEvent("click backBtn");
            }
        });
        // A slide-back gesture on the root container closes the page the same way a click does.
        rootLayout.setOnSlideBackListener(new HsRootFrameLayout.OnSlideBackListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSlideBack() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "103076")) {
                    change.ipc$dispatch("103076", new Object[]{this});
                    return;
                }
                finish();
                logEvent("click outside");
            }
        });

        RoundedFrameLayout webContainer = (RoundedFrameLayout)findViewById(R.id.hs_web_container);
        webContainer.setUseDrawV2(true);
        int radiusInPx = ResHelper.dpToPxI(6.0F);
        // Two corner radii get 6 dp converted to whole pixels and the other two stay 0.
        webContainer.setRadius(radiusInPx, radiusInPx, 0, 0);
    }

    private void loadWebWindow() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "103081")) {
            change.ipc$dispatch("103081", new Object[]{this});
            return;
        }
        STActivityContext webAC = STAppContext.instance().getActivityContextSafe(this);
        // The controller is obtained from the IWebWindowCtrManager service for this activity's
        // context, not constructed here.
        STWebWindowController webWindowController = Services.get(IWebWindowCtrManager.class)
                .reuseWebWindowController(webAC);
        WebSource webSource = WebSource.build(url, "");
        // The back type set on the source's settings is finish-activity, so back handling inside
        // the web container can end this host.
        webSource.getWebSetting()
                .setWebContainerBackType(WebSetting.WebContainerBackType.BACK_TYPE_FINISH_ACTIVITY);
        webWindow = webWindowController.getWebWindowView(webSource, this);
        webWindow.setFullScreen(true);
        FrameLayout webLayout = (FrameLayout)findViewById(R.id.web_container);
        // The web window fills web_container in both directions.
        webLayout.addView(webWindow, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        STWebController webController = webWindow.getWebController();
        // Registering this activity routes extend-plugin commands to processCommand, which returns
        // false for each.
        webController.setExtendPluginEvent(this);
        webViewWrapper = webController.getWebViewAdapter()
                .getProcessor();

        TestFlag.attachHs(webWindow);
    }

    private void registerFoldScreenReceiver() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "103092")) {
            change.ipc$dispatch("103092", new Object[]{this});
            return;
        }
        // The receiver's callback uses rootLayout, so onCreate registers it only after initView
        // has set that field.
        FoldScreenUtil.registerReceiver(
                this,
                new BroadcastReceiver() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onReceive(Context context, Intent intent) {
                        IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "103077")) {
                            change.ipc$dispatch("103077", new Object[]{this, context, intent});
                            return;
                        }
                        // Rebuilds the background snapshot with false as the second argument,
                        // unlike the true that onResume passes.
                        rootLayout.buildBackgroundActivitySnapOf(STCommonHsWebActivity.this, false);
                        logEvent("FoldScreen changed");
                    }
                }
        );
    }

    private void logEvent(String event) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "103093")) {
            change.ipc$dispatch("103093", new Object[]{this, event});
            return;
        }
        final String tag = "STCommonHsWebActivity";
        // The message is the event name, a space, then the url, e.g. "onPause" followed by the
        // page address.
        TraceUtilsV2.webInfo(tag, TOCTrackerMsgBean.builder()
                .setMsg(event + " " + url)
                .build());
    }

    //--------------------------------------------Override--------------------------------------------

    @Override
    public void finish() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "103078")) {
            change.ipc$dispatch("103078", new Object[]{this});
            return;
        }
        super.finish();
        // Applied right after super.finish(); 0 for the enter animation means the activity
        // underneath gets no animation.
        overridePendingTransition(0, R.anim.slide_out_bottom);
    }

    public String getUrl() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "103079")) {
            return (String) change.ipc$dispatch("103079", new Object[]{this});
        }
        // Null until onCreate has read the intent.
        return url;
    }

    @Override
    public void onAttachedToWindow() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "103082")) {
            change.ipc$dispatch("103082", new Object[]{this});
            return;
        }
        super.onAttachedToWindow();
        if (null != webWindow) {
            // Reports the attach to the web window as a state-change code; onDetachedFromWindow
            // sends a different code.
            webWindow.onWindowStateChange((byte) 8);
        }
    }

    @Override
    public void onBackPressed() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "103083")) {
            change.ipc$dispatch("103083", new Object[]{this});
            return;
        }
        // Back goes wholly to the web window; the activity's default handling runs only when no
        // window was built.
        if (null != webWindow) {
            webWindow.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "103084")) {
            change.ipc$dispatch("103084", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("url");
        logEvent("onCreate");
        // An empty or missing url aborts startup. The second overridePendingTransition replaces
        // the slide-out that finish() just set, so the activity closes with no animation, and no
        // views or receiver are created.
        if (StringUtil.isEmpty(url)) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }
        setContentView(R.layout.activity_st_common_hs_web_layout);
        // Order matters: initView sets rootLayout before the fold receiver that uses it is
        // registered, and loadWebWindow needs the inflated layout.
        initView();
        loadWebWindow();
        registerFoldScreenReceiver();
    }

    @Override
    protected void onDestroy() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "103085")) {
            change.ipc$dispatch("103085", new Object[]{this});
            return;
        }
        super.onDestroy();
        // Null when onCreate aborted early, so the guard keeps teardown from dereferencing it.
        if (null != webViewWrapper) {
            webViewWrapper.handleDestroy();
        }
        logEvent("onDestroy");
    }

    @Override
    public void onDetachedFromWindow() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "103086")) {
            change.ipc$dispatch("103086", new Object[]{this});
            return;
        }
        super.onDetachedFromWindow();
        if (null != webWindow) {
            webWindow.onWindowStateChange((byte) 9);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "103087")) {
            return (Boolean) change.ipc$dispatch("103087", new Object[]{this, keyCode, event});
        }
        // The web window sees the key first; the activity's default handling runs only if the
        // window is absent or returns false.
        return (null != webWindow && webWindow.onKeyDown(keyCode, event))
                || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "103088")) {
            change.ipc$dispatch("103088", new Object[]{this});
            return;
        }
        super.onPause();
        logEvent("onPause");
    }

    @Override
    protected void onResume() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "103089")) {
            change.ipc$dispatch("103089", new Object[]{this});
            return;
        }
        super.onResume();
        if (null != webWindow) {
            webWindow.onWindowStateChange((byte) 1);
        }
        if (null != rootLayout) {
            // Rebuilds the snapshot of the activity behind on each resume; onStop later shows it
            // through checkAndShowBackgroundActivitySnap.
            rootLayout.buildBackgroundActivitySnapOf(this, true);
        }
        logEvent("onResume");
    }

    @Override
    protected void onStop() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "103090")) {
            change.ipc$dispatch("103090", new Object[]{this});
            return;
        }
        super.onStop();
        if (null != webWindow) {
            // Two state codes are sent to the web window in sequence on stop.
            webWindow.onWindowStateChange((byte) 3);
            webWindow.onWindowStateChange((byte) 5);
        }
        if (null != rootLayout) {
            rootLayout.checkAndShowBackgroundActivitySnap(this);
        }
        logEvent("onStop");
    }

    @Override
    public boolean processCommand(int cmd, EventParams params, EventParams out_params) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "103091")) {
            return (Boolean) change.ipc$dispatch("103091", new Object[]{this, cmd, params, out_params});
        }
        // No plugin command is handled here; false is returned for every cmd.
        return false;
    }

}
