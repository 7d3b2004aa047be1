/*
 * Shows an Article as one PublicationSingleWidget filling the card's width, built in the
 * constructor with a false flag and bound with a style that enables tags. bind rejects data that
 * is not an Article of this card's type, and unbind releases the widget after the base card.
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
 * 文章混排-21
 * */
@SuppressLint("ViewConstructor")
public class Publication21Card extends CommonSTCard {

    /**
     * Protected so subclasses can reach the widget; it is created once per card and reused across
     * binds.
     */
    protected PublicationSingleWidget mPublicationSingleWidget;

    public Publication21Card(Context context, IObserver feedsEventHandler) {
        super(context, feedsEventHandler);
        mPublicationSingleWidget = new PublicationSingleWidget(context, mObserver, false);
        addChildView(mPublicationSingleWidget, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBottomDividerStyle(CardDivider.Style.LINE);
    }

    @Override
    public void bind(int index, AbstractCardData cardData) {
        // Mismatched data stops here with a RuntimeException naming both the data's type and this
        // card's type.
        if (!checkValid(cardData)) {
            throw new RuntimeException("Invalid card data or article widget is null. DataType:"
                    + cardData.getCardType() + " CardType:" + getCardType());
        }
        super.bind(index, cardData);
        Article article = (Article)cardData;
        // A fresh style config is built on every bind; subclasses change the look by overriding
        // getStyleConfig.
        mPublicationSingleWidget.bind(article, getStyleConfig() );
    }

    @Override
    public boolean checkValid(AbstractCardData cardData) {
        // Both the class and the numeric card type must match, so an Article tagged for another
        // card type is rejected.
        return cardData instanceof Article && getCardType() == cardData.getCardType();
    }

    @Override
    public int getCardType() {
        return STCardTypeDef.PUBLICATION_CARD_21;
    }

    protected PublicationCardStyleConfig getStyleConfig() {
        return new PublicationCardStyleConfig.Builder()
                .showTagEnable(true)
                .build();
    }

    @Override
    public void onCreate(Context context) {
        setBottomDividerStyle(CardDivider.Style.BLANK);
    }

    @Override
    public void setBottomDividerVisible(boolean visible) {
        super.setBottomDividerVisible(visible);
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
        // Only the top padding drops to 0 when the top margin is hidden; left, right and bottom
        // keep the item padding.
        setParentLayoutPadding(padding, verticalPadding, padding, padding);
    }

    @Override
    public void unbind() {
        super.unbind();
        mPublicationSingleWidget.unbind();
    }
}
