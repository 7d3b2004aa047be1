/*
 * Lets Weex JavaScript open a URL, on the UI thread, in the host app's common web view through
 * LightAppRuntimeReverseInterface, which receives the URL in a Bundle.
 */
package com.alibaba.lightapp.runtime.weex.extend.module;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

public class WXEventModule extends WXModule {
    private static final String WEEX_CATEGORY = "com.taobao.android.intent.category.WEEX";

    @JSMethod(uiThread = true)
    public void openURL(String url) {
        // A null or empty URL is ignored, and no navigation happens.
        if (!TextUtils.isEmpty(url)) {
            LightAppRuntimeReverseInterface impl = LightAppRuntimeReverseInterface.getInterfaceImpl();
            Bundle params = new Bundle();
            params.putString("url", url);
            impl.navToCommonWebView(mWXSDKInstance.getContext(), params);
        }
    }

}
