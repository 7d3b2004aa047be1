/*
 * Receives the result of a channel article request: validateResponse judges the response,
 * onChannelArticleDataCallback takes the data together with the channel id it is stored under, and
 * the hover method receives a single article item.
 */
package com.calteno.open.feeds.model.api.service.article;

import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.service.article.response.ChannelArticleResponse;
import com.calteno.open.feeds.model.api.service.article.response.InfoFlowResponse;

public interface IChannelArticleDataCallback {

    /*
     * @return 看response数据是否需要车主模块定制化，比如去重
     * */
    boolean validateResponse(final ChannelArticleResponse channelResponse);

    /*
     * 对请求返回数据做定制化处理，如去重，填充interculmn,recoInfo等, requestChannelId将返回数据存放到什么channelId下
     * 特别需要关注的是3，channelArticleModel与requestChannelId相关，对于频道分析，需要指定子频道，而想要为子频道请求article数据，则必需把requestChannelId指定为子频道ID
     * */
    void onChannelArticleDataCallback(long requestChannelId, InfoFlowResponse infoFlowContainer);

    /**
     * The empty default lets implementers skip this method unless they use the hover item.
     */
    default void onChannelHoverDataCallback(ChannelArticleRequestParam param, ArticleItem articleItem) {
        // Callbacks without a hover bar drop the hover item.
    }

}
