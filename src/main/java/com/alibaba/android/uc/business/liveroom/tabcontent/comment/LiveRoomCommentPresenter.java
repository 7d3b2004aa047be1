/*
 * Drives a live room's comment tab. The first time the tab becomes visible, it shows a disabled
 * state, or it waits a random delay ("scatter") and then creates the comment module and its wall.
 * Later visibility changes and app foreground or background events map onto the module's enter and
 * exit room calls, or onto its foreground and background calls. The fields handler, commentModule
 * and scatterCancelled link these paths: exitRoom cancels a pending scatter and marks it, so a
 * later enterRoom schedules it again. Module data callbacks drop responses for another room, show
 * the empty view when there are no comments, and pass successful results to the view.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.comment;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.android.agua.export.base.IDataCallback;
import com.alibaba.android.uc.base.STEnvironment;
import com.alibaba.android.uc.base.mvp.BasePresenter;
import com.alibaba.android.uc.business.liveroom.config.LiveRoomConfigMgr;
import com.alibaba.android.uc.business.liveroom.lwp.LiveRoomCommentRequester;
import com.alibaba.android.uc.business.liveroom.tracker.LiveRoomCommentTracker;
import com.alibaba.android.uc.utils.AguaUtils;
import com.calteno.open.comment.CommentEntry;
import com.calteno.open.comment.adapter.CommentConfig;
import com.calteno.open.comment.module.CommentModule;
import com.calteno.open.comment.module.loader.RequestTrigger;
import com.calteno.open.comment.module.widget.CommentWall;
import com.calteno.open.comment.protocal.fetcher.IDataFetchProtocol;
import com.calteno.open.comment.protocal.fetcher.model.CommentRespModel;
import com.calteno.open.comment.utils.Logger;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.lifecycle.AppStateListener;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

public class LiveRoomCommentPresenter extends BasePresenter<ILiveRoomCommentView> {
    private Handler handler;
    private CommentModule commentModule;

    private LiveRoomConfigMgr configMgr = new LiveRoomConfigMgr();
    private AppStateListener appStateListener;
    /**
     * Set by onAttach and cleared by the first visible call, so only that call does full setup;
     * later visible calls just re-enter the room.
     */
    private boolean attached;

    //评论打散最大延迟时间（秒）
    private int scatterMaxDelay;

    /**
     * Read once in the constructor; when true, the scatter decision is cached in needScatter, and
     * a repeated initCommentWall re-enters the room.
     */
    private boolean fixCommentListNoContent;
    //是否需要打散
    private Boolean needScatter;
    /**
     * True only when exitRoom removed a still-pending scatter task before any module existed.
     */
    private boolean scatterCancelled;
    /**
     * Stays null until initCommentWall runs, so pushes that arrive earlier are dropped.
     */
    private LiveRoomCommentRequester requester;

    public LiveRoomCommentPresenter(ILiveRoomCommentView view) {
        super(view);
        fixCommentListNoContent = configMgr.fixCommentListNoContentEnable();
    }

    @Override
    public void onAttach() {
        attached = true;
        initNeedScatter();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        configMgr.unregister();
        exitRoom();
        unregisterAppStateListener();
    }

    public void addCommentFromPush(CommentRespModel respModel) {
        if (requester != null) {
            requester.addCommentFromPush(respModel);
        }
    }

    /**
     * On visible: the first call after attach starts config observing and comment setup, and later
     * calls re-enter the room; on hidden: always exits the room.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            if (attached) {
                attached = false;
                observeConfigChange();
                boolean commentEnabled = view.getArticle().getBean().commentEnabled;
                if (commentEnabled) {
                    scheduleScatter();
                    registerAppStateListener();
                } else {
                    view.showCommentDisable();
                    LiveRoomCommentTracker.reportFireEyeLogs("comment_disable");
                }
            } else {
                enterRoom();
            }
        } else {
            exitRoom();
        }
    }

    public CommentConfig getCommentConfig() {
        if (configMgr != null) {
            return configMgr.getCommentConfig();
        }
        LiveRoomCommentTracker.reportFireEyeLogs("getCommentConfig null");
        return null;
    }

    /**
     *  进行评论打散调度
     */
    private void scheduleScatter() {
        // Cleared here so a rescheduled scatter starts from a clean state.
        scatterCancelled = false;
        if (shouldScatter()) {
            LiveRoomCommentTracker.reportFireEyeLogs(TOCTrackerMsgBean.builder().setMsg("进入评论打散").build());
            view.showEmptyCommentView();
            // The delay is a random whole number of seconds up to the max; for example, a max of
            // 10 and a random value of 0.35 give ceil(3.5) = 4, so 4000 ms.
            scatterMaxDelay = configMgr.getCommentConfig().getCommentStartMaxDelay();
            // Runs the task on the main looper, and the handler is kept so exitRoom can remove the
            // pending task.
            handler = new Handler(Looper.getMainLooper());
            //打散时间 = 最大延迟 * 0~1的随机数，向上取整到秒
            long delayTime = (int) Math.ceil(Math.random() * scatterMaxDelay) * 1000;
            Logger.i("comment scatter delay time = " + delayTime);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LiveRoomCommentTracker.reportFireEyeLogs(TOCTrackerMsgBean.builder().setMsg("评论打散任务").build());
                    // Under the fix flag this clears the cached decision first, so any later
                    // scheduling skips the delay.
                    resetNeedScatter();
                    initCommentWall();
                }
            }, delayTime);
        } else {
            initCommentWall();
        }
    }


    //结束下拉刷新动画
    private void handleHeaderLoading(CommentRespModel model) {
        if (STEnvironment.isDebug()) {
            Logger.i("dealWithHeaderLoading:" + model.requestTrigger);
        }

        // Only pull-down (HEADER) requests end the refresh animation; other triggers leave the
        // view's header alone.
        if (model.requestTrigger == RequestTrigger.HEADER) {
            view.onPullDownComplete(model.success());
        }
    }

    //进入房间
    private void enterRoom() {
        LiveRoomCommentTracker.reportFireEyeLogs(TOCTrackerMsgBean.builder().setMsg("enterRoom").build());
        if (commentModule != null) {
            commentModule.enterRoom();
        } else {
            LiveRoomCommentTracker.reportFireEyeLogs(TOCTrackerMsgBean.builder().setMsg("mCommentModule is null").build());
            // With no module yet, this re-enters only by restarting a scatter that exitRoom
            // cancelled, which picks a new random delay.
            if (scatterCancelled) {
                scheduleScatter();
            }
        }
    }

    //退出房间
    private void exitRoom() {
        LiveRoomCommentTracker.reportFireEyeLogs(TOCTrackerMsgBean.builder().setMsg("exitRoom").build());
        if (commentModule != null) {
            commentModule.exitRoom();
        }
        if (handler != null) {
            // Because handler is only cleared here, it is still set after the task has run; in
            // that case the module exists and the flag stays false.
            scatterCancelled = commentModule == null;
            // Passing null removes every pending callback and message on this handler, including
            // the scatter task.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    //回到前台
    private void notifyEnterForeground() {
        LiveRoomCommentTracker.reportFireEyeLogs(TOCTrackerMsgBean.builder().setMsg("enterForeground").build());
        if (commentModule != null) {
            commentModule.enterForeground();
        } else {
            LiveRoomCommentTracker.reportFireEyeLogs(TOCTrackerMsgBean.builder().setMsg("mCommentModule is null").build());
        }
    }

    //进入后台
    private void notifyEnterBackground() {
        LiveRoomCommentTracker.reportFireEyeLogs(TOCTrackerMsgBean.builder().setMsg("enterBackground").build());
        if (commentModule != null) {
            commentModule.enterBackground();
        }
    }

    //创建应用前后台监听器，处理进入/退出直播间逻辑
    private AppStateListener createAppStateListener() {
        return new AppStateListener() {
            @Override
            public void onEnterForeground() {
                // A remote switch picks between the lighter foreground and background notices and
                // a full room exit and re-entry.
                if (AguaUtils.enableLiveRoomEnterBackground()) {
                    notifyEnterForeground();
                } else {
                    enterRoom();
                }
            }

            @Override
            public void onEnterBackground() {
                if (AguaUtils.enableLiveRoomEnterBackground()) {
                    notifyEnterBackground();
                } else {
                    exitRoom();
                }
            }
        };
    }


    /**
     * Under the fix flag, the answer is the value cached at attach, which stays true until the
     * scatter task resets it; otherwise the view is asked each time.
     */
    private boolean shouldScatter() {
        if (fixCommentListNoContent) {
            return needScatter != null && needScatter;
        } else {
            return view != null && view.getNeedScatter();
        }
    }

    private void initCommentWall() {
        // The module is reused once it exists; it re-enters the room only under the fix flag.
        if (commentModule != null) {
            enterRoomIfNeeded();
            return;
        }

        LiveRoomCommentTracker.reportFireEyeLogs("initCommentWall enter");
        CommentConfig config = configMgr.getCommentConfig();
        requester = new LiveRoomCommentRequester(view.getRoomId(), view);
        commentModule = CommentEntry.createCommentModule(view.context(), config, requester);
        if (STEnvironment.isDebug()) {
            CommentEntry.setDebug(3);
        }

        CommentWall mCommentWall = commentModule.getCommentWall();
        view.initCommentWall(mCommentWall);
        commentModule.setCallback(new IDataFetchProtocol.IDataCallback() {
            @Override
            public void onDataCallback(CommentRespModel respModel) {
                // Responses for another room are ignored; null responses fall through to the empty
                // check below.
                if (respModel != null && !TextUtils.equals(respModel.roomId, view.getRoomId())) {
                    LiveRoomCommentTracker.reportFireEyeLogs(TOCTrackerMsgBean.builder().setMsg("roomId is invalid").build());
                    return;
                }
                // Null or empty responses return here; a non-null empty response still ends
                // header loading first.
                if (respModel == null || CollectionUtil.isEmpty(respModel.mListComment)) {
                    Logger.i("onDataCallback: " + "null");
                    if (respModel != null) {
                        handleHeaderLoading(respModel);
                    }
                    LiveRoomCommentTracker.reportFireEyeLogs(TOCTrackerMsgBean.builder().setMsg(respModel != null ? "ListComment  is Empty " + CollectionUtil.isEmpty(respModel.mListComment) : "onDataCallback: " + "null").build());
                    // Both a null and an empty response end with the empty view.
                    view.showEmptyCommentView();
                    return;
                }

                if (STEnvironment.isDebug()) {
                    Logger.i("onDataCallback:" + respModel.requestTrigger + "|" + respModel.mListComment.size());
                }

                // Called before the success check, so a failed pull-down still stops the refresh
                // animation.
                handleHeaderLoading(respModel);

                // Failed responses never reach the list, which keeps its current content.
                if (!respModel.success()) {
                    LiveRoomCommentTracker.reportFireEyeLogs(TOCTrackerMsgBean.builder().setMsg("model is failed").build());
                    return;
                }

                LiveRoomCommentTracker.reportFireEyeLogs(TOCTrackerMsgBean.builder().setMsg("requestTrigger =" + respModel.requestTrigger).build());
                view.updateListView(respModel);

            }

        });
        // The room is entered only after the wall is attached and the callback is set.
        enterRoom();

    }

    private void initNeedScatter() {
        // The view is read once, and later attaches keep the cached value.
        if (fixCommentListNoContent && needScatter == null) {
            needScatter = view.getNeedScatter();
        }
    }

    private void registerAppStateListener() {
        // The null check keeps the listener from being registered twice.
        if (appStateListener == null) {
            appStateListener = createAppStateListener();
            AppLifeCycleMonitor.registerAppStateListener(appStateListener);
        }
    }

    private void observeConfigChange() {
        configMgr.getAndRegisterConfigChangeObserver(new IDataCallback<CommentConfig>() {
            @Override
            public void onDataReceived(CommentConfig commentConfig) {
                // Updates that arrive before the module exists are ignored here; the module reads
                // the current config when it is created.
                if (commentModule != null) {
                    commentModule.setCommentConfig(commentConfig);
                }
            }
        });
    }

    private void resetNeedScatter() {
        if (fixCommentListNoContent) {
            needScatter = false;
        }
    }

    private void enterRoomIfNeeded() {
        if (fixCommentListNoContent) {
            enterRoom();
        }
    }

    private void unregisterAppStateListener() {
        if (appStateListener != null) {
            AppLifeCycleMonitor.unregisterAppStateListener(appStateListener);
        }
    }
}
