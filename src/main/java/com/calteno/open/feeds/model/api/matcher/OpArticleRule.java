/*
 * ArticleRule variant whose final matchStyleType adds two gates to the style check. Items are
 * first screened by an item type filter that a remote dict value switches on or off. For nested
 * operating items, structure is checked against the first sub-item instead of the item itself.
 * General matching still rejects every item unless a subclass overrides matchGeneralArticle.
 */
package com.calteno.open.feeds.model.api.matcher;

import com.alibaba.android.agua.export.AguaEntry;
import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.feeds.model.api.bean.dataitem.AbstractItem;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.utils.FeedsUtils;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

public abstract class OpArticleRule extends ArticleRule {

    public OpArticleRule(int cardType, int styleType) {
        super(cardType, styleType);
    }

    private static boolean isCardFilterByItemTypeEnabled() {
        // Reads the feeds_model switch on every call, with Boolean.TRUE supplied as the default.
        return AguaEntry.getInstance().getDictValue("feeds_model", "enable_card_filter_by_item_type", Boolean.TRUE)
                .booleanValue();
    }

    @Override
    public final boolean matchStyleType(AbstractItem item) {
        if (!itemClass.isInstance(item)) {
            return false;
        }

        // 过滤不应该进入卡片分发流程的item type
        if (isCardFilterByItemTypeEnabled() && !FeedsUtils.validItemType(item)) {
            // With the switch on, items failing validItemType are rejected without raising alarm.
            return false;
        }

        boolean isStyleTypeMatch = false;
        boolean isStyleTypeStructMatch = false;
        ArticleItem articleItem = (ArticleItem) item;

        if (FeedsUtils.isNestedOperatingItem(item.item_type)) {
            // 嵌套运营item按第一个子item检测结构
            isStyleTypeMatch = (item.style_type == styleType);
            // An empty sub_items list fails the structure check before get(0) is reached, so a
            // nested item that matches by style but has no children raises alarm.
            isStyleTypeStructMatch = (!CollectionUtil.isEmpty(articleItem.sub_items)) && matchStyleTypeStruct(articleItem.sub_items.get(0));
        } else {
            isStyleTypeMatch = (item.style_type == styleType);
            isStyleTypeStructMatch = matchStyleTypeStruct((ArticleItem) item);
        }

        // Alarm fires only when the style matched and the structure did not.
        if (isStyleTypeMatch) {
            if (!isStyleTypeStructMatch) {
                alarm(item);
            }
        }
        return isStyleTypeMatch && isStyleTypeStructMatch;
    }

    @Override
    public boolean matchGeneralType(AbstractItem item, ChannelType channelType) {
        if (!(item instanceof ArticleItem)) {
            return false;
        }
        return matchGeneralArticle((ArticleItem) item, channelType);
    }

    @Override
    boolean matchGeneralArticle(ArticleItem item, ChannelType channelType) {
        return false;
    }
}
