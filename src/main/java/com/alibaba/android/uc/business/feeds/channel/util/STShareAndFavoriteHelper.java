/*
 * Toggles an article's favourite state and builds share metadata (icon, description, title, URL)
 * from an Article. doFavourite checks the environment, connectivity and ids, then routes to either
 * a mooc path or a plain-article path. Each path asynchronously reads the current favourite state,
 * records a dot event, then cancels or adds the favourite and finally calls
 * notifyFavouriteChanged. The two paths write to separate favourite stores, and after a successful
 * add each clears the other's entry for the same article. The share getters are independent,
 * null-tolerant lookups with fallbacks.
 */
package com.alibaba.android.uc.business.feeds.channel.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.base.STEnvironment;
import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.framework.core.data.IDataObserver;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.IFeedDataService;
import com.alibaba.android.uc.service.dataservice.article.dao.IArticleService;
import com.alibaba.android.uc.service.dataservice.favourite.AbstractFavouriteListener;
import com.alibaba.android.uc.service.dataservice.favourite.FavoriteServiceImpl;
import com.alibaba.android.uc.service.dataservice.favourite.IFavoriteService;
import com.alibaba.android.uc.utils.CommonFunSwitch;
import com.alibaba.android.uc.utils.UrlManualHandleParamConfig;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleShareInfo;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.rlog.RLog;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.service.hub.notify.NotifyData;

import java.util.ArrayList;
import java.util.List;

public class STShareAndFavoriteHelper {

    /**
     * Marks the article id as not favourite in the article favourite store; called after a mooc
     * add succeeds. A null article is ignored.
     */
    private static void cancelArticleFavourite(Article article) {
        if (article == null) {
            return;
        }

        Services.get(IArticleService.class).getArticleFavService().updateFavouriteArticle(article.getId(), false);
    }

    /**
     * Returns true only when the article, readId, article id and item bean are all present,
     * meaning a toggle request was started; its outcome reaches observer later. toCancel takes
     * effect only when the item is currently favourite, otherwise the favourite is added.
     * rankInvariantAfterFavClick is passed through to the dot event.
     */
    public static boolean doFavourite(boolean toCancel, Article article, String name, String readId,
                                      IDataObserver observer, boolean rankInvariantAfterFavClick) {
        // The monkey, offline, null-bean and null-article exits all call notifyFavouriteChanged,
        // so the observer hears back even though no request is sent.
        if (STEnvironment.isMonkey()) {
            notifyFavouriteChanged(observer);
            return false;
        }

        boolean isNetworkConnected = NetworkUtil.isNetworkConnected();
        if (!isNetworkConnected) {
            notifyFavouriteChanged(observer);
            return false;
        }

        boolean isEffective = false;

        if (null != article) {
            String articleId = article.getId();
            String url = article.getUrl();

            boolean b = StringUtil.isNotEmpty(readId) && StringUtil.isNotEmpty(articleId);

            if (b) {
                ArticleItem bean = article.getBean();
                if (bean == null) {
                    notifyFavouriteChanged(observer);
                    return false;
                }
                // The mooc path is chosen only when the item reports isMooc and the mooc feature
                // switch is on. A mooc item with the switch off is stored as a plain article.
                if (bean.isMooc() && CommonFunSwitch.getMoocFunctionEnable()) {
                    isEffective = b;

                    toggleMoocFavourite(toCancel, article, name, url, observer, rankInvariantAfterFavClick);
                } else {
                    isEffective = b;

                    toggleArticleFavourite(toCancel, article, name, url, observer, rankInvariantAfterFavClick);
                }
            }
        } else {
            notifyFavouriteChanged(observer);
        }

        return isEffective;
    }


    /**
     * 将该文章在 mooc 表中的收藏状态置为未收藏
     */
    private static void cancelMoocFavourite(Article article) {
        if (article == null) {
            return;
        }

        // Uses the same id rule as toggleMoocFavourite (part id first, else article id), so the
        // entry cleared matches the one that path would write.
        String favId = getArticleFavouriteId(article);
        Services.get(IArticleService.class).getArticleFavService().updateMoocFavouriteState(favId, false);
    }

