/*
 * Stand-in for com.mpaas.nebula.adapter.api.MPTinyBaseIntermediateLoadingView (mPaaS Nebula
 * mini-program adapter, the maker's SDK; a host, not served): base of the host's loading view shown
 * while a mini program starts.
 */
package com.mpaas.nebula.adapter.api;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class MPTinyBaseIntermediateLoadingView extends FrameLayout {

    /** What is known of the starting app. */
    public static class AppInfo {
        public String appId;
        public String appName;
        public String appIcon;
        public String slogan;
    }

    public MPTinyBaseIntermediateLoadingView(Context context) {
        super(context);
    }

    public MPTinyBaseIntermediateLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MPTinyBaseIntermediateLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void initView(AppInfo appInfo);

    public abstract void onError();

    public abstract void update(AppInfo appInfo);
}
