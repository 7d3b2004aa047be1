/*
 * Stat helper for channel lists; statShowArticle reports one exposure per card through
 * FeedsTracker.
 */
package com.alibaba.android.uc.base.stastistic.clientevent;

import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;

import java.util.List;

public class ChannelStatHelper extends AbsStatHelper {

    /**
     * Package-private, so only classes in this package can create it.
     */
    ChannelStatHelper(IClientEventUploader uploader, WebToVideoReadIdHelper readIdHelper) {
        super(uploader, readIdHelper);
    }

    public void statShowArticle(List<AbstractCardData> list) {
        // A null list throws NullPointerException here; otherwise each card goes to
        // trackCardExposure in list order.
        for (AbstractCardData data : list) {
            FeedsTracker.trackCardExposure(data);
        }
    }

    public void statShareArticle(Article article) {
    }

    public void staFavouriteArticle(Article article) {
    }

    public void statLikeArticle(Article article) {
    }

    public void statUnlikeArticle(Article article) {
    }
}
