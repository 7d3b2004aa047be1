/*
 * Stand-in for com.android.dingtalk.share.ddsharemodule.message.BaseResp (the messenger's open share SDK;
 * not served). Error codes: 0 success, -2 user cancel, other values failure.
 */
package com.android.dingtalk.share.ddsharemodule.message;

import android.os.Bundle;

public abstract class BaseResp {
    public int mErrCode;
    public String mErrStr;
    public String mTransaction;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt("android.intent.ding.EXTRA_COMMAND_TYPE", getType());
        bundle.putInt("android.intent.ding.EXTRA_BASERESP_ERRCODE", mErrCode);
        bundle.putString("android.intent.ding.EXTRA_BASERESP_ERRSTR", mErrStr);
        bundle.putString("android.intent.ding.EXTRA_BASERESP_TRANSACTION", mTransaction);
    }

    public void fromBundle(Bundle bundle) {
        mErrCode = bundle.getInt("android.intent.ding.EXTRA_BASERESP_ERRCODE");
        mErrStr = bundle.getString("android.intent.ding.EXTRA_BASERESP_ERRSTR");
        mTransaction = bundle.getString("android.intent.ding.EXTRA_BASERESP_TRANSACTION");
    }
}
