package com.alibaba.lightapp.runtime.miniapp.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alipay.mobile.nebulacore.core.H5PageImpl;

import unnamed.MiniappInstance;

/**
 * The legacy mini-app page: the container's page for the app of the start parameters (the
 * intent's extras: appId, url, ddCorpId, ddAgentId, ...) with its controller, whose plugin manager
 * runs the page's ddExec calls.
 */
public class MiniappActivity extends DingtalkBaseActivity {

    public MiniappInstance controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle params = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
        H5PageImpl page = new H5PageImpl(this, params);
        controller = new MiniappInstance(this, page);
        setContentView(page.getWebView().getView());
        String url = params.getString("url");
        if (!TextUtils.isEmpty(url)) {
            page.loadUrl(url);
        }
    }
}
