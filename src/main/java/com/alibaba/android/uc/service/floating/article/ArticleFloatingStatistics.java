/*
 * Reports clicks on the article floating view: statClick builds an ArticleFloatingClickEvent for
 * one ArticleClickType, with a fixed page and type, and sends it through the IStatistics interface
 * obtained from InterfaceFactory.
 */
package com.alibaba.android.uc.service.floating.article;

import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.statistics.port.IStatistics;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.Map;

public class ArticleFloatingStatistics {
    public static final String STATISTICS_BIZ_TYPE_DATA = "global_fun";
    public static final String STATISTICS_KEY_URL = "url";
    private static transient IpChange $ipChange;

    /**
     * Each constant carries the string that statClick sends as the event's target.
     */
    public enum ArticleClickType {
        OPEN("levitate_open_btn"),
        CLOSE("levitate_close_btn"),
        OPEN_NEWS("levitate_open_news_btn"),
        CLOSE_SWIPE("levitate_close_swipe_btn");
        
        public String type;

        private ArticleClickType(String str) {
            this.type = str;
        }
    }

    public static void statClick(ArticleClickType articleClickType, String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95798")) {
            ipChange.ipc$dispatch("95798", new Object[]{articleClickType, str});
            return;
        }
        ArticleFloatingClickEvent articleFloatingClickEvent = new ArticleFloatingClickEvent();
        // A null articleClickType throws NullPointerException here, before anything is sent.
        articleFloatingClickEvent.target = articleClickType.type;
        articleFloatingClickEvent.bizPage = "news_levitate_page";
        articleFloatingClickEvent.bizType = STATISTICS_BIZ_TYPE_DATA;
        // Holds the url under the key url, the same string as STATISTICS_KEY_URL; a null url is
        // stored as is, since HashMap accepts null values.
        Map hashMap = new HashMap(3);
        hashMap.put("url", str);
        articleFloatingClickEvent.extraArgs = hashMap;
        InterfaceFactory.getInstance().getInterface(IStatistics.class).statCommonEvent(articleFloatingClickEvent);
    }
}
