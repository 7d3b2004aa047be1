/*
 * Stand-in for com.android.dingtalk.share.ddsharemodule.DDShareApiFactory (the messenger's open share
 * SDK; a share host, not served). Requests go to the messenger app by an explicit intent; the
 * result comes back in an intent that handleIntent reads.
 */
package com.android.dingtalk.share.ddsharemodule;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.android.dingtalk.share.ddsharemodule.message.SendAuth;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;

public class DDShareApiFactory {
    public static final String ACTION_SEND = "com.android.dingtalk.share.ACTION_SEND";
    public static final String EXTRA_APP_ID = "android.intent.ding.EXTRA_APP_ID";
    public static final String EXTRA_APP_PACKAGE = "android.intent.ding.EXTRA_APP_PACKAGE";
    public static final String EXTRA_COMMAND_TYPE = "android.intent.ding.EXTRA_COMMAND_TYPE";
    public static final String EXTRA_IS_RESP = "android.intent.ding.EXTRA_IS_RESP";

    /**
     * The stub ignores checkSignature, while the SDK uses it to check the signature of the
     * messenger app before it talks to that app.
     */
    public static IDDShareApi createDDShareApi(Context context, String appId, boolean checkSignature) {
        return new Api(context, appId);
    }

    private static final class Api implements IDDShareApi {
        private final Context context;
        private final String appId;

        Api(Context context, String appId) {
            this.context = context == null ? null : context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
            this.appId = appId;
        }

        @Override
        public boolean handleIntent(Intent intent, IDDAPIEventHandler handler) {
            if (intent == null || handler == null) {
                return false;
            }
            Bundle extras = intent.getExtras();
            if (extras == null || !extras.containsKey(EXTRA_COMMAND_TYPE)) {
                return false;
            }
            int type = extras.getInt(EXTRA_COMMAND_TYPE);
            if (extras.getBoolean(EXTRA_IS_RESP, true)) {
                BaseResp resp = type == SendAuth.COMMAND_TYPE ? new SendAuth.Resp() : new SendMessageToDD.Resp();
                resp.fromBundle(extras);
                handler.onResp(resp);
            } else {
                SendMessageToDD.Req req = new SendMessageToDD.Req();
                req.fromBundle(extras);
                handler.onReq(req);
            }
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (context == null || req == null || !req.checkArgs() || !isDDAppInstalled()) {
                return false;
            }
            Bundle bundle = new Bundle();
            req.toBundle(bundle);
            bundle.putString(EXTRA_APP_ID, appId);
            bundle.putString(EXTRA_APP_PACKAGE, context.getPackageName());
            bundle.putBoolean(EXTRA_IS_RESP, false);
            Intent intent = new Intent(ACTION_SEND);
            // The target package comes from DDShareConfiguration, which can be set to another app,
            // while the SDK always sends to the messenger's own package.
            intent.setPackage(DDShareConfiguration.get().getTargetPackageName());
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                return true;
            } catch (Throwable e) {
                return false;
            }
        }

        @Override
        public boolean isDDAppInstalled() {
            if (context == null) {
                return false;
            }
            try {
                context.getPackageManager().getPackageInfo(DDShareConfiguration.get().getTargetPackageName(), 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }
}
