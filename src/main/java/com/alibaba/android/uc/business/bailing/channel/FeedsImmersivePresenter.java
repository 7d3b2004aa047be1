/*
 * Drives the article feed of an immersive channel window: it sends channel article requests
 * through the channel article model and turns each response into window and adapter updates.
 * requestChannelArticles is the single route to the model. It raises the window's requesting flag,
 * builds the request parameters, and wraps the caller's callback so the flag is lowered before the
 * caller sees any data. onPullDownToRefresh asks for new articles using the type and source stored
 * by setRefreshingType, while checkRequestMore asks for older articles once the visible position
 * nears the end of the adapter. Both response handlers ignore a detached window, and both share
 * handleChannelOffline and sendCancelLiveCardDelete.
 */
package com.alibaba.android.uc.business.bailing.channel;

import android.os.Bundle;
import android.os.Message;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.base.view.ContextUtils;
import com.alibaba.android.uc.bizwidget.common.pulltorefresh.IFooterLoadingLayout;
import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract;
import com.alibaba.android.uc.business.bailing.ImmersiveWindowPresenter;
import com.alibaba.android.uc.business.bailing.adapter.ImmersiveRecyclerAdapter;
import com.alibaba.android.uc.business.bailing.bean.ImmersiveAguaItem;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedsChannelType;
import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventId;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindow;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.utils.ViewUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.network.framework.NetConstDef;
import com.calteno.open.feeds.model.api.service.IChannelArticleModel;
import com.calteno.open.feeds.model.api.service.IFeedsDataService;
import com.calteno.open.feeds.model.api.service.article.ChannelArticleRequestParam;
import com.calteno.open.feeds.model.api.service.article.ChannelRefreshType;
import com.calteno.open.feeds.model.api.service.article.IChannelArticleDataCallback;
import com.calteno.open.feeds.model.api.service.article.response.ChannelArticleResponse;
import com.calteno.open.feeds.model.api.service.article.response.InfoFlowResponse;
import com.calteno.open.feeds.model.innermodel.article.ChannelArticleDataCallback;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

/**
 * Works on mImmersiveWindow and mChannelArticleModel inherited from ImmersiveWindowPresenter.
 * onDestroy and onPullDownToRefresh call mChannelArticleModel without a null check, so
 * ensureChannelArticleModel must have run before them.
 */
public class FeedsImmersivePresenter extends ImmersiveWindowPresenter {
    /**
     * When AndroidInstantRuntime reports support for a method's id, each method below hands its
     * arguments to ipc$dispatch and returns that result without running its own body.
     */
    private static transient IpChange $ipChange;
    /**
     * Passed to FeedsTracker.trackRefresh on every pull-down; it stays 0 until setRefreshingType
     * assigns it.
     */
    private int refreshSource;
    /**
     * Sent as the auto flag of the NEW request in onPullDownToRefresh; it keeps DEFAULT until
     * setRefreshingType replaces it.
     */
    private ChannelRefreshType refreshType = ChannelRefreshType.DEFAULT;

    public FeedsImmersivePresenter(STActivityContext context) {
        super(context);
    }

