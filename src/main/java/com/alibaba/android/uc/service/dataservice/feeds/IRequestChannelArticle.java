/*
 * Fetches one channel's articles using the request param and reports the result through the given
 * response adapter.
 */
package com.alibaba.android.uc.service.dataservice.feeds;

import com.calteno.open.feeds.model.api.service.article.ChannelArticleRequestParam;
import com.calteno.open.feeds.model.base.network.response.AbstractFeedsResponseAdapter;

public interface IRequestChannelArticle {

    void requestChannelArticle(ChannelArticleRequestParam param, AbstractFeedsResponseAdapter adapter);
}
