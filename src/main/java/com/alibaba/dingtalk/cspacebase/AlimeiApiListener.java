/*
 * Implements ApiEventListener with no payload and leaves every callback empty, so subclasses
 * override only what they need.
 */
package com.alibaba.dingtalk.cspacebase;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;

/**
 * api请求监听，外部监听api成功失败和进度状态
 */
public class AlimeiApiListener implements ApiEventListener<Void>{
    /**
     * A public flag that callers can read or set. No code here reads it.
     */
    public boolean mCanceled;

    @Override
    public void onDataReceived(Void serverModels) {

    }

    @Override
    public void onException(String code, String reason) {

    }

    @Override
    public void onProgress(Object object, int progress) {

    }
}
