/*
 * Holds the lazily created singleton that decides whether web requests go over LWP, combining a
 * remote "web_http_over_lwp" config with a per-user gray switch. The constructor loads the config,
 * falling back to built-in defaults, and registers a listener that swaps the volatile config on
 * each push. The gray enable type and its expiry are restored from the "http_over_lwp_gray"
 * preferences and are persisted back by updateGrayConfig. The getters read whichever config object
 * is current, so values may change between calls.
 */
package com.alibaba.lightapp.runtime.webview.http2lwp;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.IntDef;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.export.base.IDataCallback;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.storage.PreferencesUtils;
import com.calteno.open.rlog.RLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Http2LwpAguaConfigHelper {
    public static final String GRAY_KEY_EXPIRE = "expire";
    public static final String GRAY_KEY_ENABLE_TYPE = "enable_type";
    private static final String AGUA_CONFIG = "web_http_over_lwp";
    /**
     * Replaced whole on each update and never null, thanks to resolveConfig; volatile so readers
     * on other threads see the new object.
     */
    private volatile Http2LwpConfig config;
    @EnableType
    public int mGrayUserEnableType = EnableType.DISABLE;

    private Http2LwpAguaConfigHelper() {
        this.config = resolveConfig(AguaEntry.getInstance().getValue(AGUA_CONFIG, Http2LwpConfig.class));
        AguaEntry.getInstance().registerListener(new IDataCallback<AguaInfo>() {
            @Override
            public void onDataReceived(AguaInfo aguaInfo) {
                config = resolveConfig(null == aguaInfo ? null : aguaInfo.getData(Http2LwpConfig.class));
            }
        }, AGUA_CONFIG);
        // Restoring goes through updateGrayConfig, so an expired stored switch is cleared at
        // startup instead of being applied.
        if (!CollectionUtil.isEmpty(PreferencesUtils.getInstance("http_over_lwp_gray").getAll())) {
            updateGrayConfig(PreferencesUtils.getInstance("http_over_lwp_gray").getInt(GRAY_KEY_ENABLE_TYPE, 0), PreferencesUtils.getInstance("http_over_lwp_gray").getLong(GRAY_KEY_EXPIRE, 0));
        }
    }

    private Http2LwpConfig resolveConfig(Http2LwpConfig config) {
        return config == null ? Http2LwpConfig.createDefault() : config;
    }

    /**
     * The holder's constant is created on first access to instance(), giving one shared helper
     * without locking.
     */
    private static interface InstanceHolder {
        Http2LwpAguaConfigHelper instance = new Http2LwpAguaConfigHelper();
    }

    public static Http2LwpAguaConfigHelper instance() {
        return InstanceHolder.instance;
    }

    public boolean enable() {
        // The gray switch enables LWP even when the remote config turns it off.
        return this.config.enable || mGrayUserEnableType != EnableType.DISABLE;
    }

    public List<String> enableHosts() {
        if (this.config.hosts == null) {
            return Collections.emptyList();
        }
        return this.config.hosts;
    }

    public boolean enableImageTarget(String url, String targetHost) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(targetHost)) {
            return false;
        }
        if (CollectionUtil.isEmpty(this.config.image)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            String urlWithOutSchema = uri.getHost() + uri.getPath();
            String host = uri.getHost();
            for (Http2LwpConfig.ImageConfig imageConfig : this.config.image) {
                if (targetHost.equals(imageConfig.host)) {
                    // An image entry with no main_url list accepts every url for its target host.
                    if (CollectionUtil.isEmpty(imageConfig.main_url)) {
                        return true;
                    }
                    if (imageConfig.main_url.contains(urlWithOutSchema)) {
                        //使用urlWithOutSchema匹配，支持+号等特殊字符
                        return true;
                    }
                    if (imageConfig.main_url.contains(host)) {
                        //仅使用host匹配，host是ascii码
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("web_http_over_lwp", e);
        }
        return false;
    }

    public List<String> enableSourceType() {
        return this.config.sourceTypes;
    }

    public long getTimeOutMs() {
        // The accepted range is 1000 to 60000 ms inclusive; for example, 500 or 90000 falls back
        // to 5000.
        if (this.config.lwpTimeOutMs < 1000 || this.config.lwpTimeOutMs > 60 * 1000) {
            return Http2LwpConfig.TIME_OUT_MS_DEFAULT;
        }
        return this.config.lwpTimeOutMs;
    }

    public List<String> regionCodeBL() {
        List<String> regionCodeBL = this.config.regionCodeBL;
        if (regionCodeBL == null) {
            regionCodeBL = Collections.singletonList(Http2LwpConfig.DEFAULT_BL_CN);
        } else if (!regionCodeBL.contains(Http2LwpConfig.DEFAULT_BL_CN)) {
            // Copied first because the incoming list may be fixed-size, such as the default
            // singleton list, which would reject add.
            regionCodeBL = new ArrayList<>(regionCodeBL);
            regionCodeBL.add(Http2LwpConfig.DEFAULT_BL_CN);
        }
        // Writing the list back means later calls find "CN" already present and skip the copy.
        this.config.regionCodeBL = regionCodeBL;
        return this.config.regionCodeBL;
    }

    public void updateGrayConfig(@EnableType int enableType, long expire) {
        try {
            this.mGrayUserEnableType = enableType;
            // The field is set before this check, so a disabled or expired call still ends at
            // DISABLE. For example, expire 1000 with a current time of 2000 clears the stored gray
            // state.
            if (enableType == EnableType.DISABLE || AndTools.getLwpOrSystemTime() >= expire) {//未启用或时间已经过期了
                this.mGrayUserEnableType = EnableType.DISABLE;
                PreferencesUtils.getInstance("http_over_lwp_gray").edit().clear().apply();
                RLog.i("h5", "lwp", "clean gray http2lwp");
                return;
            }
            PreferencesUtils.getInstance("http_over_lwp_gray").edit().putLong(GRAY_KEY_EXPIRE, expire).putInt(GRAY_KEY_ENABLE_TYPE, enableType).apply();
            RLog.w("h5", "lwp", "gray enable http2lwp,expire:" + expire);
        } catch (Throwable throwable) {
            RLog.e("h5", "lwp", throwable.getMessage());
            // On failure the field keeps the new enableType even if persisting it failed.
            AssertUtil.fail(throwable);
        }
    }

    @IntDef({EnableType.DISABLE, EnableType.ENABLE_THEMIS_CONFIG_HOST, EnableType.ENABLE_ALL_HOST})
    @Retention(RetentionPolicy.SOURCE)
    public @interface EnableType {
        //失活
        int DISABLE = 0;
        //启用，但host是根据agua中定义的host进行决定
        int ENABLE_THEMIS_CONFIG_HOST = 1;
        //启用对所有host
        int ENABLE_ALL_HOST = 2;
    }
}
