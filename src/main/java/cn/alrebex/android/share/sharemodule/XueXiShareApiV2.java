package cn.alrebex.android.share.sharemodule;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.alrebex.android.share.sharemodule.message.BaseReq;
import cn.alrebex.android.share.sharemodule.message.SendMessageToXueXi;
import cn.alrebex.android.share.sharemodule.plugin.XueXiVersionCheck;
import cn.alrebex.android.share.sharemodule.scheme.Utils;

/**
 * Share API of the open SDK: a third-party app sends a message to the main app, which opens its
 * forward page for it ("outShare"); the main app answers with an intent that handleIntent reads.
 */
public class XueXiShareApiV2 implements IXueXiShareApi {
    private static final String TAG = "XueXiShareApiV2";
    /** Lowest share SDK version of the main app that can take a request. */
    public static final int MIN_SUPPORT_API = 1;
    static final String FORWARD_URL = "xuexi-open://appclient/im/forward.html";
    static final String EXTRA_ACTION_TYPE = "android.intent.xuexi.EXTRA_ACTION_TYPE";
    static final String EXTRA_APP_ID = "android.intent.xuexi.EXTRA_APP_ID";
    static final String EXTRA_APP_PACKAGE = "android.intent.xuexi.EXTRA_APP_PACKAGE";
    static final String EXTRA_COMMAND_TYPE = "android.intent.xuexi.EXTRA_COMMAND_TYPE";
    static final String EXTRA_ERRCODE = "android.intent.xuexi.EXTRA_BASERESP_ERRCODE";

    private final Context mContext;
    /** Kept as asked by the caller; the comparison is switched by Utils. */
    private final boolean mCheckSignature;
    private String mAppId;

    public XueXiShareApiV2(Context context, String appId, boolean checkSignature) {
        this.mContext = context == null ? null
            : (context.getApplicationContext() != null ? context.getApplicationContext() : context);
        this.mAppId = appId;
        this.mCheckSignature = checkSignature;
    }

    @Override
    public boolean registerApp(String appId) {
        return registerApp(mContext, appId);
    }

    @Override
    public boolean registerApp(Context context, String appId) {
        if (TextUtils.isEmpty(appId)) {
            Log.e(TAG, "registerApp fail, appId is empty");
            return false;
        }
        mAppId = appId;
        return isXueXiAppInstalled(context);
    }

    @Override
    public void unregisterApp() {
        unregisterApp(mContext);
    }

    @Override
    public void unregisterApp(Context context) {
        mAppId = null;
    }

    @Override
    public boolean handleIntent(Intent intent, IXueXiAPIEventHandler handler) {
        if (intent == null || handler == null) {
            return false;
        }
        Bundle extras;
        try {
            extras = intent.getExtras();
        } catch (Exception e) {
            return false;
        }
        if (extras == null || !extras.containsKey(EXTRA_COMMAND_TYPE)) {
            return false;
        }
        if (extras.containsKey(EXTRA_ERRCODE)) {
            handler.onResp(new SendMessageToXueXi.Resp(extras));
        } else {
            handler.onReq(new SendMessageToXueXi.Req(extras));
        }
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (mContext == null || req == null) {
            return false;
        }
        if (!req.checkArgs()) {
            Log.e(TAG, "sendReq fail, checkArgs fail");
            return false;
        }
        if (!isXueXiAppInstalled(mContext) || !isXueXiSupportAPI(mContext)) {
            Log.e(TAG, "sendReq fail, app not installed or not supported");
            return false;
        }
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        bundle.putString(EXTRA_ACTION_TYPE, "outShare");
        bundle.putString(EXTRA_APP_ID, mAppId);
        bundle.putString(EXTRA_APP_PACKAGE, mContext.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(FORWARD_URL));
        intent.setPackage(Utils.PKG_NAME);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "sendReq fail, " + e.getMessage());
            return false;
        }
    }

    @Override
    public boolean isXueXiAppInstalled() {
        return isXueXiAppInstalled(mContext);
    }

    @Override
    public boolean isXueXiAppInstalled(Context context) {
        if (context == null) {
            return false;
        }
        // The signature comparison itself is switched by Utils.
        return new Utils().isXueXiAppInstalled(context);
    }

    @Override
    public int getXueXiSupportAPI() {
        return getXueXiSupportAPI(mContext);
    }

    @Override
    public int getXueXiSupportAPI(Context context) {
        if (context == null || !isXueXiAppInstalled(context)) {
            return 0;
        }
        return XueXiVersionCheck.getSdkVersionFromMetaData(context, 0);
    }

    @Override
    public boolean isXueXiSupportAPI() {
        return isXueXiSupportAPI(mContext);
    }

    @Override
    public boolean isXueXiSupportAPI(Context context) {
        return getXueXiSupportAPI(context) >= MIN_SUPPORT_API;
    }

    @Override
    public boolean openXueXiApp() {
        return openXueXiApp(mContext);
    }

    @Override
    public boolean openXueXiApp(Context context) {
        if (context == null || !isXueXiAppInstalled(context)) {
            return false;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(Utils.PKG_NAME);
        if (launch == null) {
            return false;
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(launch);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
