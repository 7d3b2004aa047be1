package com.alibaba.android.uc.service.dataservice.share;

/**
 * 分享回调
 * */
public interface SyncArticleShareListener {

    /**
     * 作品被分享后，业务回调
     */
    void syncArticleShare(String articleId, int forwardNum);
}
