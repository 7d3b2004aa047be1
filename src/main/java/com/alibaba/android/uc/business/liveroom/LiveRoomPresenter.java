/*
 * Runs a live-room page: fetches the room's article, turns its raw status into an adapted live
 * status, and drives the player, the subscribe button, like batching, expand messages and
 * like-animation resources from that data. A fetch enters through requestArticle, and
 * articleInfoListener stores the article, caches auth data and registers a status listener with
 * LiveRoomStatusService, whose later callbacks update liveStatus and the player state.
 * setVideoLoader must run before play, destroyPlayer or any other path that touches the player
 * without a null check. play only takes effect once afterPushIn has set attached. doLike and the
 * tracking helpers dereference article, so they need a successful fetch first.
 */
package com.alibaba.android.uc.business.liveroom;

import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.export.base.IDataCallback;
import com.alibaba.android.uc.base.mvp.BasePresenter;
import com.alibaba.android.uc.business.feeds.channel.widget.video.common.AbstractWidgetVideoManager;
import com.alibaba.android.uc.business.like.DoLikeHelper;
import com.alibaba.android.uc.business.like.DoLikePollHelper;
import com.alibaba.android.uc.business.liveroom.config.LiveRoomConfigMgr;
import com.alibaba.android.uc.business.liveroom.dolike.LikeResourceDownloadManager;
import com.alibaba.android.uc.business.liveroom.dolike.LocalThumbViewHelper;
import com.alibaba.android.uc.business.liveroom.helper.LiveRoomDataHelper;
import com.alibaba.android.uc.business.liveroom.listener.IDataFetchProtocol;
import com.alibaba.android.uc.business.liveroom.lwp.LiveExpandMessageRequester;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusAdapter;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusBean;
import com.alibaba.android.uc.business.liveroom.msg.ExpandMessageRepository;
import com.alibaba.android.uc.business.liveroom.service.LiveRoomStatusService;
import com.alibaba.android.uc.business.liveroom.service.OnStatusChangedListener;
import com.alibaba.android.uc.business.liveroom.tracker.LiveRoomTraceUtil;
import com.alibaba.android.uc.business.liveroom.video.LiveRoomVideoLoader;
import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.alibaba.android.uc.business.video.notification.VideoNotificationPlayerManager;
import com.alibaba.android.uc.service.articleInfo.ApiEventListener;
import com.alibaba.android.uc.service.articleInfo.ArticleApi;
import com.alibaba.android.uc.service.articleInfo.ArticleItemWrapper;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.common.callback.LwpResponseCallBack;
import com.alibaba.android.uc.service.dataservice.like.callback.LiveRoomArticleLikeActionCallback;
import com.alibaba.android.uc.service.dataservice.like.remote.LikeLwpApi;
import com.alibaba.android.uc.service.dataservice.livesubscribe.ILiveSubscribeService;
import com.alibaba.android.uc.service.dataservice.livesubscribe.bean.LiveSubscribeResult;
import com.alibaba.android.uc.service.video.controller.multiscreen.MultiViewStateListener;
import com.alibaba.android.uc.service.video.controller.multiscreen.MultiWindowUtils;
import com.alibaba.android.uc.service.video.util.MultiScreenUtils;
import com.alibaba.android.uc.service.yps.auth.IAuthService;
import com.alibaba.android.uc.service.yps.bean.EKeyInfo;
import com.alibaba.android.uc.service.yps.bean.YpsAuthUrlCacheBean;
import com.alibaba.android.uc.utils.MyLightUtils;
import com.calteno.open.comment.utils.Logger;
import com.calteno.open.commonui.like.download.ResourceApplyListener;
import com.calteno.open.commonui.like.download.ResourceDownloadListener;
import com.calteno.open.commonui.like.download.bean.MonitorParams;
import com.calteno.open.commonui.like.download.util.ResourceDownloadUtil;
import com.calteno.open.commonui.like.other.DownloadStatusEnum;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.AuthInfoItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Extension;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.os.HandlerEx;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.mediacore.interfaces.IPlayerEnv;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IStateManager;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.util.VideoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import unnamed.LiveRoomOfflineBridge;

/**
 * Presenter bound to a LiveRoomView; most callbacks below reach back into that view for the room
 * id, monitor, context and like container.
 */
public class LiveRoomPresenter extends BasePresenter<LiveRoomView> {
    // 页面推入前，播放动作会被暂存
    private volatile boolean attached = false;
    /**
     * Holds at most one deferred action; a later runOrDefer while detached overwrites it, even
     * with null. It is not cleared after running, so each later afterPushIn runs it again.
     */
    private Runnable pendingAction;
    /**
     * Null until onDataReceived succeeds; doLike, the trackers and startDownLoadAnimationResource
     * dereference it without a check.
     */
    private Article article;
    private AbstractWidgetVideoManager videoManager;
    /**
     * Adapted status from LiveRoomStatusAdapter.adapt; set on each fetch and on each status
     * change, and read when play tags the video environment.
     */
    private int liveStatus;
    /**
     * Passed to the monitor in reportGetArticleStat and on first render; it is "0" when the
     * adapted status is 3 and "1" otherwise.
     */
    private String mediaType;
    /**
     * Set on each status change; while true, first-render stats are skipped and the cached viewer
     * count is cleared.
     */
    private boolean fromPreToLiving = false;
    /**
     * Handler on the main looper; the poll runnable is posted and removed through it.
     */
    private HandlerEx handler = new HandlerEx("LiveRoomPresenter", Looper.getMainLooper());
    /**
     * Built once on the first successful fetch and reused by later fetches; destroy unregisters it
     * and sets it to null.
     */
    private OnStatusChangedListener statusListener;
    /**
     * True while a like request is in flight; further non-clearing doLike calls only add to
     * pendingLikeCount.
     */
    private boolean likeRequesting = false;
    private boolean subscribeRequesting = false;
    /**
     * Likes added since the last request was sent; zeroed each time a request goes out.
     */
    private int pendingLikeCount = 0;
    /**
     * Count from the last failed request, restored in onError so the next request sends it again.
     */
    private int savedLikeCount = 0;
    /**
     * Instance used for poll settings and icon limits; other settings come from LiveRoomConfigMgr
     * statics.
     */
    private LiveRoomConfigMgr configMgr = new LiveRoomConfigMgr();
    /**
     * Copy-on-write set so registerLiveRoomExpandMessage can iterate while bindViewModels adds;
     * adding the same model twice keeps one entry.
     */
    private Set<ViewModel> viewModels = new CopyOnWriteArraySet<>();
    /**
     * Null until registerLiveRoomExpandMessage passes its guards; each registration replaces it
     * after tearing down the old one.
     */
    private ExpandMessageRepository expandMessageRepository;

