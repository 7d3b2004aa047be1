/*
 * Base rule that matches an ArticleItem to one style type and gives it a card type. CardMatcher
 * first calls matchStyleType, which needs the item's style_type to equal styleType and the item to
 * be an instance of itemClass, then checks subclass structure through matchStyleTypeStruct; a
 * style match with a structure mismatch calls alarm. If no rule matches by style, matchGeneralType
 * lets subclasses accept items through matchGeneralArticle, which rejects everything here.
 */
package com.calteno.open.feeds.model.api.matcher;

import com.calteno.open.feeds.model.FeedsModelEntry;
import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.feeds.model.api.bean.dataitem.AbstractItem;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.stastistic.IFeedsStat;
import com.calteno.open.feeds.model.utils.Logger;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

/**
 * 卡片Rule：各种具体StyleType类型的Matcher由此继承
 */
public abstract class ArticleRule extends TypedItemRule<ArticleItem> {

    int styleType;

    public ArticleRule(int cardType, int styleType) {
        super(cardType, ArticleItem.class);
        this.styleType = styleType;
    }

    /**
     * Reports an item whose style matched but whose structure did not: outside release builds it
     * logs and traces the item id, type, style and reco id, and it sends the abandon alarm in
     * every build.
     */
    protected void alarm(AbstractItem item) {
        IFeedsStat stat = FeedsModelEntry.getInstance().getFeedsStat();
        if (!Foundation.isRelease()) {
            Logger.e("STCardMatcher", "卡片无法匹配样式： " + item.serializeTo().toString());
            stat.traceError(TOCTrackerMsgBean.builder()
                    .setInvokeInfo("ArticleRule", "alarm")
                    .addInvokeArgs("itemId", item.id)
                    .addInvokeArgs("itemType", String.valueOf(item.item_type))
                    .addInvokeArgs("styleType", String.valueOf(item.style_type))
                    .addInvokeArgs("recoId", item.recoid)
                    .build());
        }
        stat.alarmCardAbandon(item);
    }

    @Override
    public boolean matchGeneralType(AbstractItem item, ChannelType channelType) {
        if (!(item instanceof ArticleItem)) {
            return false;
        }
        return matchGeneralArticle((ArticleItem) item, channelType);
    }

    @Override
    public boolean matchStyleType(AbstractItem item) {
        // styleType 匹配但结构不匹配时上报
        boolean isStyleTypeMatch = (item.style_type == styleType &&
                itemClass.isInstance(item));
        // The && short-circuit keeps the cast safe: the struct check runs only after the
        // isInstance check has passed.
        boolean isStyleTypeStructMatch = isStyleTypeMatch && matchStyleTypeStruct((ArticleItem) item);

        if(isStyleTypeMatch) {
            if (!isStyleTypeStructMatch) {
                alarm(item);
            }
        }
        return isStyleTypeMatch && isStyleTypeStructMatch;
    }

    /**
     * Rejects every item by default, so general matching succeeds only where a subclass overrides
     * this method.
     */
    boolean matchGeneralArticle(ArticleItem item, ChannelType channelType) {
        return false;
    }

    /**
     * 检测样式是否匹配(详细判定)
     */
    public boolean matchStyleTypeStruct(ArticleItem articleItem) {
        // Accepts any structure by default; subclasses narrow it, and it is reached only after
        // styleType has matched.
        return true;
    }
}
