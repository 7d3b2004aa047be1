package com.calteno.open.feeds.model.api.utils;

import com.calteno.open.feeds.model.api.service.article.ChannelArticleRequestParam;

import org.json.JSONObject;

/**
 * mock功能提供者
 */
public interface IMockProvider {

    /**
     * 提供一个mock数据
     *
     * @param requestParam 当前请求的参数，通过参数的信息，来确定如何mock？
     * @return 为null时表示不使用mock；不为null时，该数据即为请求返回的数据
     */
    JSONObject provide(ChannelArticleRequestParam requestParam);
}
