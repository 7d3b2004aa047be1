/*
 * Holds one process-wide set of feed model dependencies, which is built once through the nested
 * Builder and read back through getInstance. Callers chain the Builder's inject calls and then
 * call build, which creates the singleton only if none exists yet; until then getInstance returns
 * null. Each getter falls into one of three groups: some create a default on first access and
 * cache it in the field, some throw a RuntimeException when the dependency was never injected, and
 * the rest return whatever was injected, possibly null. Fields are written only by the constructor
 * and by those lazy defaults.
 */
package com.calteno.open.feeds.model;

import androidx.annotation.NonNull;

import com.calteno.open.feeds.model.api.IFeedsModelEntry;
import com.calteno.open.feeds.model.api.card.ICardTypeDef;
import com.calteno.open.feeds.model.api.matcher.DefaultCardRuleFactory;
import com.calteno.open.feeds.model.api.matcher.ICardRuleFactory;
import com.calteno.open.feeds.model.api.network.api.IFeedsNetWorkApi;
import com.calteno.open.feeds.model.api.network.api.INetworkConfig;
import com.calteno.open.feeds.model.api.network.client.IHttpClientAsync;
import com.calteno.open.feeds.model.api.network.client.IHttpClientAsyncFactory;
import com.calteno.open.feeds.model.api.network.client.IHttpEventObserver;
import com.calteno.open.feeds.model.api.network.client.android.InfoFlowUrlConnectClient;
import com.calteno.open.feeds.model.api.network.framework.ISignCheckerAndDecoder;
import com.calteno.open.feeds.model.api.service.channel.IChannelHardcodeGenerator;
import com.calteno.open.feeds.model.api.stastistic.DefaultFeedsStat;
import com.calteno.open.feeds.model.api.stastistic.IFeedsStat;
import com.calteno.open.feeds.model.api.utils.GetFeedsLimitCallback;
import com.calteno.open.feeds.model.api.utils.IGetFeedsLimitCallback;
import com.calteno.open.feeds.model.api.utils.IMockProvider;
import com.calteno.open.feeds.model.api.utils.ISharedPreferences;
import com.calteno.open.feeds.model.api.utils.ISubscribedObserver;
import com.calteno.open.feeds.model.api.utils.IUtils;
import com.calteno.open.feeds.model.api.utils.Utils;

public final class FeedsModelEntry implements IFeedsModelEntry {

    /**
     * Returns null until some Builder's build has run, so callers must build first or guard
     * against null.
     */
    public static FeedsModelEntry getInstance() {
        return instance;
    }

    /**
     * Set only by Builder.build and never reset, so the first build fixes every dependency for the
     * life of the process.
     */
    private static FeedsModelEntry instance;

    private IFeedsNetWorkApi feedsNetWorkApi;
    private IHttpClientAsyncFactory httpClientAsyncFactory;
    private INetworkConfig networkConfig;
    private ICardRuleFactory cardRuleFactory;
    private ICardTypeDef cardTypeDef;
    private IChannelHardcodeGenerator channelHardcodeGenerator;
    private ISharedPreferences sharedPreferences;
    private IFeedsStat feedsStat;
    private ISignCheckerAndDecoder signChecker;
    private IGetFeedsLimitCallback feedsLimitCallback;
    private IMockProvider mockProvider;
    private IUtils utils;
    private ISubscribedObserver subscribeObserver;

    /**
     * Falls back to DefaultCardRuleFactory when none was injected; the default is stored in the
     * field, so later calls return the same object.
     */
    public ICardRuleFactory getCardRuleFactory() {
        if (cardRuleFactory == null) {
            cardRuleFactory = new DefaultCardRuleFactory();
        }
        return cardRuleFactory;
    }

    @Override
    public ICardTypeDef getCardTypeDef() {
        // Card type definitions have no default, so reading them before injecting one through the
        // Builder throws instead of returning null.
        if (cardTypeDef == null) {
            throw new RuntimeException("You have not initialized card type define!");
        }
        return cardTypeDef;
    }

    /**
     * May return null, since there is no default and build accepts a missing generator.
     */
    public IChannelHardcodeGenerator getChannelHardcodeGenerator() {
        return channelHardcodeGenerator;
    }

