/*
 * Loads a live room's article and core info, turns them into a numeric room status, and drives the
 * page and video playback from that status. requestArticle asks ArticleApi for the article, and
 * the listener then requests core info. Only when both succeed does onGetArticleFinished build the
 * Article, store the status in mLastStatus, cache auth data and call the subclass's
 * switchLiveRoomStatus. Later status updates from LiveRoomStatusService arrive through
 * mStatusChangedListener, which repeats the status-dependent steps. Play requests made before
 * afterPushIn are held in pendingAction and run once the page has been pushed in.
 */
package com.alibaba.android.uc.business.liveroom.base;

import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.mvp.BasePresenter;
import com.alibaba.android.uc.business.feeds.channel.widget.video.common.AbstractWidgetVideoManager;
import com.alibaba.android.uc.business.feeds.channel.widget.video.common.ChannelVideoManager;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedSceneType;
import com.alibaba.android.uc.business.liveroom.helper.LiveRoomDataHelper;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusAdapter;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusBean;
import com.alibaba.android.uc.business.liveroom.model.LiveCoreInfo;
import com.alibaba.android.uc.business.liveroom.service.LiveRoomRemoteService;
import com.alibaba.android.uc.business.liveroom.service.LiveRoomStatusService;
import com.alibaba.android.uc.business.liveroom.service.OnStatusChangedListener;
import com.alibaba.android.uc.business.liveroom.tracker.LiveRoomTraceUtil;
import com.alibaba.android.uc.business.liveroom.util.LiveRoomUtils;
import com.alibaba.android.uc.business.video.notification.VideoNotificationPlayerManager;
import com.alibaba.android.uc.service.articleInfo.ApiEventListener;
import com.alibaba.android.uc.service.articleInfo.ArticleApi;
import com.alibaba.android.uc.service.articleInfo.ArticleItemWrapper;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.yps.auth.IAuthService;
import com.alibaba.android.uc.service.yps.bean.EKeyInfo;
import com.alibaba.android.uc.service.yps.bean.YpsAuthUrlCacheBean;
import com.alibaba.android.uc.utils.AguaUtils;
import com.alibaba.android.uc.utils.MyLightUtils;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.calteno.open.comment.utils.Logger;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.AuthInfoItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Extension;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveRoom;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.util.VideoUtils;

import java.util.HashMap;
import java.util.Map;

import unnamed.LiveRoomOfflineBridge;

/**
 * Generic over the page's view type; subclasses supply the status switch and the end-of-live
 * full-screen and multi-screen handling.
 */
public abstract class BaseLiveRoomPresenter<T extends IBaseLiveRoomView> extends BasePresenter<T> {

    /**
     * Error code used when a failure carries no code of its own: a null RPC error, an empty
     * article item or an empty live room.
     */
    public static final String ERROR_KNOWN = "-1";

    /**
     * Player manager supplied through setVideoLoader; play, stop, pause, replay and the
     * player-state queries all act through it.
     */
    protected AbstractWidgetVideoManager mVideoLoader;

    /**
     * Stored only after a successful load, then exposed through getCoreInfo.
     */
    private LiveCoreInfo coreInfo;
    /**
     * Set either by prePlaySetArticle before loading ends or by onGetArticleFinished; startVideo
     * hands it to the player and cacheAuthUrlAndKey reads it.
     */
    private Article article;
    /**
     * "0" when the loaded status is 3, otherwise "1"; the monitor and the render listener report
     * it.
     */
    private String mediaType;

    /**
     * Latest status from LiveRoomStatusAdapter.adapt; isCanPlayLiveStatus, afterPushIn, startVideo
     * and the status listener all read it.
     */
    protected int mLastStatus;
    // 页面是否已 push in
    private volatile boolean isPushedIn = false;
    /**
     * Checked only when AguaUtils.needFix2TimesStart() is true; it then keeps afterPushIn from
     * running the pending play.
     */
    private boolean hadPrePlay;
    /**
     * 任务前，push in停留在改页面，需要将最后一个播放任务执行
     */
    private Runnable pendingAction;

    /**
     * Becomes true only once onGetArticleFinished gets past both null checks, and nothing here
     * resets it; afterPushIn needs it before restarting the status service.
     */
    private boolean articleLoaded = false;

