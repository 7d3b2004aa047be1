/*
 * Links a live-room fragment to the like, subscribe and expanded-message services. The current
 * Article is bound through likeResourceBindArticle, which builds a LikeResourceHandler when likes
 * are enabled. This presenter is the callback for that handler and for the subscribe handler, and
 * it passes their results back to the fragment as view changes. Like counts are polled on a
 * main-looper HandlerEx: pollRunnable calls startPollRequestArticleX again, which checks the
 * switches before it hands off to DoLikePollHelper. Expanded messages go through one
 * ExpandMessageRepository at a time, created by registerLiveRoomExpandMessage with the bound
 * ViewModels.
 */
package com.alibaba.android.uc.business.liveroom.fragment;

import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;

import com.alibaba.android.uc.business.like.DoLikeHelper;
import com.alibaba.android.uc.business.like.DoLikePollHelper;
import com.alibaba.android.uc.business.liveroom.config.LiveRoomConfigMgr;
import com.alibaba.android.uc.business.liveroom.dolike.DoLikeResponseCallback;
import com.alibaba.android.uc.business.liveroom.dolike.LikeResourceCallback;
import com.alibaba.android.uc.business.liveroom.dolike.bean.LiveRoomLikeResourceBean;
import com.alibaba.android.uc.business.liveroom.dolike.handler.LikeResourceHandler;
import com.alibaba.android.uc.business.liveroom.listener.IDataFetchProtocol;
import com.alibaba.android.uc.business.liveroom.lwp.LiveExpandMessageRequester;
import com.alibaba.android.uc.business.liveroom.model.LiveDynamicParams;
import com.alibaba.android.uc.business.liveroom.msg.ExpandMessageRepository;
import com.alibaba.android.uc.business.liveroom.subscribe.LiveSubscribeHandler;
import com.alibaba.android.uc.business.liveroom.subscribe.LiveSubscribeResponseCallBack;
import com.alibaba.android.uc.business.liveroom.tracker.LiveRoomMonitor;
import com.alibaba.android.uc.business.liveroom.tracker.LiveRoomTraceUtil;
import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.calteno.open.commonui.like.download.bean.MonitorParams;
import com.calteno.open.commonui.like.likewidget.BottomDoLikeView;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Extension;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.os.HandlerEx;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class LiveDynamicPresenter implements LikeResourceCallback, DoLikeResponseCallback, LiveSubscribeResponseCallBack {

    /**
     * A copy-on-write set drops duplicate ViewModels, and registerLiveRoomExpandMessage can
     * iterate over a snapshot while bindViewModels adds to it.
     */
    private Set<ViewModel> viewModels = new CopyOnWriteArraySet<>();

    private LiveDynamicFragment fragment;
    private LikeResourceHandler likeResourceHandler;
    private LiveRoomMonitor monitor;
    private LiveSubscribeHandler subscribeHandler;

    private ExpandMessageRepository expandMessageRepository;
    private LiveDynamicParams dynamicParams;
    private HandlerEx handler;
    /**
     * Set only by likeResourceBindArticle. It is read by like tracking, polling, failure logging
     * and showLikeViewContainer, and stays null until the first bind.
     */
    private Article article;

    public LiveDynamicPresenter(LiveDynamicFragment fragment) {
        this.fragment = fragment;
        this.monitor = new LiveRoomMonitor();
        this.subscribeHandler = new LiveSubscribeHandler();
        // The handler is bound to the main looper, so pollRunnable and the poll steps it starts
        // run on the UI thread.
        this.handler = new HandlerEx("PortraitLiveRoomPresenter", Looper.getMainLooper());
    }

    //开关开启时，Fragment 或其 Activity 已不可用则返回 true
    private boolean isFragmentActivityInvalid(Fragment fragment){
        // With the check switch off, this always reports the fragment as usable, so the hide and
        // show callbacks go ahead without looking at the activity.
        if (!LiveRoomConfigMgr.enableCheckLiveRoomStatus()) {
            return false;
        }
        return null == fragment || fragment.getActivity() == null || fragment.getActivity().isDestroyed() || fragment.getActivity().isFinishing();
    }

    private boolean canPollLikeCount(){
        LiveRoomConfigMgr mgr = new LiveRoomConfigMgr();
        boolean supportPollLikeCount = mgr.supportPollLikeCountEnable();
        // This is false while no article is bound, whatever the config switch says.
        return isLikeEnabled() && supportPollLikeCount;
    }

    private boolean isLikeEnabled() {
        return article != null && article.getBean() != null && article.getBean().likeEnable;
    }

    /**
     * Needs a bound article with a bean, because it reads the article without checking it. A null
     * or empty URL is recorded as "". reco_id and cid are added only after setDynamicParams has
     * set the params.
     */
    private void trackLikeClick(int likeCount){
        Map<String, String> params = new HashMap<>(6);
        params.put("page_url", TextUtils.isEmpty(article.getBean().getUrl()) ? "" : article.getBean().getUrl());
        params.put("content_id", article.getId());
        params.put("content_type", String.valueOf(article.getItem_type()));
        params.put("like_counts", String.valueOf(likeCount));
        if (null != dynamicParams) {
            params.put("reco_id", dynamicParams.getRecordId());
            params.put("cid", dynamicParams.getCid());
        }
        FeedsTracker.trackClick("card_default_mdl", "like_confirm_btn", params);
    }

    private LiveRoomLikeResourceBean buildLikeResourceBean(String roomId, Extension extension){
        // With no extension, the caller gets null and still builds its LikeResourceHandler with
        // that null bean.
        if(null == extension){
            return null;
        }
        LiveRoomLikeResourceBean liveRoomLikeResourceBean = new LiveRoomLikeResourceBean();
        liveRoomLikeResourceBean.roomId = roomId;
        liveRoomLikeResourceBean.likeResourceId = extension.likeResourcePackageId;
        liveRoomLikeResourceBean.likeResourceUrl = extension.likeResourceDownLoadUrl;
        liveRoomLikeResourceBean.likeResourceSign = extension.likeResourcePackageSign;
        return liveRoomLikeResourceBean;
    }

    public void bindViewModels(ViewModel... viewModels) {
        // ViewModels bound here reach only the requesters that registerLiveRoomExpandMessage
        // creates afterwards, not one that already exists.
        this.viewModels.addAll(Arrays.asList(viewModels));
    }

    public void changeLiveRoomSubscribeStatus(String articleId) {
        if (subscribeHandler != null) {
            // Sends the fragment's current subscribe status. The handler reports back through
            // changeLiveSubscribeStatus, because this presenter is passed as its callback.
            subscribeHandler.changeLiveRoomSubscribeStatus(articleId, fragment.getLiveSubscribeStatus(), this);
        }
    }

    @Override
    public void changeLiveSubscribeStatus(boolean needJumpPage, boolean isSubscribe) {
        fragment.changeLiveSubscribeStatus(needJumpPage, isSubscribe);
    }

    public void doLike(int likeCount, boolean doLike) {
        if (fragment == null) {
            return;
        }
        // Precondition: likeResourceBindArticle must already have run with likes enabled, or both
        // likeResourceHandler and article may be null here.
        likeResourceHandler.doLike(article.getId(), likeCount, doLike, this);
        /* 
         * 发起点赞请求时，清除本地点赞偏差值
         */
        BottomDoLikeView doLikeView = fragment.getDoLikeView();
        if (doLikeView != null) {
            doLikeView.clearLikeCountOffset();
        }
    }

    public void enterRoom() {
        if (null != expandMessageRepository) {
            expandMessageRepository.enterRoom();
        }
    }

    public void exitRoom() {
        if (null != expandMessageRepository) {
            expandMessageRepository.exitRoom();
        }
    }

    @Override
    public void hideLikeViewContainer() {
        if (null != fragment && !isFragmentActivityInvalid(fragment)) {
            fragment.hideLikeView();
        }
    }

    public void likeResourceBindArticle(Article article){
        if(article == null){
            return;
        }
        if(fragment == null){
            return;
        }
        // The bean is cast to ArticleItem, so it must be non-null and of that type. When likes are
        // disabled, the new article is bound and polling stops.
        if (!(article.getBean().likeEnable)) {
            this.article = article;
            stopPollRequestArticleX();
            fragment.hideLikeView();
            return;
        }
        // Each bind with likes enabled replaces likeResourceHandler, so later doLike calls go to
        // the handler built for this article's resource.
        this.article = article;
        LiveRoomLikeResourceBean liveRoomLikeResourceBean = buildLikeResourceBean(fragment.roomId, article.getBean().extension);
        likeResourceHandler = new LikeResourceHandler(liveRoomLikeResourceBean);
        likeResourceHandler.executeLikeResourceReplace(liveRoomLikeResourceBean, this);
        // Runs after the article is stored, so canPollLikeCount judges the new article.
        resumePollRequestArticleX();
    }

    @Override
    public void monitorDoLikeResource(MonitorParams params) {
        if(null != monitor){
            monitor.monitorDoLikeResource(params);
        }
    }

    @Override
    public void monitorDoLikeResourceApply(MonitorParams params) {
        if(null != monitor){
            monitor.monitorDoLikeResourceApply(params);
        }
    }

    public void onDestroy(){
        if(null != expandMessageRepository){
            expandMessageRepository.onDestroy();
        }
    }

    @Override
    public void onDoLikeResponseFail(String code, String message) {
        // Failures that arrive before any article is bound are dropped without a log.
        if (article == null) {
            return;
        }
        // Logs the bound article's id, the server code and the message, but does not change the
        // like view.
        LiveRoomTraceUtil.info(TOCTrackerMsgBean.builder().setInvokeInfo("doLike")
                .addInvokeArgs("roomId", article.getId())
                .setCode(code)
                .setMsg("调用点赞接口失败，点赞信息:" + message)
                .build());
    }

    @Override
    public void onDoLikeResponseSuccess(int clientLikeCount, int serverLikeCount) {
        if (fragment == null) {
            return;
        }
        BottomDoLikeView doLikeView = fragment.getDoLikeView();
        if (doLikeView == null) {
            return;
        }
        //刷新点赞数据
        DoLikeHelper.checkRefreshLikeCount(serverLikeCount, doLikeView);
        // Tracks the count this client sent, not the server's count.
        trackLikeClick(clientLikeCount);
        /*
         * 本地点赞偏差值大于本次点赞数时，累加误差值
         */
        if (doLikeView.getLikeCountOffset() > clientLikeCount) {
            int current = doLikeView.getLikeCountOffset() - clientLikeCount;
            doLikeView.addLikeCountMistake(current);
        }
    }

    public void refreshQueue(int batchSize) {
        if (null != expandMessageRepository) {
            expandMessageRepository.refreshQueue(batchSize);
        }
    }

    public void registerLiveRoomExpandMessage(String roomId, IDataFetchProtocol.IDataCallback dataCallback) {
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        //需要判定开关
        if (!LiveRoomConfigMgr.enableLiveSecondInfo()) {
            return;
        }
        LiveExpandMessageRequester requester = new LiveExpandMessageRequester(roomId);
        requester.setDataCallback(dataCallback);
        // Every ViewModel bound so far is attached before the repository starts, so the first data
        // can reach them.
        for (ViewModel viewModel : this.viewModels) {
            requester.bindViewModel(viewModel);
        }
        // The previous repository is exited and destroyed before it is replaced, so only one room
        // subscription stays active when switching rooms.
        if (null != expandMessageRepository) {
            expandMessageRepository.exitRoom();
            expandMessageRepository.onDestroy();
        }
        expandMessageRepository = new ExpandMessageRepository(requester);
        expandMessageRepository.enterRoom();
    }

    public void requestLiveRoomSubscribeStatus(Article article) {
        if (article == null || article.getBean() == null
                || article.getBean().liveRoom == null) {
            return;
        }
        // subscribeHandler is created in the constructor, so it needs no null check here. The
        // result comes back through this presenter's callbacks.
        subscribeHandler.requestLiveRoomSubscribeStatus(article, this);
    }

    /**
     * 后台切换到前台时，恢复轮询请求 getArticleX 接口
     */
    public void resumePollRequestArticleX() {
        if (!canPollLikeCount()) {
            return;
        }
        // The toast shows only in non-release builds.
        if (!Foundation.isRelease()) {
            ToastManager.getInstance().showToast("后台切换到前台，立即调用getArticleX接口", Toast.LENGTH_SHORT);
        }
        LiveRoomConfigMgr mgr = new LiveRoomConfigMgr();
        // With the immediate switch on, the count is fetched now through startPollRequestArticleX.
        // Otherwise DoLikePollHelper resumes it after the configured interval.
        if (mgr.getUpdateLikeCountImmediatelyEnable()) {
            LiveRoomTraceUtil.info(TOCTrackerMsgBean.builder().setInvokeInfo("onWindowStateChange")
                    .addInvokeArgs("stateFlag", "WindowConstant.STATE_ON_SHOW")
                    .setMsg("当前用户从后台切换到了前台操作，立即调用getArticleX接口")
                    .build());
            startPollRequestArticleX();
        } else {
            DoLikePollHelper.resumePollRequestArticleX(handler, pollRunnable, mgr.getPollRefreshLikeCountInterval());
        }
    }

    public void setDynamicParams(LiveDynamicParams params) {
        this.dynamicParams = params;
    }

    @Override
    public void showLikeViewContainer(String sourceType, String resourceId, Map<String, Object> extras) {
        if (null != fragment && !isFragmentActivityInvalid(fragment)) {
            fragment.addLikeView(article, sourceType, resourceId, extras);
        }
    }

    public void startPollRequestArticleX(){
        if (handler == null) {
            return;
        }
        LiveRoomConfigMgr mgr = new LiveRoomConfigMgr();
        // The same checks as canPollLikeCount are repeated here because pollRunnable calls this
        // directly. Polling stops once the switch is off or the bound article disables likes.
        if (!mgr.supportPollLikeCountEnable()
                || !isLikeEnabled()) {
            return;
        }
        // Removes any queued pollRunnable from this handler before the helper schedules the next
        // run.
        handler.removeCallbacks(pollRunnable);
        // Reads fragment.roomId and the fragment's like view, so the fragment must still be set.
        DoLikePollHelper.startPollRequestArticleX(article, handler, pollRunnable, fragment.roomId, mgr.getPollRefreshLikeCountInterval(), fragment.getDoLikeView());
    }

    public void stopPollRequestArticleX() {
        DoLikePollHelper.stopPollRequestArticleX(handler, pollRunnable);
    }

    /**
     * Field initializers run before the constructor body, so this exists before any poll can
     * start. Each run goes back through startPollRequestArticleX and its checks.
     */
    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (handler != null) {
                startPollRequestArticleX();
            }
        }
    };
}
