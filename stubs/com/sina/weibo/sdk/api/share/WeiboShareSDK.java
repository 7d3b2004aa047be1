/*
 * Stand-in for com.sina.weibo.sdk.api.share.WeiboShareSDK (old Sina Weibo share SDK; not served).
 * Share SDK host: registering succeeds once an app key is given; a response intent from the Weibo
 * app (it carries "_weibo_resp_errcode") is read into a BaseResponse and handed to the handler.
 */
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public final class WeiboShareSDK {
    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new Api(appKey);
    }

    private static final class Api implements IWeiboShareAPI {
        private final String mAppKey;
        private boolean mRegistered;

        Api(String appKey) {
            mAppKey = appKey;
        }

        @Override
        public boolean registerApp() {
            mRegistered = !TextUtils.isEmpty(mAppKey);
            return mRegistered;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            if (intent == null || handler == null) {
                return false;
            }
            Bundle extras = intent.getExtras();
            if (extras == null || !extras.containsKey("_weibo_resp_errcode")) {
                return false;
            }
            BaseResponse response = new BaseResponse();
            response.fromBundle(extras);
            handler.onResponse(response);
            return true;
        }
    }
}
