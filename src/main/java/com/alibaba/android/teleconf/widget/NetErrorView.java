/*
 * A full-area error panel inflated from its own layout with two actions. Refresh hands off to a
 * listener the host registers, and diagnosis opens an in-app page through the app's navigator. The
 * listener field is read when the click happens, so it can be set at any time after construction.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.utils.LogUtil;

/**
 * 网络异常视图，支持刷新与网络诊断
 */
public class NetErrorView extends FrameLayout {

    public NetErrorView(@NonNull Context context) {
        this(context, null);
    }

    public NetErrorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetErrorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    /**
     * Without a listener a refresh tap is only logged.
     */
    private OnNetErrorRefreshListener refreshListener;

    private void initViews(@NonNull Context context) {
        // The layout is attached to this FrameLayout itself, so the buttons can be found directly
        // with findViewById.
        LayoutInflater.from(context).inflate(R.layout.layout_conf_net_error, this);

        TextView tvRefresh = (TextView) findViewById(R.id.tv_refresh);
        TextView tvDiagnosis = (TextView) findViewById(R.id.tv_diagnosis);

        tvRefresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.logD("NetErrorView", "onRefresh");
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        });
        tvDiagnosis.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoNetDiagnosis();
            }
        });
    }

    private void gotoNetDiagnosis() {
        LogUtil.logD("NetErrorView", "gotoNetDiagnosis");
        // The route is a fixed in-app address resolved by the navigator for the view's current
        // context.
        DoraemonTools.getNavigator(getContext()).to("demoapp://appclient.example/page/flutter_net_diagnosis");
    }

    public void setOnNetErrorRefreshListener(OnNetErrorRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Implemented by the host screen to retry loading when the user taps refresh.
     */
    public interface OnNetErrorRefreshListener {
        void onRefresh();
    }
}
