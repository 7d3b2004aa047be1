/*
 * Callback carrying an article id, a channel hash code and a like value.
 */
package com.alibaba.android.uc.service.dataservice.feeds;

public interface SyncArticleLikeListener {
  void syncArticleLike(String articleId, int channelHashCode, int like);
}
