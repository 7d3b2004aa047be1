/*
 * Handles browser events for a photo list: two event ids open a share panel for the article
 * carried in the event params, and every other id goes to the observer given at construction.
 * Opening the panel first records a click. It then builds a share entity with URL, title,
 * description and icon, plus complaint info when complaints are supported for the article, and a
 * config holding the source from the same params. The panel's callback handles three action
 * strings itself (hiding or showing the floating article view, or adding a favourite) and reports
 * any other action as a web share statistic.
 */
package com.alibaba.android.uc.business.browser;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.share.OnShareCallback;
import com.alibaba.android.uc.base.share.ShareConfig;
import com.alibaba.android.uc.base.share.ShareEntity;
import com.alibaba.android.uc.base.share.ShareTargetHelper;
import com.alibaba.android.uc.base.share.ShareUtil;
import com.alibaba.android.uc.base.stastistic.clientevent.ClientEventStat;
import com.alibaba.android.uc.business.browser.util.EventParamsKey;
import com.alibaba.android.uc.business.complain.ComplaintManager;
import com.alibaba.android.uc.business.complain.model.ComplaintInfo;
import com.alibaba.android.uc.business.feeds.channel.util.STShareAndFavoriteHelper;
import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.alibaba.android.uc.framework.core.controller.AbstractController;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.floating.article.ArticleFloatingStatistics;
import com.alibaba.android.uc.service.floating.article.service.IArticleFloatingService;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;

import java.util.HashMap;
import java.util.Map;

public class PhotoListBrowserController extends AbstractController implements IObserver {

    /**
     * Fallback receiver for event ids this controller does not handle itself; may be null, in
     * which case those ids return false.
     */
    private IObserver         observer;

    public PhotoListBrowserController(STActivityContext context, IObserver observer) {
        super(context);
        this.observer = observer;
    }

    /**
     * Event 1026 opens the panel with the onlyFavorite flag false and 1027 with it true; both
     * return false after showing it, so the caller does not see them as consumed, while other ids
     * return the observer's result.
     */
    @Override
    public boolean handleEvent(int i, EventParams eventParams, EventParams eventParams2) {
        switch (i) {
            case 1026: {
                showShareView(eventParams, false);
                break;
            }
            case 1027: {
                showShareView(eventParams, true);
                break;
            }
            default: {
                if (observer != null) {
                    return observer.handleEvent(i, eventParams, eventParams2);
                }
            }
        }
        return false;
    }

    /**
     * Reads the article under PHOTO_BROWSER_PHOTO_MORE_KEY and returns at once when it is absent,
     * so no click is tracked either; the onlyFavorite flag is forwarded to
     * ShareConfig.setOnlyShare.
     */
    private void showShareView(EventParams eventParams, boolean onlyFavorite) {
        final Article article = (Article) eventParams
            .get(EventParamsKey.PHOTO_BROWSER_PHOTO_MORE_KEY);
        if (article == null) {
            return;
        }
        trackShareClick(article);
        ComplaintInfo complaintInfo = null;
        // Complaint info stays null unless the article is supported, and the entity is then built
        // without it.
        if (ComplaintManager.isSupport(article)) {
            complaintInfo =  ComplaintInfo
                    .newNormal()
                    .setItemId(article.getId())
                    .setItemType(article.getItem_type());
        }
        String source = (String) eventParams.get(EventParamsKey.PHOTO_BROWSER_PHOTO_SOURCE_KEY);
        // The share URL is computed once so the favourite action and the share statistic in the
        // callback use the same value.
        String newShareUrl = STShareAndFavoriteHelper.getShareUrlV2(article);
        STShareAndFavoriteHelper.STShareIconDescTuple shareInfo = STShareAndFavoriteHelper.getShareInfoFromArticle(article);
        ShareEntity entity = new ShareEntity.Builder()
                .setUrl(newShareUrl)
                .setTitle(STShareAndFavoriteHelper.getShareTitle(article))
                .setDesc(shareInfo.shareDesc)
                .setIconUrl(shareInfo.shareIcon)
                .setResourceId(article.getId())
                .setComplaintInfo(complaintInfo)
                .build();
        Bundle bundle = new Bundle();
        bundle.putBoolean("SHARE_ITEM_REFRESH_ENTRY_SWITCH", false);
        ShareConfig config = new ShareConfig.Builder()
                .setOnlyShare(onlyFavorite)
                .setSource(source)
                .setExtra(bundle)
                .build();
        // The anonymous callback captures article, source and newShareUrl, which is why they must
        // stay final or effectively final.
        ShareUtil.showShareView(mActivityContext.getActivity(),entity,config, new OnShareCallback() {
            @Override
            public void onCallback(String action, ShareEntity shareEntity) {
                String channel = ShareTargetHelper.getShareTarget(action);
                String articleUrl = article != null ? article.getUrl() : null;
                // handled marks the three actions processed here; any other action, such as an
                // ordinary share target, falls through to the share statistic below.
                boolean handled = true;
                switch (action) {
                    case "dingding_float_cancel":
                        Services.get(IArticleFloatingService.class).hideFloatingView(false);
                        ArticleFloatingStatistics.statClick(ArticleFloatingStatistics.ArticleClickType.CLOSE, articleUrl);
                        break;
                    case "dingding_float":
                        Services.get(IArticleFloatingService.class).showFloatingView(PhotoListBrowserController.this.mActivityContext.getActivity(), articleUrl);
                        ArticleFloatingStatistics.statClick(ArticleFloatingStatistics.ArticleClickType.OPEN, articleUrl);
                        break;
                    case "DINGDING_FAVORITE":
                        STShareAndFavoriteHelper.doFavourite(false, article, source, newShareUrl, null, true);
                        break;
                    default:
                        handled = false;
                        break;
                }

                // The statistic uses the channel resolved from the action string and the custom
                // icon and description flags of the entity passed back; the two zero arguments are
                // passed as they are.
                if (!handled) {
                    ClientEventStat.getInstance()
                            .getWebStatHelper()
                            .onWebShare("page_top_toolbar_mdl", articleUrl, newShareUrl, article, channel, 0, 0, shareEntity.isCustomIcon(), shareEntity.isCustomDesc());
                }
            }
        });
    }

    /**
     * Tracks the click that opens the share panel for the given article.
     */
    private void trackShareClick(@NonNull Article article) {
        // Collects identity, aggregation set, recommendation and channel fields as strings;
        // numeric values go through String.valueOf, while string getters may put null values,
        // which HashMap accepts.
        Map<String, String> trackParams = new HashMap<>();
        trackParams.put("content_id", article.getId());
        trackParams.put("content_type", String.valueOf(article.getItem_type()));
        trackParams.put("content_title", article.getTitle());
        trackParams.put("page_url", article.getUrl());
        trackParams.put("set_id", article.getAggregatedId());
        trackParams.put("set_type", String.valueOf(article.getAggregatedType()));
        trackParams.put("reco_id", article.getRecoid());
        trackParams.put("cid", String.valueOf(article.getChannelId()));
        final ArticleItem articleItem = article.getBean();
        // Source id and type are added only when the item carries a data source.
        if (articleItem.dataSource != null) {
            trackParams.put("source_id", String.valueOf(articleItem.dataSource.getSourceId()));
            trackParams.put("source_type", String.valueOf(articleItem.dataSource.getSourceType()));
        }
        // Logged under the same page name that the share callback uses for its statistic.
        FeedsTracker.trackClick("page_top_toolbar_mdl", "share_evoke_btn", trackParams);
    }

}
