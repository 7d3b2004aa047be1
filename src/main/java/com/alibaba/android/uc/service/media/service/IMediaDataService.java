/*
 * Declares a page-keyed article data service: every method but requestPreloadChannelArticles takes
 * a pageId that selects that page's ArticleRequestBinder. Through it, callers read and set the
 * has-more and has-new flags, trigger load-more and pull-down requests, edit the page's card list,
 * track each part's first and last sub item ids and reload a seed article. The binder itself is
 * exposed by getCurrentPageArticleRequestBinder for calls the service does not wrap.
 */
package com.alibaba.android.uc.service.media.service;

import com.alibaba.android.uc.business.bailing.request.ArticleRequestBinder;
import com.alibaba.android.uc.service.articleInfo.ApiEventListener;
import com.alibaba.android.uc.service.media.playlist.IPlayerListDataChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;

import java.util.List;

public interface IMediaDataService {

    /**
     * Pairs with getFirstSubItemId and getLastSubItemId, which take the same pageId and partId.
     */
    void bindFirstAndLastSubItemId(String pageId, String partId, String firstSubItemId, String lastSubItemId);

    void checkPartSubValidAndReloadPartArticle(String pageId, Article article);

    void clearCurrentPageArticles(String pageId);

    boolean currentPageHasMore(String pageId);

    boolean currentPageHasNewData(String pageId);

    void currentPageRequestLoadMore(String pageId, String requestSourceFrom);

    void currentPageRequestPullDownData(String pageId, String requestSourceFrom);

    ArticleRequestBinder getCurrentPageArticleRequestBinder(String pageId);

    List<AbstractCardData> getCurrentPageArticles(String pageId);

    String getFirstSubItemId(String pageId, String partId);

    String getLastSubItemId(String pageId, String partId);

    void reloadSeedArticle(String pageId, String articleId, ApiEventListener<Article> apiEventListener);

    void removeCurrentPageArticles(String pageId, int start, int end);

    void replaceCurrentPageArticle(String pageId, int index, Article article);

    void setHasMoreData(String pageId, boolean hasMoreData);

    void setHasNewData(String pageId, boolean hasNewData);

    void setPlayerListDataChange(String pageId, IPlayerListDataChange iPlayerListDataChange);

    /**
     * The page's binder asks with the RequestSceneType whose type is the scene's number; other
     * scenes leave it as it is.
     */
    void setRequestBinderRequestScene(String pageId, int requestScene);

    /**
     * Fetches the channel's newest articles into the preload floating page's binder.
     */
    void requestPreloadChannelArticles(long channelId, PreloadChannelCallback callback);

    /**
     * Receives a long id and the fetched card list once a preload request answers.
     */
    interface PreloadChannelCallback {
        void onChannelArticles(long seedId, List<AbstractCardData> articles);
    }
}
