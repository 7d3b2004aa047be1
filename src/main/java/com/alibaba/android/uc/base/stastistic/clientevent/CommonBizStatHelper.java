/*
 * Works out the parent item id and type for a stat event from a card, its parent card, and the
 * "pid" and "ptype" query parameters of an intent URL. It tries each source in a fixed order of
 * preference.
 */
package com.alibaba.android.uc.base.stastistic.clientevent;

import android.text.TextUtils;

import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

public class CommonBizStatHelper {

    /**
     * Order: an Article's series id, else the parent card's id, else the card's aggregated id,
     * else null. An empty result or "-1" is then replaced by the intent's "pid" when present.
     */
    public static String parseParentItemId(AbstractCardData cardData, AbstractCardData parentCard, String intent) {
        String temp = null;
        // 先考虑合集
        if (cardData instanceof Article) {
            temp = ((Article) cardData).getSeriesId();
        }
        String parentItemId;
        if (StringUtil.isNotEmpty(temp)) {
            parentItemId = temp;
        } else {
            if (parentCard != null) {
                parentItemId = parentCard.getId();
            } else if (cardData != null) {
                parentItemId = cardData.getAggregatedId();
            } else {
                parentItemId = null;
            }
        }
        // "-1" counts as missing, the same as an empty string.
        if ((TextUtils.isEmpty(parentItemId) || TextUtils.equals(parentItemId, "-1"))
                && URLUtil.hasParam(intent, "pid")) {
            parentItemId = URLUtil.getQueryParameter(intent, "pid");
        }
        return parentItemId;
    }

    /**
     * Order: the parent card's item type, else the card's aggregated type, else -1. Series ids are
     * not consulted, so the type can come from a different source than the id.
     */
    public static int parseParentItemType(AbstractCardData cardData, AbstractCardData parentCard, String intent) {
        int parentAggregatedType;

        if (parentCard != null) {
            parentAggregatedType = parentCard.getItem_type();
        } else if (cardData != null) {
            parentAggregatedType = cardData.getAggregatedType();
        } else {
            parentAggregatedType = -1;
        }
        // Any negative type is replaced by the parsed "ptype" parameter, but only when the intent
        // has one.
        if (parentAggregatedType < 0) {
            if (URLUtil.hasParam(intent, "ptype")) {
                String ptype = URLUtil.getQueryParameter(intent, "ptype");
                parentAggregatedType = StringUtil.parseInt(ptype);
            }
        }
        return parentAggregatedType;
    }
}
