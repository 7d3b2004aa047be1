/*
 * Renders an article card by delegating its content to one GeneralArticleWidget, which the
 * constructor creates and adds as a child view. bind checks the data first, lets the base card
 * bind, and then hands the Article to the widget. unbind runs the base card first and then the
 * widget. Padding starts equal on all four sides, and setTopMarginVisible can change only the top
 * side.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.generalcard;

import android.annotation.SuppressLint;
import android.content.Context;

import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * General article card widget
 */
@SuppressLint("ViewConstructor")
public class STGeneralCard extends CommonSTCard {
    private GeneralArticleWidget articleWidget;

    public STGeneralCard(Context context, IObserver observer) {
        super(context, observer);

        // The same item padding is used on every side; setTopMarginVisible recomputes it the same
        // way when it later changes only the top.
        final int leftRightMargin = (int) ResHelper.getDimen(R.dimen.infoflow_item_padding);

        setParentLayoutPadding(leftRightMargin, leftRightMargin, leftRightMargin, leftRightMargin);

        // create article widget
        createArticleWidget(context);

        // add article widget
        addChildView(articleWidget);
    }

    private void createArticleWidget(Context context) {
        // mObserver comes from the base card and is handed to the widget, so the card and the
        // widget share one observer.
        articleWidget = new GeneralArticleWidget(context, mObserver);
    }


    @Override
    public void bind(final int position, final AbstractCardData cardData) {
        // fail fast if the article widget or the data is invalid
        if (articleWidget == null || !checkValid(cardData)) {
            throw new RuntimeException(
                    "Invalid card data or article widget is null. DataType:" + cardData.getCardType() + " CardType:" + getCardType());
        }

        super.bind(position, cardData);

        // The cast cannot fail here because checkValid passes only for an Article.
        Article article = (Article) cardData;
        // bind article data to article widget
        articleWidget.bind(article);
    }

    @Override
    public boolean checkValid(AbstractCardData cardData) {
        // Both the Java type and the card type must match, so an Article that carries another card
        // type is rejected.
        return cardData instanceof Article && getCardType() == cardData.getCardType();
    }

    @Override
    public int getCardType() {
        return STCardTypeDef.NEWS_GENERAL_CARD_TYPE;
    }

    @Override
    public void onCreate(Context context) {
        // Only the divider style is set here; the article widget is already built in the
        // constructor.
        setBottomDividerStyle(CardDivider.Style.LINE);
    }

    /**
     * Shows or hides the top padding of the card.
     *
     * @param visible true for show, otherwise not
     */
    @Override
    public void setTopMarginVisible(boolean visible) {
        final int leftRightMargin = (int) ResHelper.getDimen(R.dimen.infoflow_item_padding);
        // For example, with an item padding of 24 px, visible gives padding 24/24/24/24 and hidden
        // gives 24/0/24/24.
        int cardTopMargin = visible ? leftRightMargin : 0;

        setParentLayoutPadding(leftRightMargin, cardTopMargin, leftRightMargin, leftRightMargin);
    }

    @Override
    public void unbind() {
        super.unbind();
        articleWidget.unbind();
    }
}
