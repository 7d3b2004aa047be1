/*
 * Carries the page a playlist is bound to: a page id, a context code, whether the binding came
 * from the episode selection window, and a Bundle of extra data. Values are set once in the
 * constructor and only read back through getters, since the class has no setters. Each getter and
 * toString first asks AndroidInstantRuntime whether it supports that method's key, and if so
 * returns the result of ipc$dispatch instead of the field.
 */
package com.alibaba.android.uc.service.media.playlist;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * @description: 绑定页面信息
 */
public class BindPageInfo {

    /**
     * Shared by all instances; each method copies it into a local first, so the support check and
     * the dispatch use the same value.
     */
    private static transient /* synthetic */ IpChange $ipChange;
    // 页面id
    private String pageId;
    // 上下文code
    private int contextCode;
    // 绑定窗口是否来自分集选择
    private boolean fromEpisodeWindow;
    // 存储信息
    private Bundle bundle;

    public BindPageInfo(String pageId, int contextCode, boolean fromEpisodeWindow, Bundle bundle) {
        this.pageId = pageId;
        this.contextCode = contextCode;
        // The Bundle is stored by reference, not copied, so later changes made through the
        // caller's Bundle show up in getBundle.
        this.bundle = bundle;
        this.fromEpisodeWindow = fromEpisodeWindow;
    }

    public Bundle getBundle() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96592")) {
            return (Bundle) ipChange.ipc$dispatch("96592", new Object[]{this});
        }

        return bundle;
    }

    public int getContextCode() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96593")) {
            return ((Integer) ipChange.ipc$dispatch("96593", new Object[]{this})).intValue();
        }

        return contextCode;
    }

    public String getPageId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96594")) {
            return (String) ipChange.ipc$dispatch("96594", new Object[]{this});
        }

        return pageId;
    }

    public boolean isFromEpisodeWindow() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96595")) {
            return ((Boolean) ipChange.ipc$dispatch("96595", new Object[]{this})).booleanValue();
        }

        return fromEpisodeWindow;
    }

    @Override
    @NonNull
    public String toString() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96596")) {
            return (String) ipChange.ipc$dispatch("96596", new Object[]{this});
        }

        // pageId is printed in quotes, and a null bundle prints as the text null instead of
        // calling Bundle.toString.
        return "BindPageInfo{" +
                       "pageId='" + pageId + '\'' +
                       ", contextCode=" + contextCode +
                       ", fromEpisodeWindow=" + fromEpisodeWindow +
                       ", bundle=" + (bundle == null ? "null" : bundle.toString()) +
                       '}';
    }
}
