/*
 * Opens a share panel for a ShareEntity and reports the chosen channel through OnShareCallback.
 * showShareView takes the manager from the config, or creates one on a new WebView. It then
 * attaches a listener, sets the content and passes an option Bundle. That Bundle switches off the
 * copy-link, open-in-browser and refresh entries, hides favorites and is merged with any config
 * extras. The listener drops those three event keys and forwards every other key.
 */
package com.alibaba.android.qgsport.share;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.dingtalk.sharebase.IShareManager;
import com.alibaba.dingtalk.sharebase.ShareReverseInterface;
import com.uc.webview.export.WebView;

public class ShareUtil {

    private static IShareManager.ShareListener getShareListener(final ShareEntity shareEntity, final OnShareCallback callback) {
        return new IShareManager.ShareListener() {
            @Override
            public void onShare(String key, String content) {


                // Set for the three keys whose entries showShareView switches off, so those keys
                // never reach the callback even if the manager still sends them.
                boolean die = false;
                switch (key) {
                    // 这三种事件不回调
                    case "DINGDING_COPYLINK":
                    case "DINGDING_OPENINBROWSER":
                    case "DINGDING_REFRESH":
                        die = true;
                        break;
                }

                // A null callback is allowed; the channel key is then dropped.
                if (!die && callback != null) {
                    callback.onCallback(key, shareEntity);

                }
            }
        };
    }


    public static IShareManager getShareManager(Activity activity, WebView v) {
        return InterfaceFactory.getInstance()
                .getInterface(ShareReverseInterface.class)
                .newShareManager(activity, v == null ? new WebView(activity) : v);
    }

    public static void showShareView(@NonNull Activity activity, @NonNull ShareEntity shareEntity, OnShareCallback callback) {
        showShareView(activity, shareEntity, null, callback);
    }

    public static void showShareView(@NonNull Activity activity, @NonNull ShareEntity shareEntity, ShareConfig config, OnShareCallback callback) {
        if (config == null) {
            config = ShareConfig.getDefault();
        }
        IShareManager shareManager = config.getShareManager();
        if (shareManager == null) {
            shareManager = getShareManager(activity, null);
        }
        // The listener and content are set before setShareInfo, which then receives the same url
        // together with the option Bundle.
        shareManager.setShareListener(getShareListener(shareEntity, callback));
        String url = shareEntity.getUrl();
        shareManager.setShareContent(url, shareEntity.getIconUrl(), shareEntity.getTitle(), shareEntity.getDesc());

        Bundle bundle = new Bundle();
        // 关闭复制链接
        bundle.putBoolean("SHARE_ITEM_COPY_LINK_ENTRY", false);
        // 关闭在浏览器打开
        bundle.putBoolean("SHARE_ITEM_OPEN_IN_BROWSER_ENTRY_SWITCH", false);
        // 关闭刷新
        bundle.putBoolean("SHARE_ITEM_REFRESH_ENTRY_SWITCH", false);
        // 隐藏收藏内容
        bundle.putString("favorite_enter_hide", "true");

        Bundle extra = config.getExtra();
        // Extras are merged after the built-in switches, so an extra with the same key overrides
        // them.
        if (extra != null && !extra.isEmpty()) {
            bundle.putAll(extra);
        }

        // Put last, so the resource id replaces any extra that uses the same key; a null id is
        // stored as null.
        bundle.putString("share_item_favorite_msgid", shareEntity.getResourceId());
        shareManager.setShareInfo(url, bundle);
    }
}
