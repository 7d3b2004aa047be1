/*
 * Contract for reading and setting per-item favourite and like flags. Results arrive through a
 * DataCallback, except for the two void favouriteArticle overloads that take a single id and
 * report nothing.
 */
package com.alibaba.android.uc.service.dataservice.favourite.dao;

import com.calteno.open.feeds.model.base.proxy.DataCallback;

import java.util.List;

public interface IArticleDao {

    void cancelLikeArticle(String articleId, boolean status, DataCallback<Boolean> callback);

    void favouriteArticle(String articleId, boolean status);

    void favouriteArticle(String itemId);

    void isArticleFavourite(String itemId, DataCallback<Boolean> callback);

    void likeArticle(String itemId, boolean status, DataCallback<Boolean> callback);

    void queryArticleLikeStatus(String itemId, DataCallback<Boolean> callback);

    /**
     * Batch form: applies one favourite value to every id in the list.
     */
    void favouriteArticle(boolean favourite, List<String> articleIds, DataCallback<Boolean> callback);
}