    /**
     * Tells the window, through event 30016, to cancel a pending live card delete by setting
     * CANCEL_IMMERSIVE_LIVE_CARD_DELETE to true.
     */
    private void sendCancelLiveCardDelete() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61172")) {
            ipChange.ipc$dispatch("61172", new Object[]{this});
            return;
        }
        EventParams params = EventParams.obtain();
        params.put(EventParamsKey.CANCEL_IMMERSIVE_LIVE_CARD_DELETE, Boolean.TRUE);
        this.mImmersiveWindow.handleEvent(30016, params, null);
        // The pooled params are recycled only after handleEvent returns, so they are valid only
        // for the length of that call.
        params.recycle();
    }

    /**
     * Returns false with no side effects while STFeedsUtils says the channel is online. Otherwise
     * it resets the window to an offline state, clears the model's articles for the channel, and
     * syncs the adapter to that now empty data. Returning true tells both response handlers to
     * skip their normal data handling.
     */
    private boolean handleChannelOffline(long channelId, ImmersiveRecyclerAdapter adapter) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61191")) {
            return ((Boolean) ipChange.ipc$dispatch("61191", new Object[]{this, Long.valueOf(channelId), adapter})).booleanValue();
        } else if (!STFeedsUtils.isChannelOffline(channelId)) {
            return false;
        } else {
            this.mImmersiveWindow.stopVideo();
            this.mImmersiveWindow.setCurPosition(0);
            this.mImmersiveWindow.setHasMoreData(false);
            this.mImmersiveWindow.showContentOffLine();
            this.mChannelArticleModel.cleanData(channelId);
            adapter.syncData();
            // Posted to the view's queue so that scrolling and view removal run after the adapter
            // sync above has been processed. Any exception is sent to AssertUtil.fail instead of
            // escaping the posted task.
            this.mImmersiveWindow.post(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "61133")) {
                        ipChange.ipc$dispatch("61133", new Object[]{this});
                        return;
                    }
                    try {
                        FeedsImmersivePresenter.this.mImmersiveWindow.scrollToTop(false);
                        FeedsImmersivePresenter.this.mImmersiveWindow.stopVideo();
                        if (FeedsImmersivePresenter.this.mImmersiveWindow.getCurRecyclerView() != null) {
                            FeedsImmersivePresenter.this.mImmersiveWindow.getCurRecyclerView().removeAllViews();
                        }
                    } catch (Exception e) {
                        AssertUtil.fail(e);
                    }
                }
            });
            return true;
        }
    }

    /**
     * Stamps a refresh time, in seconds, on the channel item held by IFeedsDataService, not on the
     * window's own item. For example, 5000 ms becomes 5, and passing 0 clears the time. Nothing
     * happens outside the home activity, when the window has no item or its item has no channel
     * type, or when the lookup finds no match.
     */
    private void updateChannelRefreshTime(long refreshTime) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61242")) {
            ipChange.ipc$dispatch("61242", new Object[]{this, Long.valueOf(refreshTime)});
        } else if (ContextUtils.isHomeActivity(getContext()) && this.mImmersiveWindow.getChannelItem() != null && this.mImmersiveWindow.getChannelItem().getChannelType() != null) {
            ChannelItem storeChannelItem = this.mImmersiveWindow.getChannelItem();
            ChannelItem findChannelItem = Services.get(IFeedsDataService.class).findChannelItem(storeChannelItem.getChannelType(), storeChannelItem.id, false);
            if (findChannelItem != null) {
                findChannelItem.setRefresh_time(refreshTime / 1000);
            }
        }
    }

    /**
     * Preloads older articles near the end of the list. All four conditions must hold: more data
     * is expected, an agua item exists, the adapter is not empty, and the remaining count is
     * within 1 + preRequestCount.
     */
    @Override
    public void checkRequestMore() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61197")) {
            ipChange.ipc$dispatch("61197", new Object[]{this});
            return;
        }
        final ImmersiveRecyclerAdapter adapter = this.mImmersiveWindow.getAdapter();
        int curPosition = this.mImmersiveWindow.getCurrentPosition();
        boolean hasMoreData = this.mImmersiveWindow.getHasMoreData();
        ImmersiveAguaItem aguaItem = this.mImmersiveWindow.getImmersiveAguaItem();
        // Example: with 10 items and preRequestCount 2, 10 - curPosition <= 3 first holds at
        // position 7, so positions 7 to 9 trigger a request.
        if (hasMoreData && aguaItem != null && adapter.getItemCount() > 0 && adapter.getItemCount() - curPosition <= 1 + aguaItem.preRequestCount) {
            // The requesting flag is set in requestChannelArticles and cleared in its callback.
            // While a request is in flight this call only logs, which keeps history requests from
            // overlapping.
            if (this.mImmersiveWindow.isRequesting()) {
                STFeedsTraceUtils.info("FeedsImmersivePresenter", TOCTrackerMsgBean.builder().setBizType("Immersive").setInvokeInfo("checkRequestMore").setMsg("当前正在发起请求").build());
            } else {
                requestChannelArticles(NetConstDef.ChannelMethodType.HISTORY, ChannelRefreshType.MANUAL, this.mImmersiveWindow.getChannelItem(), this.mImmersiveWindow.getCurChannelType(), new ChannelArticleDataCallback() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onChannelArticleDataCallback(long channelId, InfoFlowResponse data) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "61112")) {
                            ipChange.ipc$dispatch("61112", new Object[]{this, Long.valueOf(channelId), data});
                        } else if (FeedsImmersivePresenter.this.mImmersiveWindow.isAttachedToWindow()) {
                            // A failed page shows the full error view only when nothing is listed.
                            // Otherwise it only flips the footer to network error, so items
                            // already loaded stay visible.
                            if (data == null || data.mStateCode == InfoFlowResponse.StateCode.NET_ERROR) {
                                if (adapter.getItemCount() <= 0) {
                                    FeedsImmersivePresenter.this.mImmersiveWindow.showErrorContent();
                                } else {
                                    FeedsImmersivePresenter.this.mImmersiveWindow.switchFooterState(IFooterLoadingLayout.IFooterState.DefaultFooterState.NETWORK_ERROR);
                                }
                            } else if (!FeedsImmersivePresenter.this.handleChannelOffline(channelId, adapter)) {
                                FeedsImmersivePresenter.this.mImmersiveWindow.switchFooterState(IFooterLoadingLayout.IFooterState.DefaultFooterState.IDLE);
                                ImmersiveWindowContract.AbstractImmersiveWindow abstractImmersiveWindow = FeedsImmersivePresenter.this.mImmersiveWindow;
                                boolean z = false;
                                // Only a page with mUpdateCount > 0 keeps load-more enabled. An
                                // empty page stops further checkRequestMore requests until
                                // onPullDownToRefresh sets hasMoreData back to true.
                                if (data.mUpdateCount > 0) {
                                    z = true;
                                }
                                abstractImmersiveWindow.setHasMoreData(z);
                                // The latest list goes to updateFixedList with an empty second
                                // argument. The empty view appears only if that list is empty and
                                // the adapter also holds nothing.
                                if (!CollectionUtil.isEmpty(data.getLatestDataList())) {
                                    adapter.updateFixedList(data.getLatestDataList(), "");
                                } else if (adapter.getItemCount() <= 0) {
                                    FeedsImmersivePresenter.this.mImmersiveWindow.showEmptyContent();
                                }
                            } else {
                                FeedsImmersivePresenter.this.sendCancelLiveCardDelete();
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    protected boolean mutualExclusionWithAudioFloating() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61219")) {
            return ((Boolean) ipChange.ipc$dispatch("61219", new Object[]{this})).booleanValue();
        }
        return false;
    }

    /**
     * Keeps cached articles in the home activity by calling the parent cleanup only elsewhere. It
     * returns false in both cases and discards whatever the parent returns.
     */
    @Override
    protected boolean cleanCacheWhenDestroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61201")) {
            return ((Boolean) ipChange.ipc$dispatch("61201", new Object[]{this})).booleanValue();
        }
        if (!ContextUtils.isHomeActivity(this.mImmersiveWindow.getContext())) {
            super.cleanCacheWhenDestroy();
        }
        return false;
    }

    /**
     * Creates the model lazily, once, from IFeedsImmersiveModelService with the window's context.
     * Later calls return that same model even if a different channelType is passed.
     */
    @Override
    @NonNull
    public IChannelArticleModel ensureChannelArticleModel(@NonNull ChannelType channelType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61203")) {
            return (IChannelArticleModel) ipChange.ipc$dispatch("61203", new Object[]{this, channelType});
        }
        if (this.mChannelArticleModel == null) {
            this.mChannelArticleModel = Services.get(IFeedsImmersiveModelService.class).fetchChannelArticleModel(this.mImmersiveWindow.getContext(), channelType);
        }
        return this.mChannelArticleModel;
    }

    /**
     * Always reports the ORDINARY_PLAYER request scene for this presenter.
     */
    @Override
    protected NetConstDef.RequestSceneType getCurrentRequestSceneType() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61208")) {
            return (NetConstDef.RequestSceneType) ipChange.ipc$dispatch("61208", new Object[]{this});
        }
        return NetConstDef.RequestSceneType.ORDINARY_PLAYER;
    }

    /**
     * Always reports FIRSTIN as the real-time request type.
     */
    @Override
    protected NetConstDef.RealTimeReqType getRealTimeReqType() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61211")) {
            return (NetConstDef.RealTimeReqType) ipChange.ipc$dispatch("61211", new Object[]{this});
        }
        return NetConstDef.RealTimeReqType.FIRSTIN;
    }

    @Override
    public void initWithBundle(@NonNull Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61215")) {
            ipChange.ipc$dispatch("61215", new Object[]{this, bundle});
            return;
        }
        super.initWithBundle(bundle);
    }

    /**
     * The parent's teardown runs first. If the channel then holds no articles in the model, its
     * stored refresh time is reset to 0.
     */
    @Override
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61222")) {
            ipChange.ipc$dispatch("61222", new Object[]{this});
            return;
        }
        super.onDestroy();
        if (this.mChannelArticleModel.getArticlesCount(this.mImmersiveWindow.getChannelId()) <= 0) {
            updateChannelRefreshTime(0);
        }
    }

    /**
     * Re-enables load-more before requesting, and shows the loading view only when the model has
     * no articles for the channel, so a refresh over existing content keeps that content visible.
     */
    @Override
    public void onPullDownToRefresh() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61224")) {
            ipChange.ipc$dispatch("61224", new Object[]{this});
            return;
        }
        FeedsTracker.trackRefresh(this.refreshSource);
        this.mImmersiveWindow.setHasMoreData(true);
        if (this.mChannelArticleModel.getArticlesCount(this.mImmersiveWindow.getChannelId()) <= 0) {
            this.mImmersiveWindow.showLoadingView();
        }
        requestChannelArticles(NetConstDef.ChannelMethodType.NEW, this.refreshType, this.mImmersiveWindow.getChannelItem(), this.mImmersiveWindow.getCurChannelType(), new ChannelArticleDataCallback() {
            private static transient IpChange $ipChange;

            @Override
            public void onChannelArticleDataCallback(long channelId, InfoFlowResponse data) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "61096")) {
                    ipChange.ipc$dispatch("61096", new Object[]{this, Long.valueOf(channelId), data});
                    return;
                }
                // The refresh time is stamped with the current time when the window is still
                // attached, and cleared to 0 otherwise. This happens even when the request failed.
                if (FeedsImmersivePresenter.this.mImmersiveWindow.isAttachedToWindow()) {
                    FeedsImmersivePresenter.this.updateChannelRefreshTime(System.currentTimeMillis());
                } else {
                    FeedsImmersivePresenter.this.updateChannelRefreshTime(0);
                }
                if (FeedsImmersivePresenter.this.mImmersiveWindow.isAttachedToWindow()) {
                    final ImmersiveRecyclerAdapter adapter = FeedsImmersivePresenter.this.mImmersiveWindow.getAdapter();
                    // On failure the header moves to state 2 and the error view appears only if
                    // the list is empty. On success the header moves to state 0 before the content
                    // is decided.
                    if (data == null || data.mStateCode == InfoFlowResponse.StateCode.NET_ERROR) {
                        FeedsImmersivePresenter.this.mImmersiveWindow.switchHeaderState(2);
                        if (adapter.getItemCount() <= 0) {
                            FeedsImmersivePresenter.this.mImmersiveWindow.showErrorContent();
                        }
                    } else {
                        FeedsImmersivePresenter.this.mImmersiveWindow.switchHeaderState(0);
                        if (FeedsImmersivePresenter.this.handleChannelOffline(channelId, adapter)) {
                            FeedsImmersivePresenter.this.sendCancelLiveCardDelete();
                        } else {
                            // validateResponse below sets is_clean_cache to 1 on every response
                            // that carries data, so this check reads that flag after the forced
                            // value.
                            if (data.isCleanCache()) {
                                FeedsImmersivePresenter.this.sendCancelLiveCardDelete();
                            }
                            // Pulls the model's fresh data into the adapter before the item count
                            // is checked.
                            adapter.syncData();
                            if (adapter.getItemCount() <= 0) {
                                FeedsImmersivePresenter.this.mImmersiveWindow.showEmptyContent();
                            } else {
                                // Deferred so the adapter change is applied first. The position is
                                // refreshed before startPlay so playback starts on the item now
                                // current.
                                FeedsImmersivePresenter.this.mImmersiveWindow.post(new Runnable() {
                                    private static transient IpChange $ipChange;

                                    @Override
                                    public void run() {
                                        IpChange ipChange = $ipChange;
                                        if (AndroidInstantRuntime.support(ipChange, "61084")) {
                                            ipChange.ipc$dispatch("61084", new Object[]{this});
                                            return;
                                        }
                                        FeedsImmersivePresenter.this.mImmersiveWindow.updateCurrentPosition();
                                        FeedsImmersivePresenter.this.mImmersiveWindow.startPlay(FeedsImmersivePresenter.this.mImmersiveWindow.getCurrentPosition(), true);
                                    }
                                });
                            }
                        }
                    }
                }
            }

            // Marks any response with data as clean-cache and always returns true, so every
            // refresh response is accepted. Each step in the null chain is checked before the
            // setter is called.
            @Override
            public boolean validateResponse(ChannelArticleResponse response) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "61103")) {
                    return ((Boolean) ipChange.ipc$dispatch("61103", new Object[]{this, response})).booleanValue();
                }
                if (!(response == null || response.getChannelResponse() == null || response.getChannelResponse().getData() == null)) {
                    response.getChannelResponse().getData().setIs_clean_cache(1);
                }
                return true;
            }
        });
    }

    /**
     * An activity resume always clears mFirstResume and notifies the window, even when the window
     * is off screen. Every other part of event handling, in the parent, runs only while the window
     * is visible in the screen region.
     */
    @Override
    public void onReceiveEvent(int eventId, Message msg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61227")) {
            ipChange.ipc$dispatch("61227", new Object[]{this, Integer.valueOf(eventId), msg});
            return;
        }
        if (eventId == BroadcastEventId.ActivityId.ON_ACTIVITY_RESUME) {
            this.mFirstResume = false;
            ImmersiveWindowContract.AbstractImmersiveWindow abstractImmersiveWindow = this.mImmersiveWindow;
            if (abstractImmersiveWindow != null) {
                abstractImmersiveWindow.onActivityStateChange(eventId);
            }
        }
        if (ViewUtils.viewVisibleInScreenRegion(this.mImmersiveWindow)) {
            super.onReceiveEvent(eventId, msg);
        }
    }

    @Override
    public void onWindowStateChange(AbsWindow absWindow, byte oldState) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61231")) {
            ipChange.ipc$dispatch("61231", new Object[]{this, absWindow, Byte.valueOf(oldState)});
            return;
        }
        super.onWindowStateChange(absWindow, oldState);
    }

    /**
     * The request's channel type is taken from channelItem, falling back to BAILING_IMMERSIVE when
     * the item has none.
     */
    @Override
    public void requestChannelArticles(NetConstDef.ChannelMethodType methodT, ChannelRefreshType autoRefresh, ChannelItem channelItem, ChannelType channelType, ChannelArticleDataCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61236")) {
            ipChange.ipc$dispatch("61236", new Object[]{this, methodT, autoRefresh, channelItem, channelType, callback});
            return;
        }
        ChannelType channelType2 = STFeedsChannelType.BAILING_IMMERSIVE;
        if (channelItem.getChannelType() != null) {
            channelType2 = channelItem.getChannelType();
        }
        // The flag is raised before the request and lowered in the wrapper below before the
        // caller's callback runs. This lets the caller start another request from inside its
        // callback.
        this.mImmersiveWindow.setIsRequesting(true);
        ChannelArticleRequestParam param = new ChannelArticleRequestParam();
        param.setChannelItem(channelItem.copyFrom(), channelType2);
        param.auto = autoRefresh;
        param.method = methodT;
        // Base parameters are filled first, then addRequestParams adds its own. page_style_type is
        // added last, and only when the item's style_type is non-empty.
        inflateParamMap(param, null, channelItem);
        addRequestParams(param, channelItem);
        if (StringUtil.isNotEmpty(channelItem.style_type)) {
            param.paramMap.put("page_style_type", channelItem.style_type);
        }
        this.mChannelArticleModel.requestChannelArticle(param, new ChannelArticleDataCallback() {
            private static transient IpChange $ipChange;

            @Override
            public void onChannelArticleDataCallback(long channelId, InfoFlowResponse data) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "61059")) {
                    ipChange.ipc$dispatch("61059", new Object[]{this, Long.valueOf(channelId), data});
                    return;
                }
                // The flag is cleared even when no caller callback was given.
                FeedsImmersivePresenter.this.mImmersiveWindow.setIsRequesting(false);
                IChannelArticleDataCallback localCallback = callback;
                if (localCallback != null) {
                    localCallback.onChannelArticleDataCallback(channelId, data);
                    // The load-more log is reported only for HISTORY requests, and only after a
                    // caller callback has handled the data.
                    if (methodT == NetConstDef.ChannelMethodType.HISTORY) {
                        FeedsImmersivePresenter.this.reportCheckMoreLog(data);
                    }
                }
            }

            @Override
            public boolean validateResponse(ChannelArticleResponse response) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "61070")) {
                    return ((Boolean) ipChange.ipc$dispatch("61070", new Object[]{this, response})).booleanValue();
                }
                // Validation is delegated to the caller's callback when one exists; otherwise the
                // default validation of ChannelArticleDataCallback is used.
                ChannelArticleDataCallback localCallback = callback;
                if (localCallback != null) {
                    return localCallback.validateResponse(response);
                }
                return super.validateResponse(response);
            }
        });
    }

    /**
     * Stores the type and source used by the next onPullDownToRefresh, so it must be called before
     * that refresh starts.
     */
    public void setRefreshingType(ChannelRefreshType refreshType, int refreshSource) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61249")) {
            ipChange.ipc$dispatch("61249", new Object[]{this, refreshType, Integer.valueOf(refreshSource)});
            return;
        }
        this.refreshType = refreshType;
        this.refreshSource = refreshSource;
    }
}
