/*
 * A feed card for forwarded school-circle posts, card type FORWARD_CARD_20001. onCreate builds one
 * CircleForwardWidget, and bind fills that widget from an Article. bind also wires two click
 * paths: the forwarded block raises an observer event carrying the first sub-item, and the rest of
 * the widget opens the article's URL with tracking. onCreate must run before bind or unbind,
 * because both use the widget it creates.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.circle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

public class CircleForwardCard extends AbsWithTagCircleCard {

    private CircleForwardWidget forwardWidget;

    public CircleForwardCard(Context context, IObserver observer) {
        super(context, observer);
    }

    @Override
    public void bind(int position, AbstractCardData data) {
        // Data of the wrong class or card type is dropped silently, and the widget keeps whatever
        // it showed before.
        if(!checkValid(data)){
            return;
        }
        // Final so that the click listener below can capture it.
        final Article article = (Article)data;

        forwardWidget.bind(article);
        forwardWidget.setForwardClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                ArticleItem bean = article.getBean();
                // With no sub-items there is nothing to forward, so the click does nothing. This
                // matches the widget, which leaves the title and thumbnail unset in that case.
                if(CollectionUtil.isEmpty(bean.sub_items)){
                    return;
                }
                // Only the first sub-item is used. It is wrapped into card data with
                // article.create, and the outer article is sent along as the parent.
                ArticleItem subItem = bean.sub_items.get(0);
                EventParams params = EventParams.obtain();
                params.put(EventParamsKey.CardData, article.create(subItem));
                params.put(EventParamsKey.Parent, article);
                params.put(EventParamsKey.View, CircleForwardCard.this);
                mObserver.handleEvent(22, params, null);
                // The params come from a pool, so they are recycled only after handleEvent
                // returns.
                params.recycle();
            }
        });

        // A click anywhere else on the widget opens the outer article's URL. Clicks on the
        // forwarded block are consumed by its own listener.
        forwardWidget.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                CircleUtil.openUrlWidthTrack(data.getUrl(), data.getTitle(),
                        data, null, getContext());
            }
        });
    }

    @Override
    public boolean checkValid(AbstractCardData data) {
        if (!(data instanceof Article) || getCardType()!= data.getCardType()) return false;

        return true;
    }

    @Override
    public int getCardType() {
        return STCardTypeDef.FORWARD_CARD_20001;
    }

    @Override
    public void onCreate(Context context) {
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        forwardWidget = new CircleForwardWidget(context, mObserver);
        // Clicks are handled by the widget's own listeners rather than by the card as a whole.
        setCardClickable(false);
        setTopDividerStyle(CardDivider.Style.BLOCK50);
        setBottomDividerStyle(CardDivider.Style.BLOCK50);
        addChildView(forwardWidget, contentParams);
    }

    @Override
    public void unbind() {
        super.unbind();
        // The base card is unbound first, then the widget.
        forwardWidget.unbind();
    }

}
