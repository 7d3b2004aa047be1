/*
 * Holds the preview and file (dentry) hosts for three environments and keeps the set in use in
 * public static fields, which start at the online values. configCSpaceDomain picks a set from the
 * contact dev mode and pushes the URLs into alimei Settings and SpaceInterface. It then installs a
 * ConfigSwitch whose answers come from Agua remote values. The getters return whatever the current
 * fields hold, so they give online values until configCSpaceDomain has run.
 */
package com.alibaba.dingtalk.cspace.utils;

import android.os.Build;

import com.alibaba.alimei.restfulapi.AlimeiResfulApi;
import com.alibaba.alimei.restfulapi.support.Settings;
import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import org.json.JSONObject;

/**
 * Url Config
 */

public class CSpaceUrlConfig {

    /**
     * Checked at the top of each method: when AndroidInstantRuntime supports the method's key, the
     * call goes to $ipChange and the body is skipped.
     */
    private static transient IpChange $ipChange;

    /* 线上的 */
    public static final String XUEXI_PREVIEW_HOST_NAME_ONLINE = "preview.corp.example";

    public static final String XUEXI_PREVIEW_HOST_URL_ONLINE = "https://preview.corp.example";

    public static final String XUEXI_DENTRY_HOST_NAME_ONLINE = "space.corp.example";

    public static final String XUEXI_DENTRY_HOST_URL_ONLINE = "https://space.corp.example";

    public static final String XUEXI_DOWN_HOST_ONLINE = "https://down.corp.example";

    /* Daily 环境 */
    public static final String XUEXI_PREVIEW_HOST_NAME_DAILY = "daily-preview.staging.example";

    public static final String XUEXI_PREVIEW_HOST_URL_DAILY = "https://daily-preview.staging.example";

    public static final String XUEXI_DENTRY_HOST_NAME_DAILY = "daily-space.staging.example";

    public static final String XUEXI_DENTRY_HOST_URL_DAILY = "https://daily-space.staging.example";

    /* Pre 环境 */
    public static final String XUEXI_PREVIEW_HOST_NAME_PRE = "pre-preview.staging.example";

    public static final String XUEXI_PREVIEW_HOST_URL_PRE = "https://pre-preview.staging.example";

    public static final String XUEXI_DENTRY_HOST_NAME_PRE = "pre-space.staging.example";

    public static final String XUEXI_DENTRY_HOST_URL_PRE = "https://pre-space.staging.example";

    public static final String XUEXI_DOWN_HOST_PRE = "https://down-pre.staging.example";

    /* 当前环境 */
    public static String CURRENT_PREVIEW_HOST_NAME = XUEXI_PREVIEW_HOST_NAME_ONLINE;

    /**
     * The four current fields are public and mutable, and updateHostUrls rewrites them together;
     * name fields hold a bare host, and URL fields add the scheme.
     */
    public static String CURRENT_PREVIEW_HOST_URL = XUEXI_PREVIEW_HOST_URL_ONLINE;

    public static String CURRENT_DENTRY_HOST_NAME = XUEXI_DENTRY_HOST_NAME_ONLINE;

    public static String CURRENT_DENTRY_HOST_URL = XUEXI_DENTRY_HOST_URL_ONLINE;

    /**
     *  更新Host配置
     */
    private static void updateHostUrls() {
        if (AndroidInstantRuntime.support($ipChange, "66349")) {
            $ipChange.ipc$dispatch("66349", new Object[]{});
            return;
        }
        // Each branch sets all four fields to one environment; a dev mode matching none of the
        // three leaves the previous values in place.
        int devMode = ContactInterface.getInterfaceImpl().getDevMode();

        if (devMode == ContactInterface.DEV_DAILY) {

            CURRENT_DENTRY_HOST_URL = XUEXI_DENTRY_HOST_URL_DAILY;
            CURRENT_PREVIEW_HOST_URL = XUEXI_PREVIEW_HOST_URL_DAILY;

            CURRENT_DENTRY_HOST_NAME = XUEXI_DENTRY_HOST_NAME_DAILY;
            CURRENT_PREVIEW_HOST_NAME = XUEXI_PREVIEW_HOST_NAME_DAILY;

        } else if (devMode == ContactInterface.DEV_PREPUB) {

            CURRENT_DENTRY_HOST_URL = XUEXI_DENTRY_HOST_URL_PRE;
            CURRENT_PREVIEW_HOST_URL = XUEXI_PREVIEW_HOST_URL_PRE;

            CURRENT_DENTRY_HOST_NAME = XUEXI_DENTRY_HOST_NAME_PRE;
            CURRENT_PREVIEW_HOST_NAME = XUEXI_PREVIEW_HOST_NAME_PRE;

        } else if (devMode == ContactInterface.DEV_ONLINE) {

            CURRENT_DENTRY_HOST_URL = XUEXI_DENTRY_HOST_URL_ONLINE;
            CURRENT_PREVIEW_HOST_URL = XUEXI_PREVIEW_HOST_URL_ONLINE;

            CURRENT_DENTRY_HOST_NAME = XUEXI_DENTRY_HOST_NAME_ONLINE;
            CURRENT_PREVIEW_HOST_NAME = XUEXI_PREVIEW_HOST_NAME_ONLINE;
        }
        // The setting "cspace.dentry.server" (host:port) points the file host elsewhere.
        String dentryServer = System.getProperty("cspace.dentry.server");
        if (dentryServer != null && !dentryServer.isEmpty()) {
            CURRENT_DENTRY_HOST_URL = "http://" + dentryServer;
            CURRENT_DENTRY_HOST_NAME = dentryServer;
        }
    }

