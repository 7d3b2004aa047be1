/*
 * Declares the feed network calls: channel list, channel info, a mock channel article request,
 * channel articles, container items and template page articles. Each returns void, so results come
 * back through the ResponseListener or AbstractFeedsResponseAdapter passed in. The first three
 * take generic FeedsParams, and the last three take typed request parameter objects.
 */
package com.calteno.open.feeds.model.api.network.api;

import com.calteno.open.feeds.model.api.service.article.ChannelArticleRequestParam;
import com.calteno.open.feeds.model.api.service.article.ContainerItemRequestParam;
import com.calteno.open.feeds.model.base.network.response.AbstractFeedsResponseAdapter;
import com.calteno.open.feeds.model.base.network.response.ResponseListener;

public interface IFeedsNetWorkApi {
    void requestChannelList(FeedsParams feedsParams, ResponseListener responseListener);

    void requestChannelInfo(FeedsParams feedsParams, ResponseListener responseListener);

    void requestMockChannelArticle(String mockParam, FeedsParams feedsParams, ResponseListener responseListener);

    void requestChannelArticle(ChannelArticleRequestParam articleRequestParam, AbstractFeedsResponseAdapter abstractFeedsResponseAdapter);

    void requestContainerItemRequestParam(ContainerItemRequestParam containerItemRequestParam, AbstractFeedsResponseAdapter abstractFeedsResponseAdapter);

    void getTemplatePageArticle(ChannelArticleRequestParam articleRequestParam, AbstractFeedsResponseAdapter abstractFeedsResponseAdapter);
}
