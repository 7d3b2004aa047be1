/*
 * Half-screen activity that hosts a runtime web view fragment for the URL in the "url" intent
 * extra. If the extra is empty, onCreate finishes at once with no animation. Otherwise it inflates
 * the layout, wires the header buttons and the root container, adds the fragment and registers a
 * fold-screen receiver. Tapping the blank root, sliding it back, the back and close buttons and
 * the hardware back key all go through handleBackPress. Lifecycle callbacks call the root layout's
 * background snapshot methods, and every step is logged under one trace id derived from the URL.
 */
package com.alibaba.lightapp.runtime.activity.halfscreen;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.fragment.BaseRuntimeFragment;
import com.alibaba.lightapp.runtime.fragment.RuntimeWebViewFragment;
import com.alibaba.lightapp.runtime.model.WebViewModel;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.webview.RimetWebView;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

/**
 *
 * @Description 通用半屏Web容器
 */
public class CommonHsWebActivity extends DingtalkBaseActivity implements RimetWebView.IRimetWebViewCallback {
    private static transient IpChange $ipChange;

    private View closeButton;
    private View backButton;
    private TextView titleView;
    private BaseRuntimeFragment webFragment;
    /**
     * Created together with the fragment; error-page nav bar requests are forwarded to it.
     */
    private HsFragmentCallback fragmentCallback;

    /**
     * Derived from the url in onCreate and released by url in onDestroy.
     */
    private String traceId;

    private String url;

    private HsRootFrameLayout rootLayout;

    /**
     * Shared by the back and close buttons; it tells them apart by view id.
     */
    private ThrottleClickListener clickListener = new ThrottleClickListener() {
        private static transient IpChange $ipChange;

        @Override
        public void onSafeClick(View v) {
            if (AndroidInstantRuntime.support($ipChange,"54653")) {
                $ipChange.ipc$dispatch("54653", new Object[]{this, v});
                return;
            }
            // Ignores clicks from a view that is not currently visible, for example a hidden back
            // button.
            if (v.getVisibility() != View.VISIBLE) {
                return;
            }
            // The close button closes outright; the back button passes false, so the web view
            // history is tried first.
            final boolean isCloseBtn = v.getId() == R.id.nav_close_btn ? true : false;
            handleBackPress(isCloseBtn);
        }
    };

