package com.alibaba.android.uc.service.dataservice.favourite;

/*
 * 沉浸流收藏同步回调
 * */
public interface SyncArticleFavListener {

    /**
     * 作品被收藏后，业务回调
     */

    void syncArticleFav(String articleId, boolean hasFaved, int favCount);

}
