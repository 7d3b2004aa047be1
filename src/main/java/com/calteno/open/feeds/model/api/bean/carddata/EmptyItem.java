/*
 * An empty placeholder card that wraps a blank AbstractItem and takes its card type from the
 * shared card type definition.
 */
package com.calteno.open.feeds.model.api.bean.carddata;

import com.calteno.open.feeds.model.FeedsModelEntry;
import com.calteno.open.feeds.model.api.bean.dataitem.AbstractItem;

/**
 * 空卡片
 */
public class EmptyItem extends AbstractCardData<AbstractItem> {

    public EmptyItem() {
        super(new AbstractItem());
        setCardType(FeedsModelEntry.getInstance().getCardTypeDef().emptyType());
    }
}
