/*
 * Runs the audience side of a live stream: it binds a watch view to the shared LiveStreamEngine
 * session, plays the stream, keeps a comment list, and drives the wheat flow of applying, being
 * invited, joining and leaving. The constructor creates or reuses the engine session for the
 * channel in the arguments, then registers player, push, conversation, finish, network and RTC
 * listeners that feed events back into the view. initData shows cached info, then fetches fresh
 * live info; on success it calls startWatch and then restoreWheat. mWheatStatus is the shared
 * wheat state; updateSessionWheatStatus copies every change into the session, and startWatch reads
 * it back. destroy unregisters the listeners and ends the watch unless the user left for the float
 * window.
 */
package com.alibaba.android.livestream.ui.presenters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.alrebex.rtc.live.api.constants.StRtcVideoLiveNetworkStatus;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.PermissionCheckUtil;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDAlertDialog;
import com.alibaba.android.livebase.data.object.LiveChannelInfoObject;
import com.alibaba.android.livebase.data.object.LiveInfoRspObject;
import com.alibaba.android.livestream.R;
import com.alibaba.android.livestream.engine.BaseSession;
import com.alibaba.android.livestream.engine.LiveCommentStatus;
import com.alibaba.android.livestream.engine.LiveStreamEngine;
import com.alibaba.android.livestream.engine.LiveStreamSession;
import com.alibaba.android.livestream.engine.LiveStreamSessionV3;
import com.alibaba.android.livestream.observers.ConversationStatusManager;
import com.alibaba.android.livestream.observers.FinishActivityPushManager;
import com.alibaba.android.livestream.observers.LiveStreamObserverCenter;
import com.alibaba.android.livestream.observers.LiveStreamPushManager;
import com.alibaba.android.livestream.observers.NetWorkChangePushManager;
import com.alibaba.android.livestream.operation.LiveReportControlManager;
import com.alibaba.android.livestream.player.LivePlayerManager;
import com.alibaba.android.livestream.rpc.api.LiveEventWheatAPIImpl;
import com.alibaba.android.livestream.rpc.api.LiveStreamingMgrAPIImpl;
import com.alibaba.android.livestream.rpc.idl.model.EvenWheatBroadCastModel;
import com.alibaba.android.livestream.rpc.idl.model.ListApplyWheatUserResultModel;
import com.alibaba.android.livestream.rpc.idl.model.LiveEvenWheatModel;
import com.alibaba.android.livestream.rpc.idl.model.LiveEvenWheatStatusInfoModel;
import com.alibaba.android.livestream.rpc.idl.model.LiveNetworkBroadCastModel;
import com.alibaba.android.livestream.rpc.idl.model.comment.LiveCommentContentModel;
import com.alibaba.android.livestream.rpc.idl.object.LiveControlStatusObject;
import com.alibaba.android.livestream.rpc.idl.object.LiveInfoReqObject;
import com.alibaba.android.livestream.seer.LiveStreamActionUtil;
import com.alibaba.android.livestream.ui.LiveStreamHelper;
import com.alibaba.android.livestream.ui.activity.iview.IBaseView;
import com.alibaba.android.livestream.ui.activity.iview.IWatchView;
import com.alibaba.android.livestream.ui.presenters.base.IWatchPresenter;
import com.alibaba.android.livestream.ui.widget.StatusWidget;
import com.alibaba.android.livestream.ui.widget.floatwindow.LiveFloatWindowManager;
import com.alibaba.android.livestream.utils.CommonUtils;
import com.alibaba.android.livestream.utils.LogUtils;
import com.alibaba.android.livestream.utils.NetworkUtil;
import com.alibaba.android.livestream.utils.TransformUtil;
import com.alibaba.doraemon.utils.CallbackUtils;
import com.alibaba.doraemon.utils.NetworkUtils;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.wukong.im.Conversation;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.VideoView;
import com.calteno.open.video.interfaces.IVideoAnchor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;

/**
 * Both the view's presenter and the player's anchor, since startupPlay passes this object to
 * LivePlayerManager.setup. Most engine and network callbacks land on this object, and the ones
 * from RTC are moved to the UI thread before they touch state.
 */
public class WatchPresenterV3 implements IWatchPresenter, IVideoAnchor {
    /**
     * Values written here are 0 after cancel, reject, leave or cancelled invite; 1 after a
     * successful apply; 2 after an invitation is accepted; 3 after a successful join. Every write
     * goes through updateSessionWheatStatus except the copy from the session in startWatch.
     * Several methods act only when it equals 3.
     */
    public int mWheatStatus = 0;
    /**
     * Comments shown in the view. addLiveComment and autoLaunchComment add to it and also push
     * each entry into the session, and startWatch refills it from the session. The list is sorted
     * by createTime in place before each hand-off to the view.
     */
    public final List<LiveCommentContentModel> mLiveCommentContentModels = new ArrayList<>();
    public NetWorkChangePushManager mNetWorkChangePushManager;
    public FinishActivityPushManager mFinishActivityPushManager;

    private LiveStreamPushManager pushManager;
    IWatchView watchView;
    // 用户是否被主播踢出连麦
    private boolean kickedOffWheat = false;
    // 用户是否在连麦名单里
    private boolean notInWheatList = false;
    // 是否返回悬浮窗口
    private boolean backToFloatWindow = false;

    /**
     * Shared player instance from LivePlayerManager.getInstance(). Its listener is cleared in
     * destroy so that a closed presenter stops getting play state updates.
     */
    private LivePlayerManager playerManager;
    /**
     * Counts Disconnected and Unknown reports in a row from the RTC network callback, and resets
     * to 0 on Good or Poor. The warning toast fires only when it equals exactly 10, so it shows
     * once per bad run and not on the 11th report.
     */
    private int poorNetworkCount = 0;
    /**
     * True from the sendMessage call until its callback returns, success or failure. isSending
     * returns it so the view can tell whether a send is still in progress.
     */
    private boolean commentSending = false;
    private boolean pendingFlag = false;
    /**
     * Created in initConversationChangePush and released in destroy; its listener ends the watch
     * when the conversation is kicked out, quit or disbanded.
     */
    private ConversationStatusManager conversationStatusManager;
    /**
     * Taken from the constructor bundle and read only by initSession, which compares its cid and
     * channelId against the current engine session.
     */
    private LiveChannelInfoObject channelInfo;
    /**
     * Kept so destroy can pass this same instance to removeRtcSessionListener. It stays null when
     * the session is not a LiveStreamSessionV3.
     */
    private LiveStreamSessionV3.RtcSessionListener rtcSessionListener;

    /**
     * Orders comments by ascending createTime through compareTo on the boxed value. Seeded
     * security tips use createTime 0, 1, 2 and so on, so they sort ahead of the welcome comment
     * and of server comments that carry real timestamps.
     */
    private final Comparator<LiveCommentContentModel> commentTimeComparator = new Comparator<LiveCommentContentModel>() {
        @Override
        public int compare(LiveCommentContentModel lhs, LiveCommentContentModel rhs) {
            return lhs.createTime.compareTo(rhs.createTime);
        }
    };

    /**
     * The view must not be null, and the bundle must carry a LiveChannelInfoObject under
     * intent_key_live_channel_info. initSession dereferences it right away. Both fields are set
     * before initComponents because initSession reads channelInfo and initFinishActivityPush calls
     * watchView.getActivityContext().
     */
    public WatchPresenterV3(IWatchView view, Bundle args) {
        AssertUtil.mustNotNull(view);
        channelInfo = (LiveChannelInfoObject) args.getSerializable("intent_key_live_channel_info");
        watchView = view;
        initComponents();
    }

    /**
     * Runs one second after a successful join. It checks camera permission first and audio
     * permission only after camera is granted. Either denial makes the user leave the wheat again,
     * and only when both are granted is the sub window shown.
     */
    private void checkWheatPermissions() {
        LogUtils.logD("WatchPresenterV3", "checkAndShowSubWheatView！");
        com.alibaba.android.livestream.utils.PermissionCheckUtil.checkCameraPermission(watchView.getActivityContext(), true,
                new PermissionCheckUtil.OnPermissionCheckListener() {
                    @Override
                    public void onPermissionGranted(boolean granted) {
                        if (!granted) {
                            LogUtils.logD("WatchPresenterV3", "没有相机权限！");
                            leaveWheat();
                            return;
                        }
                        com.alibaba.android.livestream.utils.PermissionCheckUtil.checkAudioRecordPermission(watchView.getActivityContext(), true,
                                new PermissionCheckUtil.OnPermissionCheckListener() {
                                    @Override
                                    public void onPermissionGranted(boolean granted) {
                                        if (!granted) {
                                            LogUtils.logD("WatchPresenterV3", "没有麦克风权限！");
                                            leaveWheat();
                                            return;
                                        }
                                        // 显示副窗口
                                        watchView.showWheatSubWindow();

                                    }
                                });
                    }
                });
    }

