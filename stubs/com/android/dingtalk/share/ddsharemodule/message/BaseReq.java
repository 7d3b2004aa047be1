/*
 * Stand-in for com.android.dingtalk.share.ddsharemodule.message.BaseReq (the messenger's open share SDK;
 * not served).
 */
package com.android.dingtalk.share.ddsharemodule.message;

import android.os.Bundle;

public abstract class BaseReq {
    public String mTransaction;

    public abstract int getType();

    public abstract boolean checkArgs();

    public void toBundle(Bundle bundle) {
        bundle.putInt("android.intent.ding.EXTRA_COMMAND_TYPE", getType());
        bundle.putString("android.intent.ding.EXTRA_BASEREQ_TRANSACTION", mTransaction);
    }

    public void fromBundle(Bundle bundle) {
        mTransaction = bundle.getString("android.intent.ding.EXTRA_BASEREQ_TRANSACTION");
    }
}
