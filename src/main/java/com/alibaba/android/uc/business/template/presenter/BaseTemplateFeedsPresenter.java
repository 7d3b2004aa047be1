/*
 * Presenter base for a feeds channel tab that keeps the channel model, forwards user and
 * statistics events to two helper handlers, and asks a subclass to fetch articles. initModel must
 * run before anything that touches mDataService, and setView before any response arrives, because
 * onChannelArticleDataCallback hands every response straight to the view. Events enter through
 * handleEvent and go first to the click handler, then to the statistics handler, then to this
 * class's own cases. Subclasses supply onRequestArticles, which both checkCacheAndTryReload and
 * event 23 call.
 */
package com.alibaba.android.uc.business.template.presenter;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.uc.business.feeds.channel.controller.STChannelCallback;
import com.alibaba.android.uc.business.feeds.channel.controller.STChannelClickHandler;
import com.alibaba.android.uc.business.feeds.channel.controller.STChannelStatHandler;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.AbstractContentTab;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.STChannelContentTab;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.STChannelWindow;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.list.FeedsChannelListView;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.viewfactory.tab.STFeedsTabContract;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.service.base.Services;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItemUtil;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.service.IFeedsDataService;
import com.calteno.open.feeds.model.api.service.article.ChannelArticleRequestParam;
import com.calteno.open.feeds.model.api.service.article.ChannelRefreshType;
import com.calteno.open.feeds.model.api.service.article.IChannelArticleDataCallback;
import com.calteno.open.feeds.model.api.service.article.response.ChannelArticleResponse;
import com.calteno.open.feeds.model.api.service.article.response.InfoFlowResponse;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;

import org.jetbrains.annotations.Nullable;

/**
 * Each method first asks AndroidInstantRuntime.support whether its string id has a replacement. If
 * it does, the arguments go to ipc$dispatch and that result is returned instead of the method's
 * own body.
 */
public abstract class BaseTemplateFeedsPresenter implements IObserver, IChannelArticleDataCallback, STFeedsTabContract.ISTFeedsTabPresenter {

