/*
 * Helpers that read and rewrite fields on article items carried by feed cards: they clear or join
 * the ids of an item's highlight tag children, filter lists down to items with a title and a first
 * jump URL, and move extra log info between a JSON string and an item's nonTransLogInfo key/value
 * list. transformExtOptionalInfo is the shared step: it turns the card's ArticleItem leaves into a
 * map, which getExtOptionalInfoJsonString serialises and getStBizFeedsExtInfoJsonString wraps once
 * more under ext_optional_info. putExtOptionalInfoJsonStringToArticleItem goes the other way,
 * parsing such a JSON object back into leaves.
 */
package com.alibaba.android.uc.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.JumpInfo;
import com.calteno.open.feeds.model.api.bean.dataitem.NonTranLeafLogInfo;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyLightUtils {

    /**
     * 擦除高亮信息
     * @param item 要擦除的内容条目
     */
    public static void erasureHighlightInfo(ArticleItem item){
        if(item == null){
            return;
        }
        List<ArticleItem> lightTagItems = item.getLightTagItems();
        if(lightTagItems != null){
            // Clears in place, so any other holder of this same list also sees it empty; a null
            // list stays null.
            lightTagItems.clear();
        }
    }

    /**
     * 过滤有效的集合
     * 有标题、有跳转信息
     *
     * @param list 集合
     * @return 处理好的集合
     */
    @NonNull
    public static List<ArticleItem> getEffectiveList(List<ArticleItem> list) {
        // A fresh list is always returned, never the input, and kept items stay in input order.
        List<ArticleItem> result = new ArrayList<>();
        if (CollectionUtil.isEmpty(list)) {
            return result;
        }
        for (ArticleItem articleItem : list) {
            if (articleItem == null) {
                continue;
            }
            if (TextUtils.isEmpty(articleItem.getTitle())) {
                continue;
            }

            List<JumpInfo> jumpInfos = articleItem.jumpInfos;
            // Only the first jump entry is checked, so an item whose first entry lacks a URL is
            // dropped even if later entries have one.
            if (jumpInfos == null || jumpInfos.isEmpty() || jumpInfos.get(0) == null || TextUtils.isEmpty(articleItem.jumpInfos.get(0).getUrl())) {
                continue;
            }
            result.add(articleItem);
        }

        return result;
    }

    @NonNull
    public static String getExtOptionalInfoJsonString(AbstractCardData cardData) {
        Map<String, String> extOptionalInfoMap = transformExtOptionalInfo(cardData);
        if (!CollectionUtil.isEmpty(extOptionalInfoMap)) {
            return GsonUtil.toJson(extOptionalInfoMap);
        }
        // Empty string rather than a serialised empty map when the card has no article leaves, so
        // callers can test it with isEmpty.
        return "";
    }

    @NonNull
    public static String getHighlightIds(AbstractCardData cardData) {
        String ids = "";
        // Any bean that is not an ArticleItem yields an empty string; cardData itself is
        // dereferenced directly and must be non-null.
        if (cardData.getBean() == null || !(cardData.getBean() instanceof ArticleItem)) {
            return ids;
        }

        List<ArticleItem> items = ((ArticleItem) cardData.getBean()).getLightTagItems();
        if (CollectionUtil.isEmpty(items)) {
            return ids;
        }

        for (ArticleItem beanItem : items) {
            if (beanItem == null) {
                continue;
            }
            // Ids are joined with a tilde, e.g. children 11, a null entry, then 22 give "11~22";
            // testing the built string instead of the loop index keeps a skipped null entry from
            // adding a leading separator.
            if (!TextUtils.isEmpty(ids)) {
                ids += "~";
            }

            ids += beanItem.id;
        }
        return ids;
    }

    @NonNull
    public static String getStBizFeedsExtInfoJsonString(AbstractCardData cardData) {
        Map<String, String> bizFeeds = new HashMap<>(3);
        // The inner JSON is stored as a string value, so the result nests escaped JSON such as
        // {"ext_optional_info":"{\"k\":\"v\"}"}; with no leaves the value is an empty string.
        bizFeeds.put("ext_optional_info", getExtOptionalInfoJsonString(cardData));
        if (!CollectionUtil.isEmpty(bizFeeds)) {
            return GsonUtil.toJson(bizFeeds);
        }
        return "";
    }

    public static void putExtOptionalInfoJsonStringToArticleItem(String extOptionalInfoStr, ArticleItem targetItem) {
        if (StringUtil.isEmpty(extOptionalInfoStr) || targetItem == null) {
            return;
        }

        // Existing leaves win: an item that already has nonTransLogInfo is not overwritten by the
        // string.
        if (!CollectionUtil.isEmpty(targetItem.nonTransLogInfo)) {
            return;
        }

        // Any parse or build failure is caught and printed, leaving the item unchanged.
        try {
            HashMap<String, String> hashMap = GsonUtil.parseHashMap(extOptionalInfoStr);
            if (CollectionUtil.isEmpty(hashMap)) {
                return;
            }

            List<NonTranLeafLogInfo> nonTransLogInfos = new ArrayList<>();
            for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                if (entry == null) {
                    continue;
                }
                NonTranLeafLogInfo nonTranLeafLogInfo = new NonTranLeafLogInfo();
                nonTranLeafLogInfo.key = entry.getKey();
                nonTranLeafLogInfo.val = entry.getValue();
                nonTransLogInfos.add(nonTranLeafLogInfo);
            }

            // Assigned only once the whole list is built, so the item never holds a partial list;
            // leaf order follows the HashMap's iteration order, which is not fixed.
            targetItem.nonTransLogInfo = nonTransLogInfos;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @NonNull
    public static Map<String, String> transformExtOptionalInfo(AbstractCardData cardData) {
        Map<String, String> extOptionalInfoMap = new HashMap<>();

        if (cardData == null || cardData.getBean() == null || !(cardData.getBean() instanceof ArticleItem)) {
            return extOptionalInfoMap;
        }

        ArticleItem articleItemBean = (ArticleItem) cardData.getBean();
        if (!CollectionUtil.isEmpty(articleItemBean.nonTransLogInfo)) {
            for (NonTranLeafLogInfo leaf : articleItemBean.nonTransLogInfo) {
                // Leaves with a repeated key collapse to one entry holding the last leaf's value.
                extOptionalInfoMap.put(leaf.key, leaf.val);
            }
        }

        return extOptionalInfoMap;
    }
}