    public IFeedsNetWorkApi getFeedsNetWorkApi() {
        // This dependency is required: like getCardTypeDef, it throws rather than supplying a
        // fallback.
        if (feedsNetWorkApi == null) {
            throw new RuntimeException("You have not initialized infoflow network api!");
        }
        return feedsNetWorkApi;
    }

    public IFeedsStat getFeedsStat() {
        // Lazily defaults to DefaultFeedsStat and caches it for later calls.
        if (feedsStat == null) {
            feedsStat = new DefaultFeedsStat();
        }
        return feedsStat;
    }

    public IGetFeedsLimitCallback getGetFeedsLimitCallback() {
        // Lazily defaults to GetFeedsLimitCallback, which is cached after the first call.
        if (feedsLimitCallback == null) {
            feedsLimitCallback = new GetFeedsLimitCallback();
        }
        return feedsLimitCallback;
    }

    public IHttpClientAsyncFactory getHttpClientAsyncFactory() {
        // When no factory was injected, an anonymous factory is cached that wraps each observer in
        // a new InfoFlowUrlConnectClient, so every createHttpClientAsync call yields a fresh
        // client while the factory itself is shared.
        if (httpClientAsyncFactory == null) {
            httpClientAsyncFactory = new IHttpClientAsyncFactory() {
                @Override
                public IHttpClientAsync createHttpClientAsync(IHttpEventObserver observer) {
                    return new InfoFlowUrlConnectClient(observer);
                }
            };
        }
        return httpClientAsyncFactory;
    }

    /**
     * Returns the injected provider or null; there is no default.
     */
    public IMockProvider getMockProvider() {
        return mockProvider;
    }

    public INetworkConfig getNetworkConfig() {
        // Required: throws when no network config was injected before build.
        if (networkConfig == null) {
            throw new RuntimeException("You have not initialized infoflow network config!");
        }
        return networkConfig;
    }

    public ISharedPreferences getSharedPreferences() {
        // Required: throws when no shared preferences were injected before build.
        if (sharedPreferences == null) {
            throw new RuntimeException("You have not initialized sharedPreferences!");
        }
        return sharedPreferences;
    }

    /**
     * Returns null if no sign checker was injected.
     */
    public ISignCheckerAndDecoder getSignChecker() {
        return signChecker;
    }

    /**
     * Returns null if no subscribed observer was injected.
     */
    public ISubscribedObserver getSubscribeObserver() {
        return subscribeObserver;
    }

    public IUtils getUtils() {
        // Lazily defaults to Utils and caches it for later calls.
        if (utils == null) {
            utils = new Utils();
        }
        return utils;
    }

    /**
     * Private so that instances come only from Builder.build. It copies each argument as given,
     * including nulls, which the getters later resolve by a default, an exception or a null
     * return.
     */
    private FeedsModelEntry(IFeedsNetWorkApi feedsNetWorkApi,
                                 IHttpClientAsyncFactory httpClientAsyncFactory,
                                 INetworkConfig networkConfig,
                                 ICardRuleFactory cardRuleFactory,
                                 ICardTypeDef cardTypeDef,
                                 IChannelHardcodeGenerator channelHardcodeGenerator,
                                 ISharedPreferences sharedPreferences,
                                 IFeedsStat feedsStat,
                                 ISignCheckerAndDecoder signChecker,
                                 IGetFeedsLimitCallback feedsLimitCallback,
                                 IMockProvider mockProvider,
                                 IUtils utils,
                                 ISubscribedObserver subscribeObserver) {
        this.feedsNetWorkApi = feedsNetWorkApi;
        this.httpClientAsyncFactory = httpClientAsyncFactory;
        this.networkConfig = networkConfig;
        this.cardRuleFactory = cardRuleFactory;
        this.cardTypeDef = cardTypeDef;
        this.channelHardcodeGenerator = channelHardcodeGenerator;
        this.sharedPreferences = sharedPreferences;
        this.feedsStat = feedsStat;
        this.signChecker = signChecker;
        this.feedsLimitCallback = feedsLimitCallback;
        this.mockProvider = mockProvider;
        this.utils = utils;
        this.subscribeObserver = subscribeObserver;
    }

