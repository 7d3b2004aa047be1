/*
 * Base callback that accepts every response in validateResponse and leaves subclasses to implement
 * onChannelArticleDataCallback; EMPTY is a shared no-op instance for callers that need no result.
 */
package com.calteno.open.feeds.model.innermodel.article;

import com.calteno.open.feeds.model.api.service.article.IChannelArticleDataCallback;
import com.calteno.open.feeds.model.api.service.article.response.ChannelArticleResponse;
import com.calteno.open.feeds.model.api.service.article.response.InfoFlowResponse;

/**
 * 对 ArticleDataCallback 的实现，可作为抽象来适配新回调
 *
 */
public abstract class ChannelArticleDataCallback implements IChannelArticleDataCallback {

    // 全局默认
    public static final ChannelArticleDataCallback EMPTY = new ChannelArticleDataCallback() {
        @Override
        public void onChannelArticleDataCallback(long channel, InfoFlowResponse response) {

        }
    };

    @Override
    public boolean validateResponse(ChannelArticleResponse response) {
        return true;
    }
}