    private static transient IpChange $ipChange;
    protected static final String TAG = "BaseTemplateFeedsPresenter";
    protected Activity mActivity;
    protected ChannelType mChannelType;
    /**
     * Final, so subclasses always read the same Bundle; onInitData replaces its contents rather
     * than the reference.
     */
    protected final Bundle mInitData = new Bundle();
    protected STFeedsTabContract.ISTFeedsTabView mSTChannelContentTab;
    /**
     * Read only when handling event 468, where it decides whether cached channel articles are
     * cleared.
     */
    private boolean clearCache = false;
    /**
     * Set by initModel or setChannelId; used to count cached articles and to build the channel
     * reference for event 468.
     */
    private long channelId;
    private STChannelClickHandler clickHandler;
    /**
     * Shared by both handlers; getChannelType reads mChannelType at call time, so a later
     * initModel or onRequestArticles change is seen without rebuilding the handlers.
     */
    private STChannelCallback channelCallback = new STChannelCallback() {
        private static transient IpChange $ipChange;

        @Override
        public ChannelType getChannelType() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "90286")) {
                return (ChannelType) ipChange.ipc$dispatch("90286", new Object[]{this});
            }
            return BaseTemplateFeedsPresenter.this.mChannelType;
        }

        @Override
        @Nullable
        public STChannelWindow getChannelWindow() {
            IpChange ipChange = $ipChange;
            // Returns null unless a replacement is dispatched.
            return AndroidInstantRuntime.support(ipChange, "90287") ? (STChannelWindow) ipChange.ipc$dispatch("90287", new Object[]{this}) : null;
        }
    };
    protected ChannelItem mChannelItem;
    private STChannelStatHandler statHandler;
    protected IFeedsDataService mDataService;

    /**
     * The handlers are built here, before initModel, so mChannelType is still null until initModel
     * or onRequestArticles sets it.
     */
    public BaseTemplateFeedsPresenter(Activity activity) {
        this.mActivity = activity;
        this.clickHandler = new STChannelClickHandler(activity, this.channelCallback, this);
        this.statHandler = new STChannelStatHandler(STAppContext.instance().getActivityContextSafe(activity), this.channelCallback);
    }

    /**
     * Needs initModel first, since mDataService is set there. Only when the cache for the current
     * channel id holds no articles (count 0 or below) does it request the newest page, passing the
     * Newest and ChannelItem keys the subclass reads.
     */
    public void checkCacheAndTryReload() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90288")) {
            ipChange.ipc$dispatch("90288", new Object[]{this});
            return;
        }
        int articlesCount = this.mDataService.getArticlesCount(this.mChannelType, this.channelId);
        if (articlesCount <= 0) {
            EventParams params = EventParams.obtain().put(EventParamsKey.Newest, Boolean.TRUE).put(EventParamsKey.ChannelItem, this.mChannelItem);
            onRequestArticles(params);
            // The pooled params are recycled right after the call, so onRequestArticles must not
            // keep a reference to them.
            params.recycle();
        }
    }

    /**
     * Order matters: a true from the click handler or the statistics handler ends handling before
     * any case below runs. Code 23 requests articles, 111 writes the current channel item into
     * result, 451 switches tabs, 468 stores a channel reference in eventParams, and 1311, 1314 and
     * 1323 fall through to the deletion block. Any other code returns false.
     */
    @Override
    public boolean handleEvent(int i, EventParams eventParams, EventParams result) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90289")) {
            return ((Boolean) ipChange.ipc$dispatch("90289", new Object[]{this, Integer.valueOf(i), eventParams, result})).booleanValue();
        } else if (this.clickHandler.processCommand(i, eventParams, result)) {
            return true;
        } else {
            if (this.statHandler.processCommand(i, eventParams, result)) {
                return true;
            }
            if (i != 23) {
                if (i != 111) {
                    if (i == 451) {
                        onTabSwitch(eventParams);
                    } else if (i == 468) {
                        eventParams.put(EventParamsKey.ChannelRef, this.mDataService.createChannelRef(this.mChannelType, this.channelId, true));
                        // The reference is created before the clear, and the clear happens only
                        // after setClearCache(true).
                        if (this.clearCache) {
                            Services.get(IFeedsDataService.class).clearChannelArticleData(this.mChannelType, true, this.channelId);
                        }
                    } else if (!(i == 1311 || i == 1314 || i == 1323)) {
                        return false;
                    }
                } else {
                    result.put(EventParamsKey.ChannelItem, ChannelItemUtil.getCurrentChannelItem(this.mChannelItem));
                    return true;
                }
            } else {
                onRequestArticles(eventParams);
                return true;
            }
            // The casts unbox without null checks, so a 1311 event missing ChannelId, ArticleId or
            // Position fails with an exception. Views other than the two listed types are left
            // untouched.
            if (i == 1311) {
                long longValue = ((Long) eventParams.get(EventParamsKey.ChannelId)).longValue();
                String articleId = (String) eventParams.get(EventParamsKey.ArticleId);
                int intValue = ((Integer) eventParams.get(EventParamsKey.Position)).intValue();
                STFeedsTabContract.ISTFeedsTabView contentTab = this.mSTChannelContentTab;
                if (contentTab instanceof STChannelContentTab) {
                    ((STChannelContentTab) contentTab).deleteAndRefreshList(false, articleId, intValue);
                } else if (contentTab instanceof FeedsChannelListView) {
                    ((FeedsChannelListView) contentTab).deleteAndRefreshList(false, articleId, intValue);
                }
            } else if (i == 1314 || i == 1323) {
                // If no article is attached, this returns false rather than true.
                Article article = (Article) eventParams.get(EventParamsKey.ArticleKey, null);
                if (article == null) {
                    return false;
                }
                STFeedsTabContract.ISTFeedsTabView contentTab2 = this.mSTChannelContentTab;
                if (contentTab2 instanceof STChannelContentTab) {
                    ((STChannelContentTab) contentTab2).registerDeleteSyncData(article);
                } else if (contentTab2 instanceof FeedsChannelListView) {
                    ((FeedsChannelListView) contentTab2).registerDeleteSyncData(article);
                }
            }
            // Reached by 451, 468, 1311, and by 1314 or 1323 when an article is present.
            return true;
        }
    }

    /**
     * Both branches act the same way; any other view type is ignored. Both the ChannelId and
     * OldChannelId keys must be present, or unboxing throws.
     */
    private void onTabSwitch(EventParams eventParams) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90290")) {
            ipChange.ipc$dispatch("90290", new Object[]{this, eventParams});
            return;
        }
        // Same channel selected again: refresh in place; otherwise jump to the top first.
        STFeedsTabContract.ISTFeedsTabView contentTab = this.mSTChannelContentTab;
        if (contentTab instanceof STChannelContentTab) {
            AbstractContentTab abstractContentTab = (AbstractContentTab) contentTab;
            abstractContentTab.onExitTab(true);
            // Example: ChannelId 5 with OldChannelId 5 calls autoPull with 4 and skips
            // scrollToTop. ChannelId 7 with OldChannelId 5 scrolls to the top and then calls
            // autoPull with 0. onExitTab(true) runs first in both cases.
            if (((Long) eventParams.get(EventParamsKey.ChannelId)).longValue() == ((Long) eventParams.get(EventParamsKey.OldChannelId)).longValue()) {
                abstractContentTab.autoPull(ChannelRefreshType.AUTO_ACTIVELY, 4);
                return;
            }
            abstractContentTab.scrollToTop();
            abstractContentTab.autoPull(ChannelRefreshType.AUTO_ACTIVELY, 0);
        } else if (contentTab instanceof FeedsChannelListView) {
            AbstractContentTab abstractContentTab2 = (AbstractContentTab) contentTab;
            abstractContentTab2.onExitTab(true);
            if (((Long) eventParams.get(EventParamsKey.ChannelId)).longValue() == ((Long) eventParams.get(EventParamsKey.OldChannelId)).longValue()) {
                abstractContentTab2.autoPull(ChannelRefreshType.AUTO_ACTIVELY, 4);
                return;
            }
            abstractContentTab2.scrollToTop();
            abstractContentTab2.autoPull(ChannelRefreshType.AUTO_ACTIVELY, 0);
        }
    }

    /**
     * Callers pass params holding the ChannelItem and Newest keys, as checkCacheAndTryReload
     * shows.
     */
    protected abstract void onRequestArticles(EventParams eventParams);

    @Override
    public void initModel(ChannelItem channelItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90291")) {
            ipChange.ipc$dispatch("90291", new Object[]{this, channelItem});
            return;
        }
        this.mChannelItem = channelItem;
        this.mChannelType = this.mChannelItem.getChannelType();
        this.channelId = this.mChannelItem.getCurrentChannelId();
        this.mDataService = Services.get(IFeedsDataService.class);
    }

    @Override
    public void onLoadArticles(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90295")) {
            ipChange.ipc$dispatch("90295", new Object[]{this, bundle});
        }
    }

    @Override
    public void onChannelHoverDataCallback(ChannelArticleRequestParam channelArticleRequestParam, ArticleItem articleItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90293")) {
            ipChange.ipc$dispatch("90293", new Object[]{this, channelArticleRequestParam, articleItem});
        }
    }

    @Override
    public void onChannelArticleDataCallback(long channelId, InfoFlowResponse infoFlowResponse) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90292")) {
            ipChange.ipc$dispatch("90292", new Object[]{this, Long.valueOf(channelId), infoFlowResponse});
            return;
        }
        new StringBuilder("onChannelArticleDataCallback channelId = ").append(channelId).append(" response = ").append(infoFlowResponse);
        this.mSTChannelContentTab.notifyResponse(true, infoFlowResponse);
    }

    @Override
    public void onInitData(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90294")) {
            ipChange.ipc$dispatch("90294", new Object[]{this, bundle});
            return;
        }
        this.mInitData.clear();
        if (bundle != null) {
            this.mInitData.putAll(bundle);
        }
    }

    @Override
    public void setChannelId(long channelId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90296")) {
            ipChange.ipc$dispatch("90296", new Object[]{this, Long.valueOf(channelId)});
            return;
        }
        this.channelId = channelId;
    }

    /**
     * Unlike initModel, this does not refresh mChannelType or channelId from the new item.
     */
    public void setChannelItem(ChannelItem channelItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90297")) {
            ipChange.ipc$dispatch("90297", new Object[]{this, channelItem});
        } else {
            this.mChannelItem = channelItem;
        }
    }

    public void setClearCache(boolean clearCache) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90298")) {
            ipChange.ipc$dispatch("90298", new Object[]{this, Boolean.valueOf(clearCache)});
            return;
        }
        this.clearCache = clearCache;
    }

    /**
     * Must be set before responses arrive, because onChannelArticleDataCallback and the 451, 1311,
     * 1314 and 1323 handling all read this field.
     */
    public void setView(STFeedsTabContract.ISTFeedsTabView contentTab) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90299")) {
            ipChange.ipc$dispatch("90299", new Object[]{this, contentTab});
            return;
        }
        this.mSTChannelContentTab = contentTab;
    }

    @Override
    public boolean validateResponse(ChannelArticleResponse channelArticleResponse) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "90300") ? ((Boolean) ipChange.ipc$dispatch("90300", new Object[]{this, channelArticleResponse})).booleanValue() : STFeedsUtils.validateChannelArticleResponse(channelArticleResponse);
    }
}
