/*
 * Generic reply callback; requestLike gives it parsed ArticleLikeData or error strings.
 */
package com.alibaba.android.uc.service.dataservice.like.callback;

public interface ArticleReqLikeDataCallback<T> {
    void onResponseSuccess(T t);

    void onError(String errorCode, String errorMsg);
}
