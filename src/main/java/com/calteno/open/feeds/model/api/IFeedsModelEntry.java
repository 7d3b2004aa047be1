/*
 * Defines the feeds model entry, which exposes the card type definition, together with a fluent
 * builder through which the integrating side injects its collaborators: network API and config,
 * signing, HTTP client factory, channel hardcodes, subscription observer, card rules, mocks,
 * persistence, statistics, the fetch limit callback and utilities. Each inject method returns the
 * builder so the calls can be chained, and build ends the chain. FeedsModelManager hands out both
 * the entry and a builder.
 */
package com.calteno.open.feeds.model.api;

import androidx.annotation.NonNull;

import com.calteno.open.feeds.model.api.card.ICardTypeDef;
import com.calteno.open.feeds.model.api.matcher.ICardRuleFactory;
import com.calteno.open.feeds.model.api.network.api.IFeedsNetWorkApi;
import com.calteno.open.feeds.model.api.network.api.INetworkConfig;
import com.calteno.open.feeds.model.api.network.client.IHttpClientAsyncFactory;
import com.calteno.open.feeds.model.api.network.framework.ISignCheckerAndDecoder;
import com.calteno.open.feeds.model.api.service.channel.IChannelHardcodeGenerator;
import com.calteno.open.feeds.model.api.stastistic.IFeedsStat;
import com.calteno.open.feeds.model.api.utils.IGetFeedsLimitCallback;
import com.calteno.open.feeds.model.api.utils.IMockProvider;
import com.calteno.open.feeds.model.api.utils.ISharedPreferences;
import com.calteno.open.feeds.model.api.utils.ISubscribedObserver;
import com.calteno.open.feeds.model.api.utils.IUtils;

public interface IFeedsModelEntry {

    /**
     * Returns the card type definition, which the builder accepts through injectCardTypeDef.
     */
    ICardTypeDef getCardTypeDef();

    interface IBuilder {

        /**
         * 用于对卡片类型进行一些定义
         */
        IBuilder injectCardTypeDef(@NonNull ICardTypeDef cardTypeDef);

        /**
         * 由业务接入方提供的动态Api接口
         */
        IBuilder injectFeedsNetWorkApi(@NonNull IFeedsNetWorkApi api);

        /**
         * 网络层请求时，需要在header中添加的固定信息
         */
        IBuilder injectNetworkConfig(@NonNull INetworkConfig networkConfig);

        /**
         * 网络接口的签名校验和解签实现
         */
        IBuilder injectSignCheckerAndDecoder(@NonNull ISignCheckerAndDecoder checkerAndDecoder);

        /**
         * 用于在进行网络请求时，获取网络库供内容底座使用
         */
        IBuilder injectHttpClientAsyncFactory(@NonNull IHttpClientAsyncFactory clientAsyncFactory);

        /**
         * <p>针对某些已知内容，需要hard code在频道侧边栏，所以需要提供一个获取的能力</p>
         *
         * @param channelHardcodeGenerator 生成针对各种scene的hardcode
         */
        IBuilder injectChannelHardcodeGenerator(@NonNull IChannelHardcodeGenerator channelHardcodeGenerator);

        /**
         * 用于实现流量劫持和内容订阅
         */
        IBuilder injectSubscribedObserver(@NonNull ISubscribedObserver subscribedObserver);

        /**
         * 用于对卡片进行业务矫正
         */
        IBuilder injectCardRuleFactory(@NonNull ICardRuleFactory cardRuleFactory);

        /**
         * 用于对部分接口进行mock
         */
        IBuilder injectMockProvider(@NonNull IMockProvider mockProvider);

        /**
         * 用于底座数据的持久化
         */
        IBuilder injectSharedPreferences(@NonNull ISharedPreferences sharedPreferences);

        /**
         * 用于统计数据
         */
        IBuilder injectFeedsStat(@NonNull IFeedsStat feedsStat);

        /**
         * 获取推荐接口达到一定量上限时，需要告警和兜底
         */
        IBuilder injectGetFeedsLimitCallback(@NonNull IGetFeedsLimitCallback getFeedsLimitCallback);

        /**
         * Accepts the IUtils implementation and is chained like the other injectors.
         */
        IBuilder injectUtils(@NonNull IUtils utils);

        /**
         * Returns void rather than the builder, so in a fluent sequence it must be the last call,
         * and it gives no entry object back to the caller.
         */
        void build();

    }

}
