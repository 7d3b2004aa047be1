/*
 * Handles a favorite click in the immersive window by reading the Article from the event params
 * and then starting a favorite action through STShareAndFavoriteHelper. Before that, it pauses the
 * video when FavoriteNavigator.isFavoriteShowed reports false for the window's context and the
 * article is not a mooc. The URL passed on prefers the share URL. It returns false only when the
 * article or its bean is missing.
 */
package com.alibaba.android.uc.business.bailing.strategy;

import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract;
import com.alibaba.android.uc.business.bailing.STImmersiveWindow;
import com.alibaba.android.uc.business.feeds.channel.util.STShareAndFavoriteHelper;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.framework.core.data.IDataObserver;
import com.alibaba.android.uc.service.favorite.FavoriteNavigator;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.text.StringUtil;

public class FavoriteClickStrategy
        implements EventStrategy<ImmersiveWindowContract.IImersiveWindowPresenter, STImmersiveWindow, EventParams> {

    @Override
    public boolean handEvent(ImmersiveWindowContract.IImersiveWindowPresenter presenter, STImmersiveWindow window, EventParams param) {
        // Null params return true without touching the window, unlike a missing article below,
        // which returns false.
        if(param == null){
            return true;
        }
        // The cast expects an Article under ArticleKey; a value of another type throws
        // ClassCastException here.
        Article cardData = (Article) param.get(EventParamsKey.ArticleKey);
        if(cardData == null || cardData.getBean() == null){
            return false;
        }
        if(!FavoriteNavigator.isFavoriteShowed(window.getContext())  && !cardData.getBean().isMooc()){
            window.pauseVideo();
        }
        // The method returns true as soon as this call is issued, whatever the observer later
        // receives.
        STShareAndFavoriteHelper.doFavourite(true, cardData,  "lark", resolveArticleUrl(cardData), new IDataObserver() {
            @Override
            public void onDataChanged(Object key, Object value) {
                new StringBuilder().append("doFavorite onDataChanged key = ").append(key).append(" value = ").append(value);
            }
        }, false);
        return true;
    }

    /**
     * A share URL of "" counts as empty and falls back to getUrl(), which may itself be null or
     * empty.
     */
    private String resolveArticleUrl(Article cardData) {
        if (cardData == null) {
            return null;
        } else if (StringUtil.isNotEmpty(cardData.getShareUrl())) {
            return cardData.getShareUrl();
        } else {
            return cardData.getUrl();
        }
    }

}