    /**
     * 更新服务器HostUrl
     */
    private static void applyHostSettings() {
        if (AndroidInstantRuntime.support($ipChange, "66353")) {
            $ipChange.ipc$dispatch("66353", new Object[]{});
            return;
        }
        // Copies the current fields, so it must run after updateHostUrls or the previous
        // environment's URLs are pushed; the same pair goes to both Settings keys and to
        // SpaceInterface, which keeps them in step.
        Settings.setPropertyValue("HOST_URL_DENTRY", CURRENT_DENTRY_HOST_URL);
        Settings.setPropertyValue("HOST_URL_SPACE_PREVIEW", CURRENT_PREVIEW_HOST_URL);

        SpaceInterface.getInterfaceImpl().setHostUrl(CURRENT_DENTRY_HOST_URL, CURRENT_PREVIEW_HOST_URL);
    }

    /**
     * 设置正确的请求url
     */
    public static void configCSpaceDomain(boolean isHasChangeModule) {
        // Host choice must come before applyHostSettings because that step only copies the current
        // fields; a new switch object is created on each call.
        if (AndroidInstantRuntime.support($ipChange, "66334")) {
            $ipChange.ipc$dispatch("66334", new Object[]{isHasChangeModule});
            return;
        }
        // 设置域名
        updateHostUrls();

        // 网络包 单独处理
        applyHostSettings();

        // 通知alimei库变更配置开关
        AlimeiResfulApi.setConfigSwitch(new AlimeiResfulApi.ConfigSwitch() {

            private static transient IpChange $ipChange;

            @Override
            public boolean isSwitchOKHttp() {
                if (AndroidInstantRuntime.support($ipChange, "66326")) {
                    return ((Boolean) $ipChange.ipc$dispatch("66326", new Object[]{this})).booleanValue();
                }
                // 6.0以下直接切换
                if (Build.VERSION.SDK_INT < 23) {
                    return true;
                }
                // agua实验控制
                JSONObject jsonObject = AguaEntry
                    .getInstance().getValue("space_alimei_http", JSONObject.class);

                // From API 23 up, OkHttp is chosen only when the Agua value space_alimei_http
                // exists and its enable_space_alimei_switch_okhttp entry reads as the string "1";
                // a missing object or any other value gives false.
                if (jsonObject == null
                    || !"1".equals(jsonObject.optString("enable_space_alimei_switch_okhttp"))) {
                    return false;
                }
                return true;
            }

            @Override
            public boolean isFeatureOpen(String section, String name, boolean defaultVlaue) {
                if (AndroidInstantRuntime.support($ipChange, "66321")) {
                    return ((Boolean) $ipChange
                        .ipc$dispatch("66321", new Object[]{this, section, name, defaultVlaue}))
                        .booleanValue();
                }
                // Forwards the alimei library's feature questions to Agua's dictionary lookup,
                // passing the caller's default through.
                return AguaEntry.getInstance().getDictValue(section, name, defaultVlaue).booleanValue();
            }
        });

    }

    /**
     * Returns the file-server host without scheme.
     */
    public static String getCurrentDentryHostName() {
        if (AndroidInstantRuntime.support($ipChange, "66337")) {
            return (String) $ipChange.ipc$dispatch("66337", new Object[]{});
        }
        return CURRENT_DENTRY_HOST_NAME;
    }

    /**
     * Returns the file-server URL with scheme, the same value pushed as HOST_URL_DENTRY.
     */
    public static String getCurrentDentryHostUrl() {
        if (AndroidInstantRuntime.support($ipChange, "66342")) {
            return (String) $ipChange.ipc$dispatch("66342", new Object[]{});
        }
        return CURRENT_DENTRY_HOST_URL;
    }

    /**
     * Returns the preview host without scheme.
     */
    public static String getCurrentPreviewHostName() {
        if (AndroidInstantRuntime.support($ipChange, "66344")) {
            return (String) $ipChange.ipc$dispatch("66344", new Object[]{});
        }
        return CURRENT_PREVIEW_HOST_NAME;
    }

    /**
     * Returns the preview URL, the same value pushed as HOST_URL_SPACE_PREVIEW.
     */
    public static String getCurrentPreviewHostUrl() {
        if (AndroidInstantRuntime.support($ipChange, "66346")) {
            return (String) $ipChange.ipc$dispatch("66346", new Object[]{});
        }
        return CURRENT_PREVIEW_HOST_URL;
    }

}
