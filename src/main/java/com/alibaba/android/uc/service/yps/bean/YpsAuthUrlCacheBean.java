/*
 * Bundles an authorised play URL, a hardware-support flag and the extras map that came with it
 * into one mutable object, the type IAuthService.saveYpsUrl accepts for an auth type and file id.
 * The constructor sets all three fields, and plain getters and setters read or replace each one,
 * every method first offering its call to the $ipChange dispatch hook. toString renders the map as
 * JSON.
 */
package com.alibaba.android.uc.service.yps.bean;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.codec.GsonUtil;

import java.util.Map;

/**
 * 授权下的播放链接
 */
public class YpsAuthUrlCacheBean {
    private static transient IpChange $ipChange;

    /**
     * 授权后的播放地址
     */
    private String ypsUrl;

    /**
     * 是否支持硬件加速
     */
    private boolean supportHardWare;

    /**
     * 授权额外的数据，其以key-value形式
     */
    private Map<String, String> extraMap;

    /**
     * Keeps the given map reference, not a copy, so later changes the caller makes to that map
     * show through getExtraMap; the boolean is set on its own and nothing here keeps it in step
     * with the is_hardware_supported entry in the map.
     */
    public YpsAuthUrlCacheBean(String ypsUrl, boolean supportHardWare, Map<String, String> extraMap) {
        this.ypsUrl = ypsUrl;
        this.supportHardWare = supportHardWare;
        this.extraMap = extraMap;
    }

    /**
     * Returns the stored reference itself, so a caller can change the bean's extras in place.
     */
    public Map<String, String> getExtraMap() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "100003")) {
            return (java.util.Map<java.lang.String, java.lang.String>) change.ipc$dispatch("100003", new java.lang.Object[]{this});
        }
        return extraMap;
    }

    public String getYpsUrl() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "100004")) {
            return (java.lang.String) change.ipc$dispatch("100004", new java.lang.Object[]{this});
        }
        return ypsUrl;
    }

    public boolean isSupportHardWare() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "100005")) {
            return (java.lang.Boolean) change.ipc$dispatch("100005", new java.lang.Object[]{this});
        }
        return supportHardWare;
    }

    public void setExtraMap(Map<String, String> extraMap) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "100006")) {
            change.ipc$dispatch("100006", new java.lang.Object[]{this, extraMap});
            return;
        }
        this.extraMap = extraMap;
    }

    public void setSupportHardWare(boolean supportHardWare) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "100007")) {
            // The boolean is boxed into the Object array handed to the hook.
            change.ipc$dispatch("100007", new java.lang.Object[]{this, supportHardWare});
            return;
        }
        this.supportHardWare = supportHardWare;
    }

    public void setYpsUrl(String ypsUrl) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "100008")) {
            change.ipc$dispatch("100008", new java.lang.Object[]{this, ypsUrl});
            return;
        }
        this.ypsUrl = ypsUrl;
    }

    @Override
    public String toString() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "100009")) {
            return (java.lang.String) change.ipc$dispatch("100009", new java.lang.Object[]{this});
        }
        // Unlike the other two fields, the map is rendered with GsonUtil.toJson rather than its
        // own toString.
        return "YpsAuthUrlCacheBean{" +
                "ypsUrl='" + ypsUrl + '\'' +
                ", isSupportHardWare=" + supportHardWare +
                ", extraMap=" + GsonUtil.toJson(extraMap) +
                '}';
    }
}
