/*
 * On Huawei ROMs below API 26, fetches the WebView provider's context through WebViewFactory's
 * getWebViewContextAndSetProvider and adds that provider's sourceDir to the app's AssetManager as
 * a shared library, tracing the result. compat is the only method; it consults the feature
 * interface on every call before looking at compatPending, which only the ROM and SDK check and
 * failures clear.
 */
package com.alibaba.android.dingtalkbase.compat;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.interfaces.FeatureInterface;
import com.alibaba.android.dingtalkbase.utils.DDRomUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.lang.reflect.Method;

public class WebViewCompat {

    private static transient IpChange $ipChange;
    private static boolean compatPending = true;

    public static void compat() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29050")) {
            ipChange.ipc$dispatch("29050", new Object[0]);
            return;
        }
        try {
            // Unlike RegisterCompat, a missing feature interface or a failed lookup leaves the
            // step enabled; only an explicit false disables it, and then compatPending is left as
            // is.
            boolean isEnabled = true;
            try {
                FeatureInterface featureInterfaceImpl = DingtalkBase.getInstance().getFeatureInterfaceImpl();
                if (featureInterfaceImpl != null && !featureInterfaceImpl.isWebViewCompatEnabled()) {
                    isEnabled = false;
                }
            } catch (Exception e) {
                TraceUtils.trace("dingtalkbase", null, StringUtils.getAppendString("failed to get key WebViewCompat.compat, error=", e.getMessage()));
            }
            if (!isEnabled) {
                return;
            }
            if (compatPending) {
                // API 26 is Android O; other ROMs and newer SDKs clear the flag so later calls
                // skip this block.
                if (!DDRomUtils.isHuaweiRom() || Build.VERSION.SDK_INT >= 26) {
                    compatPending = false;
                }
                if (!compatPending) {
                    return;
                }
                try {
                    Method declaredMethod = Class.forName("android.webkit.WebViewFactory").getDeclaredMethod("getWebViewContextAndSetProvider", new Class[0]);
                    declaredMethod.setAccessible(true);
                    // The method is invoked with a null receiver, as a static method, and its
                    // returned Context supplies the provider's ApplicationInfo.sourceDir.
                    String sourceDir = ((Context) declaredMethod.invoke(null, new Object[0])).getApplicationInfo().sourceDir;
                    // The Object returned by addAssetPathAsSharedLibrary is only logged; a
                    // successful call leaves compatPending true, so the next compat call repeats
                    // this step.
                    TraceUtils.trace("dingtalkbase", null, StringUtils.getAppendString("WebViewCompat.compat sourceDir=", sourceDir + ", result=" + AssetManager.class.getMethod("addAssetPathAsSharedLibrary", String.class).invoke(DingtalkBase.getInstance().getApplication().getAssets(), sourceDir)));
                } catch (Throwable error) {
                    compatPending = false;
                    TraceUtils.trace("dingtalkbase", null, StringUtils.getAppendString("WebViewCompat.compat error=", error.getMessage()));
                }
            }
        } catch (Throwable error) {
            compatPending = false;
            TraceUtils.trace("dingtalkbase", null, StringUtils.getAppendString("WebViewCompat.compat error=", error.getMessage()));
        }
    }
}