    /**
     * Called when the network comes back or the RTC connection recovers. It does nothing unless
     * the session's wheat status is 3. It then asks the server for the apply list and looks for
     * the current uid with evenWheatStatus 3.
     */
    private void checkWheatConnection() {
        LogUtils.logD("WatchPresenterV3", "checkWheatConnecting");
        LiveStreamSession session = LiveStreamEngine.getInstance().getLiveStreamSession();
        if (session == null) {
            return;
        }

        if (session.getWheatStatus() == 3) {
            // A one-element array so the anonymous callback can write the result; a fresh array is
            // made on each call, so earlier checks leave no trace.
            final boolean[] isInWheatList = {false};
            LiveStreamEngine.getInstance().listApplyWheatUser(new LiveStreamEngine.LiveEngineCallback<ListApplyWheatUserResultModel>() {
                @Override
                public void onFail(String errorCode, String reason) {
                    LogUtils.logD("WatchPresenterV3", "listApplyWheatUser onOpenFailed code = " + errorCode + "  reason = " + reason);
                }

                @Override
                public void onSuccess(ListApplyWheatUserResultModel listApplyWheatUserResultModel) {
                    LogUtils.logD("WatchPresenterV3", "listApplyWheatUser onPullSuccess");
                    if (listApplyWheatUserResultModel != null && listApplyWheatUserResultModel.list != null) {
                        for (LiveEvenWheatStatusInfoModel liveEvenWheatStatusInfoModel : listApplyWheatUserResultModel.list) {
                            if (liveEvenWheatStatusInfoModel.uid == UserEngine.getInstance().getCurrentUid()
                                    && liveEvenWheatStatusInfoModel.evenWheatStatus == 3) {
                                isInWheatList[0] = true;
                            }
                        }
                    }

                    // Not found, for example after the server has already dropped the user:
                    // notInWheatList is set first, so the leave that follows makes
                    // handleLeaveWheat show the inactive-termination toast instead of the active
                    // one.
                    if (!isInWheatList[0]) {
                        notInWheatList = true;
                        leaveWheat();
                    }
                }

            });

        }
    }

    /**
     * Requests live info for the session cid and current uid. Only the first returned entry is
     * used. If that entry has status 3, or if the response is empty, the watch is ended and the
     * activity closes. A network failure only logs, and the cached info from initData stays on
     * screen.
     */
    private void fetchLiveInfo() {
        LogUtils.logD("WatchPresenterV3", "fetchLiveInfo");
        LiveStreamSession session = LiveStreamEngine.getInstance().getLiveStreamSession();
        if (session == null) {
            return;
        }

        LiveInfoReqObject liveInfoReq = new LiveInfoReqObject();
        liveInfoReq.cid = session.getCid();
        liveInfoReq.uid = UserEngine.getInstance().getCurrentUid();

        LiveStreamingMgrAPIImpl.getLiveInfo(liveInfoReq, new LiveStreamObserverCenter.getLiveInfoObserver<LiveInfoRspObject>() {
            @Override
            public void onPullSuccess(LiveInfoRspObject liveInfoRspObject) {
                LogUtils.logD("WatchPresenterV3", "getLiveInfo onPullSuccess");
                if (liveInfoRspObject != null && liveInfoRspObject.infoObjects != null && liveInfoRspObject.infoObjects.size() != 0) {
                    LiveChannelInfoObject infoObject = liveInfoRspObject.infoObjects.get(0);
                    if (infoObject.status == 3) {
                        LogUtils.logD("WatchPresenterV3", "getLiveInfo: live is end");
                        stopWatchAndFinishActivity();
                        AndTools.showToast(R.string.st_livestream_been_end_live);
                        return;
                    }

                    // The session is read again because it may have been released while the
                    // request was in flight. The fresh channel info is stored there so later reads
                    // such as getLiveChannelInfoObject in startupPlay see it.
                    LiveStreamSession sessionTmp = LiveStreamEngine.getInstance().getLiveStreamSession();
                    if (sessionTmp != null) {
                        sessionTmp.setLiveChannelInfo(infoObject);
                    }

                    if (watchView != null) {
                        watchView.refreshLiveInfo(infoObject);
                        watchView.refreshAnchorMic(isEnableAnchorMic());
                        watchView.refreshRecentlyMembers(infoObject.latestWatchUids, infoObject.pv);
                    }

                    // Playback and comments start first, and only then is a wheat the session
                    // still holds rejoined.
                    startWatch();
                    restoreWheat();
                } else {
                    stopWatchAndFinishActivity();
                    AndTools.showToast(R.string.st_livestream_been_end_live);
                }
            }

            @Override
            public void onOpenFailed(String bizCode, String reason, Throwable throwable) {
                LogUtils.logD("WatchPresenterV3", "getLiveInfo onOpenFailed code = " + bizCode + "  reason = " + reason);
            }
        });
    }

    private void finishActivity() {
        LogUtils.logD("WatchPresenterV3", "finishActivity");
        if (watchView != null) {
            watchView.finishActivity();
        }
    }

