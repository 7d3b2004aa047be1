/*
 * Keeps a process-wide map from app id to online host behind a lazily created singleton;
 * registerOnlineHost stores or overwrites an entry and getOnlineHost reads it back, and both log
 * and swallow any exception.
 */
package com.alipay.mobile.canvas.extension;

import com.alipay.mobile.canvas.extension.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 存储小程序的 onlineHost
 */
public class OnlineHostMap {
    /**
     * Created on first use inside getsInstance while holding the class lock.
     */
    private static OnlineHostMap sInstance = null;
    private final Map<String, String> mOnlineHostMap = new HashMap<String, String>();

    private OnlineHostMap() {

    }

    /**
     * 获取在线 host 地址
     */
    public static String getOnlineHost(String appId) {
        try {
            // HashMap.get yields null for an appId that was never registered; the empty string
            // below is returned only after an exception.
            return getsInstance().mOnlineHostMap.get(appId);
        } catch (Exception e) {
            LogUtils.e("OnlineHostMap.getOnlineHost..e: " + e.getMessage());
        }
        return "";
    }

    private static OnlineHostMap getsInstance() {
        synchronized (OnlineHostMap.class) {
            if (sInstance == null) {
                sInstance = new OnlineHostMap();
            }
        }
        return sInstance;
    }

    /**
     * 注册在线 host 地址
     * @param appId 唯一标识
     * @param onlineHost 在线 host 地址
     */
    public static void registerOnlineHost(String appId, String onlineHost) {
        try {
            // Registering the same appId again replaces the earlier host.
            getsInstance().mOnlineHostMap.put(appId, onlineHost);
            LogUtils.i("OnlineHostMap.registerOnlineHost: " + appId + " " + onlineHost);
        } catch (Exception e) {
            LogUtils.e("OnlineHostMap.registerOnlineHost..e: " + e.getMessage());
        }
    }
}