    /**
     * Each run re-enters startPollRequestArticleX, which removes any queued copy of this runnable
     * before handing it to DoLikePollHelper, so repeated runs do not stack.
     */
    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (handler != null) {
                startPollRequestArticleX();
            }
        }
    };

    /**
     * Package-private; the page that owns the view creates the presenter.
     */
    LiveRoomPresenter(LiveRoomView view) {
        super(view);
    }

    /**
     * Callback for ArticleApi.requestArticleInfoApi; a null item or null liveRoom in a response is
     * routed to onException.
     */
    private ApiEventListener<ArticleItemWrapper> articleInfoListener = new ApiEventListener<ArticleItemWrapper>() {

        @Override
        public void onException(final String code, String msg) {
            LiveRoomTraceUtil.error(TOCTrackerMsgBean.builder()
                    .setInvokeInfo("requestArticleInfo")
                    .addInvokeArgs("roomId", view.getRoomId())
                    .setCode(code)
                    .setMsg(msg)
                    .build());

            // Code "1" is treated as an ended room: the error view gets no retry listener and list
            // cards are told the room is offline.
            final boolean isRoomEnded = StringUtil.equals(code, "1");
            if (view.getLiveRoomMonitor() != null) {
                view.getLiveRoomMonitor().reset();
            }
            // For any other code the retry listener calls requestArticle(true), which shows
            // loading and fetches again through this same listener.
            view.showErrorView(isRoomEnded ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestArticle(true);
                }
            }, isRoomEnded);

            // 若直播间已经结束，则通知列表卡片变更状态
            final String liveRoomId = view.getRoomId();
            // The offline notice needs a non-empty room id; a retryable error never sends it.
            if (isRoomEnded && !StringUtil.isEmptyWithNull(liveRoomId)) {
                LiveRoomStatusService.instance().notifyLiveRoomOffline(view.getRoomId());
            }
        }

        @Override
        public void onDataReceived(ArticleItemWrapper articleItemWrapper) {
            // 增加 ExtOptionalInfo 字段到item中
            ArticleItem articleItem = articleItemWrapper == null ? null : articleItemWrapper.getItem();
            // Runs before the null checks below, so it may receive a null item.
            MyLightUtils.putExtOptionalInfoJsonStringToArticleItem(view.getExtOptionalInfo(), articleItem);
            LiveRoomTraceUtil.info(TOCTrackerMsgBean.builder()
                    .setInvokeInfo("requestArticleInfo")
                    .addInvokeArgs("roomId", view.getRoomId())
                    .build());
            // Both failures report code "-1", which is not "1", so the user gets a retryable error
            // view.
            if (articleItem == null) {
                onException("-1", "articleItem empty");
                return;
            } else if (articleItem.liveRoom == null) {
                onException("-1", "articleItem room empty");
                return;
            }
            // The cleaned item replaces the received one and is what the Article and every later
            // step use.
            articleItem = LiveRoomDataHelper.invalidDataClean(articleItem, true);
            Article article = new Article(articleItem);
            // Combines the raw status with the start time; every decision below uses this adapted
            // value, not the raw one.
            int realLiveStatus = LiveRoomStatusAdapter.adapt(articleItem.liveRoom.getLiveStatus(), articleItem.liveRoom.getStartTime());
            liveStatus = realLiveStatus;
            // Example: an adapted status of 3 gives "0"; 1 or 0 gives "1".
            mediaType = 3 == realLiveStatus ? "0" : "1";

            // Reports with the mediaType just computed, so it must follow the assignment above.
            reportGetArticleStat();
            // A status that cannot play resets the monitor here, as the error path does.
            if (!LiveRoomStatusAdapter.canPlayState(realLiveStatus)) {
                if (view.getLiveRoomMonitor() != null) {
                    view.getLiveRoomMonitor().reset();
                }
            }
            // The field is set before the view and auth caching run, so callbacks fired from them
            // already see the new article.
            LiveRoomPresenter.this.article = article;
            Map<String, String> localExt = article.getLocalExt();
            // A fresh HashMap replaces the local ext, so the put below writes to a map owned by
            // this Article and also works when the ext was null.
            article.setLocalExt(localExt != null ? new HashMap<>(localExt) : new HashMap<String, String>());
            article.getLocalExt().put("player_enable_show_floating_button", String.valueOf(LiveRoomConfigMgr.enableFloatingVideo()));
            view.showContent();

            // Caching runs only for status 1 and the auth request only for status 0, so at most
            // one of these two does work per fetch.
            cacheAuthUrlAndKey(realLiveStatus, article);
            requestLiveAuthUrl(realLiveStatus, article);

            // 初始化后台轮询监听
            if (statusListener == null) {
                statusListener = new OnStatusChangedListener() {
                    @Override
                    public void onStatusChanged(@NonNull LiveRoomStatusBean bean) {
                        // Compared with the field liveStatus, which still holds the value before
                        // this change.
                        int newLiveStatus = LiveRoomStatusAdapter.adapt(bean.liveStatus, bean.startTime);
                        Logger.d("直播间旧的状态= " + liveStatus + "  直播间新的状态=" + newLiveStatus);
                        // A start-time change alone also runs the whole update even when the
                        // status is unchanged.
                        if (newLiveStatus != liveStatus || bean.timeChanged) {
                            Logger.d("直播间状态发生变化");
                            switchLiveRoomStatus(newLiveStatus);
                            // article here is the local captured from the onDataReceived call that
                            // created this listener, not the field; the copy gets the new start
                            // time and status.
                            Article changeArticle = new Article(article.getBean());
                            changeArticle.getBean().liveRoom.setLiveStatusInfo(bean.startTime, bean.liveStatus);
                            // Must run before liveStatus is overwritten below; afterwards old and
                            // new would be equal and this would always compare the same value.
                            fromPreToLiving = LiveRoomStatusAdapter.isFromPreToLivingStatus(liveStatus, newLiveStatus);
                            Logger.d("状态起播，评论打散 need =" + fromPreToLiving);

                            VideoNotificationPlayerManager.getInstance().onStatusChange(liveStatus, newLiveStatus);
                            liveStatus = newLiveStatus;
                            // When the status ends, playback stops and multi-screen and full
                            // screen are left before the view is told.
                            if (LiveRoomStatusAdapter.isToEndStatus(newLiveStatus)) {
                                Logger.d("状态切换到结束");
                                stopVideo();
                                processFullAndMultiScreen();
                            }
                            // Change updates pass the new status and false; the first load passes
                            // -1 and true.
                            view.onFetchArticleFinish(changeArticle, newLiveStatus, false);

                            refreshSubscribeStatus(newLiveStatus);
                            // 从预告切换到直播时，清除缓存的观看人数
                            if (fromPreToLiving) {
                                view.clearCacheLiveCount();
                            }

                            // 重新刷新扩展消息数据
                            if (expandMessageRepository != null) {
                                // Expand messages are re-queued on every status or time change.
                                expandMessageRepository.refreshQueue(4);
                            }
                        }
                    }

                    @Override
                    public void onLiveRoomOffline(LiveRoomStatusBean bean) {
                        // Offline handling is handed off with this listener and the bean.
                        LiveRoomOfflineBridge.handleOffline(this, bean);
                    }
                };
            }
            // Rooms already in a final state get no listener and no polling, so they receive no
            // later status changes.
            if (!LiveRoomStatusAdapter.isLiveRoomFinalState(realLiveStatus)) {
                LiveRoomStatusService.instance().registerStatusChangedListener(view.getRoomId(), statusListener);
                LiveRoomStatusService.instance().start(view.getRoomId(), LiveRoomDataHelper.getLiveMask(article), article);
            }
            // Order: subscribe status, list card, view content, then player state; the player
            // switch is skipped if no provider exists yet.
            refreshSubscribeStatus(realLiveStatus);
            LiveRoomStatusService.instance().updateListLiveCard(view.getRoomId(), LiveRoomPresenter.this.article);
            view.onFetchArticleFinish(article, -1, true);
            switchLiveRoomStatus(realLiveStatus);
        }
    };

    /**
     * Entry point for a fetch, used on page start and by the error-view retry; the result arrives
     * in articleInfoListener.
     */
    void requestArticle(boolean showLoading) {
        Logger.i("requestArticle");
        // false hides any loading view, so a silent refresh does not leave a spinner.
        if (showLoading) {
            view.showLoading();
        } else {
            view.hideLoading();
        }
        // Monitor timing starts before the request so onDataReceived's statistics cover the
        // network time.
        if (view.getLiveRoomMonitor() != null) {
            view.getLiveRoomMonitor().statisticsArticleBefore();
            view.getLiveRoomMonitor().monitorGetArticleStart();
        }
        ArticleApi.requestArticleInfoApi(view.getRoomId(), articleInfoListener);
    }

    /**
     * Subscribe status is fetched only for a pre-live status with the config switch on; other
     * statuses leave the button as it is.
     */
    void refreshSubscribeStatus(int realLiveStatus) {
        boolean isLiveSubscribeEnable = LiveRoomConfigMgr.getLiveSubscribeEnable();
        if (LiveRoomStatusAdapter.isPreStatus(realLiveStatus) && isLiveSubscribeEnable) {
            getLiveRoomSubscribeStatus(view.getRoomId());
        }
    }

    /**
     * 缓存鉴权url和hls key
     */
    private void cacheAuthUrlAndKey(int realLiveStatus, Article article) {
        // Requires status 1 and a non-null bean and extension; only the first auth item is used.
        if (realLiveStatus == 1 && article != null
                && article.getBean() != null && article.getBean().extension != null) {
            Extension extension = article.getBean().extension;
            if (extension != null && extension.liveRoomExt != null && extension.liveRoomExt.authInfoItems != null
                    && extension.liveRoomExt.authInfoItems.size() > 0) {
                AuthInfoItem authInfoItem = extension.liveRoomExt.authInfoItems.get(0);
                if (authInfoItem != null) {
                    String resUrl = LiveRoomDataHelper.getLiveUrl(article);
                    // 缓存yps auth url
                    YpsAuthUrlCacheBean ypsAuthUrlCacheBean = LiveRoomDataHelper.buildYpsCacheBean(1, resUrl, authInfoItem);
                    if (ypsAuthUrlCacheBean != null) {
                        // Both caches are stored under type 1 and the same live URL, so the player
                        // can look them up by the URL it plays.
                        Services.get(IAuthService.class).saveYpsUrl(1, resUrl, ypsAuthUrlCacheBean);
                        LiveRoomTraceUtil.info(TOCTrackerMsgBean.builder()
                                .setInvokeInfo("cacheAuthUrl")
                                .addInvokeArgs("roomId", view.getRoomId())
                                .addInvokeArgs("cache", ypsAuthUrlCacheBean.toString())
                                .build());
                    }
                    // 缓存Hls key
                    EKeyInfo eKeyInfo = LiveRoomDataHelper.buildHlsKeyCacheBean(authInfoItem);
                    if (eKeyInfo != null) {
                        Services.get(IAuthService.class).saveDecryptKey(1, resUrl, eKeyInfo);
                        LiveRoomTraceUtil.info(TOCTrackerMsgBean.builder()
                                .setInvokeInfo("cacheHlsKey")
                                .addInvokeArgs("roomId", view.getRoomId())
                                .addInvokeArgs("cache", eKeyInfo.toString())
                                .build());
                    }
                }
            }
        }
    }

    /**
     * 页面推入完成：首次推入时退出全屏，并执行暂存的播放动作
     */
    public void afterPushIn() {
        // Full screen is exited only on the first push-in; later push-ins skip it.
        if (!attached) {
            if (videoManager != null) {
                videoManager.checkAndExitFullScreen();
            }
        }
        attached = true;
        // Passing null runs the stored play action, if play was called before the page was pushed
        // in.
        runOrDefer(null);
    }

    /**
     * Must be called before registerLiveRoomExpandMessage; only models bound by then are attached
     * to the new requester.
     */
    public void bindViewModels(ViewModel... viewModelArr) {
        viewModels.addAll(Arrays.asList(viewModelArr));
    }

    /**
     * 当前为已预约状态时 发送cancel Lwp请求 成功后将控件置为false
     * 当前为未预约状态时 发送booking Lwp请求 成功后将控件置为true
     */
    public void changeLiveRoomSubscribeStatus() {
        // Taps while a request is in flight are dropped; both callbacks of both requests reset the
        // flag.
        if (subscribeRequesting) {
            return;
        }
        subscribeRequesting = true;
        // Tracks a cancel when the view reports subscribed; it reads article, so a fetch must have
        // succeeded.
        trackBookingClick(view.requestLiveSubscribeStatus());
        // Subscribed sends an unsubscribe and sets the button false on success; otherwise it
        // subscribes and sets it true.
        if (view.requestLiveSubscribeStatus()) {
            Services.get(ILiveSubscribeService.class).requestLiveUnSubscribe(view.getRoomId(), null, new LwpResponseCallBack() {
                @Override
                public void onSuccess(String message) {
                    subscribeRequesting = false;
                    // The second argument is true here and false when the status comes from
                    // getLiveRoomSubscribeStatus.
                    view.changeLiveSubscribeStatus(false, true);
                }

                @Override
                public void onError(String code, String message) {
                    subscribeRequesting = false;
                    // A toast needs a non-empty message, the remote show_error_msg switch, and
                    // code "-1"; all other errors are only logged.
                    if (!TextUtils.isEmpty(message) && isErrorToastEnabled() && String.valueOf(-1).equals(code)) {
                        ToastManager.getInstance().showToast(message, 0);
                    }
                    LiveRoomTraceUtil.error(TOCTrackerMsgBean.builder()
                            .setInvokeInfo("changeLiveRoomSubscribeStatus cancel")
                            .setMsg(message)
                            .addInvokeArgs("roomId", view.getRoomId())
                            .build());
                }
            });
        } else {
            // Mirror of the branch above for subscribing.
            Services.get(ILiveSubscribeService.class).requestLiveSubscribe(view.getRoomId(), null, new LwpResponseCallBack() {
                @Override
                public void onSuccess(String message) {
                    subscribeRequesting = false;
                    view.changeLiveSubscribeStatus(true, true);
                }

                @Override
                public void onError(String code, String message) {
                    subscribeRequesting = false;
                    // Same toast rule as the cancel branch.
                    if (!TextUtils.isEmpty(message) && isErrorToastEnabled() && String.valueOf(-1).equals(code)) {
                        ToastManager.getInstance().showToast(message, 0);
                    }
                    LiveRoomTraceUtil.error(TOCTrackerMsgBean.builder()
                            .setInvokeInfo("changeLiveRoomSubscribeStatus subscribe")
                            .setMsg(message)
                            .addInvokeArgs("roomId", view.getRoomId())
                            .build());
                }
            });
        }
    }

    /**
     * 页面销毁的时候调用
     */
    public void destroy() {
        // Order: stop status callbacks, stop polling, send any unsent likes, then release the
        // message repository and remote-config callback.
        super.onDetach();
        LiveRoomStatusService.instance().unRegisterStatusChangedListener(view.getRoomId(), statusListener);
        statusListener = null;
        stopPollRequestArticleX();
        // Sends whatever like offset the container still holds through doLike with isClear, which
        // bypasses the in-flight check.
        flushPendingLike();
        if (this.expandMessageRepository != null) {
            this.expandMessageRepository.onDestroy();
        }
        MultiScreenUtils.unInitAgua(aguaCallback);
        aguaCallback = null;
    }

    /**
     * 播放器销毁
     */
    public void destroyPlayer() {
        // Listeners are unregistered before the manager is destroyed, since unregistering needs
        // its provider; videoManager must be set.
        super.onDetach();
        unRegisterVideoCallback();
        videoManager.destroy();
        if (view.getLiveRoomMonitor() != null) {
            view.getLiveRoomMonitor().reset();
        }
    }

    /**
     * Batches like taps into requests. Example: 3 taps while idle send "3"; 2 taps during that
     * request only raise pendingLikeCount to 2; if the first request fails, savedLikeCount becomes
     * 3 and the next send is "5".
     */
    public void doLike(int likeCount, boolean isClear) {
        pendingLikeCount += likeCount;
        // A normal tap during a request only accumulates.
        if (!isClear && likeRequesting) {
            return;
        } else if (isClear && !hasPendingLikes()) {
            return;
        }
        likeRequesting = true;
        List<String> mIds = new ArrayList<>();
        mIds.add("article_likes");
        Map<String, String> locals = new HashMap<>(3);
        // Sends pending plus saved as one number, so a failed count rides along with new taps.
        locals.put("do_like_num", String.valueOf(pendingLikeCount + savedLikeCount));
        locals.put("do_like", "true");
        // Offset and counters are cleared before the request, so taps during it start a new batch.
        view.getFlowLikeViewContainer().clearLikeCountOffset();
        pendingLikeCount = 0;
        savedLikeCount = 0;
        // Requires article; the callbacks reset likeRequesting so later taps can send again.
        LikeLwpApi.updateLike(article.getId(), mIds, locals, new LiveRoomArticleLikeActionCallback() {
            @Override
            public void onLikeActionSuccessResponse(final int likeCounts) {
                Logger.d("LiveRoomPresenter", "调用点赞接口成功，接口返回的点赞数目是:" + likeCounts);
                // Server total is checked against the container's displayed count.
                DoLikeHelper.checkRefreshLikeCount(likeCounts, view.getFlowLikeViewContainer());
                trackLikeConfirm(likeCount);
                if (view.getFlowLikeViewContainer() != null) {
                    // Example: offset 5 after this call sent likeCount 3 records a mistake of 2.
                    if (view.getFlowLikeViewContainer().getLikeCountOffset() > likeCount) {
                        view.getFlowLikeViewContainer().addLikeCountMistake(view.getFlowLikeViewContainer().getLikeCountOffset() - likeCount);
                        Logger.d("LiveRoomPresenter", "误差点赞值：" + view.getFlowLikeViewContainer().getLikeCountMistake());
                    }
                    Logger.d("LiveRoomPresenter", "清除点赞数据");
                    likeRequesting = false;
                }
            }

            @Override
            public void onLikeActionResponse(boolean success) {
            }

            @Override
            public void onCancelLikeActionResponse(boolean success) {
            }

            @Override
            public void onError(String errorCode, String message) {
                likeRequesting = false;
                // Restores the exact number sent, read back from the request map, so the next
                // doLike resends it with new taps.
                savedLikeCount = StringUtil.parseInt(locals.get("do_like_num"));
                LiveRoomTraceUtil.info(TOCTrackerMsgBean.builder()
                        .setInvokeInfo("doLike")
                        .addInvokeArgs("roomId", view.getRoomId())
                        .setCode(errorCode)
                        .setMsg("调用点赞接口失败，点赞信息:" + message)
                        .build());
            }
        });
    }

    /**
     * 进入房间，注册消息通道
     */
    public void enterRoom() {
        // No-op until registerLiveRoomExpandMessage has created a repository.
        if (this.expandMessageRepository != null) {
            this.expandMessageRepository.enterRoom();
        }
    }

    /**
     * 退出房间，重置消息通道
     */
    public void exitRoom() {
        if (this.expandMessageRepository != null) {
            this.expandMessageRepository.exitRoom();
        }
    }

    /**
     * 获取直播间预约状态
     */
    public void getLiveRoomSubscribeStatus(final String roomId) {
        // Fetches whether the user has subscribed and pushes it to the view with false as the
        // second argument.
        Services.get(ILiveSubscribeService.class).getLiveSubscribeStatus(roomId, null, new LwpResponseCallBack() {
            @Override
            public void onSuccess(String message) {
                // Empty body or unparsable JSON only logs; the button keeps its current state.
                if (TextUtils.isEmpty(message)) {
                    LiveRoomTraceUtil.info(TOCTrackerMsgBean.builder()
                            .setInvokeInfo("getLiveRoomSubscribeStatus")
                            .setMsg("room subscribe status success but result is null")
                            .addInvokeArgs("roomId", view.getRoomId())
                            .build());
                } else {
                    LiveSubscribeResult subscribeResult = GsonUtil.parse(message, LiveSubscribeResult.class);
                    if (subscribeResult != null) {
                        view.changeLiveSubscribeStatus(subscribeResult.hasSubscribed(), false);
                    } else {
                        LiveRoomTraceUtil.info(TOCTrackerMsgBean.builder()
                                .setInvokeInfo("getLiveRoomSubscribeStatus")
                                .setMsg("room subscribe status success but subscribeResult is null")
                                .addInvokeArgs("roomId", view.getRoomId())
                                .build());
                    }
                }
            }

            @Override
            public void onError(String code, String message) {
                // Same toast rule as changeLiveRoomSubscribeStatus.
                if (!TextUtils.isEmpty(message) && isErrorToastEnabled() && String.valueOf(-1).equals(code)) {
                    ToastManager.getInstance().showToast(message, 0);
                }
                LiveRoomTraceUtil.error(TOCTrackerMsgBean.builder()
                        .setInvokeInfo("getLiveRoomSubscribeStatus")
                        .setMsg(message)
                        .addInvokeArgs("roomId", view.getRoomId())
                        .build());
            }
        });
    }

    /**
     * 未设置视频管理器时返回false
     */
    public boolean isFloatingVideo() {
        if (videoManager != null) {
            return videoManager.isFloatingVideo();
        }
        return false;
    }

    public boolean isFromPreToLivingStatus() {
        return fromPreToLiving;
    }

    /**
     * True only when a provider exists and its hover state is HoverOn.
     */
    public boolean isHoverOn() {
        return videoManager != null && videoManager.getProvider(view.getContext()) != null &&
                videoManager.getProvider(view.getContext()).getState(PlayerExtendStateData.HoverStatus.class)
                        == PlayerExtendStateData.HoverStatus.HoverOn;
    }

    /**
     * True only when a provider exists and its play state is Playing.
     */
    public boolean isPlaying() {
        return videoManager != null && videoManager.getProvider(view.getContext()) != null &&
                videoManager.getProvider(view.getContext()).getState(PlayerStateData.PlayStatus.class)
                        == PlayerStateData.PlayStatus.Playing;
    }

    /**
     * 只停止播放器的播放
     */
    public void onlyStopVideo() {
        if (videoManager != null) {
            videoManager.stopVideo();
        }
    }

    /**
     * Intentionally empty; setup happens through requestArticle and play instead.
     */
    @Override
    public void onAttach() {
    }

    public void pause() {
        if (videoManager != null) {
            videoManager.pause();
        }
    }

    /**
     * setStart and the auth listener apply at once, even when the play itself is deferred;
     * videoManager must already be set.
     */
    public void play(boolean isStart) {
        videoManager.setStart(isStart);
        videoManager.setOnAuthMonitorListener(new AbstractWidgetVideoManager.IAuthMonitorListener() {
            @Override
            public void monitorStart(int authCode, int playType) {
                if (view.getLiveRoomMonitor() != null) {
                    // authCode 1 gives media type "1"; any other code gives "0", e.g. 2 gives "0".
                    view.getLiveRoomMonitor().setMediaType(authCode == 1 ? String.valueOf(authCode) : "0");
                    // playType 2 times the key-auth stage; any other value times the URL-auth
                    // stage. monitorEnd uses the same split.
                    if (playType == 2) {
                        view.getLiveRoomMonitor().monitorAuthKeyStart();
                    } else {
                        view.getLiveRoomMonitor().monitorAuthUrlStart();
                    }
                }
            }

            @Override
            public void monitorEnd(int authCode, int playType) {
                if (view.getLiveRoomMonitor() != null) {
                    view.getLiveRoomMonitor().setMediaType(authCode == 1 ? String.valueOf(authCode) : "0");
                    if (playType == 2) {
                        view.getLiveRoomMonitor().statisticsAuthKey();
                    } else {
                        view.getLiveRoomMonitor().statisticsAuthUrl();
                    }
                }
            }
        });
        // Deferred until afterPushIn when the page is not attached yet.
        runOrDefer(new Runnable() {
            @Override
            public void run() {
                videoManager.play(view.getContext(), null, article);
                // 播放器播放状态和监听器注册
                registerVideoCallback();
                if (videoManager != null && view != null && view.getContext() != null
                        && videoManager.getProvider(view.getContext()) != null) {
                    // Tags the environment with liveStatus as it is when the action runs, not when
                    // play was called.
                    VideoUtils.addLiveRoomStatus(videoManager.getProvider(view.getContext()).getVideoEnv(), liveStatus);
                }
            }
        });
    }

    public void processFullAndMultiScreen() {
        // Only LiveRoomVideoLoader is handled; any other manager leaves screens and the video view
        // unchanged.
        if (videoManager != null && videoManager instanceof LiveRoomVideoLoader) {
            LiveRoomVideoLoader liveRoomVideoLoader = (LiveRoomVideoLoader) videoManager;
            if (liveRoomVideoLoader.isMultiScreenIsWorking()) {
                videoManager.exitMultiScreen();
            }
            if (liveRoomVideoLoader.isFullScreen()) {
                videoManager.getVideoProvider().switchScreen(false, true);
            }
            // The video view is removed after leaving multi-screen and full screen.
            view.removeVideoView();
        }
    }

    /**
     * 重新绑定视频View
     */
    public void reBindVideoView() {
        if (videoManager != null) {
            videoManager.reBindVideoView();
        }
    }

    /**
     * 刷新顶部条的观看人数
     */
    public void refreshTopBarLiveViewCount(String unit) {
        // Does nothing until a provider with a video environment exists.
        if (videoManager == null || videoManager.getProvider(view.getContext()) == null) {
            return;
        }
        IVideoEnv env = videoManager.getProvider(view.getContext()).getVideoEnv();
        if (env == null) {
            return;
        }
        env.getPlayerCallBack().notifyLiveViewCount(unit);
    }

    /**
     * 注册直播间扩展消息
     */
    public void registerLiveRoomExpandMessage(String roomId, IDataFetchProtocol.IDataCallback callback) {
        // Empty room id or the second-info switch off leaves any existing repository untouched.
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        if (!LiveRoomConfigMgr.enableLiveSecondInfo()) {
            return;
        }

        // 初始化新的扩展消息接收器
        LiveExpandMessageRequester expandMessageRequester = new LiveExpandMessageRequester(roomId);
        expandMessageRequester.setDataCallback(callback);
        // Every bound view model is attached to the new requester before the repository starts.
        for (ViewModel viewModel : viewModels) {
            expandMessageRequester.bindViewModel(viewModel);
        }

        // The old repository leaves the room and is destroyed first, so only one receives
        // messages.
        if (this.expandMessageRepository != null) {
            this.expandMessageRepository.exitRoom();
            this.expandMessageRepository.onDestroy();
        }
        this.expandMessageRepository = new ExpandMessageRepository(expandMessageRequester);
        this.expandMessageRepository.enterRoom();
    }

    public void resumePollRequestArticleX() {
        // Resumes polling with the same interval startPollRequestArticleX uses.
        DoLikePollHelper.resumePollRequestArticleX(handler, pollRunnable, configMgr.getPollRefreshLikeCountInterval());
    }

    void setVideoLoader(AbstractWidgetVideoManager videoLoader) {
        this.videoManager = videoLoader;
    }

    public void startDownLoadAnimationResource() {
        // Requires article; a null bean or extension skips all resource work.
        if (article.getBean() == null || article.getBean().extension == null) {
            return;
        }
        // Resource selection runs only after the like-resource cleanup check reports success.
        LikeResourceDownloadManager.getInstance().checkClearLikeResource(new LikeResourceDownloadManager.ClearLikeResourceCallback() {
            @Override
            public void onSuccess() {
                final String resourcePackageId = article.getBean().extension.likeResourcePackageId;
                final String resourceDownLoadUrl = article.getBean().extension.likeResourceDownLoadUrl;
                final String resourceSign = article.getBean().extension.likeResourcePackageSign;
                final String rootPath = DoLikeHelper.getRootPath(view.context());
                // Example: root "r/" and id "p1" give "r/p1/" plus the platform separator.
                final String resourcePath = rootPath + resourcePackageId + File.separator;
                // Empty info or a valid local thumb shows the view straight away with no download.
                if (isResourceInfoEmpty(resourcePackageId, resourceDownLoadUrl, resourceSign)
                        || LocalThumbViewHelper.checkLocalThumbResourceValid(resourcePackageId, resourceSign)) {
                    // 资源信息为空或本地资源可用时，直接展示
                    showCachedLikeResource(resourceDownLoadUrl, resourcePackageId, resourceSign);
                    return;
                }

                // Existing files with complete info are read from disk; otherwise a download runs,
                // which itself stops on incomplete info.
                if (isAnimationResourceExist(resourcePath) && !isResourceInfoIncomplete(resourcePackageId, resourceDownLoadUrl, resourceSign)) {
                    generateLikeResourceMap(resourcePackageId, resourceDownLoadUrl, resourceSign, rootPath, resourcePath);
                } else {
                    downloadLikeResource(resourcePackageId, resourceDownLoadUrl, resourceSign, rootPath, resourcePath);
                }
            }
        });
    }

    public void startPollRequestArticleX() {
        // Polling needs the config switch and an article with likes enabled.
        if (configMgr == null || handler == null || !configMgr.supportPollLikeCountEnable() || !isLikeEnabled()) {
            return;
        }
        // Removes any queued poll so a restart does not leave two running.
        handler.removeCallbacks(pollRunnable);
        DoLikePollHelper.startPollRequestArticleX(article, handler, pollRunnable, view.getRoomId(),
                configMgr.getPollRefreshLikeCountInterval(), view.getFlowLikeViewContainer());
    }

    public void stop() {
        if (videoManager != null) {
            videoManager.stop();
        }
    }

    public void stopPollRequestArticleX() {
        DoLikePollHelper.stopPollRequestArticleX(handler, pollRunnable);
        // Stopping the poll also turns off the live-room window.
        view.setLiveRoomWindowEnable(false);
    }

    public void stopVideo() {
        // Goes through the view's stop, unlike onlyStopVideo, which calls the manager directly.
        if (view != null) {
            view.stop();
        }
    }

    /**
     * 切换横竖屏
     */
    public void switchScreen(PlayerExtendStateData.ScreenRotateStatus rotateStatus) {
        // Rotates first, then closes any open line, collection, proportion or definition panel.
        if (videoManager != null) {
            videoManager.checkAndScreenRotate(rotateStatus);
        }

        if (videoManager != null && videoManager.getVideoProvider() != null) {
            IPlayerEnv playerEnv = videoManager.getVideoProvider().getVideoEnv();
            if (playerEnv != null && playerEnv.getStateManager() != null) {
                IState state = playerEnv.getStateManager().getState(PlayerExtendStateData.ExtendStatus.class);
                // 关闭线路、选集、比例和清晰度面板
                if (state == PlayerExtendStateData.ExtendStatus.Line ||
                        state == PlayerExtendStateData.ExtendStatus.VideoCollection ||
                        state == PlayerExtendStateData.ExtendStatus.Proportion ||
                        state == PlayerExtendStateData.ExtendStatus.Definition) {
                    // Only those four panels are reset to None; other extend states stay.
                    playerEnv.getStateManager().switchState(PlayerExtendStateData.ExtendStatus.class,
                            PlayerExtendStateData.ExtendStatus.None);
                }
            }
        }
    }

    /**
     * Kept so unregister can pass the same instances; hoverListener also marks whether
     * registration happened.
     */
    private PlayerCallBack.HoverStateChangedListener hoverListener;
    private PlayerCallBack.RenderListener renderListener;
    private PlayerCallBack.DisplayStateChangedListener displayListener;
    private PlayerCallBack.VideoPlayingListener playingListener;
    private PlayerCallBack.PlayStateChangedListener playStateListener;
    private PlayerCallBack.MultiScreenPlayStateChangedListener multiScreenListener;

    /**
     * Needs article; a null or empty page URL is sent as an empty string.
     */
    private void trackLikeConfirm(int likeCount) {
        Map<String, String> params = new HashMap<>(6);
        params.put("page_url", TextUtils.isEmpty(article.getBean().getUrl()) ? "" : article.getBean().getUrl());
        params.put("content_id", article.getId());
        params.put("content_type", String.valueOf(article.getItem_type()));
        params.put("like_counts", String.valueOf(likeCount));
        params.put("reco_id", view.getRecoId());
        params.put("cid", view.getCid());
        FeedsTracker.trackClick("card_default_mdl", "like_confirm_btn", params);
    }

    private void trackBookingClick(boolean cancel) {
        // true, meaning currently subscribed, tracks the cancel button.
        String btnTag = cancel ? "live_booking_cancel_btn" : "live_booking_confirm_btn";
        Map<String, String> params = new HashMap<>(6);
        params.put("content_id", article.getId());
        params.put("content_type", String.valueOf(article.getItem_type()));
        FeedsTracker.trackClick("live_tools_mdl", btnTag, params);
    }

    private boolean isAnimationResourceExist(String resourcePath) {
        return ResourceDownloadUtil.findExistAnimationResource(resourcePath);
    }

    private PlayerCallBack.DisplayStateChangedListener createDisplayStateListener() {
        return new PlayerCallBack.DisplayStateChangedListener() {
            @Override
            public void notifyDisplayStateChanged(PlayerExtendStateData.DisplayStatus pre,
                                                  PlayerExtendStateData.DisplayStatus current) {
                // Only a real display change refreshes the tab and header.
                if (pre != current) {
                    view.updateTab();
                    view.updateTopHeader(true);
                }
            }
        };
    }

    private PlayerCallBack.HoverStateChangedListener createHoverStateListener() {
        return new PlayerCallBack.HoverStateChangedListener() {
            @Override
            public void notifyHoverStateChanged(PlayerExtendStateData.HoverStatus pre, PlayerExtendStateData.HoverStatus current) {
                MultiWindowUtils.debugLog("LiveRoomPresenter", "notifyHoverStateChanged: pre = " + pre + " current = " + current);
                // Share shows on entering HoverOn and hides only when leaving it, so other
                // transitions change nothing.
                if (current == PlayerExtendStateData.HoverStatus.HoverOn) {
                    view.showShare();
                } else if (pre == PlayerExtendStateData.HoverStatus.HoverOn) {
                    view.hideShare();
                }
            }
        };
    }

    private boolean isLikeEnabled() {
        // Reads the view's article, not the field, so it reflects whatever the view holds.
        return view.getArticle() != null && view.getArticle().getBean() != null
                && view.getArticle().getBean().likeEnable;
    }

    private boolean hasPendingLikes() {
        // True when new or saved likes remain; both counters are zero after each send.
        return savedLikeCount + pendingLikeCount > 0;
    }

    private PlayerCallBack.MultiScreenPlayStateChangedListener createMultiScreenListener() {
        return (pre, current) -> onMultiScreenPlayStateChanged(pre, current);
    }

    private PlayerCallBack.PlayStateChangedListener createPlayStateListener() {
        return (pre, current) -> onPlayStateChanged(pre, current);
    }

    private PlayerCallBack.RenderListener createRenderListener() {
        return new PlayerCallBack.RenderListener() {
            @Override
            public void notifyRenderingStart() {
                if (view.getLiveRoomMonitor() != null && !isFromPreToLivingStatus()) {
                    view.getLiveRoomMonitor().setMediaType(mediaType);
                    view.getLiveRoomMonitor().statisticsTotalStage();
                }

                if (view != null) {
                    view.showVRGuideView();
                }

                // 首帧渲染后强制显示播放控件
                if (videoManager != null && view != null && view.getContext() != null) {
                    MultiWindowUtils.forceShowPlayController(videoManager.getProvider(view.getContext()));
                }

            }
        };
    }

    private PlayerCallBack.VideoPlayingListener createVideoPlayingListener() {
        return new PlayerCallBack.VideoPlayingListener() {
            @Override
            public void notifyVideoIsPlaying(boolean isPlaying) {
                if (view != null) {
                    view.setPlayerIsPlaying(isPlaying);
                }
            }
        };
    }

    private void onMultiScreenPlayStateChanged(PlayerExtendStateData.MultiScreenPlayStatus pre,
                                               PlayerExtendStateData.MultiScreenPlayStatus current) {
        // Multi-screen and play-state changes reach the view only if it implements
        // MultiViewStateListener.
        if (view instanceof MultiViewStateListener) {
            ((MultiViewStateListener) view).updateMultiPlayState(current);
        }
    }

    private void onPlayStateChanged(PlayerStateData.PlayStatus pre, PlayerStateData.PlayStatus current) {
        if (view instanceof MultiViewStateListener) {
            ((MultiViewStateListener) view).updatePlayState(current);
        }
    }

    private boolean isErrorToastEnabled() {
        // Remote switch for error toasts; defaults to false when the key is absent.
        return AguaEntry.getInstance().getDictValue("live_config", "show_error_msg", Boolean.FALSE).booleanValue();
    }

    /**
     * 已推入时：有就执行action, 如果为null, 那么执行上一个pendingAction；未推入时暂存action
     */
    private synchronized void runOrDefer(Runnable action) {
        if (attached) {
            if (action != null) {
                action.run();
            } else if (pendingAction != null) {
                pendingAction.run();
            }
        } else {
            pendingAction = action;
        }
    }

    private void requestLiveAuthUrl(int realLiveStatus, Article article) {
        // 请求获取鉴权地址, 暂不用管返回值
        if (realLiveStatus == 0) {
            String resUrl = LiveRoomDataHelper.getLiveUrl(article);
            Logger.d("yps before resUrl=  " + resUrl);
            Services.get(IAuthService.class).requestAuthUrl(1, resUrl, null, null);
        }
    }

    private void flushPendingLike() {
        // Sends the container's offset, or 0 when there is no container, which with nothing saved
        // sends nothing.
        doLike(view.getFlowLikeViewContainer() != null ? view.getFlowLikeViewContainer().getLikeCountOffset() : 0, true);
    }

    private void registerVideoCallback() {
        // Registers only once and only after a provider exists; a missing callback leaves the
        // listeners created but unregistered.
        if (hoverListener == null && videoManager.getProvider(view.getContext()) != null) {
            hoverListener = createHoverStateListener();
            renderListener = createRenderListener();
            displayListener = createDisplayStateListener();
            playingListener = createVideoPlayingListener();
            playStateListener = createPlayStateListener();
            multiScreenListener = createMultiScreenListener();
            PlayerCallBack callBack = videoManager.getProvider(view.getContext()).getPlayerCallBack();
            if (callBack != null) {
                callBack.registerListener(PlayerCallBack.HoverStateChangedListener.class, hoverListener);
                callBack.registerListener(PlayerCallBack.RenderListener.class, renderListener);
                callBack.registerListener(PlayerCallBack.DisplayStateChangedListener.class, displayListener);
                callBack.registerListener(PlayerCallBack.VideoPlayingListener.class, playingListener);
                callBack.registerListener(PlayerCallBack.PlayStateChangedListener.class, playStateListener);
                callBack.registerListener(PlayerCallBack.MultiScreenPlayStateChangedListener.class, multiScreenListener);
            }
        }
    }

    /**
     * Maps the status to a player state: -1 and 0 give GUIDE, 1 and 3 give LIVE, anything else
     * gives OVER; without a provider, environment or state manager nothing happens.
     */
    private void switchLiveRoomStatus(int newLiveStatus) {
        if (videoManager == null || videoManager.getProvider(view.getContext()) == null ||
                videoManager.getProvider(view.getContext()).getVideoEnv() == null) {
            return;
        }

        IStateManager stateManager = videoManager.getProvider(view.getContext()).getVideoEnv().getStateManager();
        if (stateManager == null) {
            return;
        }

        // The environment is tagged before the state switch, so listeners of the switch see the
        // new status.
        VideoUtils.addLiveRoomStatus(videoManager.getProvider(view.getContext()).getVideoEnv(), newLiveStatus);
        switch (newLiveStatus) {
            case -1:
            case 0:
                stateManager.switchState(PlayerExtendStateData.LivePlayerStatus.class,
                        PlayerExtendStateData.LivePlayerStatus.GUIDE);
                break;
            case 1:
            case 3:
                stateManager.switchState(PlayerExtendStateData.LivePlayerStatus.class,
                        PlayerExtendStateData.LivePlayerStatus.LIVE);
                break;
            default:
                stateManager.switchState(PlayerExtendStateData.LivePlayerStatus.class,
                        PlayerExtendStateData.LivePlayerStatus.OVER);
        }
    }

    private void unRegisterVideoCallback() {
        // Uses the instances stored at registration; without them nothing is unregistered.
        if (hoverListener != null && videoManager.getProvider(view.getContext()) != null) {
            PlayerCallBack callBack = videoManager.getProvider(view.getContext()).getPlayerCallBack();
            if (callBack != null) {
                callBack.unRegisterListener(PlayerCallBack.HoverStateChangedListener.class, hoverListener);
                callBack.unRegisterListener(PlayerCallBack.RenderListener.class, renderListener);
                callBack.unRegisterListener(PlayerCallBack.DisplayStateChangedListener.class, displayListener);
                callBack.unRegisterListener(PlayerCallBack.VideoPlayingListener.class, playingListener);
                callBack.unRegisterListener(PlayerCallBack.PlayStateChangedListener.class, playStateListener);
                callBack.unRegisterListener(PlayerCallBack.MultiScreenPlayStateChangedListener.class, multiScreenListener);
            }

            hoverListener = null;
            renderListener = null;
            displayListener = null;
            playStateListener = null;
            multiScreenListener = null;
        }
    }

    /**
     * True when all three values are empty, or when the id equals "1" and the URL and sign are
     * non-empty.
     */
    private boolean isResourceInfoEmpty(String resourcePackageId, String resourceDownLoadUrl, String resourceSign) {
        if (TextUtils.isEmpty(resourcePackageId) && TextUtils.isEmpty(resourceDownLoadUrl) && TextUtils.isEmpty(resourceSign)) {
            return true;
        } else if (TextUtils.equals(resourcePackageId, "1") && !TextUtils.isEmpty(resourceDownLoadUrl)
                && !TextUtils.isEmpty(resourcePackageId) && !TextUtils.isEmpty(resourceSign)) {
            return true;
        }
        return false;
    }

    /**
     * True when any one of the three values is empty.
     */
    private boolean isResourceInfoIncomplete(String resourcePackageId, String resourceDownLoadUrl, String resourceSign) {
        return TextUtils.isEmpty(resourcePackageId) || TextUtils.isEmpty(resourceDownLoadUrl) || TextUtils.isEmpty(resourceSign);
    }

    private void downloadLikeResource(final String resourcePackageId, final String resourceDownLoadUrl,
                                      final String resourceSign, String rootPath, final String resourcePath) {
        MonitorParams monitorParams = new MonitorParams();
        monitorParams.mResourceId = resourcePackageId;
        monitorParams.mResourceUrl = resourceDownLoadUrl;
        // Incomplete info is reported as MISSING_KEY_INFO and no download starts.
        if (isResourceInfoIncomplete(resourcePackageId, resourceDownLoadUrl, resourceSign)) {
            monitorParams.mApplyStatusCode = DownloadStatusEnum.MISSING_KEY_INFO.getStatusCode();
            if (view.getLiveRoomMonitor() != null) {
                view.getLiveRoomMonitor().monitorDoLikeResourceApply(monitorParams);
            }
            LiveRoomTraceUtil.error(TOCTrackerMsgBean.builder()
                    .setInvokeInfo("downloadAnimationResource", "checkResourceIncomplete")
                    .addInvokeArgs("roomId", view.getRoomId())
                    .addInvokeArgs("resourcePackageId", resourcePackageId)
                    .addInvokeArgs("resourceDownLoadUrl", resourceDownLoadUrl)
                    .addInvokeArgs("resourceSign", resourceSign)
                    .build());
            return;
        }

        // Downloads a zip named after the package id into the root path, with retry config added,
        // and extracts into resourcePath.
        ResourceDownloadUtil.downAnimationResource(resourcePath, LocalThumbViewHelper.addDownloadRetryConfig(
                ResourceDownloadUtil.generateDownloadBean(rootPath, resourcePackageId, resourceDownLoadUrl,
                        resourcePackageId + ".zip", true, true, true, resourceSign)), new ResourceDownloadListener() {
            @Override
            public void onSuccess(final Map<String, Object> resourceMap, MonitorParams monitorParams) {
                // The view may be gone by the time the download finishes.
                if (view == null) {
                    return;
                }
                if (view.getLiveRoomMonitor() != null) {
                    view.getLiveRoomMonitor().monitorDoLikeResource(monitorParams);
                    view.getLiveRoomMonitor().monitorDoLikeResourceApply(monitorParams);
                }
                view.showLikeViewContainer(resourcePackageId, resourceSign, resourceMap);
            }

            @Override
            public void onFail(String info, MonitorParams monitorParams) {
                if (view == null) {
                    return;
                }
                // A failed download hides the like container.
                view.hideLikeViewContainer();
                if (view.getLiveRoomMonitor() != null) {
                    view.getLiveRoomMonitor().monitorDoLikeResource(monitorParams);
                }
                LiveRoomTraceUtil.error(TOCTrackerMsgBean.builder()
                        .setInvokeInfo("downloadAnimationResource")
                        .setMsg(info)
                        .addInvokeArgs("roomId", view.getRoomId())
                        .build());
            }
        }, configMgr.getMaxDynamicIconListSize(), true);
    }


    /**
     * Uses mediaType, so it must run after onDataReceived sets it.
     */
    private void reportGetArticleStat() {
        if (view.getLiveRoomMonitor() != null) {
            view.getLiveRoomMonitor().setMediaType(mediaType);
            view.getLiveRoomMonitor().statisticsGetArticle();
        }
    }

    private void showCachedLikeResource(String resourceDownLoadUrl, String resourcePackageId, String resourceSign) {
        MonitorParams monitorParams = new MonitorParams();
        monitorParams.mResourceId = resourcePackageId;
        monitorParams.mResourceUrl = resourceDownLoadUrl;
        LiveRoomTraceUtil.info(TOCTrackerMsgBean.builder()
                .setInvokeInfo("downloadAnimationResource")
                .addInvokeArgs("roomId", view.getRoomId())
                .addInvokeArgs("url", resourceDownLoadUrl)
                .addInvokeArgs("resourcePackageId", resourcePackageId)
                .addInvokeArgs("resourceSign", resourceSign)
                .build());
        // Shows with an empty resource map, unlike the disk and download paths, which pass a
        // filled map.
        HashMap<String, Object> resourceMap = new HashMap<>();
        view.showLikeViewContainer(resourcePackageId, resourceSign, resourceMap);
        monitorParams.mResourceFrom = 0;
        monitorParams.mApplyStatusCode = DownloadStatusEnum.APPLY_SUCCESS.getStatusCode();
        if (view.getLiveRoomMonitor() != null) {
            view.getLiveRoomMonitor().monitorDoLikeResourceApply(monitorParams);
        }
    }

    private void generateLikeResourceMap(final String resourcePackageId, final String resourceDownLoadUrl,
                                         final String resourceSign, String rootPath, final String resourcePath) {
        final HashMap<String, Object> resourceMap = new HashMap<>();
        final MonitorParams monitorParams = new MonitorParams();
        monitorParams.mResourceId = resourcePackageId;
        monitorParams.mResourceUrl = resourceDownLoadUrl;
        monitorParams.mResourceFrom = 2;
        // Builds the map from files under resourcePath, capped by the configured icon count.
        ResourceDownloadUtil.generateResourceMap(resourceMap, resourcePath, configMgr.getMaxDynamicIconListSize(),
                new ResourceDownloadUtil.FindResourceFinishCallback() {
                    @Override
                    public void onFindFinish(Map<String, Object> resourceMap) {
                        view.showLikeViewContainer(resourcePackageId, resourceSign, resourceMap);
                    }

                    @Override
                    public void onFindFail(String info) {
                        LiveRoomTraceUtil.error(TOCTrackerMsgBean.builder()
                                .setInvokeInfo("downloadAnimationResource", "generateResourceMap")
                                .setMsg(info)
                                .addInvokeArgs("roomId", view.getRoomId())
                                .addInvokeArgs("resourcePath", resourcePath)
                                .build());
                        // If reading from disk fails, falls back to a fresh download.
                        downloadLikeResource(resourcePackageId, resourceDownLoadUrl, resourceSign, rootPath, resourcePath);
                    }
                }, new ResourceApplyListener() {
                    @Override
                    public void onApplyCallback(MonitorParams monParams) {
                        if (view.getLiveRoomMonitor() != null) {
                            view.getLiveRoomMonitor().monitorDoLikeResourceApply(monParams);
                        }
                    }
                }, monitorParams);
    }

    /**
     * Initialized when the presenter is constructed; destroy releases it through unInitAgua and
     * sets it to null.
     */
    private IDataCallback<AguaInfo> aguaCallback = MultiScreenUtils.initAgua();
}
