/*
 * Shows the splash screen while a mini app starts. Each constructor calls init, which inflates
 * mini_app_startup_view into this view, makes the status bar transparent and caches the name, logo
 * and loading-label views. initView fills in the name and icon only when they are non-empty, while
 * update sets both unconditionally. onError hides the loading label, replaces the name text with a
 * message chosen from clock skew and network state, and then records the failure and uploads logs.
 */
package com.alibaba.lightapp.nebula.provider;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.lightapp.config.MiniAppAguaConfigHelper;
import com.alibaba.lightapp.nebula.stat.MiniAppTracker;
import com.alibaba.lightapp.nebula.utils.MiniAppStatusBarUtil;
import com.alibaba.lightapp.nebula.utils.MiniAppUtils;
import com.alibaba.lightapp.runtime.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.mpaas.nebula.adapter.api.MPTinyBaseIntermediateLoadingView;
import com.calteno.open.imageknife.entry.ImageKnife;

/**
 * Keep tells code shrinking not to remove or rename this class.
 */
@Keep
public class MiniAppStartupLoadingView extends MPTinyBaseIntermediateLoadingView {
    private static transient IpChange $ipChange;
    private TextView mAppLoadTv;
    private ImageView mAppLogoIv;
    /**
     * Shows the app name at first and, after onError, the error message in its place.
     */
    private TextView mAppMsgTv;

    public MiniAppStartupLoadingView(Context context) {
        super(context);
        init();
    }

    private void init() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "40865")) {
            change.ipc$dispatch("40865", new Object[]{this});
            return;
        }
        // Passing true for attachToRoot makes the layout's views children of this view, which is
        // why findViewById on this view finds them below.
        LayoutInflater.from(getContext()).inflate(R.layout.mini_app_startup_view, this, true);
        // getContext() is cast to Activity, so building the view from a non-Activity context
        // throws ClassCastException.
        MiniAppStatusBarUtil.setTransStatusBar((Activity) getContext(), MiniAppStatusBarUtil.getTransStatusBarColor());
        this.mAppMsgTv = (TextView) findViewById(R.id.tv_mini_app_name);
        this.mAppLogoIv = (ImageView) findViewById(R.id.iv_mini_app_logo);
        this.mAppLoadTv = (TextView) findViewById(R.id.tv_mini_app_loading);
    }

    @Override
    public void initView(MPTinyBaseIntermediateLoadingView.AppInfo appInfo) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "40883")) {
            change.ipc$dispatch("40883", new Object[]{this, appInfo});
            return;
        }
        // A null or empty name or icon leaves whatever the layout already shows.
        if (!TextUtils.isEmpty(appInfo.appName)) {
            this.mAppMsgTv.setText(appInfo.appName);
        }
        if (!TextUtils.isEmpty(appInfo.appIcon)) {
            ImageKnife.with(getContext()).transform(1).url(appInfo.appIcon).into(this.mAppLogoIv);
        }
    }

    @Override
    public void onError() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "40905")) {
            change.ipc$dispatch("40905", new Object[]{this});
            return;
        }
        // The loading label stops taking space once an error is shown.
        this.mAppLoadTv.setVisibility(View.GONE);
        // The limit is compared with a difference of two millisecond clocks, so it acts as
        // milliseconds: with a limit of 300000 and a gap of 600000, the wrong-time message is
        // chosen.
        int remidTime = MiniAppAguaConfigHelper.instance().getRemidTime();
        long lwpOrSystemTime = AndTools.getLwpOrSystemTime();
        long currentTimeMillis = System.currentTimeMillis();
        // A large gap between server and device time means the device clock is wrong
        if (Math.abs(lwpOrSystemTime - currentTimeMillis) > ((long) remidTime)) {
            this.mAppMsgTv.setText(R.string.st_tinyapp_remid_time_wrong);
        } else if (AndTools.isNetworkConnected(getContext())) {
            this.mAppMsgTv.setText(R.string.st_tinyapp_startup_error);
        } else {
            this.mAppMsgTv.setText(R.string.st_mini_app_check_no_connection);
        }
        // Tracking and log upload run after the message is set, whichever of the three messages
        // was chosen.
        MiniAppTracker.callState(false, 2);
        MiniAppUtils.uploadMiniAppLog();
    }

    @Override
    public void update(MPTinyBaseIntermediateLoadingView.AppInfo appInfo) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "40915")) {
            change.ipc$dispatch("40915", new Object[]{this, appInfo});
            return;
        }
        // Unlike initView, nothing is checked here: a null name clears the text and the icon URL
        // goes to the loader as it is.
        this.mAppMsgTv.setText(appInfo.appName);
        ImageKnife.with(getContext()).transform(1).url(appInfo.appIcon).into(this.mAppLogoIv);
    }

    public MiniAppStartupLoadingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Every constructor ends with init, so the cached views exist once construction returns.
        init();
    }

    public MiniAppStartupLoadingView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init();
    }
}
