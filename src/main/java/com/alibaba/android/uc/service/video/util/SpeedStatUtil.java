/*
 * Collects tracking fields from a feed card and sends click events for playback-speed items and
 * for the speed share button. parseJson turns a card into business arguments, and both track
 * methods add play_direction before handing the map to the Seer tracker.
 */
package com.alibaba.android.uc.service.video.util;

import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.DataSource;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.port.config.LogCategory;

import java.util.HashMap;
import java.util.Map;

public class SpeedStatUtil {

    /**
     * Returns a new map on each call, and a null card gives an empty map. Values come straight
     * from the card getters and may be null; numeric fields are turned into strings.
     */
    public static Map<String, String> parseJson(AbstractCardData bean) {
        Map<String, String> map = new HashMap<>();
        if (bean == null) {
            return map;
        }
        map.put("content_id", bean.getId());
        map.put("content_type", String.valueOf(bean.getItem_type()));
        map.put("content_title", bean.getTitle());
        map.put("page_url", bean.getUrl());
        // aggregatedId, aggregatedType
        map.put("set_id", bean.getAggregatedId());
        map.put("set_type", String.valueOf(bean.getAggregatedType()));
        Map<?, ?> ext = bean.getLocalExt();
        if (!CollectionUtil.isEmpty(ext)) {
            String palyAccess = (String) ext.get("play_access");
            // play_access is added only for non-audio articles with a non-empty value; other card
            // types never get it, even when their local ext holds one.
            if (bean instanceof Article) {
                // 语音类不记录 play_access
                if (!ArticleHelper.isAudioType((Article) bean) && !StringUtil.isEmptyWithNull(palyAccess)) {
                    map.put("play_access", palyAccess);
                }
            }
        }
        map.put("reco_id", bean.getRecoid());
        // A channel id of -1 leaves cid out of the map entirely.
        if (bean.getChannelId() != -1) {
            map.put("cid", String.valueOf(bean.getChannelId()));
        }
        // source_id and source_type are added only when both the card's data item and its
        // DataSource are present.
        if (bean.getBean() != null) {
            DataSource dataSource = bean.getBean().dataSource;
            if (dataSource != null) {
                map.put("source_id", String.valueOf(dataSource.getSourceId()));
                map.put("source_type", String.valueOf(dataSource.getSourceType()));
            }
        }
        return map;
    }

    /**
     * 倍速item点击
     *
     * @param isLandscap ： true : 横屏 ； false : 竖屏
     */
    public static void trackPlayRateItemClick(String module, String name, String speedLevel, String speedType, boolean isLandscap, Map<String, String> beanMap) {
        ClickEvent event = new ClickEvent();
        event.setLogCategory(LogCategory.Normal);
        event.setModule(module);
        event.setElement(name);
        // A passed map is written into directly, so the caller's map gains or overwrites
        // speed_level, speed_type and play_direction. A null map is replaced by a fresh one.
        if (beanMap == null) {
            beanMap = new HashMap<>();
        }
        beanMap.put("speed_level", speedLevel);
        beanMap.put("speed_type", speedType);
        beanMap.put("play_direction", isLandscap ? "horizontal" : "vertical");
        event.setBizArgs(beanMap);
        Seer.getTracker().click(event);
        // The event args are read only for the debug log, after the click has been sent.
        Logger.d("SpeedStatUtil", "trackPlayRateItemClick:" + event.getEventArgs().toString() + " " + event.getBizArgs().toString());
    }

    /**
     * 倍速分享按钮点击
     *
     * @param isLandscap ： true : 横屏 ； false : 竖屏
     */
    public static void trackShareRateBtnClick(String module, String name, Article bean, boolean isLandscap) {
        ClickEvent event = new ClickEvent();
        event.setLogCategory(LogCategory.Normal);
        event.setModule(module);
        event.setElement(name);
        // parseJson never returns null, so a null article still sends an event that carries only
        // play_direction.
        Map<String, String> beanMap = parseJson(bean);
        beanMap.put("play_direction", isLandscap ? "horizontal" : "vertical");
        event.setBizArgs(beanMap);
        Seer.getTracker().click(event);
    }
}
