/*
 * Key for pull-to-refresh resources, read from the JSON fields tab_id and channel_id, where "*"
 * acts as a wildcard. equals and hashCode compare both ids and allow nulls, so keys parsed from
 * config match keys built by the create methods in a HashMap. The fetcher builds its fallback
 * chain with createFully, createOnlyTab and createDefault.
 */
package com.alibaba.android.uc.bizwidget.common.pulltorefresh.lottiefetch;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 下拉刷新 lottie 资源配置文件中的 item filter 属性
 */
public class PtrLottieFilter {

    @SerializedName("tab_id")
    public String tabId;

    @SerializedName("channel_id")
    public String channelId;

    public static PtrLottieFilter createDefault() {
        return createFully("*", "*");
    }

    public static PtrLottieFilter createFully(String tabId, String channelId) {
        PtrLottieFilter filter = new PtrLottieFilter();
        filter.tabId = tabId;
        filter.channelId = channelId;
        return filter;
    }

    public static PtrLottieFilter createOnlyTab(String tabId) {
        return createFully(tabId, "*");
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PtrLottieFilter)) {
            return false;
        }
        PtrLottieFilter filter = (PtrLottieFilter) o;
        return TextUtils.equals(filter.tabId, this.tabId)
                && TextUtils.equals(filter.channelId, this.channelId);
    }

    @Override
    public int hashCode() {
        // Summing makes swapped ids collide, e.g. tab "x" with channel "y" and tab "y" with
        // channel "x"; equals still tells them apart.
        return (tabId == null ? 0 : tabId.hashCode()) + (channelId == null ? 0 : channelId.hashCode());
    }

    public boolean isDefault() {
        return "*".equals(tabId) && "*".equals(channelId);
    }

    public boolean isFully() {
        // True only when neither id is the wildcard; a null id counts as not a wildcard.
        return !"*".equals(tabId) && !"*".equals(channelId);
    }
}
