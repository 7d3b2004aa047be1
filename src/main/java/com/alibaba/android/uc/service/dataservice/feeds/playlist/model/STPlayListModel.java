/*
 * Front for playlist requests that owns one STPlayListRemoteDataSource, created in the
 * constructor, and forwards both the first-page request and the channel-article request to it
 * unchanged. Results come back only through the callback or listener the caller passes, never as a
 * return value.
 */
package com.alibaba.android.uc.service.dataservice.feeds.playlist.model;

import com.alibaba.android.uc.service.dataservice.feeds.IRequestChannelArticle;
import com.alibaba.android.uc.service.dataservice.feeds.playlist.bean.PlayListFirstPageResponseWrapper;
import com.alibaba.android.uc.service.dataservice.feeds.playlist.service.STPlayListDataCallback;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.service.article.ChannelArticleRequestParam;
import com.calteno.open.feeds.model.base.network.response.AbstractFeedsResponseAdapter;

import java.util.Map;

/**
 * 播放列表 Model 操作类
 */
public class STPlayListModel implements IRequestChannelArticle {
    private static transient IpChange $ipChange;
    /**
     * Both request methods share this source for the life of the model; it is assigned only in the
     * constructor.
     */
    private STPlayListRemoteDataSource remoteDataSource;

    public STPlayListModel() {
        remoteDataSource = new STPlayListRemoteDataSource();
    }

    /**
     * 获取 播放列表 第一页
     *
     * @param articleId 文章 Id
     * @param paramMap 参数 map
     * @param onDataCallback 请求回调
     */
    public void getPlayListFirstPage(final String articleId, final Map<String, String> paramMap,
                                     final STPlayListDataCallback<PlayListFirstPageResponseWrapper>
                                         onDataCallback) {
        IpChange change = $ipChange;
        if (!AndroidInstantRuntime.support(change, "95372")) {
            remoteDataSource.getPlayListFirstPage(articleId, paramMap, onDataCallback);
        } else {
            change.ipc$dispatch("95372", new Object[]{this, articleId, paramMap, onDataCallback});
        }

    }

    @Override
    public void requestChannelArticle(ChannelArticleRequestParam param,
                                      AbstractFeedsResponseAdapter listener) {
        IpChange change = $ipChange;
        if (!AndroidInstantRuntime.support(change, "95373")) {
            // An AbstractFeedsResponseAdapter is passed where the data source expects a
            // ResponseListener, so success reaches its onResponse and failures reach its
            // onErrorResponse.
            remoteDataSource.requestChannelArticle(param, listener);
        } else {
            change.ipc$dispatch("95373", new Object[]{this, param, listener});
        }
    }
}