    /**
     * Reads the tips as a JSON array string from the AguaEntry dictionary and skips blank entries;
     * for example ["a","","b"] yields two tips. A parse error keeps the tips read before the bad
     * element. If nothing usable was read, two resource strings are used, so the result is never
     * empty.
     */
    @NonNull
    private List<String> getSecurityTips() {
        List<String> tips = new ArrayList<>();
        String value = AguaEntry.getInstance().getDictValue("st_group_live", "audience_comment_security_tips", "");
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONArray ja = new JSONArray(value);
                for (int i = 0; i < ja.length(); i++) {
                    String tip = ja.getString(i);
                    if (!TextUtils.isEmpty(tip)) {
                        tips.add(tip);
                    }
                }
            } catch (Exception e) {
                LogUtils.logE("WatchPresenterV3", "getTipsList json error: " + e);
            }
        }

        if (tips.isEmpty()) {
            tips.add(ResHelper.getString(R.string.st_livestream_comment_audience_security_tip));
            tips.add(ResHelper.getString(R.string.st_common_dis_cheat_tips_v2));
        }

        return tips;
    }

    /**
     * Only runs while mWheatStatus is 3, which also keeps a repeated leave callback from running
     * the teardown twice. The toast says the leave was passive when the user was kicked or missing
     * from the list. Then it reports the leave, resets the status to 0, releases RTC and goes back
     * to the normal stream.
     */
    private void handleLeaveWheat() {
        LogUtils.logD("WatchPresenterV3", "handleOnLeaveWheat");
        if (mWheatStatus != 3) {
            return;
        }

        if (kickedOffWheat || notInWheatList) {
            AndTools.showToast(R.string.st_livestream_inactive_terminate_evenwheat);
        } else {
            AndTools.showToast(R.string.st_livestream_active_terminate_evenwheat);
        }

        reportLeaveWheat2();
        updateSessionWheatStatus(0);
        watchView.refreshBottomConnectView(mWheatStatus);
        watchView.dismissApplyWheatListLayer();
        LiveStreamEngine.getInstance().releaseRtc();
        //停止后重新start
        startPlay2();
        watchView.showWatchView();
        fetchApplyWheatListData();
        // The flags are cleared last so that the next wheat session starts with the active-leave
        // message unless a new kick or list check sets them again.
        kickedOffWheat = false;
        notInWheatList = false;
    }

    /**
     * Handles an invitation push that names the current user. Camera and then audio permission are
     * required; unlike checkWheatPermissions, a denial here only logs and does not leave anything.
     * Without network it shows a toast and stops. Otherwise it makes sure RTC exists, shows the
     * pre-connect window and sets status 2.
     */
    private void handleWheatInvited() {
        IBaseView mView = watchView;
        if (null == mView) {
            LogUtils.logD("WatchPresenterV3", "handleWheatInvited but mView is null");
            return;
        }

        final Activity activity = mView.getActivityContext();
        com.alibaba.android.livestream.utils.PermissionCheckUtil.checkCameraPermission(activity, true,
                new PermissionCheckUtil.OnPermissionCheckListener() {
                    @Override
                    public void onPermissionGranted(boolean granted) {
                        if (!granted) {
                            LogUtils.logD("WatchPresenterV3", "没有相机权限！");
                            return;
                        }
                        com.alibaba.android.livestream.utils.PermissionCheckUtil.checkAudioRecordPermission(activity, true,
                                new PermissionCheckUtil.OnPermissionCheckListener() {
                                    @Override
                                    public void onPermissionGranted(boolean granted) {
                                        if (!granted) {
                                            LogUtils.logD("WatchPresenterV3", "没有麦克风权限！");
                                            return;
                                        }

                                        if (!AndTools.isNetworkAvailable(activity.getApplicationContext())) {
                                            AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_error_network_title));
                                            return;
                                        }

                                        LiveStreamSession session = LiveStreamEngine.getInstance().getLiveStreamSession();
                                        if (session == null) {
                                            return;
                                        }

                                        //已经创建rtc 不要重复创建
                                        if (!session.isRtcCreated()) {
                                            // RTC may already exist, for example when restoreWheat
                                            // ran first, so it is initialised only when the
                                            // session reports it is not.
                                            session.intLiveRtc();
                                        }

                                        watchView.showPreConnectWheatWindow();
                                        watchView.dismissApplyWheatListLayer();
                                        updateSessionWheatStatus(2);
                                    }
                                });
                    }
                });
    }

    /**
     * initSession must come first because initRtcSessionListener reads the engine session. A
     * freshly created session comes from createSessionV3, while a reused one may be of another
     * type, in which case the RTC listener is skipped with a warning.
     */
    private void initComponents() {
        initSession();
        initRtcSessionListener();
        initPlayerListener();
        initConversationChangePush();
        initPushManager();
        initFinishActivityPush();
        initNetworkChangeListener();
    }

    private void initConversationChangePush() {
        LogUtils.logD("WatchPresenterV3", "initConversationChangePush");
        conversationStatusManager = new ConversationStatusManager();
        conversationStatusManager.init();
        // Kick-out and quit or disband stop the player and leave the wheat before the dialog
        // appears, so nothing keeps playing behind it. Other conversation statuses are ignored.
        conversationStatusManager.setConversationStatusListener(new ConversationStatusManager.ConversationStatusListener() {
            @Override
            public void onConversationStatusChange(Conversation.ConversationStatus status) {
                LogUtils.logD("WatchPresenterV3", "onConversationStatusChange status = " + status);
                switch (status) {
                    case KICKOUT:
                        playerManager.onDestroy();//先关闭播放
                        LiveStreamEngine.getInstance().leaveWheat();
                        showConversationQuitDialog(TransformUtil.getChar(R.string.st_livestream_kickoff_group_end_watch_live));
                        break;
                    case QUIT:
                    case DISBAND:
                        playerManager.onDestroy();//先关闭播放
                        LiveStreamEngine.getInstance().leaveWheat();
                        showConversationQuitDialog(TransformUtil.getChar(R.string.st_livestream_end_watch_live));
                        break;
                }
            }
        });
    }

    /**
     * Only event 1 finishes the watch activity, and the log marks it as logout; any other event
     * value is ignored. The manager is released in destroy.
     */
    private void initFinishActivityPush() {
        LogUtils.logD("WatchPresenterV3", "initFinishActivityPush");
        mFinishActivityPushManager = new FinishActivityPushManager(watchView.getActivityContext());
        mFinishActivityPushManager.init();
        mFinishActivityPushManager.setFinishListener(new FinishActivityPushManager.FinishListener() {
            @Override
            public void finish(int event) {
                if (watchView != null) {
                    switch (event) {
                        case 1:
                            LogUtils.logD("WatchPresenterV3", " onLogout ，finish watch activity   ");
                            watchView.getActivityContext().finish();
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * When the network comes back, it checks that a user still shown as on the wheat is really on
     * it. Loss of the network only shows a toast, and a switch to mobile data shows a separate
     * warning.
     */
    private void initNetworkChangeListener() {
        LogUtils.logD("WatchPresenterV3", "initNetworkChangeListener");
        mNetWorkChangePushManager = new NetWorkChangePushManager();
        mNetWorkChangePushManager.init();
        mNetWorkChangePushManager.setNetworkChangeListener(new NetWorkChangePushManager.NetworkChangeListener() {
            @Override
            public void onNetworkChange(boolean enable) {
                LogUtils.logD("WatchPresenterV3", "onNetworkChange enable = " + enable);
                if (enable) {
                    checkWheatConnection();
                } else {
                    AndTools.showToast(R.string.st_common_network_exception);
                }
            }

            @Override
            public void isMobileNetWork() {
                LogUtils.logD("WatchPresenterV3", "isMobileNetWork");
                AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_mobile_network_anchor_live));
            }
        });
    }

    /**
     * Maps player states to the status widget. Prepare and Initialized show loading, Playing hides
     * the widget, and Paused, Stopped and Error show the stop state. Any other state leaves the
     * widget as it is.
     */
    private void initPlayerListener() {
        LogUtils.logD("WatchPresenterV3", "initPlayerListener");
        playerManager = LivePlayerManager.getInstance();
        playerManager.setLivePlayerListener(new LivePlayerManager.LivePlayerListener() {
            @Override
            public void notifyPlayStateChanged(PlayerStateData.PlayStatus preStatus, PlayerStateData.PlayStatus curStatus) {
                LogUtils.logD("WatchPresenterV3", "notifyPlayStateChanged preStatus = " + preStatus + " curStatus = " + curStatus);
                switch (curStatus) {
                    case Prepare:
                    case Initialized:
                        //初始化需要显示loading
                        watchView.refreshStatusView(StatusWidget.STATUS_TYPE.LOADING_ONLY);
                        break;
                    case Playing:
                        watchView.refreshStatusView(StatusWidget.STATUS_TYPE.HIDE);
                        break;
                    case Paused:
                    case Stopped:
                    case Error:
                        watchView.refreshStatusView(StatusWidget.STATUS_TYPE.STOP_ONLY);
                        break;
                }
            }

            @Override
            public void onLoading(boolean isStart) {
                LogUtils.logD("WatchPresenterV3", "onLoading " + isStart);
                if (isStart) {
                    watchView.refreshStatusView(StatusWidget.STATUS_TYPE.LOADING_ONLY);
                } else {
                    watchView.refreshStatusView(StatusWidget.STATUS_TYPE.HIDE);
                }
            }
        });
    }

    /**
     * Registers every push handler on one LiveStreamPushManager built on the application context:
     * wheat events, comments, stream status, member changes, a network broadcast handler with an
     * empty body, and mic control events. destroy calls onDestroy on it.
     */
    private void initPushManager() {
        LogUtils.logD("WatchPresenterV3", "initPushManager");
        pushManager = new LiveStreamPushManager(DingtalkBase.getInstance().getApplication());
        pushManager.init();
        pushManager.setWheatEventListener(new LiveStreamPushManager.WheatEventListener() {
            @Override
            public void onWheatEvent(EvenWheatBroadCastModel evenWheatBroadCastModel) {
                // Event 2 leads to handleWheatInvited and event 8 to the cancelled-invite toast,
                // each only when the current user is in the event list with a matching status.
                // After the switch, any event, including ones for other users, refreshes the wheat
                // list window with the pushed list.
                switch (evenWheatBroadCastModel.eventId) {
                    case 2:
                        // 判断是否是在push列表中
                        if (!isSelfInWheatEvent(evenWheatBroadCastModel)) {
                            break;
                        }

                        handleWheatInvited();
                        break;
                    case 8:
                        // 判断是否是在push列表中
                        if (!isSelfInWheatEvent(evenWheatBroadCastModel)) {
                            break;
                        }

                        AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_evenwheat_been_cancel_invite));
                        // The invitation was withdrawn, so the status drops to 0 and both the
                        // apply list layer and the pre-connect window are closed.
                        updateSessionWheatStatus(0);
                        if (watchView != null) {
                            watchView.dismissApplyWheatListLayer();
                            watchView.dismissPreConnectWheatWindow();
                        }

                        break;
                }
                if (watchView != null) {
                    watchView.refreshWheatListWindow(evenWheatBroadCastModel.list);
                }
            }
        });
        pushManager.setLiveCommentListener(new LiveStreamPushManager.LiveCommentListener() {
            @Override
            public void onLiveComment(final LiveCommentContentModel liveCommentContentModel) {
                // Goes through addLiveComment, so pushed duplicates are dropped and each new
                // comment also reaches the session.
                WatchPresenterV3.this.addLiveComment(liveCommentContentModel);
            }
        });
        pushManager.setLiveStreamStatusListener(new LiveStreamPushManager.LiveStreamStatusListener() {
            @Override
            public void onLiveStreamStatusChange(LiveChannelInfoObject infoObject) {
                if (watchView != null) {
                    watchView.refreshLiveStatus(infoObject.status);
                    // Status 3 ends the stream for the viewer: the player is stopped and the wheat
                    // is left before the end dialog is shown.
                    if (infoObject.status == 3) {
                        playerManager.onDestroy();//先关闭播放
                        LiveStreamEngine.getInstance().leaveWheat();
                        watchView.showNotifyLiveEndDialog();
                    }
                }
            }
        });
        pushManager.setLiveStreamMemberListener(new LiveStreamPushManager.LiveStreamMemberChangeListener() {
            @Override
            public void onLiveStreamMemberChange(LiveChannelInfoObject infoObject) {
                if (watchView != null) {
                    watchView.refreshRecentlyMembers(infoObject.latestWatchUids, infoObject.pv);
                }
            }
        });
        pushManager.setLiveStreamNetBroadCastListener(new LiveStreamPushManager.LiveStreamNetBroadCastListener() {
            @Override
            public void onLiveNetBroadCast(LiveNetworkBroadCastModel liveNetworkBroadCastModel) {
            }
        });
        pushManager.setLiveSyncControlListener(new LiveStreamPushManager.LiveSyncControlListener() {
            @Override
            public void onLiveControlEvent(LiveControlStatusObject liveControlStatusObject) {
                // Only the first uid in controlUids is looked at. A status of 1 means mute and
                // anything else unmute, so the session stores the opposite as enable.
                if (liveControlStatusObject == null || liveControlStatusObject.controlUids == null || liveControlStatusObject.controlUids.isEmpty()) {
                    return;
                }

                long uid = ConvertVoUtil.convertLong(liveControlStatusObject.controlUids.get(0));
                long operatorUid = ConvertVoUtil.convertLong(liveControlStatusObject.operatorUid);
                boolean isMute = 1 == ConvertVoUtil.convertInteger(liveControlStatusObject.status);
                LiveStreamSession session = LiveStreamEngine.getInstance().getLiveStreamSession();
                if (session == null) {
                    return;
                }

                // A change for the anchor always updates the anchor mic. Any other uid matters
                // only while this user is on the wheat (status 3), the operator is the anchor, and
                // the uid is the current user; other cases are ignored.
                if (uid == session.getCreator()) {
                    LogUtils.logD("WatchPresenterV3", "onLiveControlEvent anchor isMute = " + isMute + " uid = " + uid);
                    session.setEnableAnchorMic(!isMute);
                } else {
                    //连麦状态需要监听连麦的mic
                    if (mWheatStatus == 3) {
                        if (operatorUid == session.getCreator()) {
                            if (uid == UserEngine.getInstance().getCurrentUid()) {
                                LogUtils.logD("WatchPresenterV3", "onLiveControlEvent wheat isMute = " + isMute
                                        + " uid = " + uid + " operatorUid = " + operatorUid);
                                session.setEnableWheatMic(!isMute);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Registers RTC callbacks and mic-change callbacks on the engine session. It returns early,
     * leaving rtcSessionListener null, when the session is not a LiveStreamSessionV3. Each RTC
     * callback posts its work to the UI thread before touching fields or the view.
     */
    private void initRtcSessionListener() {
        final LiveStreamSession session = LiveStreamEngine.getInstance().getLiveStreamSession();
        if (!(session instanceof LiveStreamSessionV3)) {
            LogUtils.logW("WatchPresenterV3", "initRtcSessionListener session is not LiveStreamSessionV3");
            return;
        }
        LogUtils.logD("WatchPresenterV3", "initRtcSessionListener");
        rtcSessionListener = new LiveStreamSessionV3.RtcSessionListener() {
            @Override
            public void onConnectionRecovery() {
                // On recovery it checks again with the server that the user is still on the wheat.
                super.onConnectionRecovery();
                checkWheatConnection();
            }

            @Override
            public void onJoinChat(final boolean success) {
                LogUtils.logD("WatchPresenterV3", "onJoinChat " + success);
                CallbackUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On success it reports the join, sets status 3 and updates the bottom bar
                        // and mic icon at once. Stopping the audience player and checking
                        // permissions are delayed by 1000 ms on the main looper. On failure it
                        // only reports the failed join.
                        LiveStreamActionUtil.enterStateWheat(success);
                        if (success) {
                            reportJoinWheat();
                            updateSessionWheatStatus(3);
                            if (watchView != null) {
                                watchView.dismissPreConnectWheatWindow();
                                watchView.refreshBottomConnectView(mWheatStatus);
                                watchView.refreshWheatMic(isEnableWheatMic());
                            }

                            MainLooperHandler.instance().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    stopPlay();
                                    LiveStreamActionUtil.enterWatchJoinWheat(true);
                                    checkWheatPermissions();
                                }
                            }, 1000L);
                        } else {
                            reportJoinWheatFail();
                        }
                    }
                });
            }

            @Override
            public void onKickOffWheat() {
                LogUtils.logD("WatchPresenterV3", "onKickOffWheat");
                CallbackUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only sets the flag. It changes which toast handleLeaveWheat shows later
                        // and is cleared there.
                        kickedOffWheat = true;
                    }
                });
            }

            @Override
            public void onLeaveLive() {
                LogUtils.logD("WatchPresenterV3", "onLeaveLive");
                CallbackUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LiveStreamActionUtil.enterWatchJoinWheat(false);
                        // The leave teardown, which includes reporting, resetting status,
                        // releasing RTC and restarting playback, is done in handleLeaveWheat and
                        // is guarded by status 3.
                        handleLeaveWheat();
                    }
                });
            }

            @Override
            public void onLeaveWheat(final String uid) {
                LogUtils.logD("WatchPresenterV3", "onLeaveWheat uid = " + uid);
                CallbackUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reacts only when the uid that left equals the creator uid as a string,
                        // for example "1001" against creator 1001. The creator is read from the
                        // session captured when the listener was built, while the null check reads
                        // the engine's current session.
                        if (LiveStreamEngine.getInstance().getLiveStreamSession() != null
                                && TextUtils.equals(uid, String.valueOf(session.getCreator()))) {
                            LogUtils.logD("WatchPresenterV3", " 主播异常退出过了保活期退出了房间,连麦需要离开连麦房间");
                            AndTools.showToast(R.string.st_livestream_inactive_terminate_evenwheat);
                            leaveWheat();
                            kickedOffWheat = true;
                        }
                    }
                });
            }

            @Override
            public void onLocalNetworkChanged(final StRtcVideoLiveNetworkStatus status) {
                CallbackUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.logD("WatchPresenterV3", "onLocalNetworkChanged status = " + status);
                        // The status type shown in the view is computed for every report, whatever
                        // happens to the counter below.
                        int statusType = NetworkUtil.getStatusType(status);
                        switch (status) {
                            case Network_Disconnected:
                            case Network_Unknown:
                                poorNetworkCount++;
                                break;
                            case Network_Good:
                            case Network_Poor:
                                poorNetworkCount = 0;
                                break;
                        }
                        if (watchView != null) {
                            watchView.refreshNetWorkStatus(statusType);
                        }
                        if (10 == poorNetworkCount) {
                            AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_poor_network_affect_evenwheat), Toast.LENGTH_LONG);
                        }
                    }
                });
            }

            @Override
            public void updateRemoteDisplay(String uid, final SurfaceView remoteSurfaceView) {
                CallbackUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LiveStreamSession sessionTmp = LiveStreamEngine.getInstance().getLiveStreamSession();
                        // The surface given by the RTC layer replaces the one stored in the
                        // session's RTC info and is then shown as the main wheat window. A null
                        // surface, session or RTC info skips the update.
                        if (remoteSurfaceView != null && sessionTmp != null && sessionTmp.getRtcSessionInfo() != null) {
                            sessionTmp.getRtcSessionInfo().mRemoteSurfaceView = remoteSurfaceView;//替换本地的，避免重复创建
                            watchView.showWheatMainWindow(sessionTmp.getRtcSessionInfo().mRemoteSurfaceView);
                            watchView.refreshCreateBeautify(sessionTmp.getBeautyEffect());
                        }
                    }
                });
            }
        };
        ((LiveStreamSessionV3) session).setRtcSessionListener(rtcSessionListener);
        // Mirrors anchor and wheat mic changes from the session into the view. These are the
        // setEnable calls made by the control-event handler and by switchWheatMic.
        session.setOnSessionStatusListener(new LiveStreamSession.OnSessionStatusListener() {
            @Override
            public void onAnchorMicChanged(boolean enable) {
                LogUtils.logD("WatchPresenterV3", "onAnchorMicChanged enable = " + enable);
                if (watchView != null) {
                    watchView.refreshAnchorMic(enable);
                }
            }

            @Override
            public void onWheatMicChanged(boolean enable) {
                LogUtils.logD("WatchPresenterV3", "onWheatMicChanged enable = " + enable);
                if (watchView != null) {
                    watchView.refreshWheatMic(enable);
                }
            }
        });

    }

    /**
     * Makes sure the engine holds a session for this channel. If there is none, it creates one; if
     * the existing one has a different cid or channelId, it releases it and creates a new one. A
     * session matching both values is reused as it is, with its wheat status and comments.
     */
    private void initSession() {
        LiveStreamSession session = LiveStreamEngine.getInstance().getLiveStreamSession();
        // 只在即将进入房间时检查一次LiveStreamSession的状态
        if (session == null) {
            LogUtils.logE("live_stream", "WatchPresenter init , 当前无会话，创建全新会话 ");
            LiveStreamEngine.getInstance().createSessionV3(1, channelInfo.cid).setChannelId(channelInfo.channelId);
        } else if (!TextUtils.equals(session.getCid(), channelInfo.cid) || !TextUtils.equals(session.getChannelId(), channelInfo.channelId)) {
            LogUtils.logE("live_stream", "WatchPresenter init , 当前旧会话，不是同一个会话，销毁 会话 cid: " + session.getCid());
            LiveStreamEngine.getInstance().releaseSession();
            LiveStreamEngine.getInstance().createSessionV3(1, channelInfo.cid).setChannelId(channelInfo.channelId);
        }
    }

    /**
     * True when the list holds an entry for the current uid whose evenWheatStatus equals the event
     * id. For example, event 2 matches only an entry with status 2, so a list that names the user
     * with another status returns false.
     */
    private boolean isSelfInWheatEvent(EvenWheatBroadCastModel wheatBroadCastModel) {
        if (wheatBroadCastModel == null) {
            return false;
        }

        // 判断是否是在push列表中
        List<LiveEvenWheatStatusInfoModel> wheatList = wheatBroadCastModel.list;
        int wheatEventStatus = wheatBroadCastModel.eventId;
        for (LiveEvenWheatStatusInfoModel wheatInfo : wheatList) {
            if (wheatInfo.uid == UserEngine.getInstance().getCurrentUid() && wheatInfo.evenWheatStatus == wheatEventStatus) {
                return true;
            }
        }

        return false;
    }

    /**
     * Tells the server that the RTC join failed, using the current session's cid and channelId. A
     * server error is shown to the user as a toast.
     */
    private void reportJoinWheatFail() {
        LogUtils.logD("WatchPresenterV3", "joinEvenWheatFail");
        LiveEvenWheatModel evenWheatModel = new LiveEvenWheatModel();
        evenWheatModel.uid = UserEngine.getInstance().getCurrentUid();
        evenWheatModel.cid = LiveStreamEngine.getInstance().getLiveStreamSession().getCid();
        evenWheatModel.channelId = LiveStreamEngine.getInstance().getLiveStreamSession().getChannelId();

        LiveEventWheatAPIImpl.joinEvenWheatFail(evenWheatModel, new LiveStreamObserverCenter.ICallBackLiveStream<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                LogUtils.logD("WatchPresenterV3", "joinEvenWheatFail onSuccess");
            }

            @Override
            public void onFailed(String bizCode, String reason, Throwable ex) {
                LogUtils.logD("WatchPresenterV3", "joinEvenWheatFail onFail code = " + bizCode + "  reason = " + reason);
                AndTools.showToast(reason);
            }
        });
    }

    /**
     * Sorts the restored list and gives it to the view with the saved scroll or read state, so the
     * view can restore its position instead of only redrawing.
     */
    private void recoverComments(final LiveCommentStatus liveCommentStatus) {
        Collections.sort(mLiveCommentContentModels, commentTimeComparator);
        if (watchView != null) {
            watchView.recoveryComment(mLiveCommentContentModels, liveCommentStatus);
        }
    }

    /**
     * Sorts in place before each hand-off, so a comment with an older createTime that arrives late
     * still lands in time order.
     */
    private void refreshCommentList() {
        Collections.sort(mLiveCommentContentModels, commentTimeComparator);
        if (watchView != null) {
            watchView.refreshComment(mLiveCommentContentModels);
        }
    }

    /**
     * Reports the leave through the engine. A failure shows the server reason but does not undo
     * the local reset that handleLeaveWheat has already done.
     */
    private void reportLeaveWheat2() {
        LogUtils.logD("WatchPresenterV3", "reportLeaveWheat");
        LiveStreamEngine.getInstance().reportLeaveWheat(new LiveStreamEngine.LiveEngineCallback<Long>() {
            @Override
            public void onFail(String errorCode, String reason) {
                LogUtils.logD("WatchPresenterV3", "reportLeaveWheat onFail code = " + errorCode + "  reason = " + reason);
                AndTools.showToast(reason);
            }

            @Override
            public void onSuccess(Long aLong) {
                LogUtils.logD("WatchPresenterV3", "reportLeaveWheat onSuccess");
            }

        });
    }

    private void reportWatching2() {
        LiveStreamEngine.getInstance().reportWatching();
    }

    /**
     * If the session still records the user on the wheat, for example on return from the float
     * window, RTC is made ready when needed and joinWheat is called again. Nothing happens
     * otherwise.
     */
    private void restoreWheat() {
        LogUtils.logD("WatchPresenterV3", "restoreWheat");
        LiveStreamSession session = LiveStreamEngine.getInstance().getLiveStreamSession();
        if (session == null) {
            return;
        }

        if (session.isOnWheat()) {
            LogUtils.logD("WatchPresenterV3", "restore  on wheat");

            //已经创建rtc 不要重复创建
            if (!session.isRtcCreated()) {
                LiveStreamEngine.getInstance().getLiveStreamSession().intLiveRtc();
            }

            joinWheat();
        }
    }

    /**
     * A cancelable prompt whose confirm button opens the personal certification page and whose
     * cancel button dismisses it.
     */
    final void showCertifyDialog(final Context context) {
        LogUtils.logD("WatchPresenterV3", "showCertifyDialog");
        final DDAlertDialog.Builder builder = new DDAlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setMessage(TransformUtil.getChar(R.string.st_livestream_uncertify_when_evenwheating)).setPositiveButton(R.string.dt_common_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ContactInterface.getInterfaceImpl().navToPersionCertifyPage(context);
            }
        }).setNegativeButton(R.string.dt_common_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.dismiss();
            }
        });
        builder.show();
    }

    /**
     * The dialog has only a confirm button; it ends the watch through the engine and then closes
     * the activity.
     */
    private void showConversationQuitDialog(String tip) {
        LogUtils.logD("WatchPresenterV3", "showConversationQuitDialog");
        final DDAlertDialog.Builder builder = new DDAlertDialog.Builder(watchView.getActivityContext());
        builder.setMessage(tip).setPositiveButton(R.string.dt_common_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LiveStreamEngine.getInstance().endWatch();
                finishActivity();
            }
        });
        builder.show(false);
    }

    /**
     * Shown when stopping while offline during a wheat session; the cancel button does nothing and
     * force exit ends the watch.
     */
    private void showForceStopWatchDialog() {
        LogUtils.logD("WatchPresenterV3", "showForceStopWatchDialog");
        DDAlertDialog.Builder builder = new DDAlertDialog.Builder(watchView.getActivityContext());
        builder.setMessage(R.string.st_common_network_exception);
        builder.setNegativeButton(R.string.dt_common_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton(TransformUtil.getChar(R.string.st_livestream_force_exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                stopWatchAndFinishActivity();
            }
        });
        builder.create().show();
    }

    /**
     * Informational only; its single button closes it, and the user must cancel the apply some
     * other way.
     */
    private void showCancelApplyDialog() {
        LogUtils.logD("WatchPresenterV3", "showPromptCancelApplyDialog");
        final DDAlertDialog.Builder builder = new DDAlertDialog.Builder(watchView.getActivityContext());
        builder.setMessage(R.string.st_livestream_please_cancel_apply_evenwheat);
        builder.setNegativeButton(R.string.dt_common_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.dismiss();
            }
        });
        builder.create().show();
    }

    private void showEndWheatDialog() {
        LogUtils.logD("WatchPresenterV3", "showPromptEndWheatDialog");
        final DDAlertDialog.Builder builder = new DDAlertDialog.Builder(watchView.getActivityContext());
        builder.setMessage(TransformUtil.getChar(R.string.st_livestream_please_end_evenwheat));
        builder.setNegativeButton(R.string.dt_common_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Asks whether to stop watching; confirm ends the watch and closes the activity, and cancel
     * does nothing.
     */
    private void showStopWatchDialog() {
        LogUtils.logD("WatchPresenterV3", "showStopWatchDialog");
        DDAlertDialog.Builder builder = new DDAlertDialog.Builder(watchView.getActivityContext());
        builder.setMessage(TransformUtil.getChar(R.string.st_livestream_whether_end_watch));
        builder.setNegativeButton(R.string.dt_common_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton(R.string.dt_common_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                stopWatchAndFinishActivity();
            }
        });
        builder.create().show();
    }

    /**
     * Without a network it shows a toast and the stop state and does not touch the player.
     * Otherwise it shows loading before play, and the player listener later replaces that state.
     */
    private void startPlay2() {
        LogUtils.logD("WatchPresenterV3", "startPlay");
        if (!NetworkUtils.isNetWorkAvailable(DingtalkBase.getInstance().getApplication())) {
            LogUtils.logD("WatchPresenterV3", "startPlay no net");
            AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_error_network_title));
            watchView.refreshStatusView(StatusWidget.STATUS_TYPE.STOP_ONLY);
            return;
        }

        if (playerManager != null) {
            watchView.refreshStatusView(StatusWidget.STATUS_TYPE.LOADING_ONLY);
            playerManager.play();
        }
    }

    /**
     * Needs a session with play info, or it returns silently. It copies the wheat status from the
     * session, reports watching and sets up playback. If the session already has comments, they
     * are copied into the list and restored; otherwise the list is seeded with tips and a welcome
     * line.
     */
    private void startWatch() {
        LogUtils.logD("WatchPresenterV3", "startWatch");
        LiveStreamSession session = LiveStreamEngine.getInstance().getLiveStreamSession();
        if (session == null || session.getLivePlayInfoObject() == null) {
            return;
        }

        mWheatStatus = LiveStreamEngine.getInstance().getLiveStreamSession().getWheatStatus();
        reportWatching2();
        startupPlay();
        if (session.mLiveCommentContentModels.size() > 0) {
            mLiveCommentContentModels.clear();
            mLiveCommentContentModels.addAll(session.mLiveCommentContentModels);
            recoverComments(session.getLiveCommentStatus());
        } else {
            autoLaunchComment();
        }
    }

    /**
     * The context must be an Activity, since it is cast for the camera check. Camera is checked
     * before audio, and a successful apply starts only when both are granted.
     */
    private void startWheatByCheckPermission(Context context) {
        LogUtils.logD("WatchPresenterV3", "startWheatByCheckPermission！");
        com.alibaba.android.livestream.utils.PermissionCheckUtil.checkCameraPermission((Activity) context, true,
                new PermissionCheckUtil.OnPermissionCheckListener() {

                    @Override
                    public void onPermissionGranted(boolean granted) {
                        if (!granted) {
                            LogUtils.logD("WatchPresenterV3", "没有相机权限！");
                            return;
                        }
                        com.alibaba.android.livestream.utils.PermissionCheckUtil.checkAudioRecordPermission(WatchPresenterV3.this.watchView.getActivityContext(), true,
                                new PermissionCheckUtil.OnPermissionCheckListener() {
                                    @Override
                                    public void onPermissionGranted(boolean granted) {
                                        if (!granted) {
                                            LogUtils.logD("WatchPresenterV3", "没有麦克风权限！");
                                            return;
                                        } else {
                                            applyConnectWheat();
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * The watch is ended in the engine before the view is closed, so destroy later finds no live
     * watcher session to end again.
     */
    private void stopWatchAndFinishActivity() {
        LogUtils.logD("WatchPresenterV3", "stopWatchAndFinishActivity");
        LiveStreamEngine.getInstance().endWatch();
        finishActivity();
    }

    /**
     * The session copy is what startWatch reads back, so a presenter created later for the same
     * session resumes the same wheat state. When there is no session, only the field changes.
     */
    private void updateSessionWheatStatus(int wheatStatus) {
        LogUtils.logD("WatchPresenterV3", "updateSessionWheatStatus wheatStatus = " + wheatStatus);
        mWheatStatus = wheatStatus;
        if (LiveStreamEngine.getInstance().getLiveStreamSession() != null) {
            LiveStreamEngine.getInstance().getLiveStreamSession().setWheatStatus(mWheatStatus);
        }
    }

    /**
     * Null and duplicate comments, as judged by LiveStreamHelper against the current list, are
     * ignored. A new comment is added here and in the session, and the list is then re-sorted and
     * redrawn.
     */
    private void addLiveComment(LiveCommentContentModel commentContentModel) {
        LogUtils.logD("WatchPresenterV3", "addLiveCommentContentModel");
        if (commentContentModel == null) {
            return;
        }

        if (LiveStreamHelper.isDuplicateLiveComment(mLiveCommentContentModels, commentContentModel)) {
            return;
        }

        mLiveCommentContentModels.add(commentContentModel);
        BaseSession session = LiveStreamEngine.getInstance().getLiveStreamSession();
        if (session != null) {
            session.addCommentFromPush(commentContentModel);
        }
        refreshCommentList();
    }

    /**
     * Seeds the list when there is no saved history. Each tip gets id 0, -1, -2 and so on with
     * createTime 0, 1, 2 and so on. With two tips that gives ids 0 and -1 at times 0 and 1, then
     * the welcome comment with id 1 at the current time. Every entry is also added to the session.
     */
    private void autoLaunchComment() {
        LogUtils.logD("WatchPresenterV3", "autoLaunchComment");

        LiveStreamSession session = LiveStreamEngine.getInstance().getLiveStreamSession();
        if (session == null) {
            return;
        }

        // 安全提示
        long temp = 0;
        List<String> tips = getSecurityTips();
        for (String tip : tips) {
            LiveCommentContentModel commentContentModel = new LiveCommentContentModel();
            commentContentModel.channelId = LiveStreamEngine.getInstance().getLiveStreamSession().getChannelId();
            commentContentModel.content = tip;
            commentContentModel.commentType = 1002;
            commentContentModel.id = -temp;
            commentContentModel.createTime = temp;

            temp++;
            mLiveCommentContentModels.add(commentContentModel);
            session.addCommentFromPush(commentContentModel);
        }

        LiveCommentContentModel welcomeComment = new LiveCommentContentModel();
        welcomeComment.channelId = LiveStreamEngine.getInstance().getLiveStreamSession().getChannelId();
        welcomeComment.content = String.format(TransformUtil.getChar(R.string.st_livestream_comment_welcome_watch_tip),
                session.getLiveTitle());
        welcomeComment.commentType = 1000;
        welcomeComment.creatorName = session.getCreatorNick();
        welcomeComment.id = 1L;
        // The welcome line takes the current clock, from AndTools.getLwpOrSystemTime, so it sorts
        // after the tips and by time among server comments.
        welcomeComment.createTime = AndTools.getLwpOrSystemTime();

        mLiveCommentContentModels.add(welcomeComment);
        session.addCommentFromPush(welcomeComment);

        refreshCommentList();
    }

    /**
     * The flag is set before the activity finishes so that destroy keeps the watch session alive
     * for the float window.
     */
    private void back2FloatWindow() {
        LogUtils.logD("WatchPresenterV3", "back2FloatWindow");
        backToFloatWindow = true;
        LiveFloatWindowManager.getInstance().showFloatWindow(LiveFloatWindowManager.FLOAT_WINDOW_TYPE.WATCH_FLOAT);
        finishActivity();
    }


    /**
     * Needs a network. On success the status becomes 1, the bottom bar is refreshed and the apply
     * window is closed; on failure it shows the server reason and leaves the status unchanged.
     */
    @Override
    public void applyConnectWheat() {
        LogUtils.logD("WatchPresenterV3", "applyConnectWheat");
        if (!AndTools.isNetworkAvailable(DingtalkBase.getInstance().getApplication())) {
            LogUtils.logD("WatchPresenterV3", "applyConnectWheat no net");
            AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_error_network_title));
            return;
        }

        LiveStreamEngine.getInstance().reportApplyForWheat(new LiveStreamEngine.LiveEngineCallback<Void>() {
            @Override
            public void onFail(String errorCode, String reason) {
                AndTools.showToast(reason);
                LiveStreamActionUtil.enterWatcherApplyWheat(false, errorCode);
            }

            @Override
            public void onSuccess(Void aVoid) {
                AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_evenwheat_send_apply_wait_agreement));
                updateSessionWheatStatus(1);
                if (watchView != null) {
                    watchView.refreshBottomConnectView(mWheatStatus);
                    watchView.dismissApplyWheatWindow();
                }
                LiveStreamActionUtil.enterWatcherApplyWheat(true, "");
            }
        });
    }

    /**
     * While offline, status 3 offers a forced exit and status 1 the plain stop dialog. Any other
     * status, or any status while online, goes to the checks below. For example, offline with
     * status 2 ends up in the stop dialog.
     */
    @Override
    public void attemptStopWatch() {
        LogUtils.logD("WatchPresenterV3", "attemptStopWatch");
        if (!AndTools.isNetworkAvailable(DingtalkBase.getInstance().getApplication())) {
            if (mWheatStatus == 3) {
                showForceStopWatchDialog();
                return;
            } else if (mWheatStatus == 1) {
                showStopWatchDialog();
                return;
            }
        }

        if (mWheatStatus == 1) {
            showCancelApplyDialog();
        } else if (mWheatStatus == 3) {
            showEndWheatDialog();
        } else {
            showStopWatchDialog();
        }
    }

    /**
     * While an apply is pending or the user is on the wheat, it only shows a prompt. Otherwise it
     * leaves for the float window when that permission is held or granted. If the permission is
     * refused, it ends the watch and closes.
     */
    @Override
    public void back() {
        LogUtils.logD("WatchPresenterV3", "back");
        if (mWheatStatus == 1) {
            showCancelApplyDialog();
        } else if (mWheatStatus == 3) {
            showEndWheatDialog();
        } else {
            if (com.alibaba.android.livestream.utils.PermissionCheckUtil.hasFloatingWindowPermission(DingtalkBase.getInstance().getApplication())) {
                back2FloatWindow();

            } else {//无权限尝赋予权限
                com.alibaba.android.livestream.utils.PermissionCheckUtil.checkFloatingWindowPermission(watchView.getActivityContext(), new PermissionCheckUtil.OnPermissionCheckListener() {
                    @Override
                    public void onPermissionGranted(boolean granted) {
                        if (granted) {
                            back2FloatWindow();
                        } else {
                            LiveStreamEngine.getInstance().endWatch();
                            finishActivity();
                        }
                    }
                });
            }
        }
    }

    /**
     * Needs a network. Only a successful server reply resets the status to 0 and closes the apply
     * list; a failure keeps status 1.
     */
    @Override
    public void cancelApply() {
        LogUtils.logD("WatchPresenterV3", "cancelApply");
        if (!AndTools.isNetworkAvailable(DingtalkBase.getInstance().getApplication())) {
            LogUtils.logD("WatchPresenterV3", "cancelApply no net");
            AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_error_network_title));
            return;
        }

        LiveStreamEngine.getInstance().reportCancelApplyForWheat(new LiveStreamEngine.LiveEngineCallback<Void>() {
            @Override
            public void onFail(String errorCode, String reason) {
                LogUtils.logD("WatchPresenterV3", "reportCancelApplyForWheat onFail code = " + errorCode + "  reason = " + reason);
                AndTools.showToast(reason);

            }

            @Override
            public void onSuccess(Void aVoid) {
                LogUtils.logD("WatchPresenterV3", "reportCancelApplyForWheat onSuccess");
                AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_evenwheat_active_cancel));
                updateSessionWheatStatus(0);
                if (watchView != null) {
                    watchView.refreshBottomConnectView(mWheatStatus);
                    watchView.dismissApplyWheatListLayer();
                }
            }
        });
    }

    /**
     * Ends the watch only for a watcher session and only when the user did not leave for the float
     * window. It then removes the RTC listener, clears the player listener and releases every
     * manager this presenter created.
     */
    @Override
    public void destroy() {
        LogUtils.logD("WatchPresenterV3", "destroy");
        LiveStreamSession session = LiveStreamEngine.getInstance().getLiveStreamSession();
        if (session != null && session.isWatcher()) {
            if (backToFloatWindow) {
                // 返回到悬浮窗口，不结束观看
            } else {
                LogUtils.logD("WatchPresenterV3", " 不需要保活，清除 session");
                LiveStreamEngine.getInstance().endWatch();
            }
        }

        if (session instanceof LiveStreamSessionV3) {
            ((LiveStreamSessionV3) session).removeRtcSessionListener(rtcSessionListener);
            rtcSessionListener = null;
        }
        if (playerManager != null) {
            playerManager.setLivePlayerListener(null);
        }

        if (pushManager != null) {
            pushManager.onDestroy();
        }

        if (mFinishActivityPushManager != null) {
            mFinishActivityPushManager.destroy();
        }

        if (conversationStatusManager != null) {
            conversationStatusManager.destory();
        }

        if (mNetWorkChangePushManager != null) {
            mNetWorkChangePushManager.destory();
        }
    }

    /**
     * Fetches the apply list and opens the list window, while fetchApplyWheatListData only
     * refreshes it. A null result is ignored, and a failure shows the server reason.
     */
    public void fetchAndShowApplyWheatList() {
        LogUtils.logD("WatchPresenterV3", "fetchAndShowApplyWheatList");

        LiveStreamEngine.getInstance().listApplyWheatUser(new LiveStreamEngine.LiveEngineCallback<ListApplyWheatUserResultModel>() {
            @Override
            public void onFail(String errorCode, String reason) {
                LogUtils.logD("WatchPresenterV3", "listApplyWheatUser onFail code = " + errorCode + "  reason = " + reason);
                AndTools.showToast(reason);
            }

            @Override
            public void onSuccess(ListApplyWheatUserResultModel listApplyWheatUserResultModel) {
                LogUtils.logD("WatchPresenterV3", "listApplyWheatUser onSuccess");
                if (listApplyWheatUserResultModel != null && listApplyWheatUserResultModel.list != null) {
                    watchView.showWheatListWindow(listApplyWheatUserResultModel.list);
                }
            }

        });
    }

    /**
     * Called after a wheat leave to refresh the list window with the server's current list.
     */
    public void fetchApplyWheatListData() {
        LogUtils.logD("WatchPresenterV3", "fetchApplyWheatListData");

        LiveStreamEngine.getInstance().listApplyWheatUser(new LiveStreamEngine.LiveEngineCallback<ListApplyWheatUserResultModel>() {

            @Override
            public void onFail(String errorCode, String reason) {
                LogUtils.logD("WatchPresenterV3", "listApplyWheatUser onFail code = " + errorCode + "  reason = " + reason);
                AndTools.showToast(reason);
            }

            @Override
            public void onSuccess(ListApplyWheatUserResultModel listApplyWheatUserResultModel) {
                LogUtils.logD("WatchPresenterV3", "listApplyWheatUser onSuccess");
                if (listApplyWheatUserResultModel != null && listApplyWheatUserResultModel.list != null) {
                    watchView.refreshWheatListWindow(listApplyWheatUserResultModel.list);
                }
            }
        });
    }

    @Override
    public SurfaceView getLocalPreview() {
        LiveStreamSession session = LiveStreamEngine.getInstance().getLiveStreamSession();
        if (session != null) {
            return session.getLocalPreview();
        }
        return null;
    }

    /**
     * Shows the session's cached info and comment switch at once, then fetchLiveInfo replaces them
     * and starts playback when the server answers.
     */
    @Override
    public void initData() {
        LogUtils.logD("WatchPresenterV3", "initData");
        LiveStreamSession session = LiveStreamEngine.getInstance().getLiveStreamSession();
        if (watchView != null && session != null) {
            watchView.refreshLiveInfo(session.getLiveChannelInfoObject());
            watchView.refreshOpenComment(session.isOpenComment());
        }
        fetchLiveInfo();
    }

    /**
     * With no session it reports the anchor mic as enabled.
     */
    @Override
    public boolean isEnableAnchorMic() {
        LiveStreamSession session = LiveStreamEngine.getInstance().getLiveStreamSession();
        if (session != null) {
            return session.isEnableAnchorMic();
        }
        return true;
    }

    @Override
    public boolean isEnableWheatMic() {
        LiveStreamSession session = LiveStreamEngine.getInstance().getLiveStreamSession();
        if (session != null) {
            return session.isEnableWheatMic();
        }
        return true;
    }

    /**
     * The layer becomes interactive once playback has started at least once, or while the user is
     * on the wheat even with the player stopped.
     */
    @Override
    public boolean isLayerInteractive() {
        return LivePlayerManager.getInstance().isOnceStartedPlay() || mWheatStatus == 3;
    }

    @Override
    public boolean isOpenComment() {
        LiveStreamSession session = LiveStreamEngine.getInstance().getLiveStreamSession();
        if (session != null) {
            return session.isOpenComment();
        }

        return true;
    }

    @Override
    public boolean isSending() {
        return commentSending;
    }

    /**
     * Needs a network. Status is not changed here; this class moves to status 3 only in
     * onJoinChat.
     */
    @Override
    public void joinWheat() {
        LogUtils.logD("WatchPresenterV3", "joinWheat");
        if (!AndTools.isNetworkAvailable(DingtalkBase.getInstance().getApplication())) {
            LogUtils.logD("WatchPresenterV3", "joinWheat no net");
            AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_error_network_title));
            return;
        }
        LiveStreamActionUtil.enterWatcherAcceptWheat();

        LiveStreamEngine.getInstance().joinWheat();
    }

    /**
     * Needs a network. The wheat status is not touched here; the reset happens in handleLeaveWheat
     * when the leave callback arrives.
     */
    @Override
    public void leaveWheat() {
        LogUtils.logD("WatchPresenterV3", "leaveWheat");
        if (!AndTools.isNetworkAvailable(DingtalkBase.getInstance().getApplication())) {
            LogUtils.logD("WatchPresenterV3", "leaveWheat no net");
            AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_error_network_title));
            return;
        }

        LiveStreamEngine.getInstance().leaveWheat();
    }

    @Override
    public void notifyLiveEnd() {
        stopWatchAndFinishActivity();
    }

    /**
     * Stores the player's video view in the session and attaches the session's copy to the view.
     */
    @Override
    public void onBindPlayer(VideoView mv) {
        LogUtils.logD("WatchPresenterV3", "onBindPlayer");
        LiveStreamSession session = LiveStreamEngine.getInstance().getLiveStreamSession();
        if (session != null) {
            session.setWatchView(mv.getVideoView());
            watchView.attachVideo(session.getWatchView());
        }
    }

    @Override
    public void onClickApplyConnectWheat() {
        startWheatByCheckPermission(watchView.getActivityContext());
    }

    @Override
    public void onUnBindPlayer(VideoView mv) {
        LogUtils.logD("WatchPresenterV3", "onUnBindPlayer");
    }

    @Override
    public void pause() {
    }

    /**
     * The local state is reset and RTC released before the server is told, so a failed report
     * still leaves the user off the wheat locally.
     */
    @Override
    public void rejectToWheat() {
        LogUtils.logD("WatchPresenterV3", "rejectToWheat");
        updateSessionWheatStatus(0);
        if (watchView != null) {
            watchView.refreshBottomConnectView(mWheatStatus);
            watchView.dismissPreConnectWheatWindow();
            watchView.dismissApplyWheatListLayer();
        }
        LiveStreamEngine.getInstance().releaseRtc();
        LiveStreamEngine.getInstance().reportRejectToWheat(new LiveStreamEngine.LiveEngineCallback<Void>() {
            @Override
            public void onFail(String errorCode, String reason) {
                LogUtils.logD("WatchPresenterV3", "reportRejectToWheat onFail code = " + errorCode + "  reason = " + reason);
                AndTools.showToast(reason);
                LiveStreamActionUtil.enterWatcherRejectWheat(false, errorCode);
            }

            @Override
            public void onSuccess(Void aVoid) {
                LogUtils.logD("WatchPresenterV3", "reportRejectToWheat onSuccess");
                LiveStreamActionUtil.enterWatcherRejectWheat(true, "");
            }

        });
    }

    /**
     * Called from onJoinChat after a successful RTC join; a failure only shows the reason and does
     * not roll back status 3.
     */
    public void reportJoinWheat() {
        LogUtils.logD("WatchPresenterV3", "reportJoinWheat");
        LiveStreamEngine.getInstance().reportJoinWheat(new LiveStreamEngine.LiveEngineCallback<Void>() {
            @Override
            public void onFail(String errorCode, String reason) {
                LogUtils.logD("WatchPresenterV3", "reportJoinWheat onFail code = " + errorCode + "  reason = " + reason);
                AndTools.showToast(reason);
            }

            @Override
            public void onSuccess(Void aVoid) {
                LogUtils.logD("WatchPresenterV3", "reportJoinWheat onSuccess");
            }

        });
    }

    @Override
    public void reportScrollViewId(int visibleItemPosition) {
    }

    /**
     * Asks the session to refresh live info each time the screen resumes.
     */
    @Override
    public void resume() {
        LiveStreamSession session = LiveStreamEngine.getInstance().getLiveStreamSession();
        if (session != null) {
            LogUtils.logD("WatchPresenterV3", "session.pullLiveInfo when resume!");
            session.pullLiveInfo();
        }
    }

    @Override
    public void saveLiveCommentStatus(LiveCommentStatus liveCommentStatus) {
        LogUtils.logD("WatchPresenterV3", "saveLiveCommentStatus");
        LiveStreamSession session = LiveStreamEngine.getInstance().getLiveStreamSession();
        if (session != null) {
            session.setLiveCommentStatus(liveCommentStatus);
        }
    }

    /**
     * Sets commentSending until the callback returns. On success the server's comment is added and
     * the input cleared. For error code "400163" a local comment is built instead and added the
     * same way. Any other error shows the reason and keeps the input.
     */
    @Override
    public void sendMessage(@NonNull final String comment) {
        LogUtils.logD("WatchPresenterV3", "sendMessage");
        commentSending = true;
        LiveStreamEngine.getInstance().createLiveComment(comment, new LiveStreamEngine.LiveEngineCallback<LiveCommentContentModel>() {
            @Override
            public void onFail(String errorCode, String reason) {
                LogUtils.logD("WatchPresenterV3", "createLiveComment onFail code = " + errorCode + "  reason = " + reason);
                commentSending = false;
                if ("400163".equals(errorCode)) {//直接本地造一条评论丢进去
                    LiveCommentContentModel contentModel = new LiveCommentContentModel();
                    contentModel.channelId = LiveStreamEngine.getInstance().getLiveStreamSession().getChannelId();
                    contentModel.content = comment;
                    contentModel.commentType = 1000;
                    contentModel.creatorName = UserEngine.getInstance().getCurrentNick();
                    // The id comes from the low 64 bits of a random UUID, so it should not clash
                    // with the seeded ids (0, -1, ...) or the welcome id 1 in the duplicate check.
                    contentModel.id = UUID.randomUUID().getLeastSignificantBits();
                    contentModel.createTime = AndTools.getLwpOrSystemTime();
                    addLiveComment(contentModel);
                    if (watchView != null) {
                        watchView.clearInputComment();
                    }
                } else {
                    AndTools.showToast(reason);
                }
                LiveStreamActionUtil.enterSendComment(false, errorCode, "");
            }

            @Override
            public void onSuccess(LiveCommentContentModel liveCommentContentModels) {
                LogUtils.logD("WatchPresenterV3", "createLiveComment onSuccess");
                commentSending = false;
                addLiveComment(liveCommentContentModels);
                if (watchView != null) {
                    watchView.clearInputComment();
                }
                LiveStreamActionUtil.enterSendComment(true, "", String.valueOf(liveCommentContentModels.id));
            }
        });
    }

    @Override
    public void start() {
    }

    @Override
    public void startPlay(StatusWidget.STATUS_TYPE statusType) {
        // STOP_MOBILE_NET is the state startupPlay shows on mobile data; retrying from it first
        // allows mobile data so playback can go ahead.
        if (statusType == StatusWidget.STATUS_TYPE.STOP_MOBILE_NET) {
            playerManager.setAllowMobileNet(true);
        }
        startPlay2();
    }

    /**
     * Sets up the player with the session's channel info before any network check, so a later
     * startPlay only has to call play. The session must exist, as startWatch has checked. It stops
     * with the stop state when offline, or with STOP_MOBILE_NET on mobile data until mobile data
     * is allowed.
     */
    public void startupPlay() {
        LogUtils.logD("WatchPresenterV3", "startupPlay");
        BaseSession session = LiveStreamEngine.getInstance().getLiveStreamSession();
        playerManager.setup(watchView.getActivityContext(), session.getLiveChannelInfoObject(), this);
        if (!AndTools.isNetworkAvailable(DingtalkBase.getInstance().getApplication())) {
            LogUtils.logD("WatchPresenterV3", "startupPlay no net");
            AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_error_network_title));
            watchView.refreshStatusView(StatusWidget.STATUS_TYPE.STOP_ONLY);
            return;
        }

        if (CommonUtils.isMobileNetwork(DingtalkBase.getInstance().getApplication()) && !playerManager.getAllowMobileNet()) {
            watchView.refreshStatusView(StatusWidget.STATUS_TYPE.STOP_MOBILE_NET);
            return;
        }

        if (watchView != null) {
            watchView.showWatchView();
            startPlay2();
        }
    }

    /**
     * Called after a successful join, so the audience stream stops while the wheat is active;
     * handleLeaveWheat starts it again.
     */
    @Override
    public void stopPlay() {
        LogUtils.logD("WatchPresenterV3", "stopPlay");
        if (playerManager != null) {
            playerManager.stop();
        }
    }

    /**
     * Asks the session to apply its beauty effect and then shows whatever value the session
     * reports.
     */
    @Override
    public void switchBeautify() {
        LogUtils.logD("WatchPresenterV3", "switchBeautify");
        LiveStreamSession session = LiveStreamEngine.getInstance().getLiveStreamSession();
        if (session == null) {
            return;
        }
        session.setBeautyEffect();
        if (watchView != null) {
            watchView.refreshCreateBeautify(session.getBeautyEffect());
        }
    }

    @Override
    public void switchCamera() {
        LogUtils.logD("WatchPresenterV3", "switchCamera");
        LiveStreamSession session = LiveStreamEngine.getInstance().getLiveStreamSession();
        if (session == null) {
            return;
        }
        session.switchCamera();
    }

    /**
     * Flips the comment switch in the session and shows the new value; nothing happens without a
     * session.
     */
    @Override
    public void switchOpenComment() {
        LogUtils.logD("WatchPresenterV3", "switchOpenComment");
        LiveStreamSession session = LiveStreamEngine.getInstance().getLiveStreamSession();
        if (session != null) {
            session.switchOpenComment();
            watchView.refreshOpenComment(session.isOpenComment());
        }
    }

    /**
     * Only acts while the user is on the wheat (status 3) and the network is connected. It flips
     * the session's wheat mic flag, which also triggers onWheatMicChanged, then reports the new
     * value with the session's channelId and cid.
     */
    @Override
    public void switchWheatMic() {
        LogUtils.logD("WatchPresenterV3", "switchWheatMic");
        if (mWheatStatus != 3) {
            LogUtils.logD("WatchPresenterV3", "switchWheatMic but not WHEAT_STATUS_JOINED mWheatStatus = " + mWheatStatus);
            return;
        }

        if(!AndTools.isNetworkConnected(null)){
            LogUtils.logD("WatchPresenterV3", "switchWheatMic isNetworkConnected false");
            AndTools.showToast(R.string.st_common_network_exception);
            return;
        }

        LiveStreamSession session = LiveStreamEngine.getInstance().getLiveStreamSession();
        if (session != null && watchView != null) {
            session.setEnableWheatMic(!session.isEnableWheatMic());

            LogUtils.logD("WatchPresenterV3", "switchAnchorMic enable = " + session.isEnableWheatMic());
            LiveReportControlManager.getInstance().reportChangeMyMic(session.getChannelId(), session.getCid(), session.isEnableWheatMic());
        }
    }
}
