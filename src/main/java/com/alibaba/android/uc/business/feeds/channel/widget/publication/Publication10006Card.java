/*
 * Shows an Article as a horizontal row of up to three equal-width item widgets, each bound to one
 * entry of the article's sub_items. onCreate builds the CardItems row and bind passes the Article
 * down to it, so onCreate must run before bind or unbind touch cardItems. Clicks on an item widget
 * reach this card through handleEvent, which adds the card's own data, view and position and then
 * forwards them to the feed observer.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.publication;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.channel.widget.generalcard.CommonSTCard;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章卡片-10006
 * */
@SuppressLint("ViewConstructor")
public class Publication10006Card extends CommonSTCard {

    /**
     * Row holding the item widgets; it stays null until onCreate creates it.
     */
    private CardItems cardItems;

    public Publication10006Card(Context context, IObserver feedsEventHandler) {
        super(context, feedsEventHandler);
    }

    @Override
    public void bind(int index, AbstractCardData cardData) {
        super.bind(index, cardData);
        cardItems.bind((Article) cardData);
    }

    @Override
    public boolean checkValid(AbstractCardData cardData) {
        return cardData instanceof Article;
    }

    @Override
    public int getCardType() {
        return STCardTypeDef.PUBLICATION_CARD_10006;
    }

    @Override
    public boolean handleEvent(int eventId, EventParams input, EventParams output) {
        switch (eventId) {
            // click on an inner widget: forward with this card's data and position
            case 22:
                // Index of this card among its parent's children, left at 0 when the parent is not
                // a ViewGroup; for example, the third child gets 2.
                int position = 0;
                if (getParent() instanceof ViewGroup) {
                    position = ((ViewGroup)getParent()).indexOfChild(this);
                }
                input.put(EventParamsKey.Parent, mAbstractCardData);
                input.put(EventParamsKey.View, this);
                input.put(EventParamsKey.Position, position);
                // The item widget's click params arrive here as input, so the forwarded params
                // carry both its CardData and these card-level keys.
                return mObserver.handleEvent(eventId, input, output);
        }
        // Any other event id is reported as handled without reaching the observer.
        return true;
    }

    @Override
    public void onCreate(Context context) {
        cardItems = new CardItems(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        cardItems.setLayoutParams(params);
        addChildView(cardItems);
        setBottomDividerStyle(CardDivider.Style.LINE);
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
        // Arguments run left, top, right, bottom, and only the top drops to 0 when the top margin
        // is hidden; with a 12px item padding the result is 12, 0, 12, 12.
        setParentLayoutPadding(padding, verticalPadding, padding, padding);
    }

    @Override
    public void unbind() {
        super.unbind();
        cardItems.unbind();
    }

    /**
     * Inner, non-static class, so each widget can be given the enclosing card as its observer,
     * which routes their clicks into handleEvent.
     */
    public class CardItems extends LinearLayout {
        private final List<PublicationAbreastWidget> widgets = new ArrayList<>(3);

        public CardItems(Context context) {
            super(context);
            initWidgets();
        }

        private void addWidget(boolean last) {
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            // Zero width with weight 1 splits the row into three equal columns; an 8dp gap follows
            // every widget except the third.
            params.rightMargin = last ? 0 : ResHelper.dpToPxI(8.0F);

            PublicationAbreastWidget widget = new PublicationAbreastWidget(getContext(), Publication10006Card.this);
            addView(widget, params);
            widgets.add(widget);
        }

        private void initWidgets() {
            setOrientation(HORIZONTAL);

            for (int index = 0; index < 3; index++) {
                addWidget(index == 2);
            }
        }

        void bind(Article article) {
            List<ArticleItem> data = article.getBean().sub_items;
            // Null or empty sub_items leaves every widget as it was.
            if (CollectionUtil.isEmpty(data)) {
                return;
            }

            // At most three items are shown. With two items, only widgets 0 and 1 are bound and
            // made visible, and widget 2 keeps its previous visibility, which is INVISIBLE after
            // unbind.
            for (int index = 0; index < Math.min(data.size(), 3); index++) {
                widgets.get(index).bind(article, data.get(index));
                widgets.get(index).setVisibility(VISIBLE);
            }
        }

        void unbind() {
            for (PublicationAbreastWidget widget : widgets) {
                widget.unbind();
                // INVISIBLE rather than GONE keeps each widget's weight share, so the columns keep
                // the same width.
                widget.setVisibility(INVISIBLE);
            }
        }
    }
}
