/*
 * Each rule fixes, at construction, the card type it assigns and the item class it applies to.
 * Subclasses decide whether an item matches through two abstract tests: one that looks at the item
 * alone, and one that also receives the channel type.
 */
package com.calteno.open.feeds.model.api.matcher;

import com.calteno.open.feeds.model.api.bean.dataitem.AbstractItem;
import com.calteno.open.feeds.model.api.bean.ChannelType;

/**
 * 卡片匹配规则：按数据项类型判断能否展示为 cardType 对应的卡片
 */
public abstract class TypedItemRule<T extends AbstractItem> {

    /**
     * 匹配成功后赋给卡片数据的卡片类型
     */
    public final int cardType;
    /**
     * 规则适用的数据项类型
     */
    protected final Class<T> itemClass;

    public TypedItemRule(int cardType, Class<T> itemClass) {
        this.cardType = cardType;
        this.itemClass = itemClass;
    }

    /**
     * 按 style_type 精确匹配
     */
    public abstract boolean matchStyleType(AbstractItem item);

    /**
     * style_type 未命中时的常规匹配
     */
    public abstract boolean matchGeneralType(AbstractItem item, ChannelType channelType);
}
