/*
 * Keeps one ArticleRequestBinder per page id in a concurrent map and routes the IMediaDataService
 * calls to the binder of the page named. getCurrentPageArticleRequestBinder is the shared lookup:
 * it maps a null or empty id to the default key and creates and stores a binder on first use, so
 * even read-only calls such as currentPageHasMore register a binder for an unseen page.
 * clearCurrentPageArticles is the only method that removes an entry, after which the next call for
 * that page starts with a fresh binder. Load-more and pull-down choose their request from the
 * binder's flags.
 */
package com.alibaba.android.uc.service.media.service;

import android.text.TextUtils;

import com.alibaba.android.uc.business.bailing.request.ArticleRequestBinder;
import com.alibaba.android.uc.business.bailing.request.RequestParams;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedsChannelType;
import com.alibaba.android.uc.service.articleInfo.ApiEventListener;
import com.alibaba.android.uc.service.base.BaseSTServiceWrapper;
import com.alibaba.android.uc.service.media.MediaTrackerHelper;
import com.alibaba.android.uc.service.media.playlist.IPlayerListDataChange;
import com.alibaba.android.uc.service.media.playlist.MediaPlayListManager;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Extension;
import com.calteno.open.feeds.model.api.network.framework.NetConstDef;
import com.calteno.open.feeds.model.api.service.article.response.InfoFlowResponse;
import com.calteno.open.feeds.model.innermodel.article.ChannelArticleDataCallback;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MediaDataServiceImpl extends BaseSTServiceWrapper implements IMediaDataService {
    /**
     * Binders by page id, stored only through putIfAbsent in the lookup, so concurrent first calls
     * for a page agree on one binder.
     */
    private final ConcurrentHashMap<String, ArticleRequestBinder> articleRequestBinders = new ConcurrentHashMap<>();
    /**
     * Key used whenever a caller's page id is null or empty, both for lookup and for removal in
     * clearCurrentPageArticles.
     */
    private final String defaultPageId = "default";

    /**
     * The lookup in this class never returns null, so the binder always receives the ids, with one
     * created first if the page had none.
     */
    @Override
    public void bindFirstAndLastSubItemId(String pageId, String partId, String firstSubItemId, String lastSubItemId) {
        MediaTrackerHelper.reportLog("MediaDataServiceImpl.bindFirstAndLastSubItemId  partId=" + partId);
        ArticleRequestBinder articleRequestBinder = getCurrentPageArticleRequestBinder(pageId);
        if (articleRequestBinder != null) {
            articleRequestBinder.bindFirstAndLastSubItemId(partId, firstSubItemId, lastSubItemId);
        }
    }

    /**
     * Asks the binder to reload the parent article of the article's part when either bound sub
     * item id for that part is empty. It returns without a request unless the article, its bean,
     * the bean's extension and a non-empty partId all exist. Example: partId p1 with first id a1
     * and an empty last id reloads p1, while a1 and a9 both set does nothing.
     */
    @Override
    public void checkPartSubValidAndReloadPartArticle(String pageId, Article article) {
        MediaTrackerHelper.reportLog("MediaDataServiceImpl.checkPartSubValidAndReloadPartArticle  pageId=" + pageId);
        if (article == null || article.getBean() == null) {
            return;
        }
        ArticleItem articleItem = article.getBean();
        Extension extension = articleItem.extension;
        if (extension == null) {
            return;
        }
        String partId = extension.partId;
        if (TextUtils.isEmpty(partId)) {
            return;
        }
        ArticleRequestBinder articleRequestBinder = getCurrentPageArticleRequestBinder(pageId);
        if (articleRequestBinder != null) {
            // Read even when both ids are present and no reload follows; the reload receives it as
            // a decimal string, so 12 becomes "12".
            int lastContextCode = MediaPlayListManager.getInstance().getLastWindowContextCode();
            String firstSubItemId = articleRequestBinder.getFirstSubItemId(partId);
            String lastSubItemId = articleRequestBinder.getLastSubItemId(partId);

            if (TextUtils.isEmpty(firstSubItemId) || TextUtils.isEmpty(lastSubItemId)) {
                articleRequestBinder.reLoadParentArticle(String.valueOf(lastContextCode), partId);
            }
        }
    }

    /**
     * Empties the binder's page list before dropping the map entry, so anyone still holding the
     * old binder sees it cleared. For an unseen page, the lookup first creates a binder that is
     * then cleared and removed at once.
     */
    @Override
    public void clearCurrentPageArticles(String pageId) {
        MediaTrackerHelper.reportLog("MediaDataServiceImpl.clearCurrentPageArticles  pageId=" + pageId);
        ArticleRequestBinder articleRequestBinder = getCurrentPageArticleRequestBinder(pageId);
        if (articleRequestBinder != null) {
            articleRequestBinder.clearCurrentPageArticles();
        }
        // Uses the same null-or-empty test as the lookup, so the key removed is the one the lookup
        // used.
        articleRequestBinders.remove(StringUtil.isEmptyWithNull(pageId) ? defaultPageId : pageId);
    }

    /**
     * Reports the binder's flag, creating the page's binder if none exists, in which case the
     * answer is whatever a new binder reports.
     */
    @Override
    public boolean currentPageHasMore(String pageId) {
        ArticleRequestBinder articleRequestBinder = getCurrentPageArticleRequestBinder(pageId);
        if (articleRequestBinder != null) {
            boolean hasMoreData = articleRequestBinder.hasMoreData();
            MediaTrackerHelper.reportLog("MediaDataServiceImpl.currentPageHasMore  pageId=" + pageId + "  hasMoreData ==" + hasMoreData);
            return hasMoreData;
        }
        return false;
    }

    @Override
    public boolean currentPageHasNewData(String pageId) {
        ArticleRequestBinder articleRequestBinder = getCurrentPageArticleRequestBinder(pageId);
        if (articleRequestBinder != null) {
            boolean hasNewData = articleRequestBinder.isHasNewData();
            MediaTrackerHelper.reportLog("MediaDataServiceImpl.currentPageHasNewData  pageId=" + pageId + "  hasNewData ==" + hasNewData);
            return hasNewData;

        }
        return false;
    }

    /**
     * Picks one of three actions from the binder's flags. It sends a HISTORY channel request when
     * the new articles and the seed article have both loaded and more data remains. It reloads the
     * seed when the seed has not loaded and scheme params are cached. Otherwise it runs a
     * recommend load when the new articles have not loaded. Example: new articles loaded, seed not
     * loaded and no cache does nothing, as does both loaded with hasMoreData false.
     */
    @Override
    public void currentPageRequestLoadMore(String pageId, String requestSourceFrom) {
        ArticleRequestBinder articleRequestBinder = getCurrentPageArticleRequestBinder(pageId);
        if (articleRequestBinder != null) {
            MediaTrackerHelper.reportLog("MediaDataServiceImpl.currentPageRequestLoadMore  pageId=" + pageId
                    + "  isHasRequestNewArticlesSuccess==" + articleRequestBinder.isHasRequestNewArticlesSuccess()
                    + "  isHasRequestSeedArticleSuccess==" + articleRequestBinder.isHasRequestSeedArticleSuccess()
                    + "  hasMoreData==" + articleRequestBinder.hasMoreData());
            if (articleRequestBinder.isHasRequestNewArticlesSuccess()
                    && articleRequestBinder.isHasRequestSeedArticleSuccess()
                    && articleRequestBinder.hasMoreData()) {
                RequestParams requestParams = articleRequestBinder.buildRequestMore(NetConstDef.ChannelMethodType.HISTORY, false);
                // The source is set on the built params because the builder call does not take it,
                // and the request passes no callback.
                requestParams.requestSourceFrom = requestSourceFrom;
                articleRequestBinder.requestChannelArticles(requestParams, null);
            } else if (!articleRequestBinder.isHasRequestSeedArticleSuccess() && articleRequestBinder.getSchemeParamsCache() != null) {
                // Seed article not loaded yet: reload it before loading more
                articleRequestBinder.reloadSeedArticle(articleRequestBinder.getSchemeParamsCache().getSeedArticleId()
                        , new ApiEventListener<Article>() {
                    @Override
                    public void onException(String errorCode, String errorMsg) {
                        MediaTrackerHelper.reportLog("MediaDataServiceImpl.currentPageRequestLoadMore  reloadSeedArticle onException"
                                + " errorCode==" + errorCode + "  errorMsg==" + errorMsg);
                    }

                    @Override
                    public void onDataReceived(Article article) {
                        // Only a successful seed reload hands control back to the play list
                        // manager's next-play check; a failure is logged and nothing else runs.
                        MediaPlayListManager.getInstance().playNextCheckLoadAndPreload();
                    }
                });
            } else if (!articleRequestBinder.isHasRequestNewArticlesSuccess()) {
                articleRequestBinder.loadRecommendArticles(requestSourceFrom);
            }
        }
    }

    /**
     * Requests newer articles through buildRequestUp when the seed has loaded and the binder
     * reports new data, or reloads the cached seed when it has not. Unlike load-more, it ignores
     * whether the new articles loaded and has no recommend fallback, so a loaded seed with no new
     * data does nothing.
     */
    @Override
    public void currentPageRequestPullDownData(String pageId, String requestSourceFrom) {
        ArticleRequestBinder articleRequestBinder = getCurrentPageArticleRequestBinder(pageId);
        if (articleRequestBinder != null) {
            MediaTrackerHelper.reportLog("MediaDataServiceImpl.currentPageRequestPullDownData  pageId=" + pageId
                    + "  isHasRequestNewArticlesSuccess==" + articleRequestBinder.isHasRequestNewArticlesSuccess()
                    + "  isHasRequestSeedArticleSuccess==" + articleRequestBinder.isHasRequestSeedArticleSuccess()
                    + "  isHasNewData==" + articleRequestBinder.isHasNewData());
            if (articleRequestBinder.isHasRequestSeedArticleSuccess()
                    && articleRequestBinder.isHasNewData()) {
                RequestParams requestParams = articleRequestBinder.buildRequestUp();
                requestParams.requestSourceFrom = requestSourceFrom;
                articleRequestBinder.requestChannelArticles(requestParams, null);
            } else if (!articleRequestBinder.isHasRequestSeedArticleSuccess() && articleRequestBinder.getSchemeParamsCache() != null) {
                articleRequestBinder.reloadSeedArticle(articleRequestBinder.getSchemeParamsCache().getSeedArticleId()
                        , new ApiEventListener<Article>() {
                    @Override
                    public void onException(String errorCode, String errorMsg) {
                        MediaTrackerHelper.reportLog("MediaDataServiceImpl.currentPageRequestPullDownData  reloadSeedArticle onException"
                                + " errorCode==" + errorCode + "  errorMsg==" + errorMsg);
                    }

                    @Override
                    public void onDataReceived(Article article) {
                        MediaPlayListManager.getInstance().playNextCheckLoadAndPreload();
                    }
                });
            }
        }
    }

    /**
     * Double-checked creation: the plain get avoids building a binder when one exists, and
     * putIfAbsent settles a race, because a thread that loses gets the winner's binder back and
     * its own new one is dropped. Example: two threads both miss on page A; one stores its binder,
     * the other's putIfAbsent returns it, and both callers use that instance.
     */
    @Override
    public ArticleRequestBinder getCurrentPageArticleRequestBinder(String pageId) {
        if (StringUtil.isEmptyWithNull(pageId)) {
            pageId = defaultPageId;
        }
        ArticleRequestBinder existing = articleRequestBinders.get(pageId);
        if (existing != null) {
            return existing;
        } else {
            ArticleRequestBinder articleRequestBinder = new ArticleRequestBinder();
            existing = articleRequestBinders.putIfAbsent(pageId, articleRequestBinder);
            return existing != null ? existing : articleRequestBinder;
        }
    }

    @Override
    public List<AbstractCardData> getCurrentPageArticles(String pageId) {
        ArticleRequestBinder articleRequestBinder = getCurrentPageArticleRequestBinder(pageId);
        if (articleRequestBinder != null) {
            return articleRequestBinder.getCurrentPageArticles();
        }
        return Collections.emptyList();
    }

    /**
     * An empty partId returns "" before any lookup, so no binder is created for the page;
     * otherwise the binder's stored id for that part is returned.
     */
    @Override
    public String getFirstSubItemId(String pageId, String partId) {
        if (TextUtils.isEmpty(partId)) {
            return "";
        }
        ArticleRequestBinder articleRequestBinder = getCurrentPageArticleRequestBinder(pageId);
        if (articleRequestBinder != null) {
            return articleRequestBinder.getFirstSubItemId(partId);
        }
        return null;
    }

    @Override
    public String getLastSubItemId(String pageId, String partId) {
        if (TextUtils.isEmpty(partId)) {
            return "";
        }
        ArticleRequestBinder articleRequestBinder = getCurrentPageArticleRequestBinder(pageId);
        if (articleRequestBinder != null) {
            return articleRequestBinder.getLastSubItemId(partId);
        }
        return null;
    }

    @Override
    public void reloadSeedArticle(String pageId, String articleId, ApiEventListener<Article> apiEventListener) {
        MediaTrackerHelper.reportLog("MediaDataServiceImpl.reloadSeedArticle  pageId=" + pageId
                + "  articleId==" + articleId);
        ArticleRequestBinder articleRequestBinder = getCurrentPageArticleRequestBinder(pageId);
        if (articleRequestBinder != null) {
            articleRequestBinder.reloadSeedArticle(articleId, apiEventListener);
        }
    }

    @Override
    public void removeCurrentPageArticles(String pageId, int start, int end) {
        MediaTrackerHelper.reportLog("MediaDataServiceImpl.removeCurrentPageArticles  pageId=" + pageId
                + "  start==" + start + "  end==" + end);
        ArticleRequestBinder articleRequestBinder = getCurrentPageArticleRequestBinder(pageId);
        if (articleRequestBinder != null) {
            articleRequestBinder.removeCurrentPageArticles(start, end);
        }
    }

    @Override
    public void replaceCurrentPageArticle(String pageId, int index, Article article) {
        MediaTrackerHelper.reportLog("MediaDataServiceImpl.replaceCurrentPageArticle  pageId=" + pageId
                + "  index==" + index);
        ArticleRequestBinder articleRequestBinder = getCurrentPageArticleRequestBinder(pageId);
        if (articleRequestBinder != null) {
            articleRequestBinder.replaceCurrentPageArticle(index, article);
        }
    }

    @Override
    public void setHasMoreData(String pageId, boolean hasMoreData) {
        ArticleRequestBinder articleRequestBinder = getCurrentPageArticleRequestBinder(pageId);
        if (articleRequestBinder != null) {
            articleRequestBinder.setHasMoreData(hasMoreData);
        }
    }

    @Override
    public void setHasNewData(String pageId, boolean hasNewData) {
        ArticleRequestBinder articleRequestBinder = getCurrentPageArticleRequestBinder(pageId);
        if (articleRequestBinder != null) {
            articleRequestBinder.setHasNewData(hasNewData);
        }
    }

    @Override
    public void setPlayerListDataChange(String pageId, IPlayerListDataChange iPlayerListDataChange) {
        ArticleRequestBinder articleRequestBinder = getCurrentPageArticleRequestBinder(pageId);
        MediaTrackerHelper.reportLog("MediaDataServiceImpl.setPlayerListDataChange  pageId=" + pageId);
        if (articleRequestBinder != null) {
            articleRequestBinder.setPlayerListDataChange(iPlayerListDataChange);

        }
    }

    /**
     * Compares each RequestSceneType's type string with the scene number in decimal, for example
     * "3" for 3, and sets each match on the page's binder, so if several share a type the last in
     * enum order wins. With no match the binder is left as it is and, for an unseen page, not
     * created.
     */
    @Override
    public void setRequestBinderRequestScene(String pageId, int requestScene) {
        for (NetConstDef.RequestSceneType type : NetConstDef.RequestSceneType.values()) {
            if (TextUtils.equals(type.type, String.valueOf(requestScene))) {
                getCurrentPageArticleRequestBinder(pageId).setRequestSceneType(type);
            }
        }
    }

    /**
     * Every call shares the preload_floating binder and rebinds its channel item, so requests for
     * different channels go through one binder's state.
     */
    @Override
    public void requestPreloadChannelArticles(long channelId, final PreloadChannelCallback callback) {
        MediaTrackerHelper.reportLog("MediaDataServiceImpl.requestPreloadChannelArticles  channelId=" + channelId);
        // The channel item carries only the id; the same object is bound to the binder and put in
        // the NEW-method request params with the BAILING_IMMERSIVE channel type.
        ChannelItem channelItem = new ChannelItem();
        channelItem.id = channelId;
        ArticleRequestBinder articleRequestBinder = getCurrentPageArticleRequestBinder("preload_floating");
        articleRequestBinder.bindChannelItem(channelItem);
        articleRequestBinder.requestChannelArticles(new RequestParams.RequestParamsBuilder()
                .setMethodType(NetConstDef.ChannelMethodType.NEW).setChannelItem(channelItem)
                .setChannelType(STFeedsChannelType.BAILING_IMMERSIVE).build(), new ChannelArticleDataCallback() {
            // Passes on the channel value this callback receives, along with the response's latest
            // data list, and the response is read only inside the posted task.
            @Override
            public void onChannelArticleDataCallback(final long channel, final InfoFlowResponse response) {
                // Handed on off the UI thread, once the binder has put the articles in its page
                ThreadManager.post(0, () -> callback.onChannelArticles(channel, response.getLatestDataList()));
            }
        });
    }
}
