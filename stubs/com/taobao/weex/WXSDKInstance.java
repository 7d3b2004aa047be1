// Stand-in for the Weex SDK (com.taobao.weex:weex_sdk), whose JS engine is a host that is not
// served here: an instance keeps its context, id, bundle url and listeners, and since no JS runs,
// rendering reports the "degrade to H5" error so callers fall back to a web page.
package com.taobao.weex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taobao.weex.common.WXErrorCode;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class WXSDKInstance {
    private static final AtomicInteger sNextId = new AtomicInteger(1);

    private Context mContext;
    private final String mInstanceId;
    private String mBundleUrl;
    private IWXRenderListener mRenderListener;
    private boolean mDestroyed;

    public WXSDKInstance(Context context) {
        mContext = context;
        mInstanceId = String.valueOf(sNextId.getAndIncrement());
        WXSDKManager.getInstance().addInstance(this);
    }

    public Context getContext() {
        return mContext;
    }

    public Context getUIContext() {
        return mContext;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public String getBundleUrl() {
        return mBundleUrl;
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        mRenderListener = listener;
    }

    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData,
                            int width, int height, WXRenderStrategy flag) {
        mBundleUrl = url;
        // No JS engine runs here: the page can only be shown through its H5 fallback.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                IWXRenderListener listener = mRenderListener;
                if (listener != null && !mDestroyed) {
                    listener.onException(WXSDKInstance.this,
                            WXErrorCode.WX_DEGRAD_ERR_OTHER_CAUSE_DEGRADTOH5.getErrorCode(),
                            "no weex js engine on this host");
                }
            }
        });
    }

    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData,
                       WXRenderStrategy flag) {
        renderByUrl(pageName, null, options, jsonInitData, -1, -1, flag);
    }

    /** Global events go to the page's JS, which does not run on this host. */
    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
    }

    public void onActivityCreate() {
    }

    public void onActivityStart() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
        destroy();
    }

    public boolean onActivityBack() {
        return false;
    }

    public void destroy() {
        mDestroyed = true;
        mRenderListener = null;
        WXSDKManager.getInstance().removeInstance(mInstanceId);
    }
}
