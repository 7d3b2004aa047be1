/*
 * Drives a single-channel feeds screen. It resolves the channel's `ChannelItem`, either from the
 * passed parameter tuple or by asking `IFeedsDataService` for it. It builds and inflates a
 * matching content tab, then either refreshes it or fills it from cache depending on how long ago
 * the channel was last refreshed. Afterwards it serves events from the tab through `handleEvent`:
 * article loading (with an optional location prompt), sub-refresh requests, last-read and delete
 * sync, and channel switches. Anything it does not consume goes to a `HandlerCenter` of channel
 * handlers. `setParamTuple` must run before `fetchChannelInfo`, which in turn sets the
 * `channelItem` and `channelType` that later calls read.
 */
package com.alibaba.android.uc.business.singlechannel;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.business.feeds.channel.controller.STChannelCallback;
import com.alibaba.android.uc.business.feeds.channel.controller.STChannelClickHandler;
import com.alibaba.android.uc.business.feeds.channel.controller.STChannelContainerHandler;
import com.alibaba.android.uc.business.feeds.channel.controller.STChannelListHandler;
import com.alibaba.android.uc.business.feeds.channel.controller.STChannelStatHandler;
import com.alibaba.android.uc.business.feeds.channel.controller.STChannelWeMediaHandler;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.business.feeds.channel.widget.calendar.cache.RequestCalendarInfoManager;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.AbstractContentTab;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.STChannelContentTab;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.STChannelWindow;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.STContentTabFactory;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.STContentTypeHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.list.FeedsChannelListView;
import com.alibaba.android.uc.business.feeds.channel.widget.subrefresh.RecoSubRefreshBtnAnimHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.subrefresh.RecoSubRefreshHelper;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedsChannelType;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventId;
import com.alibaba.android.uc.framework.core.environment.BroadcastHub;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.location.ILocationRequestedListener;
import com.alibaba.android.uc.service.location.ILocationService;
import com.alibaba.android.uc.service.location.LocationPermissionUtil;
import com.alibaba.android.uc.service.location.STLocation;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.carddata.ModuleHeader;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Extension;
import com.calteno.open.feeds.model.api.bean.dataitem.ModuleHeaderItem;
import com.calteno.open.feeds.model.api.network.framework.NetConstDef;
import com.calteno.open.feeds.model.api.service.IFeedsDataService;
import com.calteno.open.feeds.model.api.service.article.ChannelArticleRequestParam;
import com.calteno.open.feeds.model.api.service.article.ChannelRefreshType;
import com.calteno.open.feeds.model.api.service.article.ContainerItemRequestParam;
import com.calteno.open.feeds.model.api.service.article.IChannelArticleDataCallback;
import com.calteno.open.feeds.model.api.service.article.IContainerItemDataCallback;
import com.calteno.open.feeds.model.api.service.article.response.ChannelArticleResponse;
import com.calteno.open.feeds.model.api.service.article.response.ContainerItemResponse;
import com.calteno.open.feeds.model.api.service.article.response.InfoFlowResponse;
import com.calteno.open.feeds.model.api.service.channel.IChannelInfoDataCallback;
import com.calteno.open.feeds.model.innermodel.article.ChannelArticleDataCallback;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.HandlerCenter;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.HashMap;
import java.util.List;

import unnamed.ChannelHoverDefaults;
import unnamed.ChannelInfoDefaults;
import unnamed.ContainerItemDefaults;

/**
 * Presenter half of the single-channel contract, and also the `STChannelCallback` that the created
 * content tab and the registered handlers call back into for channel type, window and events.
 */
public class STSingleChannelPresenter extends ISTSingleChannelContract.ISTSingleChannelPresenter implements STChannelCallback {
    /**
     * Each method first checks this hook for its string id; when `support` accepts the id, the
     * call is forwarded through `ipc$dispatch` and the body after it is skipped.
     */
    private static transient IpChange $ipChange;
    private static final String TAG = "STSingleChannelPresenter";
    /**
     * Channel in use; stays null until `applyChannelItem` receives a non-null item, so methods
     * reading it rely on that having happened.
     */
    private ChannelItem channelItem;
    /**
     * Starts as `SINGLE_CHANNEL` and may be replaced in `applyChannelItem` by the type stored on
     * the item or by `ChannelTypeFinder`; every request and refresh-time lookup keys on it.
     */
    private ChannelType channelType;
    private IFeedsDataService feedsDataService;
    private HandlerCenter handlerCenter;
    /**
     * Launch parameters (channel id, platform, optional prebuilt item, sub-channel id, page-view
     * and pull-to-refresh flags, bundle arguments), set through `setParamTuple`.
     */
    private STSingleParamTuple paramTuple;
    /**
     * Attached to the error view so that a failed channel-info request can be retried by calling
     * `fetchChannelInfo` again.
     */
    private View.OnClickListener retryClickListener;

    /**
     * Receives the result of the asynchronous refresh-interval check in `checkRefreshTime`;
     * `passed` is true when more time than the configured interval has elapsed since the last
     * refresh.
     */
    private interface RefreshIntervalCallback {
        void onRefreshTimeIntervalCheck(boolean passed);
    }

