/*
 * Card type ABACUS_CARD_43 that hosts a single AbacusWidget. onCreate builds the widget and must
 * run before bind, because bind passes the article straight to it. On a valid bind, the card
 * forwards the article and registers the card's style type with STCardShowManager.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.abacus;

import android.content.Context;
import android.widget.FrameLayout;

import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.channel.widget.generalcard.CommonSTCard;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.uc.business.feeds.stat.cardshow.STCardShowManager;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class STAbacusCard extends CommonSTCard {
    private Article article;
    private AbacusWidget abacusWidget;

    public STAbacusCard(Context context, IObserver observer) {
        super(context, observer);
    }

    @Override
    public int getCardType() {
        return STCardTypeDef.ABACUS_CARD_43;
    }

    @Override
    public void onCreate(Context context) {
        // The card itself ignores taps; clicks come from the cells inside AbacusWidget.
        setCardClickable(false);
        setBottomDividerStyle(CardDivider.Style.LINE);
        abacusWidget = new AbacusWidget(context, mObserver);
        addChildView(abacusWidget, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void bind(int position, AbstractCardData data) {
        if (!checkValid(data)) {
            return;
        }
        this.article = (Article) data;

        abacusWidget.bind(article);
        // This runs on every valid bind, including repeats that AbacusWidget itself skips as the
        // same card.
        STCardShowManager.getInstance().registerStyleTypeWithoutSubItem(data.getStyle_type());
    }

    @Override
    public void setTopMarginVisible(boolean visible) {
        // Only the top padding changes, between infoflow_item_padding and zero.
        setParentLayoutPadding(0, visible ? ResHelper.getDimenInt(R.dimen.infoflow_item_padding) : 0, 0, 0);
    }

    @Override
    public boolean checkValid(AbstractCardData data) {
        // The cast in bind relies on both checks: the data is an Article, and its card type
        // matches this card's.
        return (data instanceof Article) && getCardType() == data.getCardType();
    }

    /**
     * Nothing is released, so the widget keeps its last article until the next bind.
     */
    @Override
    public void unbind() {
    }

}
