/*
 * Receives preloaded articles: the last article id and the card data list to append.
 */
package com.alibaba.android.uc.service.media.service;

import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;

import java.util.List;

public interface IPreloadArticlesCallback {

    /**
     * 预加载文章回调
     *
     * @param lastId     最后一条articleId
     * @param dataList   追加的数据列表
     */
    void onPreloadArticlesCallback(long lastId, List<AbstractCardData> dataList);
}
