/*
 * Stand-in for com.sina.weibo.sdk.openapi.WBAPIFactory (Sina Weibo share SDK; not served).
 * Share SDK host: the Weibo app counts as installed when the package manager has it; a share
 * starts the Weibo app's share screen for a result, and its answer is read back from that result.
 */
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

public final class WBAPIFactory {
    static final String WEIBO_PACKAGE = "com.sina.weibo";
    static final String ACTION_SHARE = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";
    static final int REQUEST_CODE_SHARE = 10001;
    static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
    static final String EXTRA_ERR_STR = "_weibo_resp_errstr";

    private WBAPIFactory() {
    }

    public static IWBAPI createWBAPI(Context context) {
        return new Api(context);
    }

    private static final class Api implements IWBAPI {
        private final Context mContext;

        Api(Context context) {
            Context app = context == null ? null : context.getApplicationContext();
            mContext = app != null ? app : context;
        }

        @Override
        public boolean isWBAppInstalled() {
            if (mContext == null) {
                return false;
            }
            try {
                mContext.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public void shareMessage(Activity activity, WeiboMultiMessage message, boolean clientOnly) {
            if (activity == null || message == null || !isWBAppInstalled()) {
                return;
            }
            Intent intent = new Intent(ACTION_SHARE);
            intent.setPackage(WEIBO_PACKAGE);
            intent.putExtras(message.toBundle(new Bundle()));
            intent.putExtra("_weibo_appPackage", activity.getPackageName());
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivityForResult(intent, REQUEST_CODE_SHARE);
            }
        }

        @Override
        public boolean isShareResult(int requestCode, int resultCode, Intent data) {
            return requestCode == REQUEST_CODE_SHARE;
        }

        /** Error code 0 is a done share, 1 a cancelled one, anything else (or no answer) a failure. */
        @Override
        public void doResultIntent(Intent data, WbShareCallback callback) {
            if (callback == null) {
                return;
            }
            if (data == null || !data.hasExtra(EXTRA_ERR_CODE)) {
                callback.onCancel();
                return;
            }
            int code = data.getIntExtra(EXTRA_ERR_CODE, -1);
            if (code == 0) {
                callback.onComplete();
            } else if (code == 1) {
                callback.onCancel();
            } else {
                String message = data.getStringExtra(EXTRA_ERR_STR);
                callback.onError(new UiError(code, message == null ? "share failed" : message, "weibo"));
            }
        }
    }
}
