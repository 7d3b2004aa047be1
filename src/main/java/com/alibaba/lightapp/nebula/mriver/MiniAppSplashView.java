/*
 * Provides the splash view shown while a mini app loads, inflating a layout with name, logo and
 * loading text into itself. The host calls updateLoadingInfo with entry info to show the app's
 * title and icon. It calls onFail to hide the loading text, show an error message chosen by clock
 * skew and connectivity, record a failed state and upload logs. getView returns the view itself,
 * and the start, stop and exit callbacks do nothing.
 */
package com.alibaba.lightapp.nebula.mriver;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.ariver.app.api.EntryInfo;
import com.alibaba.lightapp.config.MiniAppAguaConfigHelper;
import com.alibaba.lightapp.nebula.stat.MiniAppTracker;
import com.alibaba.lightapp.nebula.utils.MiniAppUtils;
import com.alibaba.lightapp.runtime.R;
import com.mpaas.mriver.base.view.splash.ISplashView;
import com.calteno.open.imageknife.entry.ImageKnife;

/**
 * 小程序启动视图
 */

public class MiniAppSplashView extends FrameLayout implements ISplashView {
    private TextView nameView;
    private ImageView logoView;

    private TextView loadingView;

    public MiniAppSplashView(final Context context) {
        super(context);
        initViews();
    }

    public MiniAppSplashView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MiniAppSplashView(final Context context, final AttributeSet attrs,
                             final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {

        // Passing true attaches the inflated children directly to this FrameLayout, so
        // findViewById on this view finds them.
        LayoutInflater.from(getContext()).inflate(R.layout.mini_app_startup_view, this, true);
        nameView = (TextView) findViewById(R.id.tv_mini_app_name);
        logoView = (ImageView) findViewById(R.id.iv_mini_app_logo);
        loadingView = (TextView) findViewById(R.id.tv_mini_app_loading);
    }

    private void showAppInfo(String name, String iconurl) {
        nameView.setText(name);
        ImageKnife.with(getContext()).transform(1).url(iconurl).into(logoView);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onFail() {
        showStartError();
        MiniAppTracker.callState(false, 2);
        MiniAppUtils.uploadMiniAppLog();
    }

    @Override
    public void onExit() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    private void showStartError() {

        loadingView.setVisibility(GONE);
        int remidTime = MiniAppAguaConfigHelper.instance().getRemidTime();
        // The clock check runs first, and the difference is in milliseconds because it is measured
        // against currentTimeMillis. For example, with remidTime 60000 and a 90000 ms gap, the
        // time warning is shown even when the device is offline.
        if (Math.abs(AndTools.getLwpOrSystemTime() - System.currentTimeMillis()) > remidTime) {
            nameView.setText(R.string.st_tinyapp_remid_time_wrong);
        } else {
            // Connectivity is checked only when the clock check passes, and it chooses between the
            // generic startup error and the no-connection message.
            if (AndTools.isNetworkConnected(getContext())) {
                nameView.setText(R.string.st_tinyapp_startup_error);
            } else {
                nameView.setText(R.string.st_mini_app_check_no_connection);
            }
        }
    }

    @Override
    public void updateLoadingInfo(EntryInfo info) {
        // info must not be null, because its title and iconUrl are read directly and passed to the
        // name and logo views.
        showAppInfo(info.title, info.iconUrl);
    }
}
