/*
 * Runs an immersive, full-screen article and video feed. It fetches a seed article, fills the
 * window's list with real-time recommendations around it, and loads more items as the user nears
 * the end of the list. It also pauses, resumes and restarts the player as the window and its
 * activity change state. A feed starts in requestImmersiveSeedArticle, which goes through
 * requestChannelItemBySeed to configure the seed and then to requestRealTimeArticlesBySeed; later
 * pages come from checkRequestMore through requestChannelArticles. Both request paths build a
 * ChannelArticleRequestParam with inflateParamMap and addRequestParams and send it through the
 * shared IChannelArticleModel, and results are de-duplicated against the list before the window
 * receives them. bindView and ensureChannelArticleModel must run before any request, because
 * nearly every method uses the bound window and the model without a null check.
 */
package com.alibaba.android.uc.business.bailing;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.LwpServiceProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Response;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.base.navi.window2.Window2Activity;
import com.alibaba.android.uc.base.navi.window2.Window2Helper;
import com.alibaba.android.uc.bizwidget.common.pulltorefresh.IFooterLoadingLayout;
import com.alibaba.android.uc.business.bailing.adapter.ImmersiveRecyclerAdapter;
import com.alibaba.android.uc.business.bailing.bean.ImmersiveAguaItem;
import com.alibaba.android.uc.business.bailing.bean.ImmersiveLiveReqBean;
import com.alibaba.android.uc.business.bailing.bean.RealTimeRequestParam;
import com.alibaba.android.uc.business.bailing.live.ILiveRoomInfoCallback;
import com.alibaba.android.uc.business.bailing.tracker.BailingTracker;
import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.business.bailing.util.ImmersiveBundleUtils;
import com.alibaba.android.uc.business.bailing.util.ImmersiveDataTransferHelper;
import com.alibaba.android.uc.business.bailing.util.ImmersiveTraceUtils;
import com.alibaba.android.uc.business.bailing.util.VideoUtil;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveBasePlayerWidget;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedSceneType;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedsChannelType;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusAdapter;
import com.alibaba.android.uc.business.liveroom.service.LiveRoomStatusService;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventCenter;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventId;
import com.alibaba.android.uc.framework.core.broadcast.IEventReceiver;
import com.alibaba.android.uc.framework.core.controller.AbstractController;
import com.alibaba.android.uc.framework.core.environment.BroadcastHub;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindow;
import com.alibaba.android.uc.service.articleInfo.ApiEventListener;
import com.alibaba.android.uc.service.articleInfo.ArticleApi;
import com.alibaba.android.uc.service.articleInfo.ArticleItemWrapper;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.IFeedDataService;
import com.alibaba.android.uc.service.dataservice.feeds.playlist.model.FeedArticleReqParams;
import com.alibaba.android.uc.service.dataservice.feeds.playlist.service.FeedArticleService;
import com.alibaba.android.uc.service.floating.audio.service.IAudioFloatingService;
import com.alibaba.android.uc.service.floating.media.service.IMediaFloatingService;
import com.alibaba.android.uc.service.media.service.IMediaControlService;
import com.alibaba.android.uc.service.video.mute.dialog.MuteDialogManager;
import com.alibaba.android.uc.service.video.preload.VideoPreloadHelper;
import com.alibaba.android.uc.utils.MallStatisticHandleUtils;
import com.alibaba.android.uc.utils.MyLightUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.DataSource;
import com.calteno.open.feeds.model.api.network.framework.NetConstDef.ChannelMethodType;
import com.calteno.open.feeds.model.api.network.framework.NetConstDef.RealTimeReqType;
import com.calteno.open.feeds.model.api.network.framework.NetConstDef.RequestSceneType;
import com.calteno.open.feeds.model.api.network.framework.NetConstDef.ScreenStatus;
import com.calteno.open.feeds.model.api.service.IChannelArticleModel;
import com.calteno.open.feeds.model.api.service.IFeedsDataService;
import com.calteno.open.feeds.model.api.service.article.ChannelArticleRequestParam;
import com.calteno.open.feeds.model.api.service.article.ChannelRefreshType;
import com.calteno.open.feeds.model.api.service.article.IChannelArticleDataCallback;
import com.calteno.open.feeds.model.api.service.article.response.InfoFlowResponse;
import com.calteno.open.feeds.model.api.utils.DataParserHelper;
import com.calteno.open.feeds.model.innermodel.article.ChannelArticleDataCallback;
import com.calteno.open.feeds.model.utils.Logger;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.event.IProcessor;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.lifecycle.AppStateListener;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IVideoProvider;
import com.calteno.open.video.util.VideoUtils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import unnamed.ImmersivePresenterDefaults;

/**
 * Presenter for one immersive window. It is also that window's callback target (set in bindView),
 * a receiver for activity broadcasts and a listener for app foreground and background changes.
 * Every method first asks AndroidInstantRuntime whether $ipChange handles the method's key; if it
 * does, the arguments go to ipc$dispatch and the method's own body is skipped.
 */
public class ImmersiveWindowPresenter extends AbstractController implements ImmersiveWindowContract.IImersiveWindowPresenter, IEventReceiver, IProcessor, IObserver, AppStateListener {
    /**
     * Error code that marks a successful feed response. The callbacks below compare
     * infoFlowResponse.mErrorCode against the same literal, so both must change together.
     */
    protected static final String CHECK_MORE_SUCCESS_CODE = "-1000";
    /**
     * Shared dispatch hook checked at the top of every method; while it is null, or does not
     * support a key, the local body runs.
     */
    private static transient IpChange $ipChange;
    /**
     * One-shot flag taken from the entry bundle. When it equals "1", putCommentJumpInfo copies it
     * into the first seed article and then clears it, and resetCommentFlagDelayed also clears it
     * after a timeout.
     */
    private String autoOpenComment;
    /**
     * Copied into the local extras of each seed article built in requestChannelItemBySeed, under
     * the key comment_jump_transfer_info.
     */
    private String commentJumpTransferInfo;
    /**
     * Passed together with forceExtend to MallStatisticHandleUtils.processArticle when a
     * redirection card arrives in requestRedirectionInfo.
     */
    private String customExtendJson;
    private String forceExtend;
    protected String mArticlePartId;
    protected IChannelArticleModel mChannelArticleModel;
    protected String mContainerId;
    protected String mDataSourceId;
    protected String mDataSourceType;
    protected ImmersiveWindowContract.AbstractImmersiveWindow mImmersiveWindow;
    /**
     * Guards requestImmersiveSeedArticle so that only one seed request runs at a time; both the
     * data callback and the exception callback reset it.
     */
    protected boolean mIsGetArticleRequesting = false;
    /**
     * Reco type from the bundle. The value "2" switches the request to container and data-source
     * parameters taken from the bundle and to the seed transfer info, and it triggers extra
     * cleanup in onDestroy.
     */
    protected String mRecoType;
    /**
     * Reco transfer info of the current seed. inflateParamMap sends it as JSON under
     * iflow_transfer_info_map, and it is cleared to "" once a real-time request returns articles
     * or returns OK with an empty list.
     */
    protected String mSeedRecoTransferInfo;
    /**
     * Transfer info of the seed article. It is sent with every real-time request, and with
     * non-history channel requests when the reco type is "2".
     */
    protected String mSeedTransferInfo;
    protected String mWMediaId;
    protected String mWMediaType;
    /**
     * Set by onEnterBackground when the top activity is showing this window. The next resume
     * broadcast or window-shown state then consumes the flag and skips restarting playback.
     */
    private boolean skipNextResume = false;
    /**
     * Set through setLandscapeRotated. On the next qualifying resume it makes the presenter call
     * resetPortraitWindowState instead of startVideo, and that call resets it to false.
     */
    private boolean landscapeRotated = false;
    /**
     * Becomes true once any real-time seed request calls back. Until then, checkRequestMore may
     * retry the real-time request while the user is still at position 0.
     */
    protected boolean mRequestNewArticlesSuccess = false;
    /**
     * Timer started by requestLandscapeData. It is disposed when the window hides, and in
     * checkRequestMore when a screen-change request was sent directly.
     */
    private Disposable requestDisposable;
    /**
     * True until the first time the window is shown (state 1), so onWindowFirstPushIn runs once
     * and later shows go through reStart.
     */
    private boolean firstPushIn = true;
    /**
     * Set when the window hides (state 3). The next resume broadcast then only clears it and does
     * not restart the video, because the window-shown path handles the restart.
     */
    private boolean wasHidden = false;
    /**
     * Suppresses the posted restart on the first resume broadcast. It is cleared after that
     * broadcast unless skipNextResume or a showing mute dialog ends the resume handling first.
     */
    protected boolean mFirstResume = true;

    public ImmersiveWindowPresenter(STActivityContext sTActivityContext) {
        super(sTActivityContext);
    }

