/*
 * Drives a web page's native navigation bar. It binds the back, close and title views from a given
 * bar view, sets the first title from the hosting activity's intent extra "title", and shows or
 * hides the bar according to the page URL. Whenever visibility changes, the activity's center
 * layout gets a top margin of 0 when the bar is hidden or 49dp when it is shown, so content sits
 * below the bar. A NavBarNavigationModel built with this delegate reads its package-private fields
 * and calls setNavBarVisible and updateTopMargin to carry out page requests. Back, key and
 * click-info queries go to the optional web view wrapper and return false or null when there is
 * none.
 */
package com.alibaba.android.uc.service.web.view.titlebar.custom.hs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.uc.service.web.view.titlebar.custom.Utils;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.dingtalk.runtimebase.web.WebViewWrapper;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import org.json.JSONObject;

public class HsNavBarDelegate {

    /**
     * These four fields are package-private because NavBarNavigationModel reads them directly.
     */
    Activity activity;
    ImageView backButton;
    TextView titleView;
    View navBarView;
    /**
     * This is cached after the first successful lookup by id. While it is null, updateTopMargin
     * takes the deferred attach-listener path.
     */
    private View centerLayoutView;
    private ImageView closeButton;

    private WebViewWrapper webView;
    /**
     * The model is created during field initialization, before the constructor body runs, so it
     * already exists when initNavBar sets the title.
     */
    private HsNavigationModel navigationModel = new NavBarNavigationModel(this);
    /**
     * At most one deferred margin update is pending at a time. Each deferred call replaces it, so
     * only the latest hidden value is applied.
     */
    private View.OnAttachStateChangeListener attachStateListener;

    public HsNavBarDelegate(Activity activity, View navBarView,
        @Nullable WebViewWrapper webView, @Nullable String url) {
        this.activity = activity;
        // bindViews must run before initNavBar, because title and visibility updates read the
        // bound views. bindViews also applies the shown-bar margin, which updateNavBarByUrl may
        // then reset.
        bindViews(navBarView, webView);
        initNavBar(url);
    }

    private void initNavBar(@Nullable String url) {
        Intent intent = null;
        if (activity != null) {
            intent = activity.getIntent();
        }
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            String title = "";
            // The title stays empty when there are no extras or no "title" key.
            if (null != bundle && bundle.containsKey("title")) {
                title = bundle.getString("title");
            }
            title = StringUtil.isEmptyWithNull(title) ? "" : title;
            // The title is posted to the UI thread with the model's current alignment, which is
            // centered until an alignment is set.
            navigationModel.setActionBarTitle(title);
        }
        // An empty or null url leaves the bar as bindViews left it: visible, with the 49dp margin.
        updateNavBarByUrl(url); //初始化完成之后，判断url是否要显示actionBar
    }

    private void bindViews(View navBarView, @Nullable WebViewWrapper webView) {
        this.webView = webView;
        this.navBarView = navBarView;
        backButton = navBarView.findViewById(R.id.nav_back_btn);
        closeButton = this.navBarView.findViewById(R.id.nav_close_btn);
        titleView = this.navBarView.findViewById(R.id.nav_title_tv);
        // Back goes through the activity's own back handling rather than the web view directly.
        backButton.setOnClickListener(new ThrottleClickListener() {

            @Override
            public void onSafeClick(View v) {
                if (null != activity) {
                    activity.onBackPressed();
                }
            }
        });
        // Close finishes the activity outright, skipping any web history.
        closeButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        titleView.setTypeface(TypeFaceUtil.createFZTEYS(activity));
        updateTopMargin(false);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden bar gives up its layout space.
     */
    final void setNavBarVisible(boolean visible) {
        if (navBarView != null) {
            if (visible) {
                navBarView.setVisibility(View.VISIBLE);
            } else {
                navBarView.setVisibility(View.GONE);
            }
        }
    }

    //hidden 为 true 时中心布局上边距为 0，否则往下偏移49dp；中心布局未就绪时等导航栏 attach 后再设置
    final void updateTopMargin(boolean hidden) {
        if (activity != null && navBarView != null) {
            if (null != centerLayoutView) {
                // This requires the center layout's params to be MarginLayoutParams.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) centerLayoutView.getLayoutParams();
                int targetMargin = hidden ? 0 : ResHelper.dpToPxI(49f);
                // Layout params are reset only when the margin actually changes, which avoids a
                // needless relayout.
                if (targetMargin != params.topMargin) {
                    params.topMargin = targetMargin;
                    centerLayoutView.setLayoutParams(params);
                }
            } else {
                // Dropping the old listener keeps one pending update. For example, calls with
                // false and then true before attach apply only true.
                if (null != attachStateListener) {
                    navBarView.removeOnAttachStateChangeListener(attachStateListener);
                }
                // When already attached, the lookup happens now. On success, the recursive call
                // takes the cached branch once and returns.
                if (navBarView.isAttachedToWindow()) {
                    centerLayoutView = activity.findViewById(com.calteno.open.hybrid.style.R.id.CENTER_LAYOUT_VIEW_ID);
                    if (null != centerLayoutView) {
                        updateTopMargin(hidden);
                        return;
                    }
                }
                // This listener runs once. On attach it looks up the layout and retries, and if
                // the layout is still missing, the retry registers a new listener for the next
                // attach.
                attachStateListener = new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        navBarView.removeOnAttachStateChangeListener(this);
                        attachStateListener = null;
                        centerLayoutView = activity.findViewById(com.calteno.open.hybrid.style.R.id.CENTER_LAYOUT_VIEW_ID);
                        updateTopMargin(hidden);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        // Detaching drops the pending margin update without applying it.
                        navBarView.removeOnAttachStateChangeListener(this);
                        attachStateListener = null;
                    }
                };
                navBarView.addOnAttachStateChangeListener(attachStateListener);
            }
        }
    }

    public HsNavigationModel getNavigationModel() {
        return navigationModel;
    }

    @Nullable
    public JSONObject getScreenClickEventInfo() {
        return webView == null ? null : webView.getScreenClickEventInfo();
    }

    /**
     * A false result means back was not consumed here, and NavBarNavigationModel.goBack then
     * finishes the activity.
     */
    public boolean handleBackPressed(boolean active) {
        return webView == null ? false : webView.handleBackPressed(active);
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return webView == null ? false : webView.handleKeyDown(keyCode, event);
    }

    public void showErrorPageNavBar(String url) {
        // Only when Utils.showNavWhenError accepts the url is the bar forced visible and content
        // pushed down, regardless of full-screen mode.
        if (Utils.showNavWhenError(url)) {
            setNavBarVisible(true);
            updateTopMargin(false);
        }
    }

    /**
     * 根据url决定导航栏显示模式:
     * 全屏时隐藏导航栏，否则显示导航栏
     */
    public void updateNavBarByUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // fullScreen true hides the bar and sets the margin to 0. False shows the bar with the
            // 49dp margin.
            boolean fullScreen = Utils.fullScreen(url);
            setNavBarVisible(!fullScreen);
            updateTopMargin(fullScreen);
        }
    }
}
