/*
 * Stand-in for com.sina.weibo.sdk.api.share.BaseResponse (old Sina Weibo share SDK; not served):
 * the Weibo app's answer to a share, read from the intent it sends back.
 */
package com.sina.weibo.sdk.api.share;

import android.os.Bundle;

public class BaseResponse {
    public int errCode;
    public String errMsg;
    public String transaction;
    public String reqPackageName;

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt("_weibo_resp_errcode");
        errMsg = bundle.getString("_weibo_resp_errstr");
        transaction = bundle.getString("_weibo_transaction");
        reqPackageName = bundle.getString("_weibo_appPackage");
    }
}
