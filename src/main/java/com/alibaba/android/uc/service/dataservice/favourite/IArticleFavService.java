/*
 * Contract for the local favourite store used by FavoriteServiceImpl: article writes keyed by id,
 * mooc writes keyed by url, batch writes and lookups answered through DataCallback, and per-id and
 * global observers that receive (id, favourite) pairs.
 */
package com.alibaba.android.uc.service.dataservice.favourite;

import com.alibaba.android.uc.framework.core.data.IDataObserver;
import com.calteno.open.feeds.model.base.proxy.DataCallback;

import java.util.List;

public interface IArticleFavService {
    void clearArticleByType(int type);

    void favouriteArticle(String articleId);

    void favouriteArticle(String articleId, boolean favourite);

    void favouriteArticle(boolean favourite, List<String> list, DataCallback<Boolean> callback);

    void favouriteMooc(String url);

    void favouriteMooc(String url, boolean favourite);

    void favouriteMooc(boolean favourite, List<String> list, DataCallback<Boolean> callback);

    void isArticleFavourite(String articleId, DataCallback<Boolean> callback);

    void isMoocFavourite(String url, DataCallback<Boolean> callback);

    void registerGlobalStatusObserver(IDataObserver<String, Boolean> observer);

    void registerStatusObserver(String id, IDataObserver<String, Boolean> observer);

    void unregisterGlobalStatusObserver(IDataObserver<String, Boolean> observer);

    void unregisterStatusObserver(String id, IDataObserver<String, Boolean> observer);

    /**
     * In ArticleFavService the update methods write without notifying any observer, unlike the
     * single-item favourite methods.
     */
    void updateFavouriteArticle(String articleId, boolean favourite);

    void updateMoocFavouriteState(String url, boolean favourite);
}
