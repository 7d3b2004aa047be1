/*
 * Decides whether a WebView resource request is served from the current skin's assets.
 * loadSkinInfo caches the active skin id from SkinThemeManager and resets AssetsResourceUtils'
 * asset set whenever that id changes or the skin is cleared. loadSkinResource serves only URLs
 * containing local_skin_resource, and only while the cached id matches the current skin and the
 * page URL matches one of the skin's interceptUri patterns. It delegates the lookup to
 * WebResourceHandler and substitutes an empty CSS body for missing stylesheets.
 */
package com.calteno.open.skinmanager.webview;

import android.content.res.Resources;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.skinmanager.SkinThemeManager;
import com.calteno.open.skinmanager.model.SkinInfo;
import com.calteno.open.skinmanager.monitor.MonitorUtils;
import com.calteno.open.skinmanager.utils.AssetsResourceUtils;

import java.io.InputStream;
import java.util.regex.Pattern;

/**
 * H5皮肤包管理类
 */
public class WebSkinThemeManager {
    private static transient /* synthetic */ IpChange $ipChange;

    /**
     * Volatile so that the double-checked lock in getInstance does not publish a partly built
     * object.
     */
    private static volatile WebSkinThemeManager instance;

    /**
     * Empty until loadSkinInfo runs, so isCurrentSkin answers false and nothing is intercepted
     * before then.
     */
    private volatile String skinId;

    private WebSkinThemeManager() {
    }

    private boolean shouldIntercept(String url, String resourceUrl) {
        if (AndroidInstantRuntime.support($ipChange, "13813")) {
            return ((Boolean) $ipChange.ipc$dispatch("13813", new Object[]{this, url, resourceUrl})).booleanValue();
        }
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(resourceUrl)) {
            return false;
        }
        String[] interceptRegexArray = SkinThemeManager.instance().getCurrentSkinInfo().interceptUri;
        boolean katPage = false;
        if (interceptRegexArray != null && interceptRegexArray.length > 0) {
            for (String interceptRegex : interceptRegexArray) {
                // Pattern.matches requires the whole page URL to match the regex, not just a part
                // of it.
                katPage = Pattern.matches(interceptRegex, url);

                if (katPage && resourceUrl.contains("local_skin_resource")) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isCurrentSkin() {
        if (AndroidInstantRuntime.support($ipChange, "13857")) {
            return ((Boolean) $ipChange.ipc$dispatch("13857", new Object[]{this})).booleanValue();
        }
        SkinInfo skinInfo = SkinThemeManager.instance().getCurrentSkinInfo();
        return skinInfo != null && !TextUtils.isEmpty(skinId) && skinId.equals(skinInfo.id);
    }

    public static WebSkinThemeManager getInstance() {
        if (AndroidInstantRuntime.support($ipChange, "13861")) {
            return (WebSkinThemeManager) $ipChange.ipc$dispatch("13861", new Object[0]);
        }
        if (instance == null) {
            synchronized (WebSkinThemeManager.class) {
                if (instance == null) {
                    instance = new WebSkinThemeManager();
                }
            }
        }
        return instance;
    }

    public void loadSkinInfo() {
        if (AndroidInstantRuntime.support($ipChange, "13870")) {
            $ipChange.ipc$dispatch("13870", new Object[]{this});
            return;
        }
        SkinInfo skinInfo = SkinThemeManager.instance().getCurrentSkinInfo();

        if (skinInfo == null) {
            this.skinId = "";
            AssetsResourceUtils.resetAssetsResourceSet();
            return;
        }

        // Resetting only on a changed id keeps the asset set across repeated calls for the same
        // skin.
        if (TextUtils.isEmpty(skinId) || !skinId.equals(skinInfo.id)) {
            this.skinId = skinInfo.id;
            AssetsResourceUtils.resetAssetsResourceSet();
        }
    }

    /**
     * 加载皮肤资源，css资源不存在时返回空css数据
     */
    public InputStream loadSkinResource(Resources resources, String url, String resourceUrl) {
        if (AndroidInstantRuntime.support($ipChange, "13878")) {
            return (InputStream) $ipChange.ipc$dispatch("13878", new Object[]{this, resources, url, resourceUrl});
        }
        InputStream inputStream = null;
        if (!TextUtils.isEmpty(resourceUrl) && resourceUrl.contains("local_skin_resource")) {
            // isCurrentSkin runs first and returns false when there is no current skin info, so
            // shouldIntercept is not reached without one.
            if (isCurrentSkin() && shouldIntercept(url, resourceUrl)) {
                inputStream = WebResourceHandler.getResourceInputStream(resources, resourceUrl);

                if (!TextUtils.isEmpty(resourceUrl) && resourceUrl.endsWith("css")) {
                    // Only stylesheet requests are reported: 0 when no asset was found, 2 when a
                    // stream was opened.
                    MonitorUtils.trackSkinH5LoadResult(inputStream == null ? 0 : 2, url);
                }
            }

            // Example: a missing .../local_skin_resource/a.css gives the empty .home{} stream,
            // while a missing a.png gives null; this fallback also applies when interception was
            // skipped.
            if (resourceUrl.endsWith("css") && inputStream == null) {
                return WebResourceHandler.getDefaultEmptyResourceInputStream();
            }
        }
        return inputStream;
    }
}