    private void initView() {
        if (AndroidInstantRuntime.support($ipChange,"54703")) {
            $ipChange.ipc$dispatch("54703", new Object[]{this});
            return;
        }
        // The root is the outer container. Only clicks that no child view consumes reach this
        // listener, so taps on the web container do not close the page.
        rootLayout = findViewById(R.id.hs_root_container);

        // 点击空白区域关闭
        rootLayout.setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View v) {
                if (AndroidInstantRuntime.support($ipChange,"54611")) {
                    $ipChange.ipc$dispatch("54611", new Object[]{this, v});
                    return;
                }
                // Passes true, so the page closes without walking back through the web history.
                handleBackPress(true);
                RuntimeTrace.trace("RuntimeStart", traceId, "CommonHsWebActivity", "click backBtn");
            }
        });
        rootLayout.setOnSlideBackListener(new HsRootFrameLayout.SlideBackListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSlideBack() {
                if (AndroidInstantRuntime.support($ipChange,"54636")) {
                    $ipChange.ipc$dispatch("54636", new Object[]{this});
                    return;
                }
                handleBackPress(true);
                RuntimeTrace.trace("RuntimeStart", traceId, "CommonHsWebActivity", "click outside");
            }
        });

        HsTopRoundLinearLayout webContainer = findViewById(R.id.hs_web_container);
        // Rounds the web container's corners to 6dp.
        webContainer.setRadius(ResHelper.dpToPxI(6));

        backButton = webContainer.findViewById(R.id.nav_back_btn);
        backButton.setOnClickListener(clickListener);

        closeButton = webContainer.findViewById(R.id.nav_close_btn);
        closeButton.setOnClickListener(clickListener);

        titleView = webContainer.findViewById(R.id.nav_title_tv);
        titleView.setTypeface(TypeFaceUtil.createFZTEYS(this));
    }

    /**
     * Builds a WebViewModel that carries only the url. The callback is attached, and preLoad runs,
     * before the fragment is added to web_container. commitAllowingStateLoss does not throw if the
     * activity's state was already saved, but the add can then be lost on restore.
     */
    private void loadWebFragment() {
        if (AndroidInstantRuntime.support($ipChange,"54688")) {
            $ipChange.ipc$dispatch("54688", new Object[]{this});
            return;
        }
        WebViewModel webViewModel = new WebViewModel();
        webViewModel.setUrl(url);

        webFragment = RuntimeWebViewFragment.newInstance(webViewModel);
        fragmentCallback = new HsFragmentCallback(this);
        webFragment.setFragmentCallback(fragmentCallback);
        webFragment.preLoad(this);

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.web_container, webFragment);
        transaction.commitAllowingStateLoss();
    }

    private void registerFoldReceiver() {
        if (AndroidInstantRuntime.support($ipChange,"54757")) {
            $ipChange.ipc$dispatch("54757", new Object[]{this});
            return;
        }
        FoldScreenUtil.registerReceiver(this, new BroadcastReceiver() {
            private static transient IpChange $ipChange;

            @Override
            public void onReceive(Context context, Intent intent) {
                if (AndroidInstantRuntime.support($ipChange,"54667")) {
                    $ipChange.ipc$dispatch("54667", new Object[]{this, context, intent});
                    return;
                }
                // On a fold-state change, rebuilds the root layout's background snapshot with
                // false; onResume uses true.
                rootLayout.buildBackgroundActivitySnapOf(CommonHsWebActivity.this, false);
                RuntimeTrace.trace("RuntimeStart", traceId, "CommonHsWebActivity", "FoldScreen changed");
            }
        });
    }

    @Override
    public void finish() {
        if (AndroidInstantRuntime.support($ipChange,"54696")) {
            $ipChange.ipc$dispatch("54696", new Object[]{this});
            return;
        }
        // Every finish slides out toward the bottom with no enter animation. On the empty-URL
        // path, onCreate calls overridePendingTransition(0, 0) afterwards, which replaces this
        // slide-out.
        super.finish();
        overridePendingTransition(0, R.anim.lightapp_slide_out_bottom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (AndroidInstantRuntime.support($ipChange,"54719")) {
            $ipChange.ipc$dispatch("54719", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("url");
        traceId = RuntimeTrace.traceId(url);
        RuntimeTrace.trace("RuntimeStart", traceId, "CommonHsWebActivity", "onCreate " + url);
        // With no url there is nothing to load, so the activity closes before any view is
        // inflated, leaving rootLayout and webFragment null.
        if (StringUtil.isEmpty(url)) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }
        setContentView(R.layout.activity_common_hs_web_layout);
        // This order is needed: initView and the fragment transaction both look up views in the
        // layout set just above.
        initView();
        loadWebFragment();
        registerFoldReceiver();
    }

    @Override
    protected void onDestroy() {
        if (AndroidInstantRuntime.support($ipChange,"54724")) {
            $ipChange.ipc$dispatch("54724", new Object[]{this});
            return;
        }
        super.onDestroy();
        // Tells the fragment the host is being destroyed. The trace id is then dropped by url, the
        // same key that created it.
        if (webFragment != null) {
            webFragment.handleActivityOnDestroy();
        }
        RuntimeTrace.trace("RuntimeStart", traceId, "CommonHsWebActivity", "onDestroy");
        RuntimeTrace.removeTraceId(url);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (AndroidInstantRuntime.support($ipChange,"54729")) {
            return ((Boolean)$ipChange.ipc$dispatch("54729", new Object[]{this, Integer.valueOf(keyCode), event})).booleanValue();
        }
        // Back is handled on key-up and consumed by returning true. It passes false, so the web
        // view gets to go back in its history before the page closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress(false);
            RuntimeTrace.trace("RuntimeStart", traceId, "CommonHsWebActivity", "KEYCODE_BACK up");
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        if (AndroidInstantRuntime.support($ipChange,"54737")) {
            $ipChange.ipc$dispatch("54737", new Object[]{this});
            return;
        }
        super.onPause();
        RuntimeTrace.trace("RuntimeStart", traceId, "CommonHsWebActivity", "onPause");
    }

    @Override
    protected void onResume() {
        if (AndroidInstantRuntime.support($ipChange,"54745")) {
            $ipChange.ipc$dispatch("54745", new Object[]{this});
            return;
        }
        super.onResume();
        // The null checks cover the early empty-URL return in onCreate. The fragment is told it
        // resumed before the background snapshot is rebuilt with true.
        if (webFragment != null) {
            webFragment.handleNavResume();
        }
        if (rootLayout != null) {
            rootLayout.buildBackgroundActivitySnapOf(this, true);
        }
        RuntimeTrace.trace("RuntimeStart", traceId, "CommonHsWebActivity", "onResume");
    }

    @Override
    protected void onStop() {
        if (AndroidInstantRuntime.support($ipChange,"54750")) {
            $ipChange.ipc$dispatch("54750", new Object[]{this});
            return;
        }
        super.onStop();
        // On stop, asks the root layout to check and show its background snapshot.
        if (rootLayout != null) {
            rootLayout.checkAndShowBackgroundActivitySnap(this);
        }
        RuntimeTrace.trace("RuntimeStart", traceId, "CommonHsWebActivity", "onStop");
    }

    /**
     * The do/while(false) block runs once, and every break falls through to onBackPressed. That
     * happens for the close path, when there is no fragment, or when the web view cannot go back.
     * Otherwise handleGoBack is tried; for example, a back key with web history present and
     * handleGoBack returning true keeps the page open. If handleGoBack returns false,
     * onBackPressed runs instead.
     */
    void handleBackPress(boolean isCloseBtn) {
        if (AndroidInstantRuntime.support($ipChange,"54710")) {
            $ipChange.ipc$dispatch("54710", new Object[]{this, Boolean.valueOf(isCloseBtn)});
            return;
        }
        do {
            if (isCloseBtn) {
                break;
            }
            if (webFragment == null || !webFragment.webviewCanGoBack()) {
                break;
            }
            if (!webFragment.handleGoBack()) {
                onBackPressed();
            }
            return;
        } while (false);
        onBackPressed();
    }

    /**
     * Callback from the web view, forwarded to fragmentCallback. It does nothing before
     * loadWebFragment has created it.
     */
    @Override
    public void showErrorPageNavBar(String reason) {
        if (AndroidInstantRuntime.support($ipChange,"54765")) {
            $ipChange.ipc$dispatch("54765", new Object[]{this, reason});
            return;
        }
        if (fragmentCallback != null) {
            fragmentCallback.showErrorPageNavBar(reason);
        }
    }
}
