package cn.alrebex.android.share.sharemodule.message;

import android.os.Bundle;

/**
 * Base for responses carried in a Bundle. Error codes: 0 success, -2 user cancel, other values
 * failure.
 */
public abstract class BaseResp {
    public static final int ERR_OK = 0;
    public static final int ERR_USER_CANCEL = -2;

    public int mErrCode;
    public String mErrStr;
    public String mTransaction;

    public abstract int getType();

    abstract boolean checkArgs();

    public void fromBundle(Bundle bundle) {
        if (bundle != null) {
            this.mErrCode = bundle.getInt("android.intent.xuexi.EXTRA_BASERESP_ERRCODE");
            this.mErrStr = bundle.getString("android.intent.xuexi.EXTRA_BASERESP_ERRSTR");
            this.mTransaction = bundle.getString("android.intent.xuexi.EXTRA_BASERESP_TRANSACTION");
        }
    }

    public void toBundle(Bundle bundle) {
        if (bundle != null) {
            bundle.putInt("android.intent.xuexi.EXTRA_COMMAND_TYPE", getType());
            bundle.putInt("android.intent.xuexi.EXTRA_BASERESP_ERRCODE", this.mErrCode);
            bundle.putString("android.intent.xuexi.EXTRA_BASERESP_ERRSTR", this.mErrStr);
            bundle.putString("android.intent.xuexi.EXTRA_BASERESP_TRANSACTION", this.mTransaction);
        }
    }
}
