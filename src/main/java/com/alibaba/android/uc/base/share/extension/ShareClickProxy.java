/*
 * Wraps a caller's OnShareCallback to add statistics around share clicks. Construction records
 * that the card's share button was pressed, and each later click is tracked according to its id
 * before being forwarded unchanged to the wrapped callback. Clicks on the float-cancel id also
 * hide the article floating view.
 */
package com.alibaba.android.uc.base.share.extension;

import com.alibaba.android.uc.base.share.OnShareCallback;
import com.alibaba.android.uc.base.share.ShareEntity;
import com.alibaba.android.uc.base.share.ShareTargetHelper;
import com.alibaba.android.uc.base.stastistic.clientevent.ClientEventStat;
import com.alibaba.android.uc.business.feeds.channel.util.STShareAndFavoriteHelper;
import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.floating.article.ArticleFloatingStatistics;
import com.alibaba.android.uc.service.floating.article.service.IArticleFloatingService;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;

public class ShareClickProxy implements OnShareCallback {
    
    /**
     * May be null, in which case clicks are only tracked.
     */
    private OnShareCallback callback;
    
    public ShareClickProxy(ShareEntity entity, OnShareCallback callback) {
        this.callback = callback;
        // 卡片引导分享点击打点
        trackCardClick(entity);
    }
    
    /**
     * Reports a share to the web statistics helper and maps the click id to a share target. It
     * reads the card's position, so callers must first check that card data exists.
     */
    private void trackShare(String clickId, ShareEntity shareEntity) {
        AbstractCardData webCardData = shareEntity.getCardData();
        ClientEventStat.getInstance().getWebStatHelper()
            .onWebShare(shareEntity.getModule(),
                STShareAndFavoriteHelper.getUrlWithSource(webCardData, shareEntity.getSource()),
                shareEntity.getUrl(),
                webCardData,
                ShareTargetHelper.getShareTarget(clickId),
                webCardData.getPosition(),
                shareEntity.getResourceType(),
                shareEntity.isCustomIcon(),
                shareEntity.isCustomDesc(),
                true);
    }
    
    private boolean hasCardData(ShareEntity entity) {
        return entity != null && entity.getCardData() != null;
    }
    
    private void trackCardClick(ShareEntity shareEntity) {
        if (hasCardData(shareEntity)) {
            FeedsTracker.trackCardClickEvent(shareEntity.getCardData(), shareEntity.getModule(), "share_evoke_btn");
        }
    }
    
    @Override
    public void onCallback(String clickId, ShareEntity shareEntity) {
        // The floating view is hidden for a float-cancel click even without card data; only the
        // statistics below depend on card data.
        if ("dingding_float_cancel".equals(clickId)) {
            Services.get(IArticleFloatingService.class).hideFloatingView(false);
        }
        if (hasCardData(shareEntity)) {
            AbstractCardData cardData = shareEntity.getCardData();
            // Favorite clicks are not reported here, and float cancels are reported as a close of
            // the card's url. Every other id, complaint_reporting included, is reported as a share
            // through trackShare.
            switch (clickId) {
                case "dingding_float_cancel":
                    ArticleFloatingStatistics.statClick(ArticleFloatingStatistics.ArticleClickType.CLOSE, cardData == null ? null :
                        cardData.getUrl());
                    break;
                case "DINGDING_FAVORITE":
                    break;
                default:
                    trackShare(clickId, shareEntity);
                    break;
            }
        }
        
        // The wrapped callback is called only after tracking, so the caller sees the click last.
        if (callback != null) {
            callback.onCallback(clickId, shareEntity);
        }
    }
    
    
}
