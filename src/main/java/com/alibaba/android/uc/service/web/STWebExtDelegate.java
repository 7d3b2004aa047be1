/*
 * Wires extra web-view features to a host activity. configWebView enables long-click context menus
 * when a remote switch allows it. The host creates a photo delegate through the light-app runtime,
 * forwards context-menu creation to it, and destroys it on stop or teardown.
 */
package com.alibaba.android.uc.service.web;

import android.app.Activity;
import android.content.Context;
import android.view.ContextMenu;
import android.view.View;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.runtimebase.web.IPhotoDelegate;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.uc.webview.export.WebView;

public class STWebExtDelegate {

    private IPhotoDelegate photoDelegate;

    private void destroyPhotoDelegate() {
        if (null != photoDelegate)
            photoDelegate.onDestroy();
    }

    public static void configWebView(WebView webView) {
        // The parameter is already a WebView, so this check only rejects null.
        if (!(webView instanceof WebView)) {
            return;
        }
        // Register the web view for a context menu on long click
        if (AguaEntry.getInstance().getDictValue(
                "web_img_long_click_config", "biz_long_click_enable", true)) {
            Context context = webView.getContext();
            if (context instanceof Activity) {
                ((Activity) context).registerForContextMenu(webView);
            }
        }
    }

    void onDestroyHost() {
        destroyPhotoDelegate();
    }

    /**
     * A non-Activity context leaves the current delegate untouched.
     */
    void createPhotoDelegate(Context activity) {
        if (activity instanceof Activity) {
            photoDelegate = LightAppRuntimeReverseInterface.getInterfaceImpl().createIPhotoDelegate((Activity) activity);
            photoDelegate.onCreate();
        }
    }

    /**
     * Stopping the host destroys the delegate, just as host destruction does.
     */
    void onHostStop() {
        destroyPhotoDelegate();
    }

    void onCreateContextMenu(ContextMenu menu, View v,
                             ContextMenu.ContextMenuInfo menuInfo) {
        if (null != photoDelegate)
            try {
                // Exceptions are reported through AssertUtil.fail instead of reaching the menu
                // caller.
                photoDelegate.createContextMenu(menu, v, menuInfo);
            } catch (Exception e) {
                AssertUtil.fail(e);
            }
    }
}
