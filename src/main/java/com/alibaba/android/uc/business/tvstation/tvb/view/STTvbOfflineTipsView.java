/*
 * Shows a one-line tip by reusing a text news card with its bottom divider hidden. setTips wraps
 * the string as the title of a synthetic Article with a fixed id and the news text card type, then
 * binds it at position 0.
 */
package com.alibaba.android.uc.business.tvstation.tvb.view;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.uc.business.feeds.channel.widget.generalcard.STTextCard;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.event.IObserver;

public class STTvbOfflineTipsView extends STTextCard {

    public STTvbOfflineTipsView(Context context, IObserver eventObserver) {
        super(context, eventObserver);
        setBottomDividerVisible(false);
    }

    public void setTips(String tips) {
        // Null or empty text is ignored, leaving whatever was bound before.
        if (TextUtils.isEmpty(tips)) {
            return;
        }
        ArticleItem dataItem = new ArticleItem();
        dataItem.title = tips;
        AbstractCardData article = new Article(dataItem);
        article.setId("fake_article_id");
        article.setCardType(STCardTypeDef.NEWS_TEXT_CARD_TYPE);
        bind(0, article);
    }
}
