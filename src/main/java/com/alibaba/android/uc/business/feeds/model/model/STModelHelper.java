/*
 * Wires this app's implementations into the feeds model library. init gets the builder from
 * FeedsModelManager and injects the network config (a content path plus an STModelHandler), the
 * network API, card rules, card type definitions, hard-coded channels, preferences, feed-limit and
 * subscription callbacks, stats and utilities, then calls build. The two inner classes adapt
 * library callback interfaces to STFeedsUtils and LiveSubscribeManager. The class itself is a
 * singleton reached through getInstance.
 */
package com.alibaba.android.uc.business.feeds.model.model;

import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.business.feeds.liveSubscribe.LiveSubscribeManager;
import com.alibaba.android.uc.business.feeds.model.matcher.STCardRuleFactory;
import com.alibaba.android.uc.business.feeds.model.model.channel.STChannelHardcodeGenerator;
import com.alibaba.android.uc.business.feeds.model.network.api.STNetWorkApi;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.uc.business.feeds.model.util.STUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.FeedsModelManager;
import com.calteno.open.feeds.model.api.IFeedsModelEntry;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.network.adapter.FeedsNetworkConfig;
import com.calteno.open.feeds.model.api.utils.IGetFeedsLimitCallback;
import com.calteno.open.feeds.model.api.utils.ISubscribedObserver;
import com.calteno.open.foundation.utils.system.PathManager;

import java.util.List;

public class STModelHelper {
    private static transient /* synthetic */ IpChange $ipChange;

    /**
     * Private, so SingletonHolder.instance is the only instance created here.
     */
    private STModelHelper() {
    }

    /**
     * The instance is created when this holder class is initialised, which happens on the first
     * getInstance call, and the JVM initialises a class only once.
     */
    private static class SingletonHolder {
        private static STModelHelper instance = new STModelHelper();

        private SingletonHolder() {
        }
    }

    public static STModelHelper getInstance() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "86654") ? (STModelHelper) ipChange.ipc$dispatch("86654", new Object[0]) : SingletonHolder.instance;
    }

    /**
     * Inner (non-static) observer that receives updated card lists from the feeds model and hands
     * them to LiveSubscribeManager to refresh subscribe status.
     */
    private class SubscribedObserver implements ISubscribedObserver {
        private static transient /* synthetic */ IpChange $ipChange;

        SubscribedObserver() {
        }

        @Override // com.calteno.open.feeds.model.api.utils.ISubscribedObserver
        public void onUpdate(List<AbstractCardData> list) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "86653")) {
                ipChange.ipc$dispatch("86653", new Object[]{this, list});
                return;
            }
            LiveSubscribeManager.updateSubscribeStatusWithCardData(list);
        }
    }

    /**
     * Reads the limit from STFeedsUtils on every call, so this class caches no value.
     */
    private class FeedsLimitCallback implements IGetFeedsLimitCallback {
        private static transient /* synthetic */ IpChange $ipChange;

        FeedsLimitCallback() {
        }

        @Override // com.calteno.open.feeds.model.api.utils.IGetFeedsLimitCallback
        public int getFeedsLimit() {
            IpChange ipChange = $ipChange;
            return AndroidInstantRuntime.support(ipChange, "86652") ? ((Integer) ipChange.ipc$dispatch("86652", new Object[]{this})).intValue() : STFeedsUtils.getFeedsLimit();
        }
    }

    public void init() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86655")) {
            ipChange.ipc$dispatch("86655", new Object[]{this});
            return;
        }
        IFeedsModelEntry.IBuilder entryBuilder = FeedsModelManager.getEntryBuilder();
        // The network config is built first; its callback is a new STModelHandler and its content
        // path comes from PathManager.
        entryBuilder.injectNetworkConfig(new FeedsNetworkConfig.Builder().setInfoFlowContentPath(PathManager.getInfoflowContentPath()).setInfoFlowModelCallback(new STModelHandler()).build());
        entryBuilder.injectFeedsNetWorkApi(STNetWorkApi.getInstance());
        entryBuilder.injectCardRuleFactory(new STCardRuleFactory());
        entryBuilder.injectCardTypeDef(new STCardTypeDef());
        entryBuilder.injectChannelHardcodeGenerator(new STChannelHardcodeGenerator());
        entryBuilder.injectSharedPreferences(new STModelSharedPreferences());
        entryBuilder.injectGetFeedsLimitCallback(new FeedsLimitCallback());
        entryBuilder.injectFeedsStat(new STModelFeedsStat());
        entryBuilder.injectUtils(new STUtils());
        entryBuilder.injectSubscribedObserver(new SubscribedObserver());
        // build runs after all ten injections above; calling init again creates fresh instances of
        // every injected object and builds once more.
        entryBuilder.build();
    }
}
