/*
 * Drives feed video preloading from the list view and from card data. notifyCardItemPreload scans
 * the visible children of a list view and binds each card's data for the feeds business. The
 * sub-item methods bind or unbind each sub item of three double-column card types through
 * VideoPreloadHelper, wrapping each sub item as its own Article. The sub-item paths are gated by
 * an Agua switch that is read on first use and then reused from a static field.
 */
package com.alibaba.android.uc.service.video.preload;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.uc.business.feeds.channel.widget.base.AbstractSTCard;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.uc.service.video.util.VideoPreloadAguaCheckUtils;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频预加载
 */
public class VideoPreloadManager {

    // 子项预加载开关缓存
    private static Boolean subItemPreloadCache;

    /**
     * 获取可见卡片
     */
    private static List<AbstractSTCard> getVisibleCards(ViewGroup group, float rate) {
        if (group == null) {
            return null;
        }

        if (group.getChildCount() == 0) {
            return null;
        }

        List<AbstractSTCard> list = new ArrayList<AbstractSTCard>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View card = group.getChildAt(i);
            if (card != null) {
                if (card instanceof AbstractSTCard) {
                    Rect rect = new Rect();
                    boolean shown = card.getLocalVisibleRect(rect);
                    boolean visible = shown && rect.height() > card.getHeight() * rate && (rect.top < group.getBottom()
                            || rect.bottom > group.getTop());
                    if (visible) {
                        list.add((AbstractSTCard) card);
                    }
                }
            }
        }
        return list;
    }


    /**
     * 返回卡片子项预加载是否开启
     */
    public static boolean enableSubItemPreload() {
        // The first call fixes the value. Later changes to the Agua setting are not seen through
        // this method.
        if (subItemPreloadCache == null) {
            subItemPreloadCache = VideoPreloadAguaConfigHelper.enableSubItemPreload();
        }
        return subItemPreloadCache;
    }


    /**
     * 触发可见卡片预加载
     */
    public static void notifyCardItemPreload(ViewGroup group) {
        float cardExposurePercent = VideoPreloadAguaCheckUtils.getCardExposurePercent();
        // A percent of exactly 0 turns the scan off, and this check runs before the group is
        // examined.
        if (cardExposurePercent == 0.0f) {
            return;
        }
        if (group == null) {
            return;
        }
        List<AbstractSTCard> cards = getVisibleCards(group, cardExposurePercent);
        if (CollectionUtil.isEmpty(cards)) {
            return;
        }
        for (AbstractSTCard card : cards) {
            AbstractCardData data = card.getData();
            // This instanceof check also skips cards whose data is null.
            if (data instanceof AbstractCardData) {
                VideoPreloadHelper.bind(data, VideoPreloadHelper.BusinessType.BUSINESS_FEEDS);
            }
        }
    }

    /**
     * 取消卡片预加载，双列卡片取消其子项预加载
     */
    public static void notifyCardItemCancel(AbstractCardData data) {
        if (data == null) {
            return;
        }
        // Double-column card types that are Articles cancel each sub item instead of the card
        // itself. The sub-item cancel is gated by the sub-item switch. All other data, including
        // those card types when they are not Articles, unbinds the whole card.
        if ((data.getCardType() == STCardTypeDef.NEWS_ABREAST_IMAGE_11_TYPE
                || data.getCardType() == STCardTypeDef.VIDEO_ABREAST_10003_CARD
                || data.getCardType() == STCardTypeDef.PUBLICATION_CARD_10006) && data instanceof Article) {
            List<ArticleItem> subItems = ((Article) data).getBean().sub_items;
            if (!CollectionUtil.isEmpty(subItems)) {
                for (int i = 0; i < ((Article) data).getBean().sub_items.size(); i++) {
                    // Each sub item is wrapped in a new Article, so findPreloadVideo sees that sub
                    // item's own item type and videos.
                    notifyCardSubItemCancel(new Article(((Article) data).getBean().sub_items.get(i)));
                }
            }
        } else {
            VideoPreloadHelper.unbind(data, VideoPreloadHelper.BusinessType.BUSINESS_FEEDS);
        }
    }

    /**
     * 取消卡片子项预加载
     */
    public static void notifyCardSubItemCancel(AbstractCardData data) {
        if (data == null) {
            return;
        }
        // When the switch is off, the cancel is skipped, matching notifyCardSubItemPreload, which
        // binds nothing in that case.
        if (!enableSubItemPreload()) {
            return;
        }
        VideoPreloadHelper.unbind(data, VideoPreloadHelper.BusinessType.BUSINESS_FEEDS);
    }

    /**
     * 触发卡片子项预加载
     */
    public static void notifyCardSubItemPreload(AbstractCardData data) {
        if (data == null) {
            return;
        }
        // 子项预加载开关
        if (!enableSubItemPreload()) {
            return;
        }
        VideoPreloadHelper.bind(data, VideoPreloadHelper.BusinessType.BUSINESS_FEEDS);
    }

    /**
     * 触发双列卡片子项预加载
     */
    public static void notifyCardSubItemPreloadWithSomeStyle(AbstractCardData data) {
        if (data == null) {
            return;
        }
        // 子项预加载开关
        if (!enableSubItemPreload()) {
            return;
        }
        // Other card types, and data that is not an Article, do nothing here. Unlike
        // notifyCardItemCancel, this method has no whole-card fallback.
        if (data.getCardType() == STCardTypeDef.NEWS_ABREAST_IMAGE_11_TYPE
                || data.getCardType() == STCardTypeDef.VIDEO_ABREAST_10003_CARD
                || data.getCardType() == STCardTypeDef.PUBLICATION_CARD_10006) {
            if (data instanceof Article) {
                List<ArticleItem> subItems = ((Article) data).getBean().sub_items;
                if (!CollectionUtil.isEmpty(subItems)) {
                    for (int i = 0; i < ((Article) data).getBean().sub_items.size(); i++) {
                        // notifyCardSubItemPreload checks for null and checks the switch again for
                        // each sub item. The switch value is cached, so this repeat costs no extra
                        // Agua lookup.
                        notifyCardSubItemPreload(new Article(((Article) data).getBean().sub_items.get(i)));
                    }
                }
            }
        }
    }
}