    /**
     * The handler center is created before `initHandlers` runs, because that method adds to it;
     * `feedsDataService` is looked up once here and reused by every request.
     */
    public STSingleChannelPresenter(ISTSingleChannelContract.ISTSingleChannelView view) {
        super(view);
        this.handlerCenter = new HandlerCenter();
        this.channelType = STFeedsChannelType.SINGLE_CHANNEL;
        this.retryClickListener = new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View v) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "89992")) {
                    ipChange.ipc$dispatch("89992", new Object[]{this, v});
                    return;
                }
                STSingleChannelPresenter.this.fetchChannelInfo();
            }
        };
        this.feedsDataService = Services.get(IFeedsDataService.class);
        initHandlers();
    }

    /**
     * Shows the loading state only for a "newest" request on a screen not opened as a sub-channel;
     * history (load-more) and sub-channel requests go straight to the network call.
     */
    final void showLoadingAndRequest(final ChannelItem item, final ChannelRefreshType reason, final Boolean isNewest) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90023")) {
            ipChange.ipc$dispatch("90023", new Object[]{this, item, reason, isNewest});
            return;
        }
        if (!isSubChannelParam() && isNewest.booleanValue()) {
            this.view.showLoading();
        }
        requestChannelArticles(item, reason, isNewest);
    }

    /**
     * Fills the tab without a network refresh. When the service holds no articles for the current
     * channel id, it asks for locally stored articles and shows them. Otherwise the articles are
     * already there, so it only switches an empty-state list back to normal.
     */
    private void loadCachedArticles() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90024")) {
            ipChange.ipc$dispatch("90024", new Object[]{this});
        } else if (this.feedsDataService.getArticlesCount(getChannelType(), this.channelItem.getCurrentChannelId()) <= 0) {
            // Local read uses method `NEW` with `cacheCount` 0 and the current channel's
            // `style_type` as `page_style_type`, mirroring the fields that
            // `requestChannelArticles` sets, except the location and calendar info.
            ChannelArticleRequestParam param = new ChannelArticleRequestParam();
            param.setChannelItem(this.channelItem.copyFrom(), getChannelType());
            param.method = NetConstDef.ChannelMethodType.NEW;
            param.platfrom = this.paramTuple.platform;
            param.cacheCount = 0;
            param.channelItemType = this.channelItem.getChannelItemType();
            if (param.paramMap == null) {
                param.paramMap = new HashMap();
            }
            if (StringUtil.isNotEmpty(this.channelItem.getCurrentChannelItem().style_type)) {
                param.paramMap.put("page_style_type", this.channelItem.getCurrentChannelItem().style_type);
            }
            this.feedsDataService.getLocalChannelArticles(getChannelType(), param, true, new ChannelArticleDataCallback() {
                private static transient IpChange $ipChange;

                @Override
                public void onChannelArticleDataCallback(long cid, InfoFlowResponse infoFlowResponse) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "90005")) {
                        ipChange.ipc$dispatch("90005", new Object[]{this, Long.valueOf(cid), infoFlowResponse});
                        return;
                    }
                    STSingleChannelPresenter.this.view.showContent();
                    STSingleChannelPresenter.this.view.getContentView().notifyResponse(true, infoFlowResponse);
                }
            });
            return;
        } else {
            // Articles are already cached here; for channel id 801 the tab is also told, through
            // event 109, that the result is true.
            this.view.getContentView().switchToNormalIfEmpty();
            if (this.channelItem.getCurrentChannelId() == 801) {
                EventParams.obtain().put(EventParamsKey.Result, (Object) true).put(EventParamsKey.View, (Object) this.view.getContentView()).put(EventParamsKey.ChannelId, Long.valueOf(this.channelItem.getCurrentChannelId())).send(109, this).recycle();
            }
        }
    }

    /**
     * Builds a network article request for the item and shows the response in the content tab. The
     * item is first pushed into the service so that the service's copy matches what is being
     * requested.
     */
    private void requestChannelArticles(ChannelItem item, ChannelRefreshType reason, Boolean isNewest) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90025")) {
            ipChange.ipc$dispatch("90025", new Object[]{this, item, reason, isNewest});
            return;
        }
        this.feedsDataService.updateChannelItem(getChannelType(), item);
        ChannelArticleRequestParam param = new ChannelArticleRequestParam();
        param.setChannelItem(item.copyFrom(), getChannelType());
        param.setCalendarInfo(RequestCalendarInfoManager.instance().get(item.getCurrentChannelId()));
        param.auto = reason;
        // `isNewest` selects `NEW` for pull-to-refresh or `HISTORY` for loading older items;
        // `cacheCount` reports how many articles the service already holds for this channel.
        param.method = isNewest.booleanValue() ? NetConstDef.ChannelMethodType.NEW : NetConstDef.ChannelMethodType.HISTORY;
        param.cacheCount = this.feedsDataService.getArticlesCount(this.channelType, item.getCurrentChannelId());
        param.platfrom = item.platform;
        param.channelItemType = item.getChannelItemType();
        if (param.paramMap == null) {
            param.paramMap = new HashMap();
        }
        // Per-item extra parameters are merged before `page_style_type`, so a `page_style_type`
        // key from the item map is overwritten when the current sub-item has a non-empty
        // `style_type`.
        if (item.paramMap != null) {
            param.paramMap.putAll(item.paramMap);
        }
        if (StringUtil.isNotEmpty(item.getCurrentChannelItem().style_type)) {
            param.paramMap.put("page_style_type", item.getCurrentChannelItem().style_type);
        }
        // Coordinates are attached only when the location service already has a location;
        // otherwise the request goes out without them.
        STLocation location = Services.get(ILocationService.class).getLocation();
        if (location != null) {
            param.longitude = location.longitude;
            param.latitude = location.latitude;
        }
        // Success shows content and hands the response to the tab; validation and hover data are
        // delegated to helpers rather than handled here.
        this.feedsDataService.requestChannelArticle(this.channelType, param, new IChannelArticleDataCallback() {
            private static transient IpChange $ipChange;

            @Override
            public void onChannelArticleDataCallback(long cid, InfoFlowResponse infoFlowResponse) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "90003")) {
                    ipChange.ipc$dispatch("90003", new Object[]{this, Long.valueOf(cid), infoFlowResponse});
                    return;
                }
                STSingleChannelPresenter.this.view.showContent();
                STSingleChannelPresenter.this.view.getContentView().notifyResponse(true, infoFlowResponse);
            }

            @Override
            public boolean validateResponse(ChannelArticleResponse channelArticleResponse) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "90004")) {
                    return ((Boolean) ipChange.ipc$dispatch("90004", new Object[]{this, channelArticleResponse})).booleanValue();
                }
                return STFeedsUtils.validateChannelArticleResponse(channelArticleResponse);
            }

            @Override
            public void onChannelHoverDataCallback(ChannelArticleRequestParam requestParam, ArticleItem hoverItem) {
                ChannelHoverDefaults.onChannelHoverDataCallback(this, requestParam, hoverItem);
            }
        });
    }

    /**
     * Asks the content tab to switch to the given sub-channel; the boolean tells
     * `applyChannelItem` whether it still needs to run its own refresh.
     */
    private boolean switchToSubChannel2(long subChannelId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90027")) {
            return ((Boolean) ipChange.ipc$dispatch("90027", new Object[]{this, Long.valueOf(subChannelId)})).booleanValue();
        }
        return this.view.getContentView().switchToSubChannel(subChannelId);
    }

    /**
     * True only when a parameter tuple exists and marks this screen as a sub-channel; a missing
     * tuple counts as not a sub-channel.
     */
    private boolean isSubChannelParam() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90028")) {
            return ((Boolean) ipChange.ipc$dispatch("90028", new Object[]{this})).booleanValue();
        }
        STSingleParamTuple tuple = this.paramTuple;
        return tuple != null && tuple.isSubChannel;
    }

    /**
     * Handles the list-refresh event (1322): it scrolls to the top and refreshes, but only when
     * the event's article belongs to the channel currently shown.
     */
    private void onListRefreshEvent(EventParams params) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90008")) {
            ipChange.ipc$dispatch("90008", new Object[]{this, params});
        } else if (params != null) {
            Article card = (Article) params.get(EventParamsKey.ArticleKey, null);
            if (card != null) {
                AbstractContentTab contentView = this.view.getContentView();
                // A tab that is not attached to a window is skipped, so an event arriving after
                // the screen is gone does nothing.
                if (contentView != null && contentView.isAttachedToWindow()) {
                    if (contentView.getChannelId() == card.getChannelId()) {
                        // A missing refreshing type defaults to -1, which fails the assertion
                        // below; senders must supply a non-negative value.
                        int refreshingType = params.get(EventParamsKey.RefreshingType, Integer.valueOf(-1)).intValue();
                        AssertUtil.mustOk(refreshingType >= 0);
                        contentView.letListGoToTopAndRefresh(refreshingType);
                    }
                }
            }
        }
    }

    /**
     * Stores the launch parameters; this must precede `fetchChannelInfo`, `applyChannelItem` and
     * `onWindowBeforePushIn`, which all read `paramTuple`.
     */
    @Override
    protected void setParamTuple(STSingleParamTuple stSingleParamTuple) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90026")) {
            ipChange.ipc$dispatch("90026", new Object[]{this, stSingleParamTuple});
            return;
        }
        this.paramTuple = stSingleParamTuple;
    }

    /**
     * Turns a resolved `ChannelItem` into a visible tab. It sets the title and immersive mode,
     * settles `channelType`, creates and inflates the content tab, then decides between a
     * sub-channel switch, a refresh and a cache load.
     */
    private void applyChannelItem(ChannelItem item) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90011")) {
            ipChange.ipc$dispatch("90011", new Object[]{this, item});
        } else if (item == null) {
            this.view.showContent();
        } else {
            this.view.showContent();
            // Style type "40005" switches the window to immersive mode; the same value also makes
            // `checkRefreshTime` treat the channel as never refreshed.
            if (String.valueOf(40005).equals(item.style_type)) {
                this.view.setImmersiveModel();
            }
            this.view.setTitle(item.getName());
            // If the launch item already carries a channel type, that type is reused. Otherwise
            // the type is looked up from the channel id with `SINGLE_CHANNEL` as the second
            // argument, written back onto the item and pushed to the service so that later lookups
            // agree.
            if (this.paramTuple.channelItem == null || this.paramTuple.channelItem.localInfo.channelType == null) {
                this.channelType = ChannelTypeFinder.find(item.getCurrentChannelId(), STFeedsChannelType.SINGLE_CHANNEL);
                item.localInfo.channelType = this.channelType;
                this.feedsDataService.updateChannelItem(getChannelType(), item);
            } else {
                this.channelType = item.localInfo.channelType;
            }
            this.channelItem = item;
            int contentType = STContentTypeHelper.getContentType(item);
            int realContentType = contentType;
            // Content type 0 means the item does not name one, so the list type is taken from a
            // single-channel list scene keyed by the item id.
            if (contentType == 0) {
                realContentType = STContentTabFactory.getListContentType(STContentTabFactory.buildListScene(STFeedsChannelType.SINGLE_CHANNEL).setId(String.valueOf(this.channelItem.id)));
            }
            AbstractContentTab contentTab = STContentTabFactory.create(realContentType, getView().getContext(), this);
            contentTab.setTrackerPageInfoGenerator(new STSingleChannelTrackerGenerator());
            contentTab.setBundleExtra(this.paramTuple.arguments);
            contentTab.setAutoPageView(this.paramTuple.needAutoPv);
            // The tab is fully configured and given the channel before it is inflated into the
            // view, and `onEnterTab` runs only after inflation.
            contentTab.init(this.channelItem);
            contentTab.setPullToRefreshEnabled(this.paramTuple.pullToRefreshEnabled);
            this.view.inflateContentView(contentTab);
            contentTab.onEnterTab();
            // When the tab fetched its own data while attaching, nothing more is requested here.
            if (!contentTab.hasDataFetchedWhenAttach()) {
                boolean switchSuccess = false;
                // A sub-channel id of -1 means none was requested. If the switch is refused or not
                // attempted, the channel falls back to the staleness check.
                if (this.paramTuple.subChannelId != -1) {
                    switchSuccess = switchToSubChannel2(this.paramTuple.subChannelId);
                }
                if (!switchSuccess) {
                    refreshIfStale();
                }
            }
        }
    }

    /**
     * Checks the main channel's last refresh time in the background. The list is refreshed from
     * the top (type 0) when the interval has passed; otherwise cached articles are shown.
     */
    private void refreshIfStale() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90015")) {
            ipChange.ipc$dispatch("90015", new Object[]{this});
        } else {
            checkRefreshTime(false, this.channelItem, new RefreshIntervalCallback() {
                private static transient IpChange $ipChange;

                @Override
                public void onRefreshTimeIntervalCheck(boolean passed) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "89999")) {
                        ipChange.ipc$dispatch("89999", new Object[]{this, Boolean.valueOf(passed)});
                    } else if (STSingleChannelPresenter.this.view.getContentView() != null && STSingleChannelPresenter.this.view.getContentView().getParent() != null) {
                        if (passed) {
                            STSingleChannelPresenter.this.view.getContentView().letListGoToTopAndRefresh(0);
                        } else {
                            STSingleChannelPresenter.this.loadCachedArticles();
                        }
                    }
                }
            });
        }
    }

    /**
     * Reacts to a channel switch event (451) from the tab. The old tab state is exited first.
     * Reselecting the same channel always auto-pulls, while a different channel scrolls to the top
     * and auto-pulls only when its sub-channel refresh time is stale.
     */
    private void onChannelChanged(EventParams eventParams) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90016")) {
            ipChange.ipc$dispatch("90016", new Object[]{this, eventParams});
            return;
        }
        this.view.getContentView().onExitTab(true);
        // Both ids are unboxed from the event, so the sender must put `ChannelId` and
        // `OldChannelId`.
        if (((Long) eventParams.get(EventParamsKey.ChannelId)).longValue() == ((Long) eventParams.get(EventParamsKey.OldChannelId)).longValue()) {
            this.view.getContentView().autoPull(ChannelRefreshType.AUTO_ACTIVELY, 4);
            return;
        }
        this.view.getContentView().scrollToTop();
        // The staleness check uses the event's `ChannelItem`, but the cache fallback
        // `loadCachedArticles` reads the presenter's own `channelItem`.
        checkRefreshTime(true, (ChannelItem) eventParams.get(EventParamsKey.ChannelItem), new RefreshIntervalCallback() {
            private static transient IpChange $ipChange;

            @Override
            public void onRefreshTimeIntervalCheck(boolean passed) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "90000")) {
                    ipChange.ipc$dispatch("90000", new Object[]{this, Boolean.valueOf(passed)});
                } else if (STSingleChannelPresenter.this.view.getContentView() != null && STSingleChannelPresenter.this.view.getContentView().getParent() != null) {
                    if (passed) {
                        STSingleChannelPresenter.this.view.getContentView().autoPull(ChannelRefreshType.AUTO_ACTIVELY, 4);
                    } else {
                        STSingleChannelPresenter.this.loadCachedArticles();
                    }
                }
            }
        });
    }

    /**
     * Registers the channel handlers that receive every event the presenter passes to
     * `handlerCenter.processCommand`. The list handler needs only the callback, while the click
     * and container handlers also take the activity.
     */
    private void initHandlers() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90017")) {
            ipChange.ipc$dispatch("90017", new Object[]{this});
            return;
        }
        STActivityContext context = STAppContext.instance().getActivityContextSafe(this.view.getContext());
        this.handlerCenter.addHandler(new STChannelListHandler(this));
        this.handlerCenter.addHandler(new STChannelStatHandler(context, this));
        this.handlerCenter.addHandler(new STChannelClickHandler(context.getActivity(), this, this));
        this.handlerCenter.addHandler(new STChannelWeMediaHandler(context));
        this.handlerCenter.addHandler(new STChannelContainerHandler(context.getActivity(), this, this));
    }

    /**
     * Reads the stored refresh time on one `ThreadManager` queue (1) and reports the result on
     * another (2), so callers receive `passed` asynchronously. `isSubChannel` picks the
     * sub-channel record (item id plus current channel id) over the channel record.
     */
    private void checkRefreshTime(final boolean isSubChannel, final ChannelItem item, final RefreshIntervalCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90020")) {
            ipChange.ipc$dispatch("90020", new Object[]{this, Boolean.valueOf(isSubChannel), item, callback});
            return;
        }
        ThreadManager.post(1, new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "90007")) {
                    ipChange.ipc$dispatch("90007", new Object[]{this});
                    return;
                }
                // For style type "40005" the last refresh time is forced to 0, so the elapsed time
                // equals the current epoch seconds and the check passes for any realistic
                // interval.
                long lastRefreshTime = String.valueOf(40005).equals(item.style_type) ? 0 : (isSubChannel ? STSingleChannelPresenter.this.feedsDataService.readSubChannelRefreshTime(STSingleChannelPresenter.this.channelType, item.getId(), item.getCurrentChannelId()) : STSingleChannelPresenter.this.feedsDataService.readChannelRefreshTime(STSingleChannelPresenter.this.channelType, item.getCurrentChannelId()));
                // Stored times are compared in seconds. For example, a last refresh at 1,000,000 s
                // and a current time of 1,000,900 s give 900 s; with an interval of 600 the
                // callback receives true, and with 1200 it receives false.
                final long passLastRefresh = (System.currentTimeMillis() / 1000) - lastRefreshTime;
                final long interval = STFeedsUtils.getChannelRefreshInterval();
                // Elapsed time and interval are captured as final locals so the second runnable
                // only compares them; equal values yield false because the test is strictly
                // greater.
                ThreadManager.post(2, new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "90006")) {
                            ipChange.ipc$dispatch("90006", new Object[]{this});
                        } else {
                            callback.onRefreshTimeIntervalCheck(passLastRefresh > interval);
                        }
                    }
                });
            }
        });
    }

    /**
     * Handles a sub-refresh click (event 28) on an aggregated card. It builds a container-item
     * request from the card's channel, aggregation id, type, style and recommendation ids, then
     * reacts to the response with a list update or a toast.
     */
    private void onSubRefreshClick(EventParams eventParams) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90022")) {
            ipChange.ipc$dispatch("90022", new Object[]{this, eventParams});
        } else if (eventParams != null) {
            AbstractCardData cardData = (AbstractCardData) eventParams.get(EventParamsKey.CardData);
            if (cardData != null) {
                final long channelId = cardData.getChannelId();
                final String aggregatedId = cardData.getAggregatedId();
                final int aggregatedType = cardData.getAggregatedType();
                final int aggregatedStyle = cardData.getAggregatedStyle();
                final View subRefreshBtn = (View) eventParams.get(EventParamsKey.SubRefreshBtn);
                String recoid = cardData.getRecoid();
                // The aggregated id serves both as the aggregated id and as the container id of
                // the request.
                ContainerItemRequestParam param = new ContainerItemRequestParam();
                param.setChannelId(channelId);
                param.setAggregatedId(aggregatedId);
                param.setAggregatedType(aggregatedType);
                param.setAggregatedStyle(aggregatedStyle);
                param.setAggregatedRecoId(recoid);
                // The item that triggered the sub-refresh supplies the item recoid and
                // `transfer_info`, but only when it is an `Article`; any other type leaves both
                // unset.
                AbstractCardData requestData = (AbstractCardData) eventParams.get(EventParamsKey.SubRefreshItem);
                param.setContainerId(aggregatedId);
                boolean isArticleData = requestData instanceof Article;
                if (isArticleData) {
                    param.setRecoid(((Article) requestData).getRecoid());
                }
                param.setMethod(NetConstDef.ChannelMethodType.NEW.method);
                // Every request from this path is tagged with `req_scene` "4" and method `NEW`.
                param.addParamMapParam("req_scene", "4");
                if (isArticleData) {
                    param.addParamMapParam("transfer_info", ((Article) requestData).getTransferInfo());
                }
                // Recommendation transfer info comes from the card's extension, which is read only
                // for `ModuleHeader` and `Article` cards; other card types send no
                // `iflow_transfer_info_map`.
                Extension extension = null;
                if (cardData instanceof ModuleHeader) {
                    extension = ((ModuleHeader) cardData).getBean().extension;
                } else if (cardData instanceof Article) {
                    extension = ((Article) cardData).getBean().extension;
                }
                if (extension != null) {
                    param.addParamMapParam("iflow_transfer_info_map", extension.recoTransferInfo);
                }
                // The response is handled directly in the callback below, which consumes the
                // captured ids and the button view.
                this.feedsDataService.requestContainerItems(this.channelType, param, new IContainerItemDataCallback() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onContainerItemDataCallback(ContainerItemResponse rsp) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "90002")) {
                            ipChange.ipc$dispatch("90002", new Object[]{this, rsp});
                            return;
                        }
                        // The in-flight marker and button animation are cleared before checking
                        // the response, so they end even when `rsp` is null.
                        RecoSubRefreshHelper.finishRequest(channelId, aggregatedId);
                        RecoSubRefreshBtnAnimHelper.endAnim(subRefreshBtn);
                        if (rsp != null) {
                            // Every non-null response is traced with its channel type, ids,
                            // aggregation fields, status and message, including successful ones.
                            STFeedsTraceUtils.error(STSingleChannelPresenter.TAG, TOCTrackerMsgBean.builder().setBizType("high_label").setInvokeInfo("requestContainerItems").addInvokeArgs("cType", STSingleChannelPresenter.this.channelType.name).addInvokeArgs("cid", String.valueOf(channelId)).addInvokeArgs("aggregatedId", aggregatedId).addInvokeArgs("aggregatedType", String.valueOf(aggregatedType)).addInvokeArgs("aggregatedStyle", String.valueOf(aggregatedStyle)).setCode(String.valueOf(rsp.getStatus())).setMsg(rsp.getMessage()).build());
                            int status = rsp.status;
                            // Status 7, -73 and -72 each map to a fixed resource toast. For -73
                            // the server message is preferred and the `no_more` string is used
                            // only when that message is empty or null.
                            if (7 == status) {
                                ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_feeds_content_offline), 0);
                            } else if (-73 == status) {
                                ToastManager instance = ToastManager.getInstance();
                                String msg;
                                if (StringUtil.isEmptyWithNull(rsp.message)) {
                                    msg = ResHelper.getString(R.string.st_feeds_list_refresh_no_more);
                                } else {
                                    msg = rsp.message;
                                }
                                instance.showToast(msg, 0);
                            } else if (-72 == status) {
                                ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_common_network_exception), 0);
                            } else if (status == 0) {
                                // Status 0 refreshes the adapter at once and, after a 1600 ms
                                // delay on the content view, asks it to notify the currently shown
                                // item.
                                STSingleChannelPresenter.this.getView().getContentView().notifyDataSetChanged(true);
                                STSingleChannelPresenter.this.getView().getContentView().postDelayed(new Runnable() {
                                    private static transient IpChange $ipChange;

                                    @Override
                                    public void run() {
                                        IpChange ipChange = $ipChange;
                                        if (AndroidInstantRuntime.support(ipChange, "90001")) {
                                            ipChange.ipc$dispatch("90001", new Object[]{this});
                                            return;
                                        }
                                        STSingleChannelPresenter.this.getView().getContentView().notifyCurShowItem();
                                    }
                                }, 1600);
                            } else if (!TextUtils.isEmpty(rsp.getMessage())) {
                                ToastManager.getInstance().showToast(rsp.getMessage(), 0);
                            }
                        }
                    }

                    @Override
                    public boolean customProcessResponse() {
                        return ContainerItemDefaults.customProcessResponse(this);
                    }
                });
            }
        }
    }

    /**
     * Tears the screen down: it sends command 4 to the tab, exits it and destroys its view, then
     * clears the service's channel reference unless the type is a home tab. Finally it announces
     * the feeds data change with the current `channelItem` and sends event 1001.
     */
    @Override
    protected void destroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90009")) {
            ipChange.ipc$dispatch("90009", new Object[]{this});
            return;
        }
        AbstractContentTab contentTab = this.view.getContentView();
        if (contentTab != null) {
            contentTab.processCommand(4, null, null);
            contentTab.onExitTab();
            contentTab.destroyTabView();
        }
        if (!ChannelTypeFinder.isHomeTab(this.channelType)) {
            this.feedsDataService.updateChannelRefProxy(this.channelType, null);
        }
        BroadcastHub.get().broadcast(BroadcastEventId.ApplicationId.ON_FEEDS_DATA_CHANGED, this.channelItem);
        EventParams.obtain().send(1001, this).recycle();
    }

    /**
     * Resolves the channel to display. A launch item with a real id (not -1) is applied directly.
     * Otherwise the channel info is requested from the service by `channelId`, platform and org
     * ids, with loading, empty and error states shown around the request.
     */
    @Override
    protected void fetchChannelInfo() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90010")) {
            ipChange.ipc$dispatch("90010", new Object[]{this});
            return;
        }
        STSingleParamTuple tuple = this.paramTuple;
        if (tuple == null || tuple.channelItem == null || this.paramTuple.channelItem.id == -1) {
            final long channelId = this.paramTuple.channelId;
            final String orgIds = STFeedsUtils.getOrgIds();
            new StringBuilder("fetchChannelInfo orgIds = ").append(orgIds);
            this.view.showLoading();
            // `requestChannelInfo` is called on a freshly looked-up service rather than
            // `feedsDataService`, but both come from `Services.get` with the same interface.
            Services.get(IFeedsDataService.class).requestChannelInfo(this.channelType, channelId, this.paramTuple.platform, orgIds, new IChannelInfoDataCallback() {
                private static transient IpChange $ipChange;

                @Override
                public void onChannelListData(boolean isLocal, List<ChannelItem> channelList) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "89994")) {
                        ipChange.ipc$dispatch("89994", new Object[]{this, Boolean.valueOf(isLocal), channelList});
                        return;
                    }
                    // An empty or null list ends with the empty view and never creates a tab.
                    STSingleChannelPresenter.this.view.hideLoading();
                    if (CollectionUtil.isEmpty(channelList)) {
                        STSingleChannelPresenter.this.view.showEmptyView();
                        return;
                    }
                    // Only the first returned channel is shown; it takes the launch platform, and
                    // the whole list is registered with the service before the item is applied.
                    ChannelItem ci = channelList.get(0);
                    ci.platform = STSingleChannelPresenter.this.paramTuple.platform;
                    STSingleChannelPresenter.this.feedsDataService.updateChannelRefProxy(STSingleChannelPresenter.this.getChannelType(), channelList);
                    STSingleChannelPresenter.this.applyChannelItem(ci);
                }

                @Override
                public void onError(String errorCode, String errorMsg) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "89995")) {
                        ipChange.ipc$dispatch("89995", new Object[]{this, errorCode, errorMsg});
                        return;
                    }
                    // Failure shows the error view wired to `retryClickListener`, which calls this
                    // method again.
                    STSingleChannelPresenter.this.view.showErrorView(STSingleChannelPresenter.this.retryClickListener);
                }

                @Override
                public void onBeforeRequestEmit() {
                    ChannelInfoDefaults.onBeforeRequestEmit(this);
                }
            });
            return;
        }
        applyChannelItem(this.paramTuple.channelItem);
    }

    @Override
    public ChannelType getChannelType() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90012")) {
            return (ChannelType) ipChange.ipc$dispatch("90012", new Object[]{this});
        }
        return this.channelType;
    }

    /**
     * Each call builds a new window on the safe activity context whose only tab view is the
     * presenter's current content view.
     */
    @Override
    public STChannelWindow getChannelWindow() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90013")) {
            return (STChannelWindow) ipChange.ipc$dispatch("90013", new Object[]{this});
        }
        return new STChannelWindow(STAppContext.instance().getActivityContextSafe(this.view.getContext())) {
            private static transient IpChange $ipChange;

            @Override
            public View[] getAllTabView() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "89993")) {
                    return (View[]) ipChange.ipc$dispatch("89993", new Object[]{this});
                }
                return new View[]{STSingleChannelPresenter.this.view.getContentView()};
            }
        };
    }

    /**
     * Routes events from the tab. Most cases act locally and then fall through to `handlerCenter`
     * at the end. Event 1322 and every unmatched id return the handler center's result straight
     * away. Events 1314 and 1323 without an article return false without reaching the handlers.
     */
    @Override
    public boolean handleEvent(int eventId, EventParams params, EventParams result) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90014")) {
            return ((Boolean) ipChange.ipc$dispatch("90014", new Object[]{this, Integer.valueOf(eventId), params, result})).booleanValue();
        }
        // Event 23 requests articles using the `Newest`, `ChannelItem` and `RefreshType` params,
        // with `RefreshType` defaulting to `DEFAULT`.
        if (eventId != 23) {
            if (eventId != 28) {
                // Event 111 is a query: it writes the current `channelItem` into the result params
                // when a result holder is given.
                if (eventId == 111) {
                    if (result != null) {
                        result.put(EventParamsKey.ChannelItem, this.channelItem);
                    }
                } else if (eventId == 451) {
                    onChannelChanged(params);
                } else if (eventId != 1311) {
                    if (eventId == 1322) {
                        onListRefreshEvent(params);
                        return this.handlerCenter.processCommand(eventId, params, result);
                    }
                    if (eventId != 1314 && eventId != 1323) {
                        return this.handlerCenter.processCommand(eventId, params, result);
                    }
                    // Events 1314 and 1323 register the article for delete sync, but only for the
                    // two tab classes that support it; other tabs ignore it.
                    Article lastReadCard = (Article) params.get(EventParamsKey.ArticleKey, null);
                    if (lastReadCard == null) {
                        return false;
                    }
                    if (this.view != null) {
                        AbstractContentTab contentView = this.view.getContentView();
                        if (contentView instanceof STChannelContentTab) {
                            ((STChannelContentTab) contentView).registerDeleteSyncData(lastReadCard);
                        } else if (contentView instanceof FeedsChannelListView) {
                            ((FeedsChannelListView) contentView).registerDeleteSyncData(lastReadCard);
                        }
                    }
                } else {
                    // Event 1311 deletes the item with this id and position from the list and
                    // refreshes it; `Position` must be present because it is unboxed directly.
                    String lrId = (String) params.get(EventParamsKey.ArticleId);
                    int lrPos = ((Integer) params.get(EventParamsKey.Position)).intValue();
                    if (this.view != null) {
                        AbstractContentTab contentView = this.view.getContentView();
                        if (contentView instanceof STChannelContentTab) {
                            ((STChannelContentTab) contentView).deleteAndRefreshList(false, lrId, lrPos);
                        } else if (contentView instanceof FeedsChannelListView) {
                            ((FeedsChannelListView) contentView).deleteAndRefreshList(false, lrId, lrPos);
                        }
                    }
                }
            } else {
                onSubRefreshClick(params);
            }
        } else {
            final boolean isNewest = (Boolean) params.get(EventParamsKey.Newest);
            requestWithLocationCheck((ChannelItem) params.get(EventParamsKey.ChannelItem), params.get(EventParamsKey.RefreshType, ChannelRefreshType.DEFAULT), isNewest);
        }
        // Cases that did not return above still give the registered handlers a chance to process
        // the same event.
        return this.handlerCenter.processCommand(eventId, params, result);
    }

    /**
     * Runs before another window is pushed over this one. The auto page view is unregistered when
     * it was enabled, and the tab is told through event 110 which channel it shows and which state
     * flag applied.
     */
    @Override
    protected void onWindowBeforePushIn(byte flag) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90019")) {
            ipChange.ipc$dispatch("90019", new Object[]{this, Byte.valueOf(flag)});
            return;
        }
        if (this.paramTuple.needAutoPv) {
            Seer.getTracker().unregisterPageView((STSingleChannelWindow) this.view);
        }
        if (this.view.getContentView() != null) {
            // This reads `channelItem`, so it relies on `applyChannelItem` having set one whenever
            // a content view exists.
            EventParams.obtain().put(EventParamsKey.ChannelId, Long.valueOf(this.channelItem.getCurrentChannelId())).put(EventParamsKey.StateFlag, Byte.valueOf(flag)).put(EventParamsKey.View, (Object) this.view.getContentView()).send(110, this).recycle();
        }
    }

    /**
     * Nothing happens on attach beyond the forwarding check.
     */
    @Override
    public void onAttach() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90018")) {
            ipChange.ipc$dispatch("90018", new Object[]{this});
        }
    }

    /**
     * Entry point for article requests from event 23. It may show the location service's default
     * prompt first, and then always ends in `showLoadingAndRequest` with the same arguments.
     */
    private void requestWithLocationCheck(final ChannelItem item, final ChannelRefreshType reason, final Boolean isNewest) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90021")) {
            ipChange.ipc$dispatch("90021", new Object[]{this, item, reason, isNewest});
            return;
        }
        // Ask for location first when this channel wants it and no usable location is available yet
        STLocation currentLocation = Services.get(ILocationService.class).getLocation();
        // The prompt is needed only when the channel's location config asks for it and the
        // location is missing, lacks an `adCode`, or permission has not been granted.
        boolean needLocationAlert = LocationPermissionUtil.singleChannelRequestLocationConfig(item.getCurrentChannelId())
                && (currentLocation == null || TextUtils.isEmpty(currentLocation.adCode) || !LocationPermissionUtil.hasLocationPermission());
        if (needLocationAlert) {
            // Both listener outcomes still load articles, so the user declining the prompt never
            // blocks the channel.
            Services.get(ILocationService.class).requestDefaultAlert(new ILocationRequestedListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onLocationNeverAsk() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "89997")) {
                        ipChange.ipc$dispatch("89997", new Object[]{this});
                        return;
                    }
                    // When the user chose not to be asked again, articles are requested at once
                    // without location.
                    STSingleChannelPresenter.this.showLoadingAndRequest(item, reason, isNewest);
                }

                @Override
                public void onLocationRequested() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "89998")) {
                        ipChange.ipc$dispatch("89998", new Object[]{this});
                        return;
                    }
                    // After a location request the article request waits 1000 ms on queue 2;
                    // `requestChannelArticles` reads the location only when it runs, so any
                    // location obtained by then is included.
                    ThreadManager.postDelayed(2, new Runnable() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void run() {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "89996")) {
                                ipChange.ipc$dispatch("89996", new Object[]{this});
                                return;
                            }
                            STSingleChannelPresenter.this.showLoadingAndRequest(item, reason, isNewest);
                        }
                    }, 1000);
                }
            });
        } else {
            showLoadingAndRequest(item, reason, isNewest);
        }
    }
}