    /**
     * Created lazily and reused across reloads, so the service registers and unregisters one
     * instance; destroy clears it.
     */
    protected OnStatusChangedListener mStatusChangedListener;

    /**
     * The listener instances are kept so unRegisterVideoCallback can remove the exact objects that
     * were registered.
     */
    protected PlayerCallBack.RenderListener mRenderListener;
    protected PlayerCallBack.VideoPlayingListener mVideoPlayingListener;

    /**
     * Recomputed on each status change; while it is true, the render listener skips the
     * total-stage statistics.
     */
    protected boolean mIsFromPreToLiving = false;

    public BaseLiveRoomPresenter(@NonNull T t) {
        super(t);
    }

    /**
     * Every failure path ends in onException: article API errors, core-info errors and empty
     * results passed on from onGetArticleFinished.
     */
    private ApiEventListener<ArticleItemWrapper> articleListener = new ApiEventListener<ArticleItemWrapper>() {
        @Override
        public void onException(String errorCode, String errorMessage) {
            LiveRoomTraceUtil.error(TOCTrackerMsgBean.builder()
                .setInvokeInfo("requestArticleInfo")
                .addInvokeArgs("roomId", view.getRoomId())
                .setCode(errorCode)
                .setMsg(errorMessage)
                .build());
            // Only error code "15" sets hasRoom. It selects the error view variant and, when a
            // room id exists, tells the status service the room is offline.
            boolean hasRoom = StringUtil.equals(errorCode, "15");
            if (view.getLiveRoomMonitor() != null) {
                // The monitor is reset on every failure before the error view is shown.
                view.getLiveRoomMonitor().reset();
            }
            showErrorView(hasRoom);
            String roomId = view.getRoomId();
            if (hasRoom && !StringUtil.isEmptyWithNull(roomId)) {
                LiveRoomStatusService.instance().notifyLiveRoomOffline(view.getRoomId());
            }
        }

        @Override
        public void onDataReceived(ArticleItemWrapper articleItemWrapper) {
            // A successful article response starts a second request. onGetArticleFinished runs
            // only when the core-info call also succeeds, so it always gets both results together.
            LiveRoomRemoteService.requestCoreInfo(view.getRoomId(), new LiveRoomRemoteService.ICoreInfoCallback() {
                @Override
                public void onCoreInfo(LiveCoreInfo coreInfo) {
                    onGetArticleFinished(articleItemWrapper, coreInfo);
                }

                @Override
                public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                    if (error != null) {
                        // Core-info errors go to the same handler as article errors; a null error
                        // becomes ERROR_KNOWN with an empty message.
                        onException(error.getErrorCode(), error.getMessage());
                    } else {
                        onException(ERROR_KNOWN, "");
                    }
                }
            });
        }
    };

    /**
     * Lets playback start with an article obtained elsewhere; onGetArticleFinished replaces it
     * once the full load succeeds.
     */
    public void prePlaySetArticle(Article article) {
        this.article = article;
    }

    public void setVideoLoader(AbstractWidgetVideoManager videoLoader) {
        mVideoLoader = videoLoader;
    }

    public void setHadPrePlay(){
        hadPrePlay = true;
    }
    /**
     * 检查是否有会议进行中
     *
     * @return 是否有视频会议
     */
    public boolean checkVideoConf() {
        // True if either the video-conference check or the general conference check reports an
        // ongoing call; playWithOptions then shows the tips view instead of playing.
        return TelConfInterface.getInterfaceImpl()
                   .isVideoConfOnGoing() ||
                   TelConfInterface.getInterfaceImpl()
                       .isConfOnGoing();
    }

    public void requestArticle() {
        Logger.i("requestArticle");
        // Shows the loading state first; articleListener later replaces it with the content or
        // error view.
        view.showLoading();
        if (view.getLiveRoomMonitor() != null) {
            view.getLiveRoomMonitor().statisticsArticleBefore();
            view.getLiveRoomMonitor().monitorGetArticleStart();
        }

        Map<String, String> params = new HashMap<>();
        // The scene type is sent as the string form of the enum's numeric type.
        params.put("scene_type", STFeedSceneType.PORTRAIT_LIVE_ROOM_IMMERSIVE.type + "");
        ArticleApi.requestArticleInfoApi(view.getRoomId(), params, articleListener);
    }

    protected void onGetArticleFinished(ArticleItemWrapper wrapper, LiveCoreInfo coreInfo) {
        // A null wrapper is treated the same as a null item and reaches the empty-item error
        // below.
        ArticleItem articleItem = wrapper != null ? wrapper.getItem() : null;
        MyLightUtils.putExtOptionalInfoJsonStringToArticleItem(view.getExtOptionalInfo(), articleItem);
        LiveRoomTraceUtil.info(TOCTrackerMsgBean.builder()
            .setInvokeInfo("requestArticleInfo")
            .addInvokeArgs("roomId", view.getRoomId())
            .build());
        // Empty results go through articleListener.onException with ERROR_KNOWN, so the user sees
        // the same error view as for a network failure.
        if (articleItem == null) {
            articleListener.onException(ERROR_KNOWN, "articleItem empty");
            return;
        }
        LiveRoom liveRoom = articleItem.liveRoom;
        if (liveRoom == null) {
            articleListener.onException(ERROR_KNOWN, "articleItem room empty");
            return;
        }
        // Live components from core info are copied into the room before the cleaned copy and its
        // Article are built.
        liveRoom.setLiveComponents(coreInfo.liveComponents);
        ArticleItem cleanItem = LiveRoomDataHelper.invalidDataClean(articleItem, false);
        Article loadedArticle = new Article(cleanItem);
        // The status comes from the room's live status and start time together; the listener uses
        // the same adapter, so old and new values can be compared directly.
        int status = LiveRoomStatusAdapter.adapt(cleanItem.liveRoom.getLiveStatus(), cleanItem.liveRoom.getStartTime());
        mLastStatus = status;
        articleLoaded = true;
        // Example: status 3 gives mediaType "0"; status 1 or any other value gives "1".
        mediaType = 3 == status ? "0" : "1";
        trackGetArticle();
        // When canPlayState rejects the status, the monitor is reset, because the page will not
        // start playback.
        if (!LiveRoomStatusAdapter.canPlayState(status) && view.getLiveRoomMonitor() != null) {
            view.getLiveRoomMonitor().reset();
        }
        // The extension map is rebuilt as a new HashMap from localExt, or an empty one, and then
        // assigned back with setLocalExt.
        Map localExt = loadedArticle.getLocalExt();
        Map extMap;
        if (localExt == null) {
            extMap = new HashMap<>();
        } else {
            extMap = new HashMap<>(localExt);
        }
        // Defaults to "true". Only a Boolean under the same key in transferInfos overrides it, so
        // Boolean false yields "false", while a String "false" is ignored and the default stays.
        extMap.put("REG_PUSH_CHANNEL", String.valueOf(true));
        Map<String, Object> transferInfos = coreInfo.transferInfos;
        if (transferInfos != null && transferInfos.get("REG_PUSH_CHANNEL") instanceof Boolean) {
            extMap.put("REG_PUSH_CHANNEL", String.valueOf(coreInfo.transferInfos.get("REG_PUSH_CHANNEL")));
        }
        loadedArticle.setLocalExt(extMap);
        // The article and core info are stored before the auth caching and the listener setup
        // below, which read the field.
        article = loadedArticle;
        this.coreInfo = coreInfo;
        view.showContent();
        // Of these two calls, only cacheAuthUrlAndKey does work for status 1, and only
        // requestAuthUrl2 does work for status 0.
        cacheAuthUrlAndKey(status, article);
        requestAuthUrl2(status, article);
        if (mStatusChangedListener == null) {
            mStatusChangedListener = new OnStatusChangedListener() {
                @Override
                public void onStatusChanged(@NonNull LiveRoomStatusBean bean) {
                    int newStatus = LiveRoomStatusAdapter.adapt(bean.liveStatus, bean.startTime);
                    Logger.d("\u76f4\u64ad\u95f4\u65e7\u7684\u72b6\u6001= " + mLastStatus
                            + "  \u76f4\u64ad\u95f4\u65b0\u7684\u72b6\u6001=" + newStatus);
                    // Reacts to a real status change, or to a start-time change even when the
                    // status stays the same.
                    if (newStatus != mLastStatus || bean.timeChanged) {
                        Logger.d("\u76f4\u64ad\u95f4\u72b6\u6001\u53d1\u751f\u53d8\u5316");
                        switchLiveRoomStatus(newStatus);
                        // A fresh Article around the loaded bean is given the pushed start time
                        // and status before being handed to the view.
                        Article statusArticle = new Article(loadedArticle.getBean());
                        statusArticle.getBean().liveRoom.setLiveStatusInfo(bean.startTime, bean.liveStatus);
                        // Computed before mLastStatus is overwritten, so it compares the previous
                        // status with the new one.
                        mIsFromPreToLiving = LiveRoomStatusAdapter.isFromPreToLivingStatus(mLastStatus, newStatus);
                        Logger.d("\u72b6\u6001\u8d77\u64ad\uff0c\u8bc4\u8bba\u6253\u6563 need =" + mIsFromPreToLiving);
                        VideoNotificationPlayerManager.getInstance().onStatusChange(mLastStatus, newStatus);
                        mLastStatus = newStatus;
                        // On an end status, playback is stopped through the view and the subclass
                        // then settles full-screen and multi-screen state.
                        if (LiveRoomStatusAdapter.isToEndStatus(newStatus)) {
                            Logger.d("\u72b6\u6001\u5207\u6362\u5230\u7ed3\u675f");
                            stopVideo();
                            processFullAndMultiScreen();
                        }
                        // 不可播放状态时丢弃等待中的播放任务
                        if (newStatus != 1 && newStatus != 3) {
                            pendingAction = null;
                        }
                        // Auth work uses the article field, not statusArticle, with the new
                        // status.
                        cacheAuthUrlAndKey(newStatus, article);
                        requestAuthUrl2(newStatus, article);
                        // The view gets the updated article and the real new status; the first
                        // load passes -1 instead.
                        view.onFetchArticleFinish(statusArticle, newStatus);
                    }
                }

                @Override
                public void onLiveRoomOffline(LiveRoomStatusBean bean) {
                    // Offline notices are handed to LiveRoomOfflineBridge along with this
                    // listener.
                    LiveRoomOfflineBridge.onLiveRoomOffline(this, bean);
                }
            };
        }
        // Polling starts only for non-final states; final rooms still get the remote-service
        // registration and list-card update below.
        if (!LiveRoomStatusAdapter.isLiveRoomFinalState(status)) {
            LiveRoomStatusService.instance().registerStatusChangedListener(view.getRoomId(), mStatusChangedListener);
            LiveRoomStatusService.instance().startDoNotStopOther(view.getRoomId(),
                    LiveRoomDataHelper.getLiveMask(loadedArticle), loadedArticle, true);
        }
        LiveRoomStatusService.instance().forceRegisterLiveRoomRemoteService(view.getRoomId());
        LiveRoomStatusService.instance().updateListLiveCard(view.getRoomId(), article);
        // The view gets the loaded article first, and the subclass switches to the initial status
        // last.
        view.onFetchArticleFinish(loadedArticle, -1);
        switchLiveRoomStatus(status);
    }

    public void showErrorView(boolean hasRoom) {
        // With hasRoom the error view gets no retry listener; otherwise a click retries
        // requestArticle, but only after a network check that toasts when offline.
        view.showErrorView(hasRoom ? null : new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (!NetworkUtil.isNetworkConnected()) {
                    ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_no_network), Toast.LENGTH_SHORT);
                    return;
                }
                requestArticle();
            }
        }, hasRoom);
    }

    /**
     * Full screen is exited only on the first push-in; every call then marks the page pushed in
     * and may run the held play request.
     */
    public void afterPushIn(){
        if(!isPushedIn) {
            if (mVideoLoader != null) {
                mVideoLoader.checkAndExitFullScreen();
            }
        }
        isPushedIn = true;
        if (AguaUtils.needFix2TimesStart()) {
            if (!isPlaying() && !hadPrePlay) {
                // With isPushedIn now true, a null argument makes postPendingAction run the stored
                // pendingAction, if there is one.
                postPendingAction(null);
            }
        } else {
            if (!isPlaying()) {
                postPendingAction(null);
            }
        }
        // Restarts status polling when it has stopped, for example after an earlier stop, provided
        // the article is loaded, the listener exists and the last status is not final.
        if (view != null &&
                mStatusChangedListener != null &&
                article != null &&
                articleLoaded &&
                !LiveRoomStatusService.instance().isTaskRunning(view.getRoomId()) &&
                !LiveRoomStatusAdapter.isLiveRoomFinalState(mLastStatus)) {
            LiveRoomTraceUtil.info(TOCTrackerMsgBean.builder()
                .setInvokeInfo("after push in restart status service")
                .addInvokeArgs("roomId", view.getRoomId()).build());
            LiveRoomStatusService.instance().registerStatusChangedListener(view.getRoomId(), mStatusChangedListener);
            LiveRoomStatusService.instance().start(view.getRoomId(), LiveRoomDataHelper.getLiveMask(article), article);
        }
    }

    /**
     * 缓存auth信息-> ypsUrl + HlsKey
     */
    public void cacheAuthUrlAndKey(int lastStatus, Article articleItem) {
        //线上只对正在直播的代码做验证
        if (lastStatus != 1) {
            // Only status 1 gets any caching; every other status returns without touching the auth
            // service.
            return;
        }
        if (articleItem == null
                || articleItem.getBean() == null
                || articleItem.getBean().extension == null) {
            return;
        }
        Extension extension = articleItem.getBean().extension;
        if (extension != null
                && extension.liveRoomExt != null
                && extension.liveRoomExt.authInfoItems != null
                && extension.liveRoomExt.authInfoItems.size() > 0) {
            // Only the first auth info item is used; any further items are ignored.
            AuthInfoItem authInfoItem = extension.liveRoomExt.authInfoItems.get(0);
            if (authInfoItem != null) {
                // 主动缓存ypsUrl + HlsKey
                String resUrl = LiveRoomDataHelper.getLiveUrl(articleItem);
                // The URL cache bean and the HLS key are built and saved independently; when
                // either builder returns null, only that save and its trace are skipped.
                YpsAuthUrlCacheBean cacheBean = LiveRoomDataHelper.buildYpsCacheBean(lastStatus, resUrl, authInfoItem);
                if (cacheBean != null) {
                    Services.get(IAuthService.class).saveYpsUrl(lastStatus, resUrl, cacheBean);
                    LiveRoomTraceUtil.info(TOCTrackerMsgBean.builder()
                        .setInvokeInfo("cacheAuthUrl")
                        .addInvokeArgs("roomId", view.getRoomId())
                        .addInvokeArgs("cache", cacheBean.toString())
                        .build());
                }
                EKeyInfo eKeyInfo = LiveRoomDataHelper.buildHlsKeyCacheBean(authInfoItem);
                if (eKeyInfo != null) {
                    Services.get(IAuthService.class).saveDecryptKey(lastStatus, resUrl, eKeyInfo);
                    LiveRoomTraceUtil.info(TOCTrackerMsgBean.builder()
                        .setInvokeInfo("cacheHlsKey")
                        .addInvokeArgs("roomId", view.getRoomId())
                        .addInvokeArgs("cache", eKeyInfo.toString())
                        .build());
                }
            }
        }

    }

    private void requestAuthUrl2(int lastStatus, Article articleItem) {
        // Only status 0 triggers an auth URL request, made for the room's live URL with null for
        // the last two arguments.
        if (lastStatus == 0) {
            String resUrl = LiveRoomDataHelper.getLiveUrl(articleItem);
            Logger.d("yps before resUrl=  " + resUrl);
            Services.get(IAuthService.class).requestAuthUrl(1, resUrl, null, null);
        }
    }

    /**
     * Reports the mediaType that onGetArticleFinished set just before this call.
     */
    private void trackGetArticle() {
        if (view.getLiveRoomMonitor() != null) {
            view.getLiveRoomMonitor().setMediaType(mediaType);
            view.getLiveRoomMonitor().statisticsGetArticle();
        }
    }

    /**
     * True only for statuses 1 and 3, the same pair the status listener keeps pending plays for.
     */
    public boolean isCanPlayLiveStatus() {
        return mLastStatus == 1 || mLastStatus == 3;
    }

    /**
     * Called once at the end of a successful load and again on each status change the listener
     * accepts.
     */
    public abstract void switchLiveRoomStatus(int status);

    // 切换到结束状态时，由各业务处理全屏和多屏状态
    public abstract void processFullAndMultiScreen();

    /**
     * After this, a later onGetArticleFinished would create and register a new status listener.
     */
    public void destroy() {
        super.onDetach();
        LiveRoomStatusService.instance().unRegisterStatusChangedListener(view.getRoomId(), mStatusChangedListener);
        mStatusChangedListener = null;
    }

    /**
     * Unregisters the player callbacks before the manager is destroyed, while the provider can
     * still be reached, then resets the monitor.
     */
    public void destroyPlayer() {
        super.onDetach();
        unRegisterVideoCallback();
        mVideoLoader.destroy();
        if (view.getLiveRoomMonitor() != null) {
            view.getLiveRoomMonitor().reset();
        }
    }

    @Override
    public void onAttach() {
    }

    /**
     * play and playAndDoAction wait for push-in, while playForce starts at once, muted and with
     * animation.
     */
    public void play(boolean useAnim) {
        playWithOptions(useAnim, true, null);
    }

    public void playAndDoAction(boolean useAnim, Runnable finishAction) {
        playWithOptions(useAnim, true, finishAction);
    }

    public void playForce() {
        playWithOptions(true, false, null);
    }

    /**
     * Synchronized because push-in and play requests can come from different paths. Before push-in
     * it stores the runnable, so the latest call wins and null clears it; after push-in it runs
     * the given runnable or, if null, the stored one.
     */
    private synchronized void postPendingAction(Runnable runnable) {
        if (isPushedIn) {
            if (runnable != null) {
                runnable.run();
            } else if (pendingAction != null) {
                pendingAction.run();
            }
        } else {
            pendingAction = runnable;
        }
    }

    /**
     * Does nothing without a player manager, and shows the conference tips instead of playing
     * during a call.
     */
    private void playWithOptions(boolean useAnim, boolean definitePlay, Runnable finishAction) {
        if (mVideoLoader == null) {
            return;
        }
        if (checkVideoConf()) {
            view.showVideoConfTipsView(true);
            return;
        }
        view.showVideoConfTipsView(false);
        mVideoLoader.setStart(useAnim);
        // For the monitor, media type 1 stays "1" and every other value becomes "0"; auth type 2
        // counts as key auth and all others as URL auth.
        mVideoLoader.setOnAuthMonitorListener(new AbstractWidgetVideoManager.IAuthMonitorListener() {
            @Override
            public void monitorStart(int mediaType, int authType) {
                if (view.getLiveRoomMonitor() != null) {
                    view.getLiveRoomMonitor().setMediaType(mediaType == 1 ? String.valueOf(mediaType) : "0");
                    if (authType == 2) {
                        view.getLiveRoomMonitor().monitorAuthKeyStart();
                    } else {
                        view.getLiveRoomMonitor().monitorAuthUrlStart();
                    }
                }
            }

            @Override
            public void monitorEnd(int mediaType, int authType) {
                if (view.getLiveRoomMonitor() != null) {
                    view.getLiveRoomMonitor().setMediaType(mediaType == 1 ? String.valueOf(mediaType) : "0");
                    if (authType == 2) {
                        view.getLiveRoomMonitor().statisticsAuthKey();
                    } else {
                        view.getLiveRoomMonitor().statisticsAuthUrl();
                    }
                }
            }
        });
        // Gated plays run startVideo and then finishAction, either now or when afterPushIn
        // releases them.
        if (definitePlay) {
            postPendingAction(new Runnable() {
                @Override
                public void run() {
                    startVideo();
                    if (finishAction != null) {
                        finishAction.run();
                    }
                }
            });
        } else {
            if (mVideoLoader != null) {
                mVideoLoader.setMutePlay();
            }
            startVideo();
        }
    }


    /**
     * Starts the player with the current article, then registers fresh callbacks and tags the
     * video environment with mLastStatus.
     */
    private void startVideo() {
        mVideoLoader.play(view.getContext(), null, article);
        if (view != null && LiveRoomUtils.enableFixLiveRoomLoading()) {
            view.addNetTipsView();
        }
        registerVideoCallback();
        if (mVideoLoader != null && view != null && view.getContext() != null && mVideoLoader.getProvider(view.getContext()) != null) {
            VideoUtils.addLiveRoomStatus(mVideoLoader.getProvider(view.getContext()).getVideoEnv(), mLastStatus);
        }
    }

    /**
     * Stops through the manager directly, while stopVideo stops through the view.
     */
    public void stop() {
        if(mVideoLoader != null){
            mVideoLoader.stop();
        }
    }

    /**
     * 通过view停止播放
     */
    public void stopVideo() {
        if (view != null) {
            view.stop();
        }
    }

    /**
     * 仅停止视频，不重置view
     */
    public void onlyStopVideo() {
        if (mVideoLoader != null) {
            mVideoLoader.stopVideo();
        }
    }

    public void pause() {
        if(mVideoLoader != null){
            mVideoLoader.pause();
        }
    }

    /**
     * Creates new listener instances on each call and registers them only when both the provider
     * and its callback object exist.
     */
    protected void registerVideoCallback() {
        if (mVideoLoader.getProvider(view.getContext()) != null) {
            mRenderListener = createRenderListener();
            mVideoPlayingListener = createVideoPlayingListener();

            PlayerCallBack playerCallback = mVideoLoader.getProvider(view.getContext()).getPlayerCallBack();
            if (playerCallback != null) {
                playerCallback.registerListener(PlayerCallBack.RenderListener.class, mRenderListener);
                playerCallback.registerListener(PlayerCallBack.VideoPlayingListener.class, mVideoPlayingListener);
            }
        }
    }

    /**
     * Clears the listener fields only when a provider exists, even if the callback object was
     * null.
     */
    protected void unRegisterVideoCallback() {
        if (mVideoLoader.getProvider(view.getContext()) != null) {
            PlayerCallBack playerCallback = mVideoLoader.getProvider(view.getContext()).getPlayerCallBack();
            if (playerCallback != null) {
                playerCallback.unRegisterListener(PlayerCallBack.RenderListener.class, mRenderListener);
                playerCallback.unRegisterListener(PlayerCallBack.VideoPlayingListener.class, mVideoPlayingListener);
            }
            mRenderListener = null;
            mVideoPlayingListener = null;
        }
    }

    /**
     * On the first rendered frame, total-stage statistics are reported unless the room has just
     * moved from the pre-live status to live.
     */
    private PlayerCallBack.RenderListener createRenderListener() {
        return new PlayerCallBack.RenderListener() {
            @Override
            public void notifyRenderingStart() {
                if (view != null &&
                        view.getLiveRoomMonitor() != null &&
                        !isFromPreToLivingStatus()) {
                    view.getLiveRoomMonitor().setMediaType(mediaType);
                    view.getLiveRoomMonitor().statisticsTotalStage();
                }
            }
        };
    }

    /**
     * Returns null when there is no manager or no provider for the view's context.
     */
    public PlayerCallBack getPlayerCallBack() {
        if (mVideoLoader != null && mVideoLoader.getProvider(view.getContext()) != null) {
            return mVideoLoader.getProvider(view.getContext()).getPlayerCallBack();
        }
        return null;
    }

    /**
     * Forwards the player's playing flag to the view.
     */
    private PlayerCallBack.VideoPlayingListener createVideoPlayingListener() {
        return new PlayerCallBack.VideoPlayingListener() {
            @Override
            public void notifyVideoIsPlaying(boolean isVideoPlaying) {
                if (view != null) {
                    view.setPlayerIsPlaying(isVideoPlaying);
                }
            }
        };
    }

    /**
     * Only ChannelVideoManager supports replay; for any other manager type the call does nothing.
     */
    public void replay() {
        if (mVideoLoader == null) {
            return;
        }
        if (mVideoLoader instanceof ChannelVideoManager) {
            ((ChannelVideoManager) mVideoLoader).replay();
        }
    }

    /**
     * Prepare counts as playing, so afterPushIn will not start a second play while the player is
     * still preparing.
     */
    public boolean isPlaying() {
        if (mVideoLoader != null && mVideoLoader.getProvider(view.getContext()) != null) {
            IState playerState = mVideoLoader.getProvider(view.getContext()).getState(PlayerStateData.PlayStatus.class);
            return (playerState == PlayerStateData.PlayStatus.Prepare) || (playerState == PlayerStateData.PlayStatus.Playing);
        }
        return false;
    }

    /**
     * False when there is no manager or provider, so callers cannot tell "no player" apart from
     * "no error".
     */
    public boolean isError() {
        if (mVideoLoader != null && mVideoLoader.getProvider(view.getContext()) != null) {
            IState playerState = mVideoLoader.getProvider(view.getContext()).getState(PlayerStateData.PlayStatus.class);
            return playerState == PlayerStateData.PlayStatus.Error;
        }
        return false;
    }

    public boolean isFromPreToLivingStatus() {
        return mIsFromPreToLiving;
    }

    public LiveCoreInfo getCoreInfo() {
        return coreInfo;
    }

}
