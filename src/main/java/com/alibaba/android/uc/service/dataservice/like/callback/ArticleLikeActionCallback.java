/*
 * Receives like or unlike outcomes from LikeLwpApi.updateLike, or an error code and message.
 */
package com.alibaba.android.uc.service.dataservice.like.callback;

public interface ArticleLikeActionCallback {
    void onLikeActionResponse(boolean isSuccess);

    void onCancelLikeActionResponse(boolean isSuccess);

    void onError(String errorCode, String errorMsg);
}
