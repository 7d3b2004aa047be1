/*
 * Footer card that ends a feed module; in the shown code it only styles its dividers. onCreate
 * hides the top divider and sets a single-line bottom one. bind switches the bottom to a double
 * line for a subject-group aggregated style. bind throws when checkValid fails, and returns early
 * without touching the divider when the footer has no bean.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.special;

import android.annotation.SuppressLint;
import android.content.Context;

import com.alibaba.android.uc.business.feeds.channel.widget.base.AbstractSTCard;
import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.ModuleFooter;
import com.calteno.open.feeds.model.api.utils.FeedsUtils;
import com.calteno.open.foundation.utils.event.IObserver;

@SuppressLint("ViewConstructor")
public class STModuleFootCard extends AbstractSTCard {
    public STModuleFootCard(Context context, IObserver mDispatcher) {
        super(context, mDispatcher);
    }

    @Override
    public void bind(int position, AbstractCardData data) {
        // A mismatched card throws a RuntimeException whose message gives both the data's card
        // type and this card's type.
        if (!checkValid(data)) {
            throw new RuntimeException("Invalid card data. DataType:"
                    + data.getCardType()
                    + " CardType:" + getCardType());
        }
        ModuleFooter card = (ModuleFooter) data;
        if (card.getBean() == null) {
            return;
        }

        // Every bind with a bean sets the bottom style in one branch or the other, so a recycled
        // card never keeps a stale double line.
        if (FeedsUtils.isSubjectGroup(card.getAggregatedStyle())) {
            setBottomDividerStyle(CardDivider.Style.DOUBLE_LINE);
        } else {
            setBottomDividerStyle(CardDivider.Style.LINE);
        }
    }

    @Override
    public boolean checkValid(AbstractCardData data) {
        // Data is valid only when it is a non-null ModuleFooter and its card type equals
        // MODULE_FOOTER_TYPE.
        if (data == null || !(data instanceof ModuleFooter) || data.getCardType() != getCardType()) {
            return false;
        }
        return true;
    }

    @Override
    public void unbind() {
    }

    @Override
    public int getCardType() {
        return STCardTypeDef.MODULE_FOOTER_TYPE;
    }

    @Override
    public void onCreate(Context context) {
        setTopDividerStyle(CardDivider.Style.INVISIBLE);
        setBottomDividerStyle(CardDivider.Style.LINE);
    }
}