    /**
     * Reads whether the article id is already favourite, then either cancels (already favourite
     * and toCancel) or writes a FavBean. Both branches notify the observer only after the
     * favourite service reports back.
     */
    private static void toggleArticleFavourite(final boolean toCancel,
                                               final Article article, final String parentName,
                                               final String url, final IDataObserver observer, final boolean rankInvariantAfterFavClick) {
        final IFavoriteService favoriteService = Services.get(IFeedDataService.class).getFavoriteService();
        Services.get(IArticleService.class).getArticleFavService().isArticleFavourite(article.getId(), new DataCallback<Boolean>() {
            @Override
            public void onDataCallback(Boolean isFav) {
                // The dot event is recorded with the state from before the toggle, ahead of any
                // change.
                favoriteService.dotFavorite(isFav, url, article, rankInvariantAfterFavClick);

                if (isFav && toCancel) {
                    List<String> ids = new ArrayList<>();
                    ids.add(article.getId());
                    favoriteService.cancleFavorite(toCancel, ids, new AbstractFavouriteListener<Boolean>() {
                        @Override
                        public void onDataReceived(Boolean data) {
                            notifyFavouriteChanged(observer);
                        }
                    });
                } else {
                    ArticleItem itemBean = article.getBean();
                    // The part id comes from the bean; a null bean gives an empty string.
                    String favArticleId = itemBean != null ? itemBean.getArticlePartId() : "";
                    FavoriteServiceImpl.FavBean favBean = new FavoriteServiceImpl.FavBean(
                            article.getTitle(),
                            article.getBean().content, url,
                            article.getId(), article.getItem_type(), parentName,
                            favArticleId
                    );

                    favoriteService.favorite(article.getId(), favBean, new AbstractFavouriteListener() {
                        @Override
                        public void onDataReceived(Object data) {
                            notifyFavouriteChanged(observer);

                            // After an article-store add, the mooc-store entry for the same
                            // article is also cleared when the mooc switch is on.
                            if (CommonFunSwitch.getMoocFunctionEnable()) {
                                // 同时清除 mooc 表中的收藏状态
                                cancelMoocFavourite(article);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Same flow as toggleArticleFavourite, but keyed by favId instead of the article id and using
     * the mooc-specific service calls. A null bean notifies the observer and returns.
     */
    private static void toggleMoocFavourite(final boolean toCancel,
                                            final Article article, final String parentName,
                                            final String url, final IDataObserver observer, final boolean rankInvariantAfterFavClick) {
        ArticleItem articleItem = article.getBean();
        if (articleItem == null) {
            notifyFavouriteChanged(observer);
            return;
        }
        final IFavoriteService favoriteService = Services.get(IFeedDataService.class).getFavoriteService();

        //mooc的favId优先使用mooc的id
        final String favId = getArticleFavouriteId(article);
        // An empty favId stops here, with no request and no observer notification.
        if (TextUtils.isEmpty(favId)) {
            return;
        }

        Services.get(IArticleService.class).getArticleFavService().isMoocFavourite(favId, new DataCallback<Boolean>() {
            @Override
            public void onDataCallback(Boolean isFav) {
                favoriteService.dotFavorite(isFav, url, article, rankInvariantAfterFavClick);

                if (isFav && toCancel) {
                    List<String> ids = new ArrayList<>();
                    ids.add(favId);
                    favoriteService.cancleFavoriteMooc(toCancel, ids, new AbstractFavouriteListener<Boolean>() {
                        @Override
                        public void onDataReceived(Boolean data) {
                            notifyFavouriteChanged(observer);
                        }
                    });
                } else {

                    // Unlike the plain-article bean, this one also carries the "mooc" marker and
                    // the part id.
                    FavoriteServiceImpl.FavBean favBean = new FavoriteServiceImpl.FavBean(
                            article.getTitle(),
                            article.getBean().content, url,
                            article.getId(), article.getItem_type(), parentName,
                            "mooc", articleItem.getArticlePartId()
                    );
                    favoriteService.favoriteMooc(favId, favBean, new AbstractFavouriteListener() {
                        @Override
                        public void onDataReceived(Object data) {
                            // After a mooc add, the article-store entry for the same article is
                            // removed via cancelArticleFavourite.
                            notifyFavouriteChanged(observer);

                            // 删除 article 表中对应的数据
                            cancelArticleFavourite(article);
                        }
                    });
                }
            }
        });


    }

    /**
     * 获取收藏 id，如果是 mooc 的，使用 mooc 的 id
     *
     * @return Article 收藏 id
     */
    public static String getArticleFavouriteId(Article article) {
        // Prefers the bean's part id and falls back to the article id when the part id is empty.
        // For example, part id "p7" gives "p7", while an empty part id with article id "42" gives
        // "42". A null bean returns an empty string, which toggleMoocFavourite treats as no id.
        ArticleItem bean = article.getBean();
        if (null == bean) {
            return "";
        }

        // 如果是 mooc 的，使用 mooc 的 id
        String favId = TextUtils.isEmpty(bean.getArticlePartId()) ? article.getId() : bean.getArticlePartId();


        return favId;
    }

    /**
     * Delegates with an empty default. Because the default is replaced only by a non-empty value,
     * the result is never null.
     */
    public static String getShareDesc(Article article) {
        return getShareDesc(article, "");
    }

    /**
     * Tries the share image URL, then the media cover from ArticleHelper. It falls back to the
     * fixed default icon when both are empty or the article or bean is null, so the result is
     * never empty.
     */
    public static String getShareIcon(Article article) {
        String icon = "https://assets.example/video/share-icon.png";

        if (article == null || article.getBean() == null) {
            return icon;
        }

        ArticleShareInfo shareInfo = article.getBean().articleShareInfo;
        Thumbnail shareImage = shareInfo != null ? shareInfo.mShareImage : null;

        String iconUrl = shareImage != null ? shareImage.url : null;
        if (StringUtil.isEmptyWithNull(iconUrl)) {
            // 尝试取一下封面图
            Thumbnail thumbnail = ArticleHelper.getMediaCoverUrl(article);
            if (thumbnail != null) {
                iconUrl = thumbnail.url;
            }
        }

        if (!StringUtil.isEmptyWithNull(iconUrl)) {
            icon = iconUrl;
        }

        return icon;
    }

    /**
     * Holder for two strings, either of which may be null.
     */
    public static class STShareIconDescTuple {
        public String shareIcon;
        public String shareDesc;
    }

    /**
     * 从 Article 解析出 shareIcon 和 shareDesc
     *
     * @param article article
     * @return shareIcon + shareDesc 元组值
     */
    @NonNull
    public static STShareIconDescTuple getShareInfoFromArticle(Article article) {
        // Always returns a tuple, but its fields stay null when the article, bean or share info is
        // missing. Unlike getShareIcon and getShareDesc, no fallback values are applied.
        STShareIconDescTuple tuple = new STShareIconDescTuple();

        if (article != null) {
            ArticleItem itemBean = article.getBean();
            if (itemBean != null) {
                ArticleShareInfo shareInfo = itemBean.articleShareInfo;
                if (shareInfo != null) {
                    tuple.shareDesc = shareInfo.mShareDesc;

                    Thumbnail shareImage = shareInfo.mShareImage;
                    tuple.shareIcon = shareImage != null ? shareImage.url : null;
                }
            }
        }

        return tuple;
    }

    /**
     * Returns null when the article or bean is null. Otherwise it returns the share title, or the
     * article title when the share title is empty.
     */
    public static String getShareTitle(Article article) {
        if (article == null || article.getBean() == null) {
            return null;
        }

        String shareTitle = article.getBean().articleShareInfo != null ?
                article.getBean().articleShareInfo.mShareTitle : null;

        if (StringUtil.isEmpty(shareTitle)) {
            shareTitle = article.getTitle();
        }

        return shareTitle;
    }

    /**
     * Resolves the URL through a fallback chain: the share-info content URL, then the article's
     * share URL, then its plain URL. Returns null for a null article or bean.
     */
    public static String getShareUrlV2(Article article) {

        if (article == null || article.getBean() == null) {
            return null;
        }

        ArticleShareInfo shareInfo = article.getBean().articleShareInfo;
        String url = shareInfo != null ? shareInfo.getShareContentUrl() : null;
        if (StringUtil.isEmptyWithNull(url)) {
            url = article.getShareUrl();
        }

        if (StringUtil.isEmptyWithNull(url)) {
            url = article.getUrl();
        }

        // When the URL config requires manual handling, read_id and source are removed and
        // source=share is added, so a shared link carries the share source in place of the read
        // id. Other URLs are returned as resolved.
        if (!TextUtils.isEmpty(url) && UrlManualHandleParamConfig.needManualHandleParams(url)) {
            String shortUrlRemoveShare = URLUtil.removeParamFromUrl(url, "read_id");
            shortUrlRemoveShare = URLUtil.removeParamFromUrl(shortUrlRemoveShare, "source");
            url = URLUtil.addParamsToUrl(shortUrlRemoveShare, "source", "share");
        }

        return url;
    }


    /**
     * Replaces the URL's source parameter with parentName only when parentName is non-empty and
     * the URL needs manual parameter handling. cardData must not be null.
     */
    public static String getUrlWithSource(AbstractCardData<?> cardData, String parentName) {
        String url = cardData.getUrl();
        if (!TextUtils.isEmpty(parentName) && UrlManualHandleParamConfig.needManualHandleParams(url)) {
            String shortUrlRemoveShare = URLUtil.removeParamFromUrl(url, "source");
            url = URLUtil.addParamsToUrl(shortUrlRemoveShare, "source", parentName);
        }
        return url;
    }


    /**
     * Calls the observer with null arguments as a bare change signal. It then broadcasts a
     * favourite-change notification unless the remote favorite_opt switch is off; the switch
     * defaults to true when no value is configured.
     */
    private static void notifyFavouriteChanged(IDataObserver observer) {
        if (observer != null) {
            observer.onDataChanged(null, null);
        }

        boolean optSwitch = AguaEntry.getInstance().getDictValue("favorite_config",
                "favorite_opt", Boolean.TRUE).booleanValue();
        if (optSwitch) {
            RLog.i("favorite", "changed", "notify");
            ServiceHub.getNotifyService().notifyEvent(new NotifyData.Builder()
                    .setService("internal.broadcast")
                    .setMethod("STArticleFavoriteOneChangeNotification")
                    .build());
        }
    }

    /**
     * Uses the share-info description, then the bean's performers field. Returns defaultValue when
     * both are empty or when the article or bean is null.
     */
    public static String getShareDesc(Article article, String defaultValue) {
        String shareDesc = defaultValue;
        if (article == null || article.getBean() == null) {
            return shareDesc;
        }

        String desc = article.getBean().articleShareInfo != null ?
                article.getBean().articleShareInfo.mShareDesc : null;

        if (StringUtil.isEmptyWithNull(desc)) {
            desc = article.getBean().performers;
        }

        if (!StringUtil.isEmptyWithNull(desc)) {
            shareDesc = desc;
        }

        return shareDesc;
    }
}