    /**
     * Mutable collector for dependencies. Every inject method stores its argument in the matching
     * field and returns this builder so that calls can be chained, and injecting the same
     * dependency twice keeps the last value. Nothing is validated here; a missing required value
     * only surfaces when its getter on the built entry is called.
     */
    public static class Builder implements IBuilder {

        private IFeedsNetWorkApi feedsNetWorkApi;
        private IHttpClientAsyncFactory httpClientAsyncFactory;
        private INetworkConfig networkConfig;
        private ICardRuleFactory cardRuleFactory;
        private ICardTypeDef cardTypeDef;
        private IChannelHardcodeGenerator channelHardcodeGenerator;
        private ISharedPreferences sharedPreferences;
        private IFeedsStat feedsStat;
        private ISignCheckerAndDecoder signChecker;
        private IGetFeedsLimitCallback feedsLimitCallback;
        private IMockProvider mockProvider;
        private IUtils utils;
        private ISubscribedObserver subscribeObserver;

        @Override
        public synchronized void build() {
            if (FeedsModelEntry.instance == null) {
                FeedsModelEntry.instance = new FeedsModelEntry(
                        feedsNetWorkApi,
                        httpClientAsyncFactory,
                        networkConfig,
                        cardRuleFactory,
                        cardTypeDef,
                        channelHardcodeGenerator,
                        sharedPreferences,
                        feedsStat,
                        signChecker,
                        feedsLimitCallback,
                        mockProvider,
                        utils,
                        subscribeObserver);
            }
        }

        @Override
        public IBuilder injectCardRuleFactory(@NonNull ICardRuleFactory cardRuleFactory) {
            this.cardRuleFactory = cardRuleFactory;
            return this;
        }

        @Override
        public IBuilder injectCardTypeDef(@NonNull ICardTypeDef cardTypeDef) {
            this.cardTypeDef = cardTypeDef;
            return this;
        }

        @Override
        public IBuilder injectChannelHardcodeGenerator(@NonNull IChannelHardcodeGenerator channelHardcodeGenerator) {
            this.channelHardcodeGenerator = channelHardcodeGenerator;
            return this;
        }

        @Override
        public IBuilder injectFeedsNetWorkApi(@NonNull IFeedsNetWorkApi feedsNetWorkApi) {
            this.feedsNetWorkApi = feedsNetWorkApi;
            return this;
        }

        @Override
        public IBuilder injectFeedsStat(@NonNull IFeedsStat feedsStat) {
            this.feedsStat = feedsStat;
            return this;
        }

        @Override
        public IBuilder injectGetFeedsLimitCallback(@NonNull IGetFeedsLimitCallback feedsLimitCallback) {
            this.feedsLimitCallback = feedsLimitCallback;
            return this;
        }

        @Override
        public IBuilder injectHttpClientAsyncFactory(@NonNull IHttpClientAsyncFactory httpClientAsyncFactory) {
            this.httpClientAsyncFactory = httpClientAsyncFactory;
            return this;
        }

        @Override
        public IBuilder injectMockProvider(@NonNull IMockProvider mockProvider) {
            this.mockProvider = mockProvider;
            return this;
        }

        @Override
        public IBuilder injectNetworkConfig(@NonNull INetworkConfig networkConfig) {
            this.networkConfig = networkConfig;
            return this;
        }

        @Override
        public IBuilder injectSharedPreferences(@NonNull ISharedPreferences sharedPreferences) {
            this.sharedPreferences = sharedPreferences;
            return this;
        }

        @Override
        public IBuilder injectSignCheckerAndDecoder(@NonNull ISignCheckerAndDecoder signChecker) {
            this.signChecker = signChecker;
            return this;
        }

        @Override
        public IBuilder injectSubscribedObserver(@NonNull ISubscribedObserver subscribeObserver) {
            this.subscribeObserver = subscribeObserver;
            return this;
        }

        @Override
        public IBuilder injectUtils(@NonNull IUtils utils) {
            this.utils = utils;
            return this;
        }
    }
}
