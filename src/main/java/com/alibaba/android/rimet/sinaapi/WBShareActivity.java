/*
 * Receives the result of a Weibo share and hands it back to the share module. onCreate builds the
 * share API from the app key, registers it and parses the launching intent, and onNewIntent parses
 * any later intent with the same API. A parsed response reaches onResponse, which passes it to the
 * Sina executor's callback and closes the activity.
 */
package com.alibaba.android.rimet.sinaapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.dingtalk.share.share.ShareConstants;
import com.alibaba.selrovel.tide.share.business.excutor.ShareToManager;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

public class WBShareActivity extends Activity implements IWeiboHandler.Response {
    private static transient IpChange $ipChange;
    /**
     * Stays null until onCreate runs, and onNewIntent relies on it being set by then.
     */
    private IWeiboShareAPI shareApi = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1516")) {
            ipChange.ipc$dispatch("1516", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        this.shareApi = WeiboShareSDK.createWeiboAPI(this, new ShareConstants(this).getSInaAppKey());
        this.shareApi.registerApp();
        // Parse failures are only printed, so a broken intent leaves the activity open without
        // calling back.
        try {
            this.shareApi.handleWeiboResponse(getIntent(), this);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1682")) {
            ipChange.ipc$dispatch("1682", new Object[]{this, intent});
            return;
        }
        super.onNewIntent(intent);
        try {
            this.shareApi.handleWeiboResponse(intent, this);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1690")) {
            ipChange.ipc$dispatch("1690", new Object[]{this, baseResponse});
            return;
        }
        ShareToManager.getInstance().getSinaExecutor(this).callback(baseResponse);
        // The activity finishes right after delivering one response.
        finish();
    }
}
