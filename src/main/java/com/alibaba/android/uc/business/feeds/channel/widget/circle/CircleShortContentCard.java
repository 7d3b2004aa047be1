/*
 * A feed card for short school-circle posts, card type CIRCLE_SHORT_CONTENT_CARD_20004. onCreate
 * builds a single CircleShortContentWidget between two BLOCK50 dividers. bind fills that widget
 * from an Article and makes a click open the article's URL with tracking. unbind releases the card
 * first and then the widget.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.circle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

public class CircleShortContentCard extends AbsWithTagCircleCard {

    private CircleShortContentWidget shortContentWidget;

    public CircleShortContentCard(Context context, IObserver observer) {
        super(context, observer);
    }

    @Override
    public void bind(int position, AbstractCardData data) {
        // Data of the wrong class or card type is ignored, and the widget keeps its previous
        // content.
        if(!checkValid(data)){
            return;
        }
        Article article = (Article)data;

        shortContentWidget.bind(article);

        // The listener is replaced on each bind, and it captures the data for this bind.
        shortContentWidget.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                CircleUtil.openUrlWidthTrack(data.getUrl(), data.getTitle(),
                        data, null, getContext());
            }
        });
    }

    @Override
    public boolean checkValid(AbstractCardData data) {
        // The data must be an Article and must report this card's own type.
        if (!(data instanceof Article) || getCardType()!= data.getCardType()) return false;

        return true;
    }

    @Override
    public int getCardType() {
        return STCardTypeDef.CIRCLE_SHORT_CONTENT_CARD_20004;
    }

    @Override
    public void onCreate(Context context) {
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        shortContentWidget = new CircleShortContentWidget(context, mObserver);
        // The card itself is not clickable, so taps are handled only by the widget's listener.
        setCardClickable(false);
        setTopDividerStyle(CardDivider.Style.BLOCK50);
        setBottomDividerStyle(CardDivider.Style.BLOCK50);
        addChildView(shortContentWidget, contentParams);
    }

    @Override
    public void unbind() {
        super.unbind();
        shortContentWidget.unbind();
    }
}
