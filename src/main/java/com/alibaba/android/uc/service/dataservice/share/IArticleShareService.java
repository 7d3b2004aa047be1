package com.alibaba.android.uc.service.dataservice.share;

/**
 * 沉浸流收藏转发同步服务
 * */
public interface IArticleShareService {

    /**
     * 清除指定from的监听器
     */
    void clearImmersiveShareListener(String from);

    /**
     * 单条feeds文章,分享监听器注册
     */
    void registerArticleShareListener(String from, String articleId, int shareCount, SyncArticleShareListener listener);

    /**
     * 单条feeds文章,分享同步(在原有基础上增加1次)
     */
    void syncArticleShare(String from, String articleId);

    /**
     * 根据获取详情同步后的最新的forwardNum
     */

    void syncShareCount(String articleId, int forwardNum);

    /**
     * 单条feeds文章,分享监听器解绑
     */
    void unregisterArticleShareListener(String from, String articleId, SyncArticleShareListener listener);
}
