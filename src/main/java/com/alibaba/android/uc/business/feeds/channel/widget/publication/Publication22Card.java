/*
 * Shows an Article as one full-width PublicationSingleWidget, created with a true flag and bound
 * with a style that enables the wide cover and disables tags. bind checks the data against this
 * card's type first and throws on a mismatch. onCreate adds nothing, because the widget is built
 * and attached in the constructor.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.publication;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.channel.widget.generalcard.CommonSTCard;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * 文章混排卡片-22
 * */
@SuppressLint("ViewConstructor")
public class Publication22Card extends CommonSTCard {

    protected PublicationSingleWidget mPublicationSingleWidget;

    public Publication22Card(Context context, IObserver feedsEventHandler) {
        super(context, feedsEventHandler);
        mPublicationSingleWidget = new PublicationSingleWidget(context, mObserver, true);
        addChildView(mPublicationSingleWidget, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBottomDividerStyle(CardDivider.Style.LINE);
    }

    @Override
    public void bind(int index, AbstractCardData cardData) {
        // Data must be an Article whose card type equals PUBLICATION_CARD_22; otherwise a
        // RuntimeException reports both types.
        if (!checkValid(cardData)) {
            throw new RuntimeException("Invalid card data or article widget is null. DataType:"
                    + cardData.getCardType() + " CardType:" + getCardType());
        }
        Article article = (Article) cardData;
        mPublicationSingleWidget.bind(article, getStyleConfig());
    }

    @Override
    public boolean checkValid(AbstractCardData cardData) {
        return cardData instanceof Article && getCardType() == cardData.getCardType();
    }

    @Override
    public int getCardType() {
        return STCardTypeDef.PUBLICATION_CARD_22;
    }

    /**
     * Each call builds a new config, and subclasses may override this to change the look.
     */
    protected PublicationCardStyleConfig getStyleConfig() {
        return new PublicationCardStyleConfig.Builder()
                .showWideCoverEnable(true)
                .showTagEnable(false)
                .build();
    }

    @Override
    public void onCreate(Context context) {

    }

    @Override
    public void setBottomDividerVisible(boolean visible) {
        super.setBottomDividerVisible(visible);
        // GONE removes the divider's space entirely when it is hidden.
        mBottomDivider.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setTopMarginVisible(boolean visible) {
        super.setTopMarginVisible(visible);
        int padding = ResHelper.getDimenInt(R.dimen.infoflow_item_padding);
        int verticalPadding = padding;
        if (!visible) {
            verticalPadding = 0;
        }
        // With an item padding of 12px and the top margin hidden, this sets 12, 0, 12, 12 as left,
        // top, right, bottom.
        setParentLayoutPadding(padding, verticalPadding, padding, padding);
    }
}
