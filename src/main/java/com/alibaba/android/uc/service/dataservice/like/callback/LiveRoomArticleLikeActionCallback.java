/*
 * Adds the updated like count; updateLike casts to this when do_like_num is set.
 */
package com.alibaba.android.uc.service.dataservice.like.callback;

public interface LiveRoomArticleLikeActionCallback extends ArticleLikeActionCallback {
    void onLikeActionSuccessResponse(int likeCount);
}
