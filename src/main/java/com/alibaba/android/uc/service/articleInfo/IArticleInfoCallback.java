package com.alibaba.android.uc.service.articleInfo;

/**
 * Desc : Callback for data received
 */

public interface IArticleInfoCallback<T> {
    /**
     * callback to fire
     */
    void onCallback(T t);

    /**
     * extra callback when error
     */
    void onError();

    /**
     * Called right after onError() for every failure; offline passes empty strings.
     */
    default void onError(String errorCode, String errorMsg) {
        unnamed.ArticleInfoCallbackDefaults.onError(this, errorCode, errorMsg);
    }
}