    /**
     * Adds the seed article's data source id and type to a NEW request when the reco type is not
     * "2". When the reco type is "2", inflateParamMap has already put the values from the bundle,
     * so this method leaves them alone. Nothing is added if the window, the seed, its bean or its
     * dataSource is missing. Because it runs after inflateParamMap, any values written here
     * replace earlier ones under the same keys.
     */
    private void addDataSourceParams(ChannelMethodType channelMethodType, ChannelArticleRequestParam channelArticleRequestParam) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53969")) {
            ipChange.ipc$dispatch("53969", new Object[]{this, channelMethodType, channelArticleRequestParam});
        } else if (channelMethodType == ChannelMethodType.NEW && !"2".equals(this.mRecoType)) {
            ImmersiveWindowContract.AbstractImmersiveWindow abstractImmersiveWindow = this.mImmersiveWindow;
            if (abstractImmersiveWindow != null && abstractImmersiveWindow.getSeedArticle() != null && this.mImmersiveWindow.getSeedArticle().getBean() != null && this.mImmersiveWindow.getSeedArticle().getBean().dataSource != null) {
                Map<String, String> map = channelArticleRequestParam.paramMap;
                DataSource dataSource = this.mImmersiveWindow.getSeedArticle().getBean().dataSource;
                map.put("data_source_id", String.valueOf(dataSource.getSourceId()));
                map.put("data_source_type", String.valueOf(dataSource.getSourceType()));
            }
        }
    }

    /**
     * Restarts playback for a freshly loaded seed unless the player widget reports, with result 2,
     * that it is already playing the same video. Page type 5 is passed to checkPlaySameVideo as
     * its flag. A missing window or widget also leads to a restart, which scheduleSyncAndPlay then
     * ignores when the window is null.
     */
    private void restartPlayIfNeeded(Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54006")) {
            ipChange.ipc$dispatch("54006", new Object[]{this, article});
            return;
        }
        ImmersiveWindowContract.AbstractImmersiveWindow abstractImmersiveWindow = this.mImmersiveWindow;
        if (abstractImmersiveWindow == null || abstractImmersiveWindow.getImmersivePlayerWidget() == null || this.mImmersiveWindow.getImmersivePlayerWidget().checkPlaySameVideo(article, this.mImmersiveWindow.getPageType() == 5) != 2) {
            STFeedsTraceUtils.info("ImmersiveWindowPresenter", TOCTrackerMsgBean.builder().setBizType("Immersive").setInvokeInfo("comparePlayDataSourceAndReplay").setMsg("articleTitle" + ArticleHelper.getArticleTitle(article) + "  是否是卡片数据 = " + ArticleHelper.isFromList(article) + " 重新起播").build());
            scheduleSyncAndPlay(false);
        }
    }

    /**
     * Puts the comment-jump transfer info into the article's local extras, creating the map if
     * needed. A pending auto-open-comment value of "1" is handed over only once, because the field
     * is nulled right after it is copied.
     */
    private void putCommentJumpInfo(Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54014")) {
            ipChange.ipc$dispatch("54014", new Object[]{this, article});
            return;
        }
        if (article.getLocalExt() == null) {
            article.setLocalExt(new HashMap());
        }
        article.getLocalExt().put("comment_jump_transfer_info", this.commentJumpTransferInfo);
        if ("1".equals(this.autoOpenComment)) {
            article.getLocalExt().put("auto_open_comment", this.autoOpenComment);
            this.autoOpenComment = null;
        }
    }

    /**
     * Used by checkRequestMore on a landscape window that holds exactly one item. In that case it
     * asks for real-time articles around the seed with the SCREEN_CHANGE type instead of paging
     * through history, and returns true so the caller skips the history request. An empty list or
     * a list of two or more items returns false.
     */
    private boolean requestScreenChangeIfSingle() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54124")) {
            return ((Boolean) ipChange.ipc$dispatch("54124", new Object[]{this})).booleanValue();
        }
        if (!isLandscapeWindow() || CollectionUtil.isEmpty(this.mImmersiveWindow.getAdapter().getFixedList()) || this.mImmersiveWindow.getAdapter().getFixedList().size() != 1) {
            return false;
        }
        requestRealTimeArticlesBySeed(this.mImmersiveWindow.getSeedArticle(), RealTimeReqType.SCREEN_CHANGE.type);
        return true;
    }

    /**
     * Tells the live-room status service that a room has gone offline, but only for page type 6, a
     * non-empty article id and when the switch is enabled.
     */
    private void notifyLiveRoomOfflineIfNeeded(String articleId) {
        ImmersiveWindowContract.AbstractImmersiveWindow abstractImmersiveWindow;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54137")) {
            ipChange.ipc$dispatch("54137", new Object[]{this, articleId});
        } else if (!StringUtil.isEmpty(articleId) && (abstractImmersiveWindow = this.mImmersiveWindow) != null && abstractImmersiveWindow.getPageType() == 6) {
            if (!ImmersiveAguaSwitcher.enableNotifyImmersiveLiveRoomPageOffline()) {
                return;
            }
            LiveRoomStatusService.instance().notifyLiveRoomOffline(articleId);
        }
    }

    /**
     * Starts video preloading for the seed at index 0 when it is an Article; live content is never
     * preloaded.
     */
    private void preloadVideoData(AbstractCardData abstractCardData) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54186")) {
            ipChange.ipc$dispatch("54186", new Object[]{this, abstractCardData});
        } else if (abstractCardData instanceof Article) {
            if (!VideoUtil.isLiveType(abstractCardData)) {
                VideoPreloadHelper.bind(abstractCardData, 0);
            }
        }
    }

    /**
     * Sends event 1335 to the window, carrying the network-listener flag. The flag is true after a
     * seed failure while the list still has items, and false on destroy and when new seed data
     * arrives. The EventParams object is recycled right after dispatch, so the window must not
     * keep it.
     */
    private void sendNetworkListenerEvent(boolean enable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54204")) {
            ipChange.ipc$dispatch("54204", new Object[]{this, Boolean.valueOf(enable)});
        } else if (this.mImmersiveWindow != null) {
            EventParams obtain = EventParams.obtain();
            obtain.put(EventParamsKey.ACTION_NETWORK_LISTENER, Boolean.valueOf(enable));
            this.mImmersiveWindow.handleEvent(1335, obtain, null);
            obtain.recycle();
        }
    }

    /**
     * Deletes the stored drama record for the entry part id, if there is one, and reloads the seed
     * from the temporary episode article id the window recorded. It then clears that id with "",
     * so a second failure will not reload the same episode again.
     */
    private void reloadTempEpisodeSeed() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54209")) {
            ipChange.ipc$dispatch("54209", new Object[]{this});
            return;
        }
        if (!TextUtils.isEmpty(this.mArticlePartId)) {
            Services.get(IFeedDataService.class).getDramaRecordService().deleteRecord(this.mArticlePartId);
        }
        ImmersiveWindowContract.AbstractImmersiveWindow abstractImmersiveWindow = this.mImmersiveWindow;
        abstractImmersiveWindow.reloadSeedArticle(abstractImmersiveWindow.getRecordTempEpisodeArticleId());
        this.mImmersiveWindow.recordTempEpisodeArticleId("");
    }

    /**
     * Logs the outcome of a real-time request: nothing when there is no request param, an info
     * entry for a null response, an error for any code other than -1000, or an info entry with the
     * number of returned items (0 when the list is empty).
     */
    private void reportRealTimeRequestLog(InfoFlowResponse infoFlowResponse, RealTimeRequestParam realTimeRequestParam) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54245")) {
            ipChange.ipc$dispatch("54245", new Object[]{this, infoFlowResponse, realTimeRequestParam});
        } else if (realTimeRequestParam == null) {
        } else if (infoFlowResponse == null) {
            STFeedsTraceUtils.info("ImmersiveWindowPresenter", TOCTrackerMsgBean.builder().setBizType("Immersive").setInvokeInfo("requestRealTimeArticles").addInvokeArgs("real_time_req_type", realTimeRequestParam.realTimeReqType).setMsg("response为空").build());
        } else if (!TextUtils.equals(infoFlowResponse.mErrorCode, "-1000")) {
            STFeedsTraceUtils.error("ImmersiveWindowPresenter", TOCTrackerMsgBean.builder().setBizType("Immersive").setInvokeInfo("requestRealTimeArticles", "reportRequestRealTimeLog").addInvokeArgs("real_time_req_type", realTimeRequestParam.realTimeReqType).setCode(infoFlowResponse.mErrorCode).setMsg("实时请求接口失败").build());
        } else {
            STFeedsTraceUtils.info("ImmersiveWindowPresenter", TOCTrackerMsgBean.builder().setBizType("Immersive").setInvokeInfo("requestRealTimeArticles").addInvokeArgs("real_time_req_type", realTimeRequestParam.realTimeReqType).setCode(infoFlowResponse.mErrorCode).setMsg("实时请求接口成功,返回列表个数= " + (CollectionUtil.isEmpty(infoFlowResponse.getLatestDataList()) ? 0 : infoFlowResponse.getLatestDataList().size())).build());
        }
    }

    /**
     * Clears the auto-open-comment flag after the timeout from ImmersiveAguaSwitcher, so a seed
     * that loads too late does not pop up comments.
     */
    private void resetCommentFlagDelayed() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54346")) {
            ipChange.ipc$dispatch("54346", new Object[]{this});
        } else {
            ThreadManager.postDelayed(2, new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange innerChange = $ipChange;
                    if (AndroidInstantRuntime.support(innerChange, "53762")) {
                        innerChange.ipc$dispatch("53762", new Object[]{this});
                        return;
                    }
                    ImmersiveWindowPresenter.this.autoOpenComment = null;
                }
            }, ImmersiveAguaSwitcher.popCommentWhenEntryTimeout());
        }
    }

    /**
     * Restarts playback in the reused player and clears landscapeRotated. It is called only from
     * the posted resume task.
     */
    private void resetPortraitWindowState() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54352")) {
            ipChange.ipc$dispatch("54352", new Object[]{this});
            return;
        }
        ImmersiveTraceUtils.windowTraceInfo("resetPortraitWindowState");
        this.mImmersiveWindow.reusePlayerStart();
        this.landscapeRotated = false;
    }

    /**
     * Decides whether a duplicate play may start. With the interrupt switch off it always returns
     * true, so play always resynchronises; otherwise only an unknown or stopped video view counts
     * as idle.
     */
    private boolean isVideoViewIdle(IVideoView iVideoView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54375")) {
            return ((Boolean) ipChange.ipc$dispatch("54375", new Object[]{this, iVideoView})).booleanValue();
        } else if (!ImmersiveAguaSwitcher.enableInterruptDuplicatePlay()) {
            return true;
        } else {
            if (iVideoView.isUnknown() || iVideoView.isStopped()) {
                return true;
            }
            return false;
        }
    }

    /**
     * Stops the player widget when there is one; it is used before the empty, offline or reload
     * screens replace the content.
     */
    private void stopPlayer() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54379")) {
            ipChange.ipc$dispatch("54379", new Object[]{this});
            return;
        }
        ImmersiveWindowContract.AbstractImmersiveWindow abstractImmersiveWindow = this.mImmersiveWindow;
        if (!(abstractImmersiveWindow == null || abstractImmersiveWindow.getImmersivePlayerWidget() == null)) {
            this.mImmersiveWindow.getImmersivePlayerWidget().stop();
        }
    }

    /**
     * Switches the current video's state manager to the common player model. Each link in the
     * chain (widget, provider, environment, state manager) is null-checked, and any missing link
     * makes the call do nothing.
     */
    private void switchToCommonPlayerModel() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54383")) {
            ipChange.ipc$dispatch("54383", new Object[]{this});
        } else if (this.mImmersiveWindow.getImmersivePlayerWidget() != null && this.mImmersiveWindow.getImmersivePlayerWidget().getCurrentVideoProvider() != null) {
            IVideoProvider currentVideoProvider = this.mImmersiveWindow.getImmersivePlayerWidget().getCurrentVideoProvider();
            if (!(currentVideoProvider.getVideoEnv() == null || currentVideoProvider.getVideoEnv().getStateManager() == null)) {
                currentVideoProvider.getVideoEnv().getStateManager().switchState(PlayerExtendStateData.PlayerModelStatus.class, PlayerExtendStateData.PlayerModelStatus.CommonModel);
            }
        }
    }

    /**
     * Posts to the current RecyclerView so the sync runs after pending layout. The runnable
     * synchronises the list with the player, optionally autoplays, and then reports a push-in for
     * the current position. Nothing is posted when the window or its RecyclerView is missing.
     */
    private void scheduleSyncAndPlay(final boolean autoPlay) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54392")) {
            ipChange.ipc$dispatch("54392", new Object[]{this, Boolean.valueOf(autoPlay)});
        } else if (this.mImmersiveWindow != null && this.mImmersiveWindow.getCurRecyclerView() != null) {
            this.mImmersiveWindow.getCurRecyclerView().post(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange innerChange = $ipChange;
                    if (AndroidInstantRuntime.support(innerChange, "53877")) {
                        innerChange.ipc$dispatch("53877", new Object[]{this});
                        return;
                    }
                    // syncListAndPlay must run before onItemPushIn so that the pushed-in position
                    // refers to the list that was just synchronised.
                    ImmersiveWindowPresenter.this.mImmersiveWindow.syncListAndPlay(autoPlay);
                    ImmersiveWindowPresenter.this.mImmersiveWindow.onItemPushIn(ImmersiveWindowPresenter.this.mImmersiveWindow.getCurrentPosition());
                }
            });
        }
    }

    /**
     * Copies the we-media id and a numeric-only we-media type (for example "12" becomes 12, while
     * "1a" is skipped) into the request. It also sets a positive scheme channel id and records how
     * many articles the model already caches for the channel. mChannelArticleModel must already
     * exist, which ensureChannelArticleModel guarantees.
     */
    @Override
    public void addRequestParams(ChannelArticleRequestParam channelArticleRequestParam, ChannelItem channelItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53963")) {
            ipChange.ipc$dispatch("53963", new Object[]{this, channelArticleRequestParam, channelItem});
            return;
        }
        if (!TextUtils.isEmpty(this.mWMediaId)) {
            channelArticleRequestParam.wemediaId = this.mWMediaId;
        }
        if (!TextUtils.isEmpty(this.mWMediaType) && TextUtils.isDigitsOnly(this.mWMediaType)) {
            channelArticleRequestParam.wemediaType = Integer.parseInt(this.mWMediaType);
        }
        if (this.mImmersiveWindow.getCidFromScheme() > 0L) {
            channelArticleRequestParam.currentChannelId = this.mImmersiveWindow.getCidFromScheme();
        }
        channelArticleRequestParam.cacheCount = this.mChannelArticleModel.getArticlesCount(channelItem.getCurrentChannelId());
        channelArticleRequestParam.channelItemType = channelItem.getChannelItemType();
    }

    /**
     * Called after every real-time seed response; this implementation does nothing beyond the
     * dispatch check.
     */
    @Override
    public void autoRequestUpDataBySeedArticle(Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53981")) {
            ipChange.ipc$dispatch("53981", new Object[]{this, article});
        }
    }

    /**
     * Stores the window and registers this presenter as its callback target; it must be called
     * before any request or lifecycle method.
     */
    @Override
    public void bindView(ImmersiveWindowContract.AbstractImmersiveWindow abstractImmersiveWindow) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53989")) {
            ipChange.ipc$dispatch("53989", new Object[]{this, abstractImmersiveWindow});
            return;
        }
        this.mImmersiveWindow = abstractImmersiveWindow;
        abstractImmersiveWindow.setWindowCallBacks(this);
    }

    /**
     * Decides what to load next from the window's current position. While the user is still on
     * item 0 and no real-time response has arrived, and retry is enabled, it retries the real-time
     * request. Otherwise, when few enough items remain, it pages in history. For example, with 10
     * items, position 7 and preRequestCount 3, 10 - 7 = 3 ≤ 3 triggers the load. If a request is
     * already running, the call only logs.
     */
    @Override
    public void checkRequestMore() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53994")) {
            ipChange.ipc$dispatch("53994", new Object[]{this});
            return;
        }
        final ImmersiveRecyclerAdapter adapter = this.mImmersiveWindow.getAdapter();
        int currentPosition = this.mImmersiveWindow.getCurrentPosition();
        boolean hasMoreData = this.mImmersiveWindow.getHasMoreData();
        ImmersiveAguaItem immersiveAguaItem = this.mImmersiveWindow.getImmersiveAguaItem();
        StringBuilder sb = new StringBuilder();
        sb.append("checkToRequestMore itemCount = ");
        sb.append(adapter.getItemCount());
        sb.append(" mCurrentPosition = ");
        sb.append(currentPosition);
        // With hasMoreData true at position 0 and no success yet, this branch reads
        // immersiveAguaItem without the null check that the next branch performs.
        if (hasMoreData && currentPosition == 0 && !this.mRequestNewArticlesSuccess && immersiveAguaItem.enableRetryNewRequest) {
            requestRealTimeArticlesBySeed(this.mImmersiveWindow.getSeedArticle(), getRealTimeReqType().type);
        } else if (hasMoreData && immersiveAguaItem != null && adapter.getFixedList().size() > 0 && adapter.getFixedList().size() - currentPosition <= immersiveAguaItem.preRequestCount) {
            if (this.mImmersiveWindow.isRequesting()) {
                STFeedsTraceUtils.info("ImmersiveWindowPresenter", TOCTrackerMsgBean.builder().setBizType("Immersive").setInvokeInfo("checkRequestMore").setMsg("当前正在发起实时请求的类型是：" + this.mImmersiveWindow.getCurReqType()).build());
            } else if (!requestScreenChangeIfSingle()) {
                // The requesting flag blocks further loads until the callback clears it at the
                // start of its handling, whether the request succeeded or failed.
                this.mImmersiveWindow.setIsRequesting(true);
                BailingTracker.onRequestMore();
                requestChannelArticles(ChannelMethodType.HISTORY, ChannelRefreshType.MANUAL, this.mImmersiveWindow.getChannelItem(), this.mImmersiveWindow.getCurChannelType(), new ChannelArticleDataCallback() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onChannelArticleDataCallback(long channelId, InfoFlowResponse infoFlowResponse) {
                        IpChange innerChange = $ipChange;
                        if (AndroidInstantRuntime.support(innerChange, "53771")) {
                            innerChange.ipc$dispatch("53771", new Object[]{this, Long.valueOf(channelId), infoFlowResponse});
                            return;
                        }
                        new StringBuilder("onChannelArticleDataCallback channelId = ").append(channelId);
                        new StringBuilder(" response = ").append(infoFlowResponse);
                        ImmersiveWindowPresenter.this.mImmersiveWindow.setIsRequesting(false);
                        // On success, new items are first passed through handleDuplicateReqList,
                        // which pulls out any copy of the seed, and then removeDuplicateData,
                        // which drops ids already in the list; only the remainder is appended.
                        if (infoFlowResponse != null && StringUtil.equals(infoFlowResponse.mErrorCode, "-1000")) {
                            if (infoFlowResponse.mUpdateCount > 0) {
                                ImmersiveWindowPresenter.this.mImmersiveWindow.hideAlertViewProxy();
                                List<AbstractCardData> handleDuplicateReqList = ImmersiveWindowPresenter.this.handleDuplicateReqList(infoFlowResponse);
                                List<AbstractCardData> removeDuplicateData = ImmersiveWindowPresenter.this.removeDuplicateData(handleDuplicateReqList);
                                if (!CollectionUtil.isEmpty(removeDuplicateData)) {
                                    adapter.updateFixedList(removeDuplicateData, "");
                                }
                            }
                            // A connected history response with no distinct new items ends paging;
                            // if the list is still empty at that point, the empty screen is shown.
                            if (NetworkUtil.isNetworkConnected() && ChannelMethodType.HISTORY.equals(infoFlowResponse.mType) && infoFlowResponse.mDistinctUpdateCount == 0) {
                                ImmersiveWindowPresenter.this.mImmersiveWindow.setHasMoreData(false);
                                if (ImmersiveWindowPresenter.this.mImmersiveWindow.checkContentEmpty()) {
                                    ImmersiveWindowPresenter.this.mImmersiveWindow.showEmptyContent();
                                }
                            }
                            return;
                        }
                        // On failure, an empty list gets the full error screen, while a list that
                        // already has items keeps its content and switches the footer to the
                        // network error state.
                        boolean isEmpty = CollectionUtil.isEmpty(adapter.getFixedList());
                        ImmersiveWindowPresenter immersiveWindowPresenter = ImmersiveWindowPresenter.this;
                        if (isEmpty) {
                            immersiveWindowPresenter.mImmersiveWindow.showErrorContent();
                        } else {
                            immersiveWindowPresenter.mImmersiveWindow.switchFooterState(IFooterLoadingLayout.IFooterState.DefaultFooterState.NETWORK_ERROR);
                        }
                    }
                });
            } else if (this.requestDisposable != null) {
                this.requestDisposable.dispose();
            }
        }
    }

    /**
     * Returns true after it clears the model's data for the current channel, which ends onDestroy
     * early. It returns false, without clearing, for channel types that keep a database cache.
     */
    protected boolean cleanCacheWhenDestroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54000")) {
            return ((Boolean) ipChange.ipc$dispatch("54000", new Object[]{this})).booleanValue();
        }
        if (this.mImmersiveWindow.getCurChannelType().needDbCache) {
            return false;
        }
        this.mChannelArticleModel.cleanData(this.mImmersiveWindow.getChannelItem().getCurrentChannelId());
        return true;
    }

    /**
     * Makes the article the window's seed and either hands it to the RecyclerView directly or
     * replaces the fixed list with it using the FIRSTIN type. The article's transfer info is saved
     * for later requests, and the model's cached data for the window's channel is cleared so that
     * later requests start from empty. A null article changes nothing.
     */
    @Override
    public void configImmersiveBySeedArticle(Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54018")) {
            ipChange.ipc$dispatch("54018", new Object[]{this, article});
        } else if (article != null) {
            this.mImmersiveWindow.hideAlertViewProxy();
            this.mImmersiveWindow.setSeedArticle(article);
            if (ImmersiveAguaSwitcher.enablePlayByListArticle()) {
                this.mImmersiveWindow.setRecycleViewSeedArticle(article);
            } else {
                ArrayList arrayList = new ArrayList();
                arrayList.add(article);
                this.mImmersiveWindow.updateFixedList(arrayList, RealTimeReqType.FIRSTIN.type);
            }
            this.mSeedTransferInfo = article.getTransferInfo();
            if (!(article.getBean() == null || article.getBean().extension == null)) {
                this.mSeedRecoTransferInfo = article.getBean().extension.recoTransferInfo;
            }
            this.mChannelArticleModel.cleanData(this.mImmersiveWindow.getChannelId());
        }
    }

    /**
     * Forwards live-item deletion straight to the window.
     */
    @Override
    public void deleteImmersiveLiveItems(String itemId, int position, String extraId, boolean refresh) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54025")) {
            ipChange.ipc$dispatch("54025", new Object[]{this, itemId, Integer.valueOf(position), extraId, Boolean.valueOf(refresh)});
        } else {
            this.mImmersiveWindow.deleteImmersiveLiveItems(itemId, position, extraId, refresh);
        }
    }

    /**
     * Forwards range deletion straight to the window.
     */
    @Override
    public void deleteImmersiveRangeItems(boolean deleteBefore, String itemId, int position, String extraId, boolean refresh) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54036")) {
            ipChange.ipc$dispatch("54036", new Object[]{this, Boolean.valueOf(deleteBefore), itemId, Integer.valueOf(position), extraId, Boolean.valueOf(refresh)});
        } else {
            this.mImmersiveWindow.deleteImmersiveRangeItems(deleteBefore, itemId, position, extraId, refresh);
        }
    }

    /**
     * Decides whether a real-time request is allowed for this seed. A null article or bean gives
     * false, a missing immersionInfo gives true, and page types 3 and 4 give true. Otherwise the
     * portrait or landscape reco switch decides, depending on whether the window is the landscape
     * type.
     */
    @Override
    public boolean enableImmersiveRequest(Article article) {
        boolean enabled;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54042")) {
            return ((Boolean) ipChange.ipc$dispatch("54042", new Object[]{this, article})).booleanValue();
        } else if (article == null || article.getBean() == null) {
            return false;
        } else {
            if (article.getBean().immersionInfo == null) {
                return true;
            }
            if (this.mImmersiveWindow.getPageType() == 3 || this.mImmersiveWindow.getPageType() == 4) {
                return true;
            }
            if ((!isLandscapeWindow() && article.getBean().immersionInfo.isImmersionRecoSwitch()) || (isLandscapeWindow() && article.getBean().immersionInfo.isHImmersiveRecoSwitch())) {
                enabled = true;
            } else {
                enabled = false;
            }
            return enabled;
        }
    }

    /**
     * Creates the model on the first call only. Later calls return that model even when they pass
     * a different channel type.
     */
    @Override
    @NonNull
    public IChannelArticleModel ensureChannelArticleModel(@NonNull ChannelType channelType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54050")) {
            return (IChannelArticleModel) ipChange.ipc$dispatch("54050", new Object[]{this, channelType});
        }
        if (this.mChannelArticleModel == null) {
            this.mChannelArticleModel = Services.get(IFeedsDataService.class).getChannelArticleModel(channelType);
        }
        return this.mChannelArticleModel;
    }

    /**
     * Optionally clears the channel's cached data, then replaces it with the given list. It does
     * nothing until the model exists.
     */
    @Override
    public void forceRefreshChannelArticle(long channelId, List<AbstractCardData> list, boolean cleanFirst) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54056")) {
            ipChange.ipc$dispatch("54056", new Object[]{this, Long.valueOf(channelId), list, Boolean.valueOf(cleanFirst)});
            return;
        }
        IChannelArticleModel iChannelArticleModel = this.mChannelArticleModel;
        if (iChannelArticleModel != null) {
            if (cleanFirst) {
                iChannelArticleModel.cleanData(channelId);
            }
            this.mChannelArticleModel.forceRefreshChannelArticle(channelId, list);
        }
    }

    /**
     * Builds a request param with the item id, request type and scene type. The parent item id is
     * left unset; requestRealTimeArticlesBySeed fills it in when it applies.
     */
    @Override
    @NonNull
    public RealTimeRequestParam generateRealTimeRequestParam(String realTimeReqItemId, String realTimeReqType, String sceneType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54061")) {
            return (RealTimeRequestParam) ipChange.ipc$dispatch("54061", new Object[]{this, realTimeReqItemId, realTimeReqType, sceneType});
        }
        RealTimeRequestParam realTimeRequestParam = new RealTimeRequestParam();
        realTimeRequestParam.realTimeReqItemId = realTimeReqItemId;
        realTimeRequestParam.realTimeReqType = realTimeReqType;
        realTimeRequestParam.sceneType = sceneType;
        return realTimeRequestParam;
    }

    public String getContainerId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54068")) {
            return (String) ipChange.ipc$dispatch("54068", new Object[]{this});
        }
        return this.mContainerId;
    }

    /**
     * Base scene type. When it is ORDINARY_PLAYER, inflateParamMap sends no req_scene; any other
     * value returned by an override is sent.
     */
    protected RequestSceneType getCurrentRequestSceneType() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54070")) {
            return (RequestSceneType) ipChange.ipc$dispatch("54070", new Object[]{this});
        }
        return RequestSceneType.ORDINARY_PLAYER;
    }

    public String getDataSourceId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54074")) {
            return (String) ipChange.ipc$dispatch("54074", new Object[]{this});
        }
        return this.mDataSourceId;
    }

    public String getDataSourceType() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54077")) {
            return (String) ipChange.ipc$dispatch("54077", new Object[]{this});
        }
        return this.mDataSourceType;
    }

    /**
     * Chooses the scene type for real-time requests: portrait live room when the channel item has
     * that scene, listen video for page type 5, and the default immersive type otherwise. The
     * fallback dereferences mImmersiveWindow even if the first check found it null.
     */
    public String getRealTimeArticlesSceneType() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54082")) {
            return (String) ipChange.ipc$dispatch("54082", new Object[]{this});
        }
        ImmersiveWindowContract.AbstractImmersiveWindow abstractImmersiveWindow = this.mImmersiveWindow;
        if (abstractImmersiveWindow != null && abstractImmersiveWindow.getChannelItem().scene_type == STFeedSceneType.PORTRAIT_LIVE_ROOM_IMMERSIVE.type) {
            return String.valueOf(STFeedSceneType.PORTRAIT_LIVE_ROOM_IMMERSIVE.type);
        }
        return this.mImmersiveWindow.getPageType() == 5 ? String.valueOf(STFeedSceneType.LISTEN_VIDEO_IMMERSIVE.type) : String.valueOf(STFeedSceneType.BAILING_IMMERSIVE.type);
    }

    /**
     * Portrait live-room channels use their own request type; every other channel uses FIRSTIN. It
     * is used both for the seed's first real-time request and for the retry in checkRequestMore.
     */
    protected RealTimeReqType getRealTimeReqType() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54088")) {
            return (RealTimeReqType) ipChange.ipc$dispatch("54088", new Object[]{this});
        } else if (this.mImmersiveWindow.getChannelItem().scene_type == STFeedSceneType.PORTRAIT_LIVE_ROOM_IMMERSIVE.type) {
            return RealTimeReqType.PORTRAIT_LIVE_ROOM_FROM_IMMERSIVE;
        } else {
            return RealTimeReqType.FIRSTIN;
        }
    }

    @Override
    public String getRecoType() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54092")) {
            return (String) ipChange.ipc$dispatch("54092", new Object[]{this});
        }
        return this.mRecoType;
    }

    /**
     * Strips the seed from a response and refreshes the seed already in the list. If the first
     * fixed item is a seed Article whose id appears in the response, that response entry is marked
     * as seed and put at index 0, then removed from the returned list. For example, fixed [S] and
     * response [X, S, Y] give a refreshed S and return [X, Y]. The first fixed item is cast to
     * Article, so the list must hold Articles. An empty or null response gives an empty list.
     */
    @Override
    public List<AbstractCardData> handleDuplicateReqList(InfoFlowResponse infoFlowResponse) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54098")) {
            return (List) ipChange.ipc$dispatch("54098", new Object[]{this, infoFlowResponse});
        } else if (infoFlowResponse == null || CollectionUtil.isEmpty(infoFlowResponse.getLatestDataList())) {
            return Collections.emptyList();
        } else {
            List<AbstractCardData> latestDataList = infoFlowResponse.getLatestDataList();
            if (CollectionUtil.isEmpty(this.mImmersiveWindow.getAdapter().getFixedList())) {
                return latestDataList;
            }
            if (!((Article) this.mImmersiveWindow.getAdapter().getFixedList().get(0)).isSeed()) {
                return latestDataList;
            }
            Article article = (Article) this.mImmersiveWindow.getAdapter().getFixedList().get(0);
            int seedIndex = -1;
            for (int index = 0; index < latestDataList.size(); index++) {
                if (TextUtils.equals(article.getId(), latestDataList.get(index).getId())) {
                    seedIndex = index;
                    break;
                }
            }
            if (seedIndex >= 0) {
                ((Article) latestDataList.get(seedIndex)).setSeed(true);
                replaceSeedArticle(latestDataList.get(seedIndex));
                // Removes the entry from the same list object that getLatestDataList returned,
                // then returns that list.
                latestDataList.remove(seedIndex);
            }
            return latestDataList;
        }
    }

    /**
     * Reports every event as unhandled by returning false.
     */
    @Override
    public boolean handleEvent(int id, EventParams params, EventParams result) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54103")) {
            return ((Boolean) ipChange.ipc$dispatch("54103", new Object[]{this, Integer.valueOf(id), params, result})).booleanValue();
        }
        new StringBuilder("handleEvetn id = ").append(id);
        return false;
    }

    /**
     * Fills the request's parameter map: scene type, reco type and screen status. It adds
     * req_scene for scene types other than ordinary player, container and data-source ids for reco
     * type "2" (data-source ids only on NEW), and the seed reco transfer info as a JSON map. A
     * real-time param then overwrites scene_type and adds its request fields. It creates paramMap
     * when it is null.
     */
    protected void inflateParamMap(@NonNull ChannelArticleRequestParam channelArticleRequestParam, RealTimeRequestParam realTimeRequestParam, ChannelItem channelItem) {
        String screenStatus;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54110")) {
            ipChange.ipc$dispatch("54110", new Object[]{this, channelArticleRequestParam, realTimeRequestParam, channelItem});
            return;
        }
        if (channelArticleRequestParam.paramMap == null) {
            channelArticleRequestParam.paramMap = new HashMap();
        }
        Map<String, String> map = channelArticleRequestParam.paramMap;
        map.put("scene_type", String.valueOf(channelItem.scene_type));
        map.put("reco_type", this.mRecoType);
        if (isLandscapeWindow()) {
            screenStatus = ScreenStatus.LANDSCAPE.status;
        } else {
            screenStatus = ScreenStatus.PORTRAIT.status;
        }
        map.put("screen_status", screenStatus);
        if (!(getCurrentRequestSceneType() == null || getCurrentRequestSceneType() == RequestSceneType.ORDINARY_PLAYER)) {
            map.put("req_scene", getCurrentRequestSceneType().type);
        }
        if ("2".equals(this.mRecoType)) {
            map.put("container_id", this.mContainerId);
            if (channelArticleRequestParam.method == ChannelMethodType.NEW) {
                map.put("data_source_id", this.mDataSourceId);
                map.put("data_source_type", this.mDataSourceType);
            }
        }
        if (!TextUtils.isEmpty(this.mSeedRecoTransferInfo)) {
            HashMap hashMap = new HashMap(2);
            hashMap.put("reco_transfer_info", this.mSeedRecoTransferInfo);
            map.put("iflow_transfer_info_map", GsonUtil.toJson(hashMap));
        }
        // For real-time requests the landscape value becomes PORTRAIT_LANDSCAPE instead of
        // LANDSCAPE. When the only-screen-status switch is on, that override is applied only to
        // SCREEN_CHANGE requests, and other types keep the status set above.
        if (realTimeRequestParam != null) {
            map.put("scene_type", String.valueOf(realTimeRequestParam.sceneType));
            map.put("realtime_req_type", realTimeRequestParam.realTimeReqType);
            map.put("realtime_req_item_id", realTimeRequestParam.realTimeReqItemId);
            map.put("realtime_req_parent_item_id", realTimeRequestParam.realTimeReqParentItemId);
            if (ImmersiveAguaSwitcher.isOnlySupportScreenStatus()) {
                if (TextUtils.equals(realTimeRequestParam.realTimeReqType, RealTimeReqType.SCREEN_CHANGE.type)) {
                    map.put("screen_status", (isLandscapeWindow() ? ScreenStatus.PORTRAIT_LANDSCAPE : ScreenStatus.PORTRAIT).status);
                    return;
                }
                return;
            }
            map.put("screen_status", (isLandscapeWindow() ? ScreenStatus.PORTRAIT_LANDSCAPE : ScreenStatus.PORTRAIT).status);
        }
    }

    /**
     * Reads entry parameters from the bundle. auto_open_comment is read only when that feature is
     * enabled, and falls back to the extras bundle returned by unWrapperExtrasBundle with argument
     * 1. The we-media id and type come from the JSON in immersive_ext_params and are skipped when
     * that string is empty or does not parse into a map.
     */
    @Override
    public void initWithBundle(@NonNull Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54118")) {
            ipChange.ipc$dispatch("54118", new Object[]{this, bundle});
            return;
        }
        this.mRecoType = bundle.getString("immersive_reco_type");
        this.mContainerId = bundle.getString("immersive_container_id");
        this.mDataSourceId = bundle.getString("immersive_data_source_id");
        this.mDataSourceType = bundle.getString("immersive_data_source_type");
        this.mArticlePartId = bundle.getString("part_id");
        this.commentJumpTransferInfo = bundle.getString("comment_jump_transfer_info");
        if (ImmersiveAguaSwitcher.needPopCommentWhenEntry()) {
            String autoOpen = bundle.getString("auto_open_comment");
            this.autoOpenComment = autoOpen;
            if (StringUtil.isEmpty(autoOpen)) {
                this.autoOpenComment = ImmersiveBundleUtils.unWrapperExtrasBundle(bundle, 1).getString("auto_open_comment");
            }
            // Starts the timeout that clears the flag when it is "1", so a seed that arrives later
            // will not auto-open comments.
            if ("1".equals(this.autoOpenComment)) {
                resetCommentFlagDelayed();
            }
        }
        String extParams = bundle.getString("immersive_ext_params");
        if (!TextUtils.isEmpty(extParams)) {
            Map extParamMap = GsonUtil.parseHashMap(extParams);
            if (extParamMap != null && extParamMap.containsKey("wm_id")) {
                this.mWMediaId = (String) extParamMap.get("wm_id");
            }
            if (extParamMap != null && extParamMap.containsKey("wm_type")) {
                this.mWMediaType = (String) extParamMap.get("wm_type");
            }
        }
        this.customExtendJson = bundle.getString("custom_extend_json");
        this.forceExtend = bundle.getString("force_extend");
    }

    /**
     * Landscape is decided only by the window's class, which is STLandscapeImmersiveWindow; it is
     * false while no window is bound.
     */
    @Override
    public boolean isLandscapeWindow() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54129")) {
            return ((Boolean) ipChange.ipc$dispatch("54129", new Object[]{this})).booleanValue();
        }
        return this.mImmersiveWindow instanceof STLandscapeImmersiveWindow;
    }

    /**
     * When true, audio and media floating windows are hidden while this activity is resumed and
     * shown again when it stops. The base class always returns true.
     */
    protected boolean mutualExclusionWithAudioFloating() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54133")) {
            return ((Boolean) ipChange.ipc$dispatch("54133", new Object[]{this})).booleanValue();
        }
        return true;
    }

    /**
     * Cleans up in order: it drops this context's transfer data, then clears the channel cache
     * unless the channel type keeps a database cache. For reco type "2" with a cached channel
     * type, it also clears that channel's article data. If the model was never created, the method
     * does nothing.
     */
    @Override
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54141")) {
            ipChange.ipc$dispatch("54141", new Object[]{this});
            return;
        }
        if (this.mChannelArticleModel == null) {
            return;
        }
        sendNetworkListenerEvent(false);
        ImmersiveDataTransferHelper.clearAllBindData(getContext().hashCode());
        if (cleanCacheWhenDestroy()) {
            return;
        }
        if ("2".equals(this.mRecoType)) {
            Logger.d("ImmersiveWindowPresenter", "清理话题数据 " + this.mImmersiveWindow.getChannelItem().getCurrentChannelId());
            Services.get(IFeedsDataService.class).clearChannelArticleData(this.mImmersiveWindow.getCurChannelType(), true, this.mImmersiveWindow.getChannelItem().getCurrentChannelId());
        }
    }

    /**
     * When the app goes to the background while this window is on top, the next resume or
     * window-shown event is marked to be skipped. The top activity comes from the activity stack
     * or from getTopActivity, depending on the config; an empty stack leaves the flag alone.
     */
    @Override
    public void onEnterBackground() {
        Activity activity;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54144")) {
            ipChange.ipc$dispatch("54144", new Object[]{this});
            return;
        }
        if (ImmersiveAguaSwitcher.getImmersiveConfig().openNewAppLifeMonitor) {
            Stack<Activity> activityStack = AppLifeCycleMonitor.getActivityStack();
            if (CollectionUtil.isEmpty(activityStack)) {
                return;
            }
            activity = activityStack.peek();
        } else {
            activity = AppLifeCycleMonitor.getTopActivity();
        }
        if (activity instanceof Window2Activity) {
            AbsWindow absWindow = ((Window2Activity) activity).getAbsWindow();
            if ((absWindow instanceof ImmersiveWindowContract.AbstractImmersiveWindow) && absWindow == this.mImmersiveWindow) {
                this.skipNextResume = true;
            }
        }
    }

    /**
     * Does nothing beyond the dispatch check; background handling lives in onEnterBackground.
     */
    @Override
    public void onEnterForeground() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54149")) {
            ipChange.ipc$dispatch("54149", new Object[]{this});
        }
    }

    /**
     * Does nothing beyond the dispatch check.
     */
    @Override
    public void onPullDownToRefresh() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54154")) {
            ipChange.ipc$dispatch("54154", new Object[]{this});
        }
    }

    /**
     * Forwards every activity broadcast to the window first. On resume it hides floating players,
     * consumes skipNextResume, and otherwise posts a restart unless the window was just hidden or
     * this is the first resume. On pause it may pause the video. On stop it shows floating
     * players, pauses page type 0, and closes a landscape window covered by a new activity.
     */
    @Override
    public void onReceiveEvent(int eventId, Message message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54157")) {
            ipChange.ipc$dispatch("54157", new Object[]{this, Integer.valueOf(eventId), message});
            return;
        }
        ImmersiveWindowContract.AbstractImmersiveWindow abstractImmersiveWindow = this.mImmersiveWindow;
        if (abstractImmersiveWindow != null) {
            abstractImmersiveWindow.onActivityStateChange(eventId);
        }
        if (eventId == BroadcastEventId.ActivityId.ON_ACTIVITY_RESUME) {
            if (mutualExclusionWithAudioFloating()) {
                Services.get(IAudioFloatingService.class).hide();
                Services.get(IMediaFloatingService.class).hide();
            }
            // A pending skip ends the resume handling, so mFirstResume and the redirection request
            // are left for the next resume; a showing mute dialog has the same effect.
            if (this.skipNextResume) {
                this.skipNextResume = false;
            } else if (!MuteDialogManager.isDialogShowing) {
                // A hidden-then-shown window is restarted by onWindowStateChange, and the first
                // resume follows the window's own first push-in, so neither case posts another
                // start here.
                if (this.wasHidden || this.mFirstResume) {
                    this.wasHidden = false;
                } else {
                    this.mImmersiveWindow.getCurRecyclerView().post(new Runnable() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void run() {
                            IpChange innerChange = $ipChange;
                            if (AndroidInstantRuntime.support(innerChange, "53781")) {
                                innerChange.ipc$dispatch("53781", new Object[]{this});
                                return;
                            }
                            // Runs after pending layout. After a landscape rotation the reused
                            // player is reset, and otherwise the video starts again unless
                            // resuming from another page is disabled.
                            if (ImmersiveWindowPresenter.this.landscapeRotated) {
                                ImmersiveWindowPresenter.this.resetPortraitWindowState();
                            } else if (!ImmersiveAguaSwitcher.disableResumePlayFromOtherPage()) {
                                ImmersiveWindowPresenter.this.mImmersiveWindow.startVideo();
                            }
                        }
                    });
                }
                this.mFirstResume = false;
                if (this.mImmersiveWindow.getImmersivePlayerWidget() != null) {
                    this.mImmersiveWindow.getImmersivePlayerWidget().sendRequestRedirectionEventIfNeed();
                }
            }
        } else if (eventId == BroadcastEventId.ActivityId.ON_ACTIVITY_PAUSE) {
            if (this.mImmersiveWindow.needPauseOnActivityHide()) {
                this.mImmersiveWindow.pauseVideo();
            }
        } else if (eventId == BroadcastEventId.ActivityId.ON_ACTIVITY_STOP) {
            if (mutualExclusionWithAudioFloating()) {
                Services.get(IAudioFloatingService.class).show();
                Services.get(IMediaFloatingService.class).show();
            }
            if (this.mImmersiveWindow.getPageType() == 0 && this.mImmersiveWindow.needPauseOnActivityHide()) {
                this.mImmersiveWindow.pauseVideo();
            }
            // A landscape window whose activity has been covered by a new activity is closed
            // through onBackPressed.
            if ((this.mImmersiveWindow instanceof STLandscapeImmersiveWindow) && Window2Helper.newActivityCovered((Activity) getContext())) {
                this.mImmersiveWindow.onBackPressed();
            }
            VideoUtils.addTempExtraIgnoreActivityState(getContext(), "ignore_on_pause", Boolean.FALSE.toString());
        }
    }

    /**
     * Tracks a sliding exit only when the window leaves without animation.
     */
    @Override
    public void onWindowExitEvent(boolean withAnimation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54167")) {
            ipChange.ipc$dispatch("54167", new Object[]{this, Boolean.valueOf(withAnimation)});
            return;
        }
        super.onWindowExitEvent(withAnimation);
        new StringBuilder("onWindowExitEvent withAnimation = ").append(withAnimation);
        if (!withAnimation) {
            BailingTracker.trackImmersiveSlidingExit();
        }
    }

    /**
     * Handles only this presenter's own window. State 1 (shown) runs the first push-in once, then
     * restarts on later shows. State 3 pauses or stops the video, disposes the landscape timer and
     * marks the window hidden. States 8 and 9 attach or detach the window and register or
     * unregister the broadcasts.
     */
    @Override
    public void onWindowStateChange(AbsWindow absWindow, byte state) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54174")) {
            ipChange.ipc$dispatch("54174", new Object[]{this, absWindow, Byte.valueOf(state)});
            return;
        }
        super.onWindowStateChange(absWindow, state);
        ImmersiveWindowContract.AbstractImmersiveWindow abstractImmersiveWindow = this.mImmersiveWindow;
        if (absWindow != abstractImmersiveWindow) {
            return;
        }
        if (state == 1) {
            ImmersiveWindowContract.AbstractImmersiveWindow abstractImmersiveWindow2 = this.mImmersiveWindow;
            if (abstractImmersiveWindow2 != null) {
                if (this.firstPushIn) {
                    this.firstPushIn = false;
                    abstractImmersiveWindow2.onWindowFirstPushIn();
                } else {
                    if (abstractImmersiveWindow2.getPageType() == 0) {
                        switchToCommonPlayerModel();
                    }
                    // A skip consumed here returns before wasHidden is reset, as does a showing
                    // mute dialog.
                    if (this.skipNextResume) {
                        this.skipNextResume = false;
                        return;
                    }
                    if (MuteDialogManager.isDialogShowing) {
                        return;
                    }
                    if (ImmersiveAguaSwitcher.disableResumePlayFromOtherPage()) {
                        this.mImmersiveWindow.showVideoCover();
                    }
                    this.mImmersiveWindow.reStart();
                }
                this.wasHidden = false;
            }
        } else if (state == 3) {
            ImmersiveTraceUtils.windowTraceInfo("onWindowStateChange  before_pop_out or on_hide");
            if (this.mImmersiveWindow.needPauseOnActivityHide()) {
                // If this activity is still the started one, the video is only paused. Otherwise
                // the cover is shown and the video is stopped, unless the newly started activity
                // is itself showing a BaseImmersiveWindow.
                if (AppLifeCycleMonitor.getStartedActivity() == getContext()) {
                    ImmersiveTraceUtils.windowTraceInfo("onWindowStateChange pauseVideo");
                    this.mImmersiveWindow.pauseVideo();
                } else {
                    ImmersiveTraceUtils.windowTraceInfo("onWindowStateChange stopVideo");
                    this.mImmersiveWindow.showVideoCover();
                    Activity startedActivity = AppLifeCycleMonitor.getStartedActivity();
                    if (!(startedActivity instanceof Window2Activity) || !(((Window2Activity) startedActivity).getAbsWindow() instanceof BaseImmersiveWindow)) {
                        this.mImmersiveWindow.stopVideo();
                    }
                }
            }
            Disposable disposable = this.requestDisposable;
            if (disposable != null && !disposable.isDisposed()) {
                this.requestDisposable.dispose();
            }
            this.wasHidden = true;
        } else if (state == 8) {
            if (abstractImmersiveWindow != null) {
                abstractImmersiveWindow.onWindowAttach();
            }
            registerBroadcast();
        } else if (state == 9) {
            if (abstractImmersiveWindow != null) {
                abstractImmersiveWindow.onWindowDetach();
            }
            unregisterBroadcast();
        }
    }

    /**
     * Reports every command as unhandled by returning false.
     */
    @Override
    public boolean processCommand(int id, EventParams params, EventParams result) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54191")) {
            return ((Boolean) ipChange.ipc$dispatch("54191", new Object[]{this, Integer.valueOf(id), params, result})).booleanValue();
        }
        new StringBuilder("processCommand id = ").append(id);
        return false;
    }

    /**
     * Subscribes to the activity's resume, pause and stop broadcasts and to app foreground and
     * background changes. It is called on window state 8 and undone by unregisterBroadcast on
     * state 9.
     */
    public void registerBroadcast() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54199")) {
            ipChange.ipc$dispatch("54199", new Object[]{this});
            return;
        }
        BroadcastEventCenter broadcastEventCenter = BroadcastHub.get(this.mActivityContext.getActivity());
        if (broadcastEventCenter != null) {
            broadcastEventCenter.register(this, BroadcastEventId.ActivityId.ON_ACTIVITY_RESUME);
            broadcastEventCenter.register(this, BroadcastEventId.ActivityId.ON_ACTIVITY_PAUSE);
            broadcastEventCenter.register(this, BroadcastEventId.ActivityId.ON_ACTIVITY_STOP);
        }
        AppLifeCycleMonitor.registerAppStateListener(this);
    }

    /**
     * Drops incoming items whose id is already in the RecyclerView's list; this only happens when
     * the switch is on. For example, incoming [A, B, C] against existing [B] returns [A, C]. Null
     * entries are kept, and an empty input or empty existing list returns the input unchanged. The
     * check compares every incoming item with every existing one.
     */
    protected List<AbstractCardData> removeDuplicateData(List<AbstractCardData> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54216")) {
            return (List) ipChange.ipc$dispatch("54216", new Object[]{this, list});
        } else if (!ImmersiveAguaSwitcher.enableRemoveDuplicateData()) {
            return list;
        } else {
            ArrayList duplicates = new ArrayList();
            List<AbstractCardData> recycleViewFixedList = this.mImmersiveWindow.getRecycleViewFixedList();
            if (CollectionUtil.isEmpty(list) || CollectionUtil.isEmpty(recycleViewFixedList)) {
                return list;
            }
            ArrayList<AbstractCardData> result = new ArrayList<>(list);
            for (AbstractCardData data : result) {
                for (AbstractCardData existing : recycleViewFixedList) {
                    if (data != null && TextUtils.equals(data.getId(), existing.getId())) {
                        duplicates.add(data);
                    }
                }
            }
            // The removal works on a copy, so the caller's list is not modified.
            result.removeAll(duplicates);
            return result;
        }
    }

    /**
     * Puts new data for the seed at index 0 of the fixed list. When refreshing the seed is
     * supported, it notifies that row with the article as payload and resynchronises playback if
     * the user is on item 0. It does nothing when the list is empty.
     */
    protected void replaceSeedArticle(AbstractCardData abstractCardData) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54220")) {
            ipChange.ipc$dispatch("54220", new Object[]{this, abstractCardData});
        } else if (this.mImmersiveWindow != null && this.mImmersiveWindow.getAdapter() != null && !CollectionUtil.isEmpty(this.mImmersiveWindow.getAdapter().getFixedList())) {
            this.mImmersiveWindow.getAdapter().getFixedList().set(0, abstractCardData);
            ImmersiveWindowContract.AbstractImmersiveWindow abstractImmersiveWindow = this.mImmersiveWindow;
            if (abstractImmersiveWindow != null && abstractImmersiveWindow.getAdapter() != null && ImmersiveAguaSwitcher.getImmersiveConfig().supportRefreshSeedArticle) {
                Article article = (Article) this.mImmersiveWindow.getAdapter().getFixedList().get(0);
                this.mImmersiveWindow.getAdapter().notifyItemChanged(0, article);
                if (this.mImmersiveWindow.getCurrentPosition() == 0) {
                    scheduleSyncAndPlay(false);
                }
            }
        }
    }

    /**
     * Logs the outcome of a load-more request: an error for a null response or a code other than
     * -1000, an info entry when no more data remains, and otherwise the number of returned items.
     */
    protected void reportCheckMoreLog(InfoFlowResponse infoFlowResponse) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54227")) {
            ipChange.ipc$dispatch("54227", new Object[]{this, infoFlowResponse});
        } else if (infoFlowResponse == null) {
            STFeedsTraceUtils.error("ImmersiveWindowPresenter", TOCTrackerMsgBean.builder().setBizType("Immersive").setInvokeInfo("requestChannelArticles", "reportCheckMoreLog").setMsg("response为空").build());
        } else if (!TextUtils.equals(infoFlowResponse.mErrorCode, "-1000")) {
            STFeedsTraceUtils.error("ImmersiveWindowPresenter", TOCTrackerMsgBean.builder().setBizType("Immersive").setInvokeInfo("requestChannelArticles", "reportCheckMoreLog").setCode(infoFlowResponse.mErrorCode).setMsg("加载更多接口请求失败").build());
        } else if (!this.mImmersiveWindow.getHasMoreData()) {
            STFeedsTraceUtils.info("ImmersiveWindowPresenter", TOCTrackerMsgBean.builder().setBizType("Immersive").setInvokeInfo("requestChannelArticles", "reportCheckMoreLog").setCode(infoFlowResponse.mErrorCode).setMsg("暂无更多数据").build());
        } else {
            STFeedsTraceUtils.info("ImmersiveWindowPresenter", TOCTrackerMsgBean.builder().setBizType("Immersive").setInvokeInfo("requestChannelArticles", "reportCheckMoreLog").setCode(infoFlowResponse.mErrorCode).setMsg("加载更多，列表条数=" + (CollectionUtil.isEmpty(infoFlowResponse.getLatestDataList()) ? 0 : infoFlowResponse.getLatestDataList().size())).build());
        }
    }

    /**
     * Builds and sends a channel request (used by checkRequestMore for history paging) on a copy
     * of the channel item. With reco type "2", a non-history request that has no transfer info
     * gets the seed's transfer info. The caller's callback runs first, then the result is logged;
     * with a null callback neither happens.
     */
    @Override
    public void requestChannelArticles(ChannelMethodType channelMethodType, ChannelRefreshType channelRefreshType, ChannelItem channelItem, ChannelType channelType, final ChannelArticleDataCallback dataCallback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54257")) {
            ipChange.ipc$dispatch("54257", new Object[]{this, channelMethodType, channelRefreshType, channelItem, channelType, dataCallback});
            return;
        }
        ChannelArticleRequestParam channelArticleRequestParam = new ChannelArticleRequestParam();
        channelArticleRequestParam.setChannelItem(channelItem.copyFrom(), channelType);
        channelArticleRequestParam.auto = channelRefreshType;
        channelArticleRequestParam.method = channelMethodType;
        // inflateParamMap runs before addRequestParams, which fills other fields of the request
        // rather than the map.
        inflateParamMap(channelArticleRequestParam, null, channelItem);
        addRequestParams(channelArticleRequestParam, channelItem);
        if ("2".equals(this.mRecoType) && channelMethodType != ChannelMethodType.HISTORY && channelArticleRequestParam.transfer_info == null) {
            channelArticleRequestParam.transfer_info = this.mSeedTransferInfo;
        }
        channelArticleRequestParam.platfrom = -1;
        this.mChannelArticleModel.requestChannelArticle(channelArticleRequestParam, new ChannelArticleDataCallback() {
            private static transient IpChange $ipChange;

            @Override
            public void onChannelArticleDataCallback(long channelId, InfoFlowResponse infoFlowResponse) {
                IpChange innerChange = $ipChange;
                if (AndroidInstantRuntime.support(innerChange, "53830")) {
                    innerChange.ipc$dispatch("53830", new Object[]{this, Long.valueOf(channelId), infoFlowResponse});
                    return;
                }
                new StringBuilder("requestChannelArticles onChannelArticleDataCallback channelId = ").append(channelId);
                new StringBuilder(" response = ").append(infoFlowResponse);
                IChannelArticleDataCallback iChannelArticleDataCallback = dataCallback;
                if (iChannelArticleDataCallback != null) {
                    iChannelArticleDataCallback.onChannelArticleDataCallback(channelId, infoFlowResponse);
                    ImmersiveWindowPresenter.this.reportCheckMoreLog(infoFlowResponse);
                }
            }
        });
    }

    /**
     * Handles the seed response. An empty response shows the empty screen, or reloads a recorded
     * temporary episode when that is enabled. A normal response builds the seed Article and loads
     * around it. When reloading is enabled and the item's part id differs from the entry part id
     * while a temporary episode id is recorded, that episode is reloaded instead. Paging is
     * re-enabled and the network listener turned off first.
     */
    protected void requestChannelItemBySeed(ArticleItemWrapper articleItemWrapper, ChannelType channelType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54265")) {
            ipChange.ipc$dispatch("54265", new Object[]{this, articleItemWrapper, channelType});
            return;
        }
        ImmersiveWindowContract.AbstractImmersiveWindow abstractImmersiveWindow = this.mImmersiveWindow;
        if (abstractImmersiveWindow != null) {
            abstractImmersiveWindow.setHasMoreData(true);
        }
        sendNetworkListenerEvent(false);
        if (articleItemWrapper == null || articleItemWrapper.getItem() == null) {
            // This id is always null here, because this branch runs only when the wrapper or its
            // item is null.
            String seedArticleId = articleItemWrapper == null || articleItemWrapper.getItem() == null ? null : articleItemWrapper.getItem().id;
            STFeedsTraceUtils.info("ImmersiveWindowPresenter", TOCTrackerMsgBean.builder().setBizType("Immersive").setInvokeInfo("requestImmersiveSeedArticle").addInvokeArgs("seedArticleId", seedArticleId).setMsg("请求种子文章接口返回数据为空").build());
            stopPlayer();
            if (!ImmersiveAguaSwitcher.enableReloadSeedArticleWhenEmpty() || TextUtils.isEmpty(this.mImmersiveWindow.getRecordTempEpisodeArticleId())) {
                this.mImmersiveWindow.showEmptyContent();
                return;
            }
            reloadTempEpisodeSeed();
        } else if (!ImmersiveAguaSwitcher.enableReloadFirstArticleData() || TextUtils.isEmpty(this.mArticlePartId) || ((articleItemWrapper.getItem().extension != null && TextUtils.equals(articleItemWrapper.getItem().extension.partId, this.mArticlePartId)) || TextUtils.isEmpty(this.mImmersiveWindow.getRecordTempEpisodeArticleId()))) {
            Article article = new Article();
            article.setChannelId(this.mImmersiveWindow.getCidFromScheme());
            MyLightUtils.erasureHighlightInfo(articleItemWrapper.getItem());
            article.setBean(articleItemWrapper.getItem());
            article.setSeed(true);
            if (StringUtil.isNotEmpty(this.mImmersiveWindow.getRecoidFromScheme())) {
                article.setRecoid(this.mImmersiveWindow.getRecoidFromScheme());
            }
            if (channelType != null) {
                article.setChannelType(channelType.type);
            }
            // The order matters. Preload starts early, the comment info is attached before the
            // seed is handed to the list, the window's seed is set before the same-video check,
            // and the real-time request is sent only after that.
            preloadVideoData(article);
            STFeedsTraceUtils.info("ImmersiveWindowPresenter", TOCTrackerMsgBean.builder().setBizType("Immersive").setInvokeInfo("requestImmersiveSeedArticle").setMsg("种子文章请求成功!" + GsonUtil.toJson(article)).build());
            putCommentJumpInfo(article);
            configImmersiveBySeedArticle(article);
            restartPlayIfNeeded(article);
            requestRealTimeArticlesBySeed(article, getRealTimeReqType().type);
        } else {
            // Unlike reloadTempEpisodeSeed, this path keeps the stored drama record.
            ImmersiveWindowContract.AbstractImmersiveWindow abstractImmersiveWindow2 = this.mImmersiveWindow;
            abstractImmersiveWindow2.reloadSeedArticle(abstractImmersiveWindow2.getRecordTempEpisodeArticleId());
            this.mImmersiveWindow.recordTempEpisodeArticleId("");
        }
    }

    /**
     * Entry point for loading a feed. An empty article id logs an error and shows the error
     * screen. Otherwise the loading view is shown, and the seed is fetched unless a fetch is
     * already in flight; in that case only the loading view changes. Both outcomes clear the
     * in-flight flag before continuing in requestChannelItemBySeed or requestSeedArticleFail.
     */
    @Override
    public void requestImmersiveSeedArticle(final ChannelType channelType, final String articleId, String immersionTransferInfo, String extParams, String extInfo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54275")) {
            ipChange.ipc$dispatch("54275", new Object[]{this, channelType, articleId, immersionTransferInfo, extParams, extInfo});
            return;
        }
        this.mImmersiveWindow.setFooterType(IFooterLoadingLayout.IFooterState.DefaultFooterState.IDLE, 0);
        if (StringUtil.isEmpty(articleId)) {
            STFeedsTraceUtils.error("ImmersiveWindowPresenter", TOCTrackerMsgBean.builder().setInvokeInfo("requestImmersiveSeedArticle").addInvokeArgs("seedArticleId", articleId).addInvokeArgs("immersionTransferInfo", immersionTransferInfo).setMsg("当前articleId或者immersionTransferInfo为空").build());
            this.mImmersiveWindow.showErrorContent();
            return;
        }
        this.mImmersiveWindow.showLoadingView();
        if (!this.mIsGetArticleRequesting) {
            this.mIsGetArticleRequesting = true;
            ArticleApi.requestImmersiveSeedArticle(articleId, immersionTransferInfo, getCurrentRequestSceneType(), extParams, new ApiEventListener<ArticleItemWrapper>() {
                private static transient IpChange $ipChange;

                @Override
                public void onDataReceived(ArticleItemWrapper articleItemWrapper) {
                    IpChange innerChange = $ipChange;
                    if (AndroidInstantRuntime.support(innerChange, "53864")) {
                        innerChange.ipc$dispatch("53864", new Object[]{this, articleItemWrapper});
                        return;
                    }
                    ImmersiveWindowPresenter.this.mIsGetArticleRequesting = false;
                    ImmersiveWindowPresenter.this.requestChannelItemBySeed(articleItemWrapper, channelType);
                }

                @Override
                public void onException(String code, String message) {
                    IpChange innerChange = $ipChange;
                    if (AndroidInstantRuntime.support(innerChange, "53868")) {
                        innerChange.ipc$dispatch("53868", new Object[]{this, code, message});
                        return;
                    }
                    ImmersiveWindowPresenter.this.mIsGetArticleRequesting = false;
                    ImmersiveWindowPresenter.this.requestSeedArticleFail(articleId, code, message);
                }
            });
        }
    }

    /**
     * Makes the article the landscape seed and, when enabled, fetches screen-change
     * recommendations around it. A video shorter than the configured duration is requested at
     * once. A longer video, or one without a default video, is requested after that many
     * milliseconds on an io thread. For example, with a duration of 5000, a length of 3000
     * requests immediately. A disabled switch ends paging.
     */
    @Override
    public void requestLandscapeData(final Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54280")) {
            ipChange.ipc$dispatch("54280", new Object[]{this, article});
        } else if (article != null) {
            configImmersiveBySeedArticle(article);
            if (!ImmersiveAguaSwitcher.requestLandscapeDataEnable()) {
                this.mImmersiveWindow.setHasMoreData(false);
                this.mImmersiveWindow.setHasNewData(false);
            } else if (article.getDefaultVideo() == null || article.getDefaultVideo().length >= ImmersiveAguaSwitcher.getRequestDataDuration()) {
                // The timer is kept in requestDisposable so that hiding the window, or a direct
                // screen-change request, can cancel it.
                this.requestDisposable = Observable.timer((long) ImmersiveAguaSwitcher.getRequestDataDuration(), TimeUnit.MILLISECONDS, Schedulers.io()).subscribe(new Consumer<Long>() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void accept(Long l) throws Throwable {
                        IpChange innerChange = $ipChange;
                        if (AndroidInstantRuntime.support(innerChange, "53936")) {
                            innerChange.ipc$dispatch("53936", new Object[]{this, l});
                            return;
                        }
                        article.setReadStatus(true);
                        ImmersiveWindowPresenter.this.requestRealTimeArticlesBySeed(article, RealTimeReqType.SCREEN_CHANGE.type);
                    }
                });
            } else {
                article.setReadStatus(true);
                requestRealTimeArticlesBySeed(article, RealTimeReqType.SCREEN_CHANGE.type);
            }
        }
    }

    /**
     * Fetches a live article and reports it to the bean's callback. A missing item or live room
     * goes to the exception path with code "-1". Both callbacks are skipped when the bean has no
     * callback. A null bean sends no request.
     */
    @Override
    public void requestLiveArticle(final ImmersiveLiveReqBean immersiveLiveReqBean) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54286")) {
            ipChange.ipc$dispatch("54286", new Object[]{this, immersiveLiveReqBean});
        } else if (immersiveLiveReqBean != null) {
            ArticleApi.requestImmersiveLiveArticle(immersiveLiveReqBean.articleId, String.valueOf(immersiveLiveReqBean.scentType), new ApiEventListener<ArticleItemWrapper>() {
                private static transient IpChange $ipChange;

                @Override
                public void onDataReceived(ArticleItemWrapper articleItemWrapper) {
                    IpChange innerChange = $ipChange;
                    if (AndroidInstantRuntime.support(innerChange, "53886")) {
                        innerChange.ipc$dispatch("53886", new Object[]{this, articleItemWrapper});
                        return;
                    }
                    ArticleItem articleItem = null;
                    if (articleItemWrapper != null) {
                        articleItem = articleItemWrapper.getItem();
                    }
                    if (articleItem == null) {
                        onException("-1", "articleItem empty");
                    } else if (articleItem.liveRoom == null) {
                        onException("-1", "articleItem liveRoom empty");
                    } else {
                        // The adapted status is only used for a log string that is never written.
                        int liveStatus = LiveRoomStatusAdapter.adapt(articleItem.liveRoom.getLiveStatus(), articleItem.liveRoom.getStartTime());
                        Article article = new Article(articleItem);
                        new StringBuilder("current liveStatus =").append(liveStatus);
                        ILiveRoomInfoCallback iLiveRoomInfoCallback = immersiveLiveReqBean.liveInfoCallBack;
                        if (iLiveRoomInfoCallback != null) {
                            iLiveRoomInfoCallback.onInfoDataSuccess(article, immersiveLiveReqBean.isSeedArticle);
                        }
                    }
                }

                @Override
                public void onException(String code, String message) {
                    IpChange innerChange = $ipChange;
                    if (AndroidInstantRuntime.support(innerChange, "53891")) {
                        innerChange.ipc$dispatch("53891", new Object[]{this, code, message});
                        return;
                    }
                    ILiveRoomInfoCallback iLiveRoomInfoCallback = immersiveLiveReqBean.liveInfoCallBack;
                    if (iLiveRoomInfoCallback != null) {
                        iLiveRoomInfoCallback.onInfoDataException(code, message);
                    }
                }
            });
        }
    }

    /**
     * Same as the protected overload, with no transfer info; that overload turns the missing value
     * into "".
     */
    @Override
    public void requestRealTimeArticles(ChannelMethodType channelMethodType, RealTimeRequestParam realTimeRequestParam, ChannelRefreshType channelRefreshType, ChannelItem channelItem, ChannelType channelType, ChannelArticleDataCallback channelArticleDataCallback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54292")) {
            ipChange.ipc$dispatch("54292", new Object[]{this, channelMethodType, realTimeRequestParam, channelRefreshType, channelItem, channelType, channelArticleDataCallback});
            return;
        }
        requestRealTimeArticles(channelMethodType, null, realTimeRequestParam, channelRefreshType, channelItem, channelType, channelArticleDataCallback);
    }

    /**
     * Sends a NEW real-time request around the seed when it is allowed and the channel id is not
     * -1, and skips it while another request is running. If the request is not allowed, paging
     * stops and playback resynchronises on thread 2 once the video is idle. Any exception on that
     * path also resynchronises.
     */
    @Override
    public void requestRealTimeArticlesBySeed(final Article article, final String realTimeReqType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54320")) {
            ipChange.ipc$dispatch("54320", new Object[]{this, article, realTimeReqType});
        } else if (enableImmersiveRequest(article) && this.mImmersiveWindow.getChannelItem().id != -1) {
            if (this.mImmersiveWindow.isRequesting()) {
                STFeedsTraceUtils.info("ImmersiveWindowPresenter", TOCTrackerMsgBean.builder().setBizType("Immersive").setInvokeInfo("requestRealTimeArticlesBySeed").setMsg("当前正在发起实时请求的类型是：" + this.mImmersiveWindow.getCurReqType()).build());
                return;
            }
            RealTimeRequestParam generateRealTimeRequestParam = generateRealTimeRequestParam(article.getId(), realTimeReqType, getRealTimeArticlesSceneType());
            // The parent item id is the seed's part id. It is sent only when the reco type is not
            // "2" and the seed has an extension.
            if (!("2".equals(this.mRecoType) || article.getBean().extension == null)) {
                generateRealTimeRequestParam.realTimeReqParentItemId = article.getBean().extension.partId;
            }
            this.mImmersiveWindow.setIsRequesting(true);
            requestRealTimeArticles(ChannelMethodType.NEW, this.mSeedTransferInfo, generateRealTimeRequestParam, ChannelRefreshType.MANUAL, this.mImmersiveWindow.getChannelItem(), STFeedsChannelType.BAILING_IMMERSIVE, new ChannelArticleDataCallback() {
                private static transient IpChange $ipChange;

                @Override
                public void onChannelArticleDataCallback(long channelId, InfoFlowResponse infoFlowResponse) {
                    IpChange innerChange = $ipChange;
                    if (AndroidInstantRuntime.support(innerChange, "53916")) {
                        innerChange.ipc$dispatch("53916", new Object[]{this, Long.valueOf(channelId), infoFlowResponse});
                        return;
                    }
                    ImmersiveWindowPresenter.this.mImmersiveWindow.setIsRequesting(false);
                    ImmersiveWindowPresenter.this.autoRequestUpDataBySeedArticle(article);
                    // Set on every response, successful or not, which stops checkRequestMore from
                    // retrying at position 0.
                    ImmersiveWindowPresenter.this.mRequestNewArticlesSuccess = true;
                    if (infoFlowResponse != null && !CollectionUtil.isEmpty(infoFlowResponse.getLatestDataList())) {
                        List<AbstractCardData> handleDuplicateReqList = ImmersiveWindowPresenter.this.handleDuplicateReqList(infoFlowResponse);
                        List<AbstractCardData> removeDuplicateData = ImmersiveWindowPresenter.this.removeDuplicateData(handleDuplicateReqList);
                        if (!CollectionUtil.isEmpty(removeDuplicateData)) {
                            ImmersiveWindowPresenter.this.mImmersiveWindow.updateFixedList(removeDuplicateData, realTimeReqType);
                            // The seed's reco transfer info is sent only until the first response
                            // that returns items, or an OK response with no items.
                            ImmersiveWindowPresenter.this.mSeedRecoTransferInfo = "";
                        }
                    } else {
                        if (infoFlowResponse != null && infoFlowResponse.mStateCode == InfoFlowResponse.StateCode.OK && CollectionUtil.isEmpty(infoFlowResponse.getLatestDataList())) {
                            ImmersiveWindowPresenter.this.mSeedRecoTransferInfo = "";
                        }
                        ImmersiveWindowContract.AbstractImmersiveWindow abstractImmersiveWindow = ImmersiveWindowPresenter.this.mImmersiveWindow;
                        // Only a BaseImmersiveWindow changes state on failure: a null response or
                        // network error shows the footer error, and any other empty result ends
                        // paging.
                        if (abstractImmersiveWindow instanceof BaseImmersiveWindow) {
                            if (infoFlowResponse == null || infoFlowResponse.mStateCode == InfoFlowResponse.StateCode.NET_ERROR) {
                                abstractImmersiveWindow.switchFooterState(IFooterLoadingLayout.IFooterState.DefaultFooterState.NETWORK_ERROR);
                            } else {
                                abstractImmersiveWindow.setHasMoreData(false);
                            }
                        }
                    }
                }
            });
        } else {
            ImmersiveWindowContract.AbstractImmersiveWindow abstractImmersiveWindow = this.mImmersiveWindow;
            if (abstractImmersiveWindow instanceof ImmersiveWindowContract.AbstractImmersiveWindow) {
                abstractImmersiveWindow.setHasMoreData(false);
                this.mImmersiveWindow.setHasNewData(false);
                ThreadManager.post(2, new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange innerChange = $ipChange;
                        if (AndroidInstantRuntime.support(innerChange, "53901")) {
                            innerChange.ipc$dispatch("53901", new Object[]{this});
                            return;
                        }
                        ImmersiveBasePlayerWidget immersivePlayerWidget = ImmersiveWindowPresenter.this.mImmersiveWindow.getImmersivePlayerWidget();
                        if (immersivePlayerWidget == null) {
                            return;
                        }
                        try {
                            IVideoProvider currentVideoProvider = immersivePlayerWidget.getCurrentVideoProvider();
                            if (currentVideoProvider == null) {
                                return;
                            }
                            IVideoView videoView = currentVideoProvider.getVideoView();
                            if (videoView == null) {
                                return;
                            }
                            // Without the idle check, a resync during playback could restart the
                            // video that is already playing.
                            if (ImmersiveWindowPresenter.this.isVideoViewIdle(videoView)) {
                                ImmersiveWindowPresenter.this.mImmersiveWindow.syncListAndPlay(false);
                            }
                        } catch (Exception e) {
                            ImmersiveWindowPresenter.this.mImmersiveWindow.syncListAndPlay(false);
                            STFeedsTraceUtils.info("ImmersiveWindowPresenter", TOCTrackerMsgBean.builder().setBizType("Immersive").setInvokeInfo("requestRealTimeArticlesBySeed").setMsg("限制重复起播：" + e.getMessage()).build());
                        }
                    }
                });
            }
        }
    }

    /**
     * Fetches the redirection (guidance) card for an article using the page's scene type, then
     * hands the processed card to the player widget. Stale or malformed responses are dropped. The
     * widget's requesting flag is cleared on both outcomes, and success is marked before the
     * response is validated.
     */
    @Override
    public void requestRedirectionInfo(final String articleId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54330")) {
            ipChange.ipc$dispatch("54330", new Object[]{this, articleId});
            return;
        }
        FeedArticleService feedArticleService = LwpServiceProxy.get(FeedArticleService.class);
        FeedArticleReqParams feedArticleReqParams = new FeedArticleReqParams();
        feedArticleReqParams.articleId = articleId;
        feedArticleReqParams.paramMap = new HashMap(1);
        feedArticleReqParams.paramMap.put("scene_type", String.valueOf((this.mImmersiveWindow.getPageType() == 5 ? STFeedSceneType.LISTEN_VIDEO_IMMERSIVE : STFeedSceneType.BAILING_IMMERSIVE).type));
        feedArticleService.getRelatedGuidance(feedArticleReqParams, new BaseCallbackProxy<LwpResponse>() {
            private static transient IpChange $ipChange;

            // An article is rejected when it has no bean, an empty title or an empty url.
            private boolean isInvalidArticle(Article article) {
                IpChange innerChange = $ipChange;
                if (AndroidInstantRuntime.support(innerChange, "53794")) {
                    return ((Boolean) innerChange.ipc$dispatch("53794", new Object[]{this, article})).booleanValue();
                }
                if (article.getBean() == null) {
                    ImmersiveTraceUtils.windowTraceInfo("返回getBean数据为空");
                    return true;
                } else if (StringUtil.isEmptyWithNull(article.getBean().getTitle())) {
                    ImmersiveTraceUtils.windowTraceInfo("业务导流卡标题为空");
                    return true;
                } else {
                    if (!StringUtil.isEmptyWithNull(article.getBean().getUrl())) {
                        return false;
                    }
                    ImmersiveTraceUtils.windowTraceInfo("业务导流卡跳转链接为空");
                    return true;
                }
            }

            // A response is stale when the player's current card id differs from the requested id,
            // for example after the user has scrolled on. A missing widget is only logged, and the
            // check then goes on to the data.articles array, which must exist and be non-empty.
            private boolean isInvalidResponse(Response<JSONObject> response) {
                IpChange innerChange = $ipChange;
                if (AndroidInstantRuntime.support(innerChange, "53801")) {
                    return ((Boolean) innerChange.ipc$dispatch("53801", new Object[]{this, response})).booleanValue();
                }
                if (ImmersiveWindowPresenter.this.mImmersiveWindow.getImmersivePlayerWidget() != null) {
                    String id = ImmersiveWindowPresenter.this.mImmersiveWindow.getImmersivePlayerWidget().getCardData() == null ? "" : ImmersiveWindowPresenter.this.mImmersiveWindow.getImmersivePlayerWidget().getCardData().getId();
                    if (!StringUtil.equals(id, articleId)) {
                        ImmersiveTraceUtils.windowTraceInfo("当前正在播放的id和请求id不相同，请检查，当前播放id=" + id + ",请求id=" + articleId);
                        return true;
                    }
                } else {
                    ImmersiveTraceUtils.windowTraceInfo("mImmersiveWindow.getImmersivePlayerWidget()==null,请检查,请求id=" + articleId);
                }
                return response == null || response.getResult() == null || response.getResult().optJSONObject("data") == null || response.getResult().optJSONObject("data").optJSONArray("articles") == null || response.getResult().optJSONObject("data").optJSONArray("articles").length() == 0;
            }

            @Override
            public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                String errorMsg;
                IpChange innerChange = $ipChange;
                if (AndroidInstantRuntime.support(innerChange, "53808")) {
                    innerChange.ipc$dispatch("53808", new Object[]{this, error});
                    return;
                }
                String errorCode = "";
                if (error != null) {
                    errorCode = error.getErrorCode();
                    errorMsg = error.getMessage();
                } else {
                    errorMsg = "";
                }
                if (ImmersiveWindowPresenter.this.mImmersiveWindow.getImmersivePlayerWidget() != null) {
                    ImmersiveWindowPresenter.this.mImmersiveWindow.getImmersivePlayerWidget().setRequestingRedirectionData(false);
                    ImmersiveWindowPresenter.this.mImmersiveWindow.getImmersivePlayerWidget().setRequestRedirectionDataSuccess(false);
                }
                ImmersiveTraceUtils.windowTraceInfo("请求业务导流数据异常，errorCode=" + errorCode + ",errorMsg=" + errorMsg);
            }

            @Override
            public void onResponse(Response<JSONObject> response) {
                IpChange innerChange = $ipChange;
                if (AndroidInstantRuntime.support(innerChange, "53815")) {
                    innerChange.ipc$dispatch("53815", new Object[]{this, response});
                    return;
                }
                if (ImmersiveWindowPresenter.this.mImmersiveWindow.getImmersivePlayerWidget() != null) {
                    ImmersiveWindowPresenter.this.mImmersiveWindow.getImmersivePlayerWidget().setRequestingRedirectionData(false);
                    ImmersiveWindowPresenter.this.mImmersiveWindow.getImmersivePlayerWidget().setRequestRedirectionDataSuccess(true);
                }
                if (isInvalidResponse(response)) {
                    return;
                }
                ArrayList arrayList = new ArrayList();
                DataParserHelper.jsonArray2List(response.getResult().optJSONObject("data").optJSONArray("articles"), arrayList, Article.class);
                // Only the first parsed article is used; any others in the array are ignored.
                Article article = (Article) arrayList.get(0);
                if (isInvalidArticle(article)) {
                    return;
                }
                if (ImmersiveWindowPresenter.this.mImmersiveWindow.getImmersivePlayerWidget() == null) {
                    ImmersiveTraceUtils.windowTraceInfo("mImmersiveWindow.getImmersivePlayerWidget()==null,请检查,请求id=" + articleId);
                    return;
                }
                ImmersiveWindowPresenter.this.mImmersiveWindow.getImmersivePlayerWidget().setRedirectionDataInfo(MallStatisticHandleUtils.processArticle(article, ImmersiveWindowPresenter.this.customExtendJson, ImmersiveWindowPresenter.this.forceExtend));
                BailingTracker.statRedirectionClickOrExposure(article, ImmersiveWindowPresenter.this.mImmersiveWindow.getImmersivePlayerWidget().getCardData(), false, false);
            }
        });
    }

    /**
     * Logs the failure. For error code "15" it stops the player, may mark a live room offline, and
     * either reloads a recorded temporary episode or shows the offline screen and ends paging; it
     * then releases any active media provider. Any other code shows the error screen when the list
     * is empty, and otherwise turns the network listener on.
     */
    protected void requestSeedArticleFail(String articleId, String errorCode, String errorMsg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54337")) {
            ipChange.ipc$dispatch("54337", new Object[]{this, articleId, errorCode, errorMsg});
            return;
        }
        STFeedsTraceUtils.error("ImmersiveWindowPresenter", TOCTrackerMsgBean.builder().setBizType("Immersive").setInvokeInfo("requestImmersiveSeedArticle").addInvokeArgs("seedArticleId", articleId).setCode(errorCode).setMsg(errorMsg).build());
        if ("15".equals(errorCode)) {
            stopPlayer();
            notifyLiveRoomOfflineIfNeeded(articleId);
            if (!TextUtils.isEmpty(this.mImmersiveWindow.getRecordTempEpisodeArticleId())) {
                reloadTempEpisodeSeed();
            } else {
                if (ImmersiveAguaSwitcher.enableForceDestroyVideo()) {
                    this.mImmersiveWindow.forceDestroy();
                }
                this.mImmersiveWindow.showContentOffLine();
                this.mImmersiveWindow.setHasMoreData(false);
                this.mImmersiveWindow.setHasNewData(false);
            }
            if (Services.get(IMediaControlService.class).getCurrentVideoProvider() != null) {
                Services.get(IMediaControlService.class).release();
                return;
            }
            return;
        }
        if (this.mImmersiveWindow.recycleViewIsEmpty()) {
            this.mImmersiveWindow.showErrorContent();
        } else {
            sendNetworkListenerEvent(true);
        }
    }

    /**
     * Saves the first count items, together with the current position, for the window identified
     * by the bound hash code. For example, count 5 with 3 items saves 3. Nothing is saved when
     * count is 0, the bound hash code is negative or the list is empty.
     */
    @Override
    public void saveImmersiveConsumeArticle(int count) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54358")) {
            ipChange.ipc$dispatch("54358", new Object[]{this, Integer.valueOf(count)});
            return;
        }
        List<AbstractCardData> fixedList = this.mImmersiveWindow.getAdapter().getFixedList();
        if (count != 0 && this.mImmersiveWindow.getBindImmersiveWindowHashCode() >= 0 && !CollectionUtil.isEmpty(fixedList)) {
            int currentPosition = this.mImmersiveWindow.getCurrentPosition();
            ArrayList arrayList = new ArrayList();
            // The sublist is copied into a new list, so later changes to the adapter do not change
            // the saved items.
            arrayList.addAll(fixedList.subList(0, Math.min(count, fixedList.size())));
            STFeedsTraceUtils.info("ImmersiveWindowPresenter", TOCTrackerMsgBean.builder().setBizType("Immersive").setInvokeInfo("saveImmersiveConsumeArticle").setMsg("横转竖保存数据：currentPosition=" + currentPosition + "  待合并列表数量：" + arrayList.size()).build());
            ImmersiveDataTransferHelper.putLandscapeResultCardList(this.mImmersiveWindow.getBindImmersiveWindowHashCode(), new Pair(Integer.valueOf(currentPosition), arrayList));
        }
    }

    /**
     * Recorded for the next resume, which resets the portrait window instead of simply starting
     * the video.
     */
    @Override
    public void setLandscapeRotated(boolean rotated) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54367")) {
            ipChange.ipc$dispatch("54367", new Object[]{this, Boolean.valueOf(rotated)});
            return;
        }
        this.landscapeRotated = rotated;
    }

    /**
     * Pushes the current seed to the data sync service with action 1, but only when asked to and a
     * seed exists.
     */
    @Override
    public void synDeleteSeedArticleCard(boolean needSync) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54388")) {
            ipChange.ipc$dispatch("54388", new Object[]{this, Boolean.valueOf(needSync)});
        } else if (needSync && this.mImmersiveWindow.getSeedArticle() != null) {
            this.mImmersiveWindow.getDataSyncService().syncData(String.valueOf(this.mImmersiveWindow.getSeedArticle().getId()), this.mImmersiveWindow.getSeedArticle(), 1);
        }
    }

    /**
     * Reverses registerBroadcast; it is called on window state 9.
     */
    public void unregisterBroadcast() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54400")) {
            ipChange.ipc$dispatch("54400", new Object[]{this});
            return;
        }
        BroadcastEventCenter broadcastEventCenter = BroadcastHub.get(this.mActivityContext.getActivity());
        if (broadcastEventCenter != null) {
            broadcastEventCenter.unregister(this, BroadcastEventId.ActivityId.ON_ACTIVITY_RESUME);
            broadcastEventCenter.unregister(this, BroadcastEventId.ActivityId.ON_ACTIVITY_PAUSE);
            broadcastEventCenter.unregister(this, BroadcastEventId.ActivityId.ON_ACTIVITY_STOP);
        }
        AppLifeCycleMonitor.unregisterAppStateListener(this);
    }

    /**
     * Builds the real-time request on a copy of the channel item, with a null transfer info sent
     * as "". The map is filled by inflateParamMap, then the seed's data source is added, then the
     * request fields. After the caller's callback runs, the outcome is logged against the
     * real-time param; with a null callback neither happens.
     */
    protected void requestRealTimeArticles(ChannelMethodType channelMethodType, String transferInfo, final RealTimeRequestParam realTimeParam, ChannelRefreshType channelRefreshType, ChannelItem channelItem, ChannelType channelType, final ChannelArticleDataCallback dataCallback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54307")) {
            ipChange.ipc$dispatch("54307", new Object[]{this, channelMethodType, transferInfo, realTimeParam, channelRefreshType, channelItem, channelType, dataCallback});
            return;
        }
        ChannelArticleRequestParam channelArticleRequestParam = new ChannelArticleRequestParam();
        channelArticleRequestParam.setChannelItem(channelItem.copyFrom(), channelType);
        channelArticleRequestParam.auto = channelRefreshType;
        channelArticleRequestParam.method = channelMethodType;
        if (transferInfo == null) {
            transferInfo = "";
        }
        channelArticleRequestParam.transfer_info = transferInfo;
        inflateParamMap(channelArticleRequestParam, realTimeParam, channelItem);
        addDataSourceParams(channelMethodType, channelArticleRequestParam);
        addRequestParams(channelArticleRequestParam, channelItem);
        channelArticleRequestParam.platfrom = -1;
        this.mChannelArticleModel.requestChannelArticle(channelArticleRequestParam, new ChannelArticleDataCallback() {
            private static transient IpChange $ipChange;

            @Override
            public void onChannelArticleDataCallback(long channelId, InfoFlowResponse infoFlowResponse) {
                IpChange innerChange = $ipChange;
                if (AndroidInstantRuntime.support(innerChange, "53847")) {
                    innerChange.ipc$dispatch("53847", new Object[]{this, Long.valueOf(channelId), infoFlowResponse});
                    return;
                }
                Logger.d("ImmersiveWindowPresenter", "requestChannelArticles onChannelArticleDataCallback channelId = " + channelId + " response = " + infoFlowResponse);
                IChannelArticleDataCallback iChannelArticleDataCallback = dataCallback;
                if (iChannelArticleDataCallback != null) {
                    iChannelArticleDataCallback.onChannelArticleDataCallback(channelId, infoFlowResponse);
                    ImmersiveWindowPresenter.this.reportRealTimeRequestLog(infoFlowResponse, realTimeParam);
                }
            }
        });
    }

    /**
     * Delegates to ImmersivePresenterDefaults, passing this presenter.
     */
    @Override
    public void checkSeedArticleRequestSuccess() {
        ImmersivePresenterDefaults.checkSeedArticleRequestSuccess(this);
    }
}
