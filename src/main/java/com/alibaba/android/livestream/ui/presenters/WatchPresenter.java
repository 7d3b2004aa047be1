/*
 * Runs the viewer side of one live stream: it keeps the engine's LiveStreamSession matched to the
 * channel passed in the Bundle, pulls live info, starts the player, keeps a sorted comment list
 * and drives the wheat state that lets this viewer join an RTC room with the anchor. The
 * constructor reads the channel and registers listeners for RTC, player, conversation, push,
 * logout and network events, and initData then starts the chain fetchLiveInfo → startWatch →
 * restoreWheat. The wheat state lives both in mWheatStatus and on the session, and
 * updateSessionWheatStatus writes both at once. destroy unregisters everything and ends the watch
 * unless the screen moved to a float window.
 */
package com.alibaba.android.livestream.ui.presenters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;

import androidx.annotation.NonNull;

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
import com.alibaba.android.livestream.alirtc.data.AliRtcLiveStreamConstants;
import com.alibaba.android.livestream.engine.BaseSession;
import com.alibaba.android.livestream.engine.LiveCommentStatus;
import com.alibaba.android.livestream.engine.LiveStreamEngine;
import com.alibaba.android.livestream.engine.LiveStreamSession;
import com.alibaba.android.livestream.engine.LiveStreamSessionV2;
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
import com.alivc.rtc.AliRtcEngine;
import com.alivc.rtc.AliRtcRemoteUserInfo;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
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
 * Acts as the view's presenter and also as the IVideoAnchor that startupPlay hands to
 * playerManager.setup, which is how onBindPlayer and onUnBindPlayer get called with the VideoView.
 */
public class WatchPresenter implements IWatchPresenter, IVideoAnchor {
    /**
     * Most methods here and in the anonymous listeners first ask AndroidInstantRuntime.support
     * whether this field handles their key string; if it does, the call and its arguments go to
     * ipc$dispatch and the rest of the body is skipped, so the code below runs only when no
     * handler is registered.
     */
    private static transient IpChange $ipChange;

    /**
     * Read once from the Bundle in the constructor and used only by ensureSessionMatchesChannel;
     * later live info is stored on the session, not here.
     */
    private LiveChannelInfoObject channelInfo;
    /**
     * The shared LivePlayerManager singleton; initPlayerListener installs this presenter's
     * listener on it and destroy clears it again, so only the current presenter receives player
     * callbacks.
     */
    private LivePlayerManager playerManager;
    /**
     * Created and owned per presenter in initPushManager and shut down in destroy; it delivers
     * wheat, comment, status, member and control pushes to the listeners set there.
     */
    private LiveStreamPushManager pushManager;
    /**
     * Reports quit, disband and kick-out of the group conversation; created in
     * initConversationChangePush and released in destroy.
     */
    private ConversationStatusManager conversationStatusManager;
    /**
     * Kept so destroy can remove exactly the listener instance it registered; it stays null when
     * the session at construction time was not a LiveStreamSessionV2.
     */
    private LiveStreamSessionV2.RtcSessionListener rtcSessionListener;

    /**
     * Built in initFinishActivityPush with the activity context and released in destroy.
     */
    public FinishActivityPushManager mFinishActivityPushManager;

    /**
     * Built in initNetworkChangeListener and released in destroy.
     */
    public NetWorkChangePushManager mNetWorkChangePushManager;
    /**
     * Set once in the constructor after AssertUtil.mustNotNull and not reassigned in this class;
     * many callbacks still null-check it before use.
     */
    IWatchView view;

    /**
     * 当前连麦状态
     */
    public int mWheatStatus = 0;

    /**
     * 记录 主动踢出连麦
     */
    private boolean kickedOffWheat = false;

    /**
     * 记录服务端让离开连麦
     */
    private boolean wheatLeftByServer = false;

    /**
     * 是否开启窗口模式
     */
    private boolean floatWindowShown = false;

    /**
     * Counts consecutive RTC network reports of VeryBad, Disconnected or Unknow; any better report
     * resets it to 0, and the warning toast fires only when it reaches exactly 10.
     */
    private int poorNetworkCount = 0;

    /**
     * True from the moment sendMessage starts a request until either callback of that request
     * clears it; isSending exposes it to the view.
     */
    private boolean sendingComment = false;

    /**
     * 聊天列表,根据时间正序排列
     */
    public final List<LiveCommentContentModel> mLiveCommentContentModels = new ArrayList<>();

    private boolean commentFlag = false;

    /**
     * Orders comments by createTime ascending; Collections.sort is stable, so comments with the
     * same createTime keep their insertion order, and both createTime values must be non-null for
     * compareTo to work.
     */
    private final Comparator<LiveCommentContentModel> commentTimeComparator = new Comparator<LiveCommentContentModel>() {
        private static transient IpChange $ipChange;

        @Override
        public int compare(LiveCommentContentModel lhs, LiveCommentContentModel rhs) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "44330")) {
                return ((Integer) ipChange.ipc$dispatch("44330", new Object[]{this, lhs, rhs})).intValue();
            }
            return lhs.createTime.compareTo(rhs.createTime);
        }
    };

    /**
     * channelInfo has to be assigned before initAllComponents, because ensureSessionMatchesChannel
     * dereferences its cid and channelId to pick or create the session.
     */
    public WatchPresenter(IWatchView view, Bundle bundle) {
        AssertUtil.mustNotNull(view);
        // getSerializable returns null when the key is absent, so the Bundle must carry a
        // LiveChannelInfoObject under this key.
        channelInfo = (LiveChannelInfoObject) bundle.getSerializable("intent_key_live_channel_info");
        this.view = view;
        // All listeners are registered during construction, before initData runs, so pushes that
        // arrive early already reach this presenter.
        initAllComponents();
    }

    /**
     * Runs one second after a successful RTC join: it asks for camera permission, then for audio
     * permission only after the camera is granted, and shows the local sub window when both are
     * granted.
     */
    private void checkSubWheatPermissions() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44613")) {
            ipChange.ipc$dispatch("44613", new Object[]{this});
            return;
        }
        LogUtils.logD("WatchPresenter", "checkAndShowSubWheatView！");
        com.alibaba.android.livestream.utils.PermissionCheckUtil.checkCameraPermission(view.getActivityContext(), true, new PermissionCheckUtil.OnPermissionCheckListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onPermissionGranted(boolean granted) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "43646")) {
                    ipChange.ipc$dispatch("43646", new Object[]{this, Boolean.valueOf(granted)});
                } else if (!granted) {
                    LogUtils.logD("WatchPresenter", "没有相机权限！");
                    // A denied permission makes the viewer leave the wheat rather than stay joined
                    // without a local camera or microphone.
                    leaveWheat();
                } else {
                    com.alibaba.android.livestream.utils.PermissionCheckUtil.checkAudioRecordPermission(view.getActivityContext(), true, new PermissionCheckUtil.OnPermissionCheckListener() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void onPermissionGranted(boolean granted) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "43631")) {
                                ipChange.ipc$dispatch("43631", new Object[]{this, Boolean.valueOf(granted)});
                            } else if (!granted) {
                                LogUtils.logD("WatchPresenter", "没有麦克风权限！");
                                leaveWheat();
                            } else {
                                // Reached only when both permissions were granted in turn.
                                view.showWheatSubWindow();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Reconciles local wheat state with the server after network or RTC connection recovery; it
     * acts only when the session's wheat status is 3 and leaves the wheat when the server list no
     * longer shows this user as joined.
     */
    private void checkWheatConnecting() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44622")) {
            ipChange.ipc$dispatch("44622", new Object[]{this});
            return;
        }
        LogUtils.logD("WatchPresenter", "checkWheatConnecting");
        BaseSession liveStreamSession = LiveStreamEngine.getInstance().getLiveStreamSession();
        if (liveStreamSession == null) {
            return;
        }
        // Any other session status needs no server check, so no request is sent.
        if (liveStreamSession.getWheatStatus() == 3) {
            LiveStreamEngine.getInstance().listApplyWheatUser(new LiveStreamEngine.LiveEngineCallback<ListApplyWheatUserResultModel>() {
                private static transient IpChange $ipChange;

                @Override
                public void onFail(String errorCode, String errorDetail) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "43591")) {
                        ipChange.ipc$dispatch("43591", new Object[]{this, errorCode, errorDetail});
                        return;
                    }
                    LogUtils.logD("WatchPresenter", "listApplyWheatUser onOpenFailed code = " + errorCode + "  reason = " + errorDetail);
                }

                @Override
                public void onSuccess(ListApplyWheatUserResultModel resultModel) {
                    IpChange ipChange = $ipChange;
                    // Starts false, so a null result or null list counts as not joined and also
                    // triggers leaving.
                    boolean isOnWheat = false;
                    if (AndroidInstantRuntime.support(ipChange, "43607")) {
                        ipChange.ipc$dispatch("43607", new Object[]{this, resultModel});
                        return;
                    }
                    LogUtils.logD("WatchPresenter", "listApplyWheatUser onPullSuccess");
                    if (resultModel != null && resultModel.list != null) {
                        for (LiveEvenWheatStatusInfoModel info : resultModel.list) {
                            // The user counts as joined only if an entry has both the current uid
                            // and evenWheatStatus 3; an entry for this uid with another status
                            // does not count.
                            if (info.uid.longValue() == UserEngine.getInstance().getCurrentUid() && info.evenWheatStatus.intValue() == 3) {
                                isOnWheat = true;
                            }
                        }
                    }
                    // wheatLeftByServer is set before leaveWheat so that handleOnLeaveWheat shows
                    // the inactive-terminate toast instead of the active one.
                    if (!isOnWheat) {
                        WatchPresenter.this.wheatLeftByServer = true;
                        WatchPresenter.this.leaveWheat();
                    }
                }
            });
        }
    }

    /**
     * Pulls current live info for the session's cid; success either closes the screen for an ended
     * live or stores the info and starts playback and wheat restore, while failure only logs and
     * starts nothing.
     */
    private void fetchLiveInfo() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44658")) {
            ipChange.ipc$dispatch("44658", new Object[]{this});
            return;
        }
        LogUtils.logD("WatchPresenter", "fetchLiveInfo");
        LiveStreamSession session = LiveStreamEngine.getInstance().getLiveStreamSession();
        if (session == null) {
            return;
        }
        // cid comes from the session created or kept by ensureSessionMatchesChannel, so the
        // request is for the channel this screen was opened with.
        LiveInfoReqObject req = new LiveInfoReqObject();
        req.cid = session.getCid();
        req.uid = UserEngine.getInstance().getCurrentUid();
        LiveStreamingMgrAPIImpl.getLiveInfo(req, new LiveStreamObserverCenter.getLiveInfoObserver<LiveInfoRspObject>() {
            private static transient IpChange $ipChange;

            @Override
            public void onOpenFailed(String errorCode, String errorDetail, Throwable throwable) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "43666")) {
                    ipChange.ipc$dispatch("43666", new Object[]{this, errorCode, errorDetail, throwable});
                    return;
                }
                LogUtils.logD("WatchPresenter", "getLiveInfo onOpenFailed code = " + errorCode + "  reason = " + errorDetail);
            }

            @Override
            public void onPullSuccess(LiveInfoRspObject resultModel) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "43672")) {
                    ipChange.ipc$dispatch("43672", new Object[]{this, resultModel});
                    return;
                }
                LogUtils.logD("WatchPresenter", "getLiveInfo onPullSuccess");
                // An empty answer is handled the same as an ended live: the watch ends, the
                // activity finishes and the ended toast shows.
                if (resultModel == null || resultModel.infoObjects == null || resultModel.infoObjects.size() == 0) {
                    WatchPresenter.this.stopWatchAndFinishActivity();
                    AndTools.showToast(R.string.st_livestream_been_end_live);
                    return;
                }
                // Only the first info object is used; any others in the list are ignored.
                LiveChannelInfoObject channelInfoObject = resultModel.infoObjects.get(0);
                if (channelInfoObject.status == 3) {
                    LogUtils.logD("WatchPresenter", "getLiveInfo: live is end");
                    WatchPresenter.this.stopWatchAndFinishActivity();
                    AndTools.showToast(R.string.st_livestream_been_end_live);
                    return;
                }
                // The session is looked up again rather than captured; if it was released
                // meanwhile, startWatch and restoreWheat both find no session and do nothing.
                LiveStreamSession session = LiveStreamEngine.getInstance().getLiveStreamSession();
                if (session != null) {
                    session.setLiveChannelInfo(channelInfoObject);
                }
                if (WatchPresenter.this.view != null) {
                    WatchPresenter.this.view.refreshLiveInfo(channelInfoObject);
                    WatchPresenter.this.view.refreshAnchorMic(WatchPresenter.this.isEnableAnchorMic());
                    WatchPresenter.this.view.refreshRecentlyMembers(channelInfoObject.latestWatchUids, channelInfoObject.pv);
                }
                // startWatch must run before restoreWheat: it copies the session's wheat status
                // into mWheatStatus and starts the player that a rejoin later stops.
                WatchPresenter.this.startWatch();
                WatchPresenter.this.restoreWheat();
            }
        });
    }

    /**
     * Only asks the view to finish; it does not end the watch, so callers that want the session
     * ended call endWatch first.
     */
    private void finishActivity() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44670")) {
            ipChange.ipc$dispatch("44670", new Object[]{this});
            return;
        }
        LogUtils.logD("WatchPresenter", "finishActivity");
        IWatchView iWatchView = this.view;
        if (iWatchView != null) {
            iWatchView.finishActivity();
        }
    }

    /**
     * Builds the safety tips shown as the first comments; configured tips replace the two built-in
     * resource strings, which are used only when no usable tip was found.
     */
    @NonNull
    private List<String> getCommentSecurityTips() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44691")) {
            return (List) ipChange.ipc$dispatch("44691", new Object[]{this});
        }
        List<String> tipsList = new ArrayList<>();
        // The dictionary value is expected to be a JSON array of strings; an empty value skips
        // parsing and goes straight to the defaults.
        String json = AguaEntry.getInstance().getDictValue("st_group_live", "audience_comment_security_tips", "");
        if (!TextUtils.isEmpty(json)) {
            try {
                // A malformed value throws here, leaves the list empty and so falls back to the
                // defaults.
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Empty entries are skipped; for an array holding "x" and an empty string the
                    // result is just "x".
                    String tip = jsonArray.getString(i);
                    if (!TextUtils.isEmpty(tip)) {
                        tipsList.add(tip);
                    }
                }
            } catch (Exception e) {
                LogUtils.logE("WatchPresenter", "getTipsList json error: " + e);
            }
        }
        // Also covers a valid but empty array, or one whose entries were all empty.
        if (tipsList.isEmpty()) {
            tipsList.add(ResHelper.getString(R.string.st_livestream_comment_audience_security_tip));
            tipsList.add(ResHelper.getString(R.string.st_common_dis_cheat_tips_v2));
        }
        return tipsList;
    }

    /**
     * handle onLeaveWheat event
     */
    private void handleOnLeaveWheat() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44704")) {
            ipChange.ipc$dispatch("44704", new Object[]{this});
            return;
        }
        LogUtils.logD("WatchPresenter", "handleOnLeaveWheat");
        // Acts only when the viewer is joined (status 3), so a repeated leave callback after the
        // status is reset does nothing.
        if (mWheatStatus == 3) {
            // Either flag means the leave was not started by this user, which selects the
            // inactive-terminate toast.
            if (kickedOffWheat || wheatLeftByServer) {
                AndTools.showToast(R.string.st_livestream_inactive_terminate_evenwheat);
            } else {
                AndTools.showToast(R.string.st_livestream_active_terminate_evenwheat);
            }
            // The server report is sent without waiting; local state is reset below whether or not
            // it succeeds.
            reportLeaveWheat2();
            updateSessionWheatStatus(0);
            view.refreshBottomConnectView(mWheatStatus);
            view.dismissApplyWheatListLayer();

            // The RTC engine is released before startPlay2 so the pull player resumes only after
            // the wheat connection is gone.
            LiveStreamEngine.getInstance().releaseRtc();
            // Playback resumes through the same network check as any play request; offline it
            // stops at the STOP_ONLY status view.
            startPlay2();
            view.showWatchView();

            //重新拉取列表
            fetchApplyWheatListData();
            //每次被踢后置状态为false
            kickedOffWheat = false;
            wheatLeftByServer = false;
        }
    }

    /**
     * handle onWheatInvited event
     */
    private void handleWheatInvited() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44716")) {
            ipChange.ipc$dispatch("44716", new Object[]{this});
            return;
        }
        // Without a view there is no activity for the permission prompts, so the invitation is
        // dropped.
        if (view == null) {
            LogUtils.logD("WatchPresenter", "handleWheatInvited but mView is null");
            return;
        }
        // Handles an invitation for this user: camera, then audio, then network must all pass
        // before RTC is prepared, the pre-connect window opens and the status becomes 2; any
        // failed step leaves the status unchanged.
        final Activity activity = view.getActivityContext();
        com.alibaba.android.livestream.utils.PermissionCheckUtil.checkCameraPermission(activity, true, new PermissionCheckUtil.OnPermissionCheckListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onPermissionGranted(boolean granted) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "43570")) {
                    ipChange.ipc$dispatch("43570", new Object[]{this, Boolean.valueOf(granted)});
                } else if (!granted) {
                    LogUtils.logD("WatchPresenter", "没有相机权限！");
                } else {
                    com.alibaba.android.livestream.utils.PermissionCheckUtil.checkAudioRecordPermission(activity, true, new PermissionCheckUtil.OnPermissionCheckListener() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void onPermissionGranted(boolean granted) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "43554")) {
                                ipChange.ipc$dispatch("43554", new Object[]{this, Boolean.valueOf(granted)});
                            } else if (!granted) {
                                LogUtils.logD("WatchPresenter", "没有麦克风权限！");
                            } else if (!AndTools.isNetworkAvailable(activity.getApplicationContext())) {
                                AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_error_network_title));
                            } else {
                                LiveStreamSession session = LiveStreamEngine.getInstance().getLiveStreamSession();
                                if (session == null) {
                                    return;
                                }
                                // RTC is created only if missing, so a repeated invitation reuses
                                // the existing engine.
                                if (!session.isRtcCreated()) {
                                    session.intLiveRtc();
                                }
                                // The pre-connect window replaces the apply-list layer, which is
                                // dismissed next.
                                view.showPreConnectWheatWindow();
                                view.dismissApplyWheatListLayer();
                                // Status 2 marks an accepted invitation; status 3 is set later,
                                // only by onJoinChat(true).
                                updateSessionWheatStatus(2);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * The session must be settled first, because initRtcSessionListener registers on whatever
     * session the engine holds at that moment.
     */
    private void initAllComponents() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44725")) {
            ipChange.ipc$dispatch("44725", new Object[]{this});
            return;
        }
        ensureSessionMatchesChannel();
        initRtcSessionListener();
        initPlayerListener();
        initConversationChangePush();
        initPushManager();
        initFinishActivityPush();
        initNetworkChangeListener();
    }

    /**
     * On QUIT or DISBAND and on KICKOUT the player is destroyed, the wheat is left and a dialog
     * with a matching message is shown; its confirm ends the watch and finishes the screen, and
     * any other status is ignored.
     */
    private void initConversationChangePush() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44735")) {
            ipChange.ipc$dispatch("44735", new Object[]{this});
            return;
        }
        LogUtils.logD("WatchPresenter", "initConversationChangePush");
        this.conversationStatusManager = new ConversationStatusManager();
        this.conversationStatusManager.init();
        this.conversationStatusManager.setConversationStatusListener(new ConversationStatusManager.ConversationStatusListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onConversationStatusChange(Conversation.ConversationStatus status) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "43978")) {
                    ipChange.ipc$dispatch("43978", new Object[]{this, status});
                    return;
                }
                LogUtils.logD("WatchPresenter", "onConversationStatusChange status = " + status);
                switch (status) {
                    case QUIT:
                    case DISBAND:
                        WatchPresenter.this.playerManager.onDestroy();
                        // The engine's leaveWheat is called directly, skipping this class's
                        // network check, so the wheat is left even while offline.
                        LiveStreamEngine.getInstance().leaveWheat();
                        WatchPresenter.this.showConversationQuitDialog(TransformUtil.getChar(R.string.st_livestream_end_watch_live));
                        return;
                    case KICKOUT:
                        WatchPresenter.this.playerManager.onDestroy();
                        LiveStreamEngine.getInstance().leaveWheat();
                        WatchPresenter.this.showConversationQuitDialog(TransformUtil.getChar(R.string.st_livestream_kickoff_group_end_watch_live));
                        return;
                    default:
                        return;
                }
            }
        });
    }

    /**
     * Only type 1 finishes the activity, logged as a logout; other types are ignored.
     */
    private void initFinishActivityPush() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44753")) {
            ipChange.ipc$dispatch("44753", new Object[]{this});
            return;
        }
        LogUtils.logD("WatchPresenter", "initFinishActivityPush");
        this.mFinishActivityPushManager = new FinishActivityPushManager(view.getActivityContext());
        this.mFinishActivityPushManager.init();
        this.mFinishActivityPushManager.setFinishListener(new FinishActivityPushManager.FinishListener() {
            private static transient IpChange $ipChange;

            @Override
            public void finish(int type) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "43805")) {
                    ipChange.ipc$dispatch("43805", new Object[]{this, Integer.valueOf(type)});
                    return;
                }
                // The activity is finished directly without endWatch; destroy then ends the watch
                // if the session is still a watcher session and no float window was shown.
                if (WatchPresenter.this.view != null && type == 1) {
                    LogUtils.logD("WatchPresenter", " onLogout ，finish watch activity   ");
                    WatchPresenter.this.view.getActivityContext().finish();
                }
            }
        });
    }

    /**
     * Regained network triggers checkWheatConnecting to resync the wheat; lost network only shows
     * a toast, and a switch to mobile data shows its own toast.
     */
    private void initNetworkChangeListener() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44763")) {
            ipChange.ipc$dispatch("44763", new Object[]{this});
            return;
        }
        LogUtils.logD("WatchPresenter", "initNetworkChangeListener");
        this.mNetWorkChangePushManager = new NetWorkChangePushManager();
        this.mNetWorkChangePushManager.init();
        this.mNetWorkChangePushManager.setNetworkChangeListener(new NetWorkChangePushManager.NetworkChangeListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onNetworkChange(boolean enable) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "43336")) {
                    ipChange.ipc$dispatch("43336", new Object[]{this, Boolean.valueOf(enable)});
                    return;
                }
                LogUtils.logD("WatchPresenter", "onNetworkChange enable = " + enable);
                if (enable) {
                    WatchPresenter.this.checkWheatConnecting();
                } else {
                    AndTools.showToast(R.string.st_common_network_exception);
                }
            }

            @Override
            public void isMobileNetWork() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "43320")) {
                    ipChange.ipc$dispatch("43320", new Object[]{this});
                    return;
                }
                LogUtils.logD("WatchPresenter", "isMobileNetWork");
                AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_mobile_network_anchor_live));
            }
        });
    }

    /**
     * Maps player loading and play-state callbacks onto the view's status widget; this presenter
     * is the only listener on the shared player until destroy sets it to null.
     */
    private void initPlayerListener() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44773")) {
            ipChange.ipc$dispatch("44773", new Object[]{this});
            return;
        }
        LogUtils.logD("WatchPresenter", "initPlayerListener");
        this.playerManager = LivePlayerManager.getInstance();
        this.playerManager.setLivePlayerListener(new LivePlayerManager.LivePlayerListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onLoading(boolean isLoading) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "44375")) {
                    ipChange.ipc$dispatch("44375", new Object[]{this, Boolean.valueOf(isLoading)});
                    return;
                }
                LogUtils.logD("WatchPresenter", "onLoading " + isLoading);
                // Loading shows the spinner only, and loading finished hides the status widget.
                if (isLoading) {
                    WatchPresenter.this.view.refreshStatusView(StatusWidget.STATUS_TYPE.LOADING_ONLY);
                } else {
                    WatchPresenter.this.view.refreshStatusView(StatusWidget.STATUS_TYPE.HIDE);
                }
            }

            @Override
            public void notifyPlayStateChanged(PlayerStateData.PlayStatus oldStatus, PlayerStateData.PlayStatus newStatus) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "44358")) {
                    ipChange.ipc$dispatch("44358", new Object[]{this, oldStatus, newStatus});
                    return;
                }
                LogUtils.logD("WatchPresenter", "notifyPlayStateChanged preStatus = " + oldStatus + " curStatus = " + newStatus);
                // Paused, Stopped and Error show the stop state, Playing hides it, Initialized and
                // Prepare show loading, and any other state leaves the widget as it is.
                switch (newStatus) {
                    case Paused:
                    case Stopped:
                    case Error:
                        WatchPresenter.this.view.refreshStatusView(StatusWidget.STATUS_TYPE.STOP_ONLY);
                        return;
                    case Playing:
                        WatchPresenter.this.view.refreshStatusView(StatusWidget.STATUS_TYPE.HIDE);
                        return;
                    case Initialized:
                    case Prepare:
                        WatchPresenter.this.view.refreshStatusView(StatusWidget.STATUS_TYPE.LOADING_ONLY);
                        return;
                    default:
                        return;
                }
            }
        });
    }

    /**
     * Uses the application context, so the push manager is not tied to the activity; every
     * listener below is replaced or dropped when pushManager.onDestroy runs in destroy.
     */
    private void initPushManager() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44778")) {
            ipChange.ipc$dispatch("44778", new Object[]{this});
            return;
        }
        LogUtils.logD("WatchPresenter", "initPushManager");
        // A new manager per presenter; init must run before the listeners are set.
        this.pushManager = new LiveStreamPushManager(DingtalkBase.getInstance().getApplication());
        this.pushManager.init();
        this.pushManager.setWheatEventListener(new LiveStreamPushManager.WheatEventListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onWheatEvent(EvenWheatBroadCastModel evenWheatBroadCastModel) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "44405")) {
                    ipChange.ipc$dispatch("44405", new Object[]{this, evenWheatBroadCastModel});
                    return;
                }
                // Event 2 opens the invitation flow and event 8 withdraws it, each only when
                // isCurrentUserInEvent finds this user in the list with a matching status; other
                // ids only refresh the list.
                switch (evenWheatBroadCastModel.eventId) {
                    case 2:
                        // For event 2 this needs this user's entry to have evenWheatStatus 2.
                        if (WatchPresenter.this.isCurrentUserInEvent(evenWheatBroadCastModel)) {
                            WatchPresenter.this.handleWheatInvited();
                        }
                        break;
                    // Event 8 resets the status to 0 and closes both the apply-list layer and the
                    // pre-connect window opened by handleWheatInvited.
                    case 8:
                        if (WatchPresenter.this.isCurrentUserInEvent(evenWheatBroadCastModel)) {
                            AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_evenwheat_been_cancel_invite));
                            WatchPresenter.this.updateSessionWheatStatus(0);
                            if (WatchPresenter.this.view != null) {
                                WatchPresenter.this.view.dismissApplyWheatListLayer();
                                WatchPresenter.this.view.dismissPreConnectWheatWindow();
                            }
                        }
                        break;
                }
                // Runs for every event id, so the wheat list window follows each push.
                if (WatchPresenter.this.view != null) {
                    WatchPresenter.this.view.refreshWheatListWindow(evenWheatBroadCastModel.list);
                }
            }
        });
        this.pushManager.setLiveCommentListener(new LiveStreamPushManager.LiveCommentListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onLiveComment(LiveCommentContentModel liveCommentContentModel) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "44428")) {
                    ipChange.ipc$dispatch("44428", new Object[]{this, liveCommentContentModel});
                    return;
                }
                // Goes through the same dedup and sort as locally sent comments.
                WatchPresenter.this.addLiveCommentContentModel(liveCommentContentModel);
            }
        });
        this.pushManager.setLiveStreamStatusListener(new LiveStreamPushManager.LiveStreamStatusListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onLiveStreamStatusChange(LiveChannelInfoObject object) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "44446")) {
                    ipChange.ipc$dispatch("44446", new Object[]{this, object});
                    return;
                }
                // Every status change is forwarded to the view; status 3 also stops the player,
                // leaves the wheat without a network check and shows the live-end dialog instead
                // of finishing at once.
                if (WatchPresenter.this.view != null) {
                    WatchPresenter.this.view.refreshLiveStatus(object.status);
                    if (object.status == 3) {
                        WatchPresenter.this.playerManager.onDestroy();
                        LiveStreamEngine.getInstance().leaveWheat();
                        WatchPresenter.this.view.showNotifyLiveEndDialog();
                    }
                }
            }
        });
        this.pushManager.setLiveStreamMemberListener(new LiveStreamPushManager.LiveStreamMemberChangeListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onLiveStreamMemberChange(LiveChannelInfoObject object) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "44467")) {
                    ipChange.ipc$dispatch("44467", new Object[]{this, object});
                    return;
                }
                if (WatchPresenter.this.view != null) {
                    WatchPresenter.this.view.refreshRecentlyMembers(object.latestWatchUids, object.pv);
                }
            }
        });
        this.pushManager.setLiveStreamNetBroadCastListener(new LiveStreamPushManager.LiveStreamNetBroadCastListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onLiveNetBroadCast(LiveNetworkBroadCastModel model) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "44479")) {
                    ipChange.ipc$dispatch("44479", new Object[]{this, model});
                }
            }
        });
        this.pushManager.setLiveSyncControlListener(new LiveStreamPushManager.LiveSyncControlListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onLiveControlEvent(LiveControlStatusObject object) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "43354")) {
                    ipChange.ipc$dispatch("43354", new Object[]{this, object});
                    return;
                }
                // Only the first uid in controlUids is looked at; an event with no uids is
                // ignored.
                if (object != null && object.controlUids != null && !object.controlUids.isEmpty()) {
                    long controlUid = ConvertVoUtil.convertLong(object.controlUids.get(0));
                    long operatorUid = ConvertVoUtil.convertLong(object.operatorUid);
                    // Status 1 means mute and any other value unmute; for example status 1 with
                    // the anchor's uid calls setEnableAnchorMic(false).
                    boolean isMute = true;
                    if (ConvertVoUtil.convertInteger(object.status) != 1) {
                        isMute = false;
                    }
                    LiveStreamSession session = LiveStreamEngine.getInstance().getLiveStreamSession();
                    if (session != null) {
                        // A control aimed at the anchor always updates the anchor mic, whoever
                        // sent it.
                        if (controlUid == session.getCreator()) {
                            LogUtils.logD("WatchPresenter", "onLiveControlEvent anchor isMute = " + isMute + " uid = " + controlUid);
                            session.setEnableAnchorMic(!isMute);
                        } else if (WatchPresenter.this.mWheatStatus == 3 && operatorUid == session.getCreator() && controlUid == UserEngine.getInstance().getCurrentUid()) {
                            LogUtils.logD("WatchPresenter", "onLiveControlEvent wheat isMute = " + isMute + " uid = " + controlUid + " operatorUid = " + operatorUid);
                            session.setEnableWheatMic(!isMute);
                        }
                    }
                }
            }
        });
    }

    /**
     * Registers RTC callbacks and mic callbacks on the current session, only if it is a
     * LiveStreamSessionV2; for any other session both registrations are skipped.
     */
    private void initRtcSessionListener() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44786")) {
            ipChange.ipc$dispatch("44786", new Object[]{this});
            return;
        }
        LogUtils.logD("WatchPresenter", "initRtcSessionListener");
        final LiveStreamSession session = LiveStreamEngine.getInstance().getLiveStreamSession();
        // The early return also skips setOnSessionStatusListener below, so mic changes are not
        // reported to the view either.
        if (!(session instanceof LiveStreamSessionV2)) {
            LogUtils.logW("WatchPresenter", "initRtcSessionListener session is not LiveStreamSessionV2");
            return;
        }
        // Most callbacks hop to the UI thread through CallbackUtils.runOnUiThread before touching
        // view or state; onConnectionRecovery does not and calls checkWheatConnecting on the
        // calling thread.
        this.rtcSessionListener = new LiveStreamSessionV2.RtcSessionListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onLocalNetworkChanged(final AliRtcLiveStreamConstants.AliRtcLiveStreamNetworkStatus status) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "43495")) {
                    ipChange.ipc$dispatch("43495", new Object[]{this, status});
                    return;
                }
                CallbackUtils.runOnUiThread(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "43410")) {
                            ipChange.ipc$dispatch("43410", new Object[]{this});
                            return;
                        }
                        LogUtils.logD("WatchPresenter", "onLocalNetworkChanged status = " + String.valueOf(status));
                        // statusType is what the view shows; the switch below only maintains
                        // poorNetworkCount.
                        int statusType = NetworkUtil.getStatusType(status);
                        switch (status) {
                            case Network_Excellent:
                            case Network_Good:
                            case Network_Poor:
                            case Network_Bad:
                                // Any of these four reports ends a bad run: nine VeryBad reports
                                // followed by one Good leave the count at 0.
                                WatchPresenter.this.poorNetworkCount = 0;
                                break;
                            case Network_VeryBad:
                            case Network_Disconnected:
                            case Network_Unknow:
                                // Ten such reports in a row raise the count from 0 to 10.
                                WatchPresenter.this.poorNetworkCount++;
                                break;
                            default:
                                break;
                        }
                        if (WatchPresenter.this.view != null) {
                            WatchPresenter.this.view.refreshNetWorkStatus(statusType);
                        }
                        // Equality rather than a threshold means one toast per bad run: the tenth
                        // report shows it, and the eleventh and later stay silent until a reset.
                        if (10 == WatchPresenter.this.poorNetworkCount) {
                            AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_poor_network_affect_evenwheat), 1);
                        }
                    }
                });
            }

            @Override
            public void onJoinChat(boolean joined) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "43466")) {
                    ipChange.ipc$dispatch("43466", new Object[]{this, Boolean.valueOf(joined)});
                    return;
                }
                LogUtils.logD("WatchPresenter", "onJoinChat " + joined);
                CallbackUtils.runOnUiThread(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "43387")) {
                            ipChange.ipc$dispatch("43387", new Object[]{this});
                            return;
                        }
                        // The join attempt is logged in both cases before branching.
                        LiveStreamActionUtil.enterStateWheat(joined);
                        // A failed join is reported to the server and nothing else changes, so the
                        // status stays as it was before the attempt.
                        if (!joined) {
                            WatchPresenter.this.reportJoinWheatFail();
                            return;
                        }
                        // On success the server report is sent, the status becomes 3 and the view
                        // switches to the joined layout.
                        WatchPresenter.this.reportJoinWheat();
                        WatchPresenter.this.updateSessionWheatStatus(3);
                        if (WatchPresenter.this.view != null) {
                            WatchPresenter.this.view.dismissPreConnectWheatWindow();
                            WatchPresenter.this.view.refreshBottomConnectView(WatchPresenter.this.mWheatStatus);
                            WatchPresenter.this.view.refreshWheatMic(WatchPresenter.this.isEnableWheatMic());
                        }
                        // The pull player keeps running for 1000 ms after the join; then it is
                        // stopped and the permission checks that show the local sub window begin.
                        MainLooperHandler.instance().postDelayed(new Runnable() {
                            private static transient IpChange $ipChange;

                            @Override
                            public void run() {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "43371")) {
                                    ipChange.ipc$dispatch("43371", new Object[]{this});
                                    return;
                                }
                                // Stopping the pull player here is what hands the picture over to
                                // the RTC main window set in updateRemoteDisplay.
                                WatchPresenter.this.stopPlay();
                                LiveStreamActionUtil.enterWatchJoinWheat(true);
                                WatchPresenter.this.checkSubWheatPermissions();
                            }
                        }, 1000);
                    }
                });
            }

            @Override
            public void onKickOffWheat() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "43473")) {
                    ipChange.ipc$dispatch("43473", new Object[]{this});
                    return;
                }
                LogUtils.logD("WatchPresenter", "onKickOffWheat");
                CallbackUtils.runOnUiThread(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "43430")) {
                            ipChange.ipc$dispatch("43430", new Object[]{this});
                            return;
                        }
                        // Only records the kick; the teardown comes when onLeaveLive runs
                        // handleOnLeaveWheat, which reads this flag to pick the toast and then
                        // resets it.
                        WatchPresenter.this.kickedOffWheat = true;
                    }
                });
            }

            @Override
            public void onLeaveLive() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "43483")) {
                    ipChange.ipc$dispatch("43483", new Object[]{this});
                    return;
                }
                LogUtils.logD("WatchPresenter", "onLeaveLive");
                CallbackUtils.runOnUiThread(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "43419")) {
                            ipChange.ipc$dispatch("43419", new Object[]{this});
                            return;
                        }
                        // handleOnLeaveWheat does the teardown only when the status is still 3.
                        LiveStreamActionUtil.enterWatchJoinWheat(false);
                        WatchPresenter.this.handleOnLeaveWheat();
                    }
                });
            }

            @Override
            public void onLeaveWheat(final String uid) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "43488")) {
                    ipChange.ipc$dispatch("43488", new Object[]{this, uid});
                    return;
                }
                LogUtils.logD("WatchPresenter", "onLeaveWheat uid = " + uid);
                CallbackUtils.runOnUiThread(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "43441")) {
                            ipChange.ipc$dispatch("43441", new Object[]{this});
                        } else if (LiveStreamEngine.getInstance().getLiveStreamSession() != null && TextUtils.equals(uid, String.valueOf(session.getCreator()))) {
                            LogUtils.logD("WatchPresenter", " 主播异常退出过了保活期退出了房间,连麦需要离开连麦房间");
                            AndTools.showToast(R.string.st_livestream_inactive_terminate_evenwheat);
                            WatchPresenter.this.leaveWheat();
                            // Set so that a handleOnLeaveWheat running after this point picks the
                            // inactive-terminate toast.
                            WatchPresenter.this.kickedOffWheat = true;
                        }
                    }
                });
            }

            @Override
            public void onConnectionRecovery() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "43462")) {
                    ipChange.ipc$dispatch("43462", new Object[]{this});
                    return;
                }
                // After the superclass handling, the wheat state is checked against the server in
                // case this user was removed while disconnected.
                super.onConnectionRecovery();
                WatchPresenter.this.checkWheatConnecting();
            }

            @Override
            public void updateRemoteDisplay(final AliRtcRemoteUserInfo uid, final AliRtcEngine.AliRtcVideoCanvas aliRtcVideoCanvas, AliRtcEngine.AliRtcVideoCanvas aliRtcVideoCanvas2) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "43504")) {
                    ipChange.ipc$dispatch("43504", new Object[]{this, uid, aliRtcVideoCanvas, aliRtcVideoCanvas2});
                    return;
                }
                CallbackUtils.runOnUiThread(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "43394")) {
                            ipChange.ipc$dispatch("43394", new Object[]{this});
                            return;
                        }
                        LiveStreamSession session = LiveStreamEngine.getInstance().getLiveStreamSession();
                        // Only a SurfaceView canvas is used; it is stored on the session's RTC
                        // info, shown as the main window, and the beauty state is refreshed to
                        // match.
                        if (aliRtcVideoCanvas != null && session != null && session.getRtcSessionInfo() != null
                                && aliRtcVideoCanvas.view instanceof SurfaceView) {
                            session.getRtcSessionInfo().mRemoteSurfaceView = (SurfaceView) aliRtcVideoCanvas.view;
                            WatchPresenter.this.view.showWheatMainWindow(session.getRtcSessionInfo().mRemoteSurfaceView);
                            WatchPresenter.this.view.refreshCreateBeautify(session.getBeautyEffect());
                        }
                    }
                });
            }
        };
        ((LiveStreamSessionV2) session).setRtcSessionListener(this.rtcSessionListener);
        // Forwards anchor and wheat mic changes reported by the session to the view.
        session.setOnSessionStatusListener(new LiveStreamSession.OnSessionStatusListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onAnchorMicChanged(boolean enable) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "43524")) {
                    ipChange.ipc$dispatch("43524", new Object[]{this, Boolean.valueOf(enable)});
                    return;
                }
                LogUtils.logD("WatchPresenter", "onAnchorMicChanged enable = " + enable);
                if (WatchPresenter.this.view != null) {
                    WatchPresenter.this.view.refreshAnchorMic(enable);
                }
            }

            @Override
            public void onWheatMicChanged(boolean enable) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "43536")) {
                    ipChange.ipc$dispatch("43536", new Object[]{this, Boolean.valueOf(enable)});
                    return;
                }
                LogUtils.logD("WatchPresenter", "onWheatMicChanged enable = " + enable);
                if (WatchPresenter.this.view != null) {
                    WatchPresenter.this.view.refreshWheatMic(enable);
                }
            }
        });
    }

    /**
     * Reuses the engine's session only if both cid and channelId match the intent; otherwise it
     * releases the old session and creates a new V2 session of type 1 for this channel.
     */
    private void ensureSessionMatchesChannel() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44796")) {
            ipChange.ipc$dispatch("44796", new Object[]{this});
            return;
        }
        LiveStreamSession session = LiveStreamEngine.getInstance().getLiveStreamSession();
        // With no session at all, a new one is created without any release.
        if (session == null) {
            LogUtils.logE("live_stream", "WatchPresenter init , 当前无会话，创建全新会话 ");
            LiveStreamEngine.getInstance().createSessionV2(1, this.channelInfo.cid).setChannelId(this.channelInfo.channelId);
        } else if (!TextUtils.equals(session.getCid(), this.channelInfo.cid) || !TextUtils.equals(session.getChannelId(), this.channelInfo.channelId)) {
            LogUtils.logE("live_stream", "WatchPresenter init , 当前旧会话，不是同一个会话，销毁 会话 cid: " + session.getCid());
            LiveStreamEngine.getInstance().releaseSession();
            LiveStreamEngine.getInstance().createSessionV2(1, this.channelInfo.cid).setChannelId(this.channelInfo.channelId);
        }
    }

    /**
     * True only when an entry for the current uid has evenWheatStatus equal to the event id; a
     * null model returns false.
     */
    private boolean isCurrentUserInEvent(EvenWheatBroadCastModel wheatBroadCastModel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44827")) {
            return ((Boolean) ipChange.ipc$dispatch("44827", new Object[]{this, wheatBroadCastModel})).booleanValue();
        }
        if (wheatBroadCastModel == null) {
            return false;
        }
        List<LiveEvenWheatStatusInfoModel> infoModelList = wheatBroadCastModel.list;
        int targetWheatStatus = wheatBroadCastModel.eventId;
        // The first matching entry ends the loop; entries for other users are skipped.
        for (LiveEvenWheatStatusInfoModel infoModel : infoModelList) {
            if (infoModel.uid.longValue() == UserEngine.getInstance().getCurrentUid() && infoModel.evenWheatStatus.intValue() == targetWheatStatus) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reports a failed RTC join for this uid, cid and channelId; on failure the server's message
     * is shown as a toast and local state is untouched.
     */
    private void reportJoinWheatFail() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44861")) {
            ipChange.ipc$dispatch("44861", new Object[]{this});
            return;
        }
        LogUtils.logD("WatchPresenter", "joinEvenWheatFail");
        LiveEvenWheatModel param = new LiveEvenWheatModel();
        param.uid = UserEngine.getInstance().getCurrentUid();
        param.cid = LiveStreamEngine.getInstance().getLiveStreamSession().getCid();
        param.channelId = LiveStreamEngine.getInstance().getLiveStreamSession().getChannelId();
        LiveEventWheatAPIImpl.joinEvenWheatFail(param, new LiveStreamObserverCenter.ICallBackLiveStream<Void>() {
            private static transient IpChange $ipChange;

            @Override
            public void onSuccess(Void aVoid) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "44120")) {
                    ipChange.ipc$dispatch("44120", new Object[]{this, aVoid});
                    return;
                }
                LogUtils.logD("WatchPresenter", "joinEvenWheatFail onSuccess");
            }

            @Override
            public void onFailed(String errorCode, String message, Throwable throwable) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "44106")) {
                    ipChange.ipc$dispatch("44106", new Object[]{this, errorCode, message, throwable});
                    return;
                }
                LogUtils.logD("WatchPresenter", "joinEvenWheatFail onFail code = " + errorCode + "  reason = " + message);
                AndTools.showToast(message);
            }
        });
    }

    /**
     * Sorts the copied comments and hands them to the view with the comment status saved earlier
     * through saveLiveCommentStatus.
     */
    private void recoverCommentList(LiveCommentStatus liveCommentStatus) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44930")) {
            ipChange.ipc$dispatch("44930", new Object[]{this, liveCommentStatus});
            return;
        }
        // Sorting here covers comments that were copied from the session in push order.
        Collections.sort(this.mLiveCommentContentModels, this.commentTimeComparator);
        if (this.view != null) {
            this.view.recoveryComment(this.mLiveCommentContentModels, liveCommentStatus);
        }
    }

    /**
     * Re-sorts the whole list on each call before handing it to the view, so every single new
     * comment costs a full sort.
     */
    private void refreshCommentList() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44934")) {
            ipChange.ipc$dispatch("44934", new Object[]{this});
            return;
        }
        Collections.sort(this.mLiveCommentContentModels, this.commentTimeComparator);
        if (this.view != null) {
            this.view.refreshComment(this.mLiveCommentContentModels);
        }
    }

    /**
     * Tells the server this viewer left the wheat; it is not awaited, and a failure only shows the
     * error text.
     */
    private void reportLeaveWheat2() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44962")) {
            ipChange.ipc$dispatch("44962", new Object[]{this});
            return;
        }
        LogUtils.logD("WatchPresenter", "reportLeaveWheat");
        LiveStreamEngine.getInstance().reportLeaveWheat(new LiveStreamEngine.LiveEngineCallback<Long>() {
            private static transient IpChange $ipChange;

            @Override
            public void onSuccess(Long resultModel) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "44310")) {
                    ipChange.ipc$dispatch("44310", new Object[]{this, resultModel});
                    return;
                }
                LogUtils.logD("WatchPresenter", "reportLeaveWheat onSuccess");
            }

            @Override
            public void onFail(String errorCode, String errorDetail) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "44300")) {
                    ipChange.ipc$dispatch("44300", new Object[]{this, errorCode, errorDetail});
                    return;
                }
                LogUtils.logD("WatchPresenter", "reportLeaveWheat onFail code = " + errorCode + "  reason = " + errorDetail);
                AndTools.showToast(errorDetail);
            }
        });
    }

    /**
     * Sends the watching report through the engine; called from startWatch once play info is
     * present.
     */
    private void reportWatching2() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44975")) {
            ipChange.ipc$dispatch("44975", new Object[]{this});
            return;
        }
        LiveStreamEngine.getInstance().reportWatching();
    }

    /**
     * When the session still says this viewer is on the wheat, RTC is recreated if needed and a
     * rejoin is started.
     */
    private void restoreWheat() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44989")) {
            ipChange.ipc$dispatch("44989", new Object[]{this});
            return;
        }
        LogUtils.logD("WatchPresenter", "restoreWheat");
        LiveStreamSession liveStreamSession = LiveStreamEngine.getInstance().getLiveStreamSession();
        if (liveStreamSession != null && liveStreamSession.isOnWheat()) {
            LogUtils.logD("WatchPresenter", "restore  on wheat");
            // The RTC engine may have been released while the session survived, so it is created
            // again before joining.
            if (!liveStreamSession.isRtcCreated()) {
                LiveStreamEngine.getInstance().getLiveStreamSession().intLiveRtc();
            }
            // joinWheat has its own network check; offline it shows a toast and the rejoin is not
            // attempted.
            joinWheat();
        }
    }

    /**
     * Shows a cancelable dialog whose confirm opens the personal certification page for the given
     * context and whose cancel dismisses it.
     */
    final void showCertifyDialog(final Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45023")) {
            ipChange.ipc$dispatch("45023", new Object[]{this, context});
            return;
        }
        LogUtils.logD("WatchPresenter", "showCertifyDialog");
        final DDAlertDialog.Builder confirmDialog = new DDAlertDialog.Builder(context);
        confirmDialog.setCancelable(true);
        confirmDialog.setMessage(TransformUtil.getChar(R.string.st_livestream_uncertify_when_evenwheating)).setPositiveButton(R.string.dt_common_confirm, new DialogInterface.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(DialogInterface dialog, int which) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "43844")) {
                    ipChange.ipc$dispatch("43844", new Object[]{this, dialog, Integer.valueOf(which)});
                    return;
                }
                ContactInterface.getInterfaceImpl().navToPersionCertifyPage(context);
            }
        }).setNegativeButton(R.string.dt_common_cancel, new DialogInterface.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(DialogInterface dialog, int which) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "43832")) {
                    ipChange.ipc$dispatch("43832", new Object[]{this, dialog, Integer.valueOf(which)});
                    return;
                }
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * The single confirm button ends the watch and finishes the screen; the dialog has no other
     * button.
     */
    private void showConversationQuitDialog(String message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45030")) {
            ipChange.ipc$dispatch("45030", new Object[]{this, message});
            return;
        }
        LogUtils.logD("WatchPresenter", "showConversationQuitDialog");
        DDAlertDialog.Builder builder = new DDAlertDialog.Builder(view.getActivityContext());
        // endWatch runs before finishActivity, so destroy later finds no watcher session to end.
        builder.setMessage(message).setPositiveButton(R.string.dt_common_confirm, new DialogInterface.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(DialogInterface dialog, int which) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "43819")) {
                    ipChange.ipc$dispatch("43819", new Object[]{this, dialog, Integer.valueOf(which)});
                    return;
                }
                LiveStreamEngine.getInstance().endWatch();
                WatchPresenter.this.finishActivity();
            }
        });
        // The false argument is passed through to DDAlertDialog.Builder.show.
        builder.show(false);
    }

    /**
     * Used by attemptStopWatch when offline while joined; cancel only closes the dialog and force
     * exit ends the watch and the screen.
     */
    private void showForceStopWatchDialog() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45039")) {
            ipChange.ipc$dispatch("45039", new Object[]{this});
            return;
        }
        LogUtils.logD("WatchPresenter", "showForceStopWatchDialog");
        DDAlertDialog.Builder dialog = new DDAlertDialog.Builder(view.getActivityContext());
        dialog.setMessage(R.string.st_common_network_exception);
        dialog.setNegativeButton(R.string.dt_common_cancel, new DialogInterface.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(DialogInterface dialog, int which) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "43915")) {
                    ipChange.ipc$dispatch("43915", new Object[]{this, dialog, Integer.valueOf(which)});
                }
            }
        });
        // Force exit skips leaving the wheat through leaveWheat, which would refuse while offline.
        dialog.setPositiveButton(TransformUtil.getChar(R.string.st_livestream_force_exit), new DialogInterface.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(DialogInterface dialog, int which) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "43934")) {
                    ipChange.ipc$dispatch("43934", new Object[]{this, dialog, Integer.valueOf(which)});
                    return;
                }
                WatchPresenter.this.stopWatchAndFinishActivity();
            }
        });
        dialog.create().show();
    }

    /**
     * The only button dismisses the dialog; the viewer must cancel the pending apply before
     * leaving.
     */
    private void showPromptCancelApplyDialog() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45047")) {
            ipChange.ipc$dispatch("45047", new Object[]{this});
            return;
        }
        LogUtils.logD("WatchPresenter", "showPromptCancelApplyDialog");
        final DDAlertDialog.Builder dialog = new DDAlertDialog.Builder(view.getActivityContext());
        dialog.setMessage(R.string.st_livestream_please_cancel_apply_evenwheat);
        dialog.setNegativeButton(R.string.dt_common_confirm, new DialogInterface.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "43873")) {
                    ipChange.ipc$dispatch("43873", new Object[]{this, dialogInterface, Integer.valueOf(which)});
                    return;
                }
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }

    /**
     * The only button dismisses the dialog; the viewer must end the wheat before leaving.
     */
    private void showPromptEndWheatDialog() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45057")) {
            ipChange.ipc$dispatch("45057", new Object[]{this});
            return;
        }
        LogUtils.logD("WatchPresenter", "showPromptEndWheatDialog");
        final DDAlertDialog.Builder dialog = new DDAlertDialog.Builder(view.getActivityContext());
        dialog.setMessage(TransformUtil.getChar(R.string.st_livestream_please_end_evenwheat));
        dialog.setNegativeButton(R.string.dt_common_confirm, new DialogInterface.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "43854")) {
                    ipChange.ipc$dispatch("43854", new Object[]{this, dialogInterface, Integer.valueOf(which)});
                    return;
                }
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }

    /**
     * Cancel closes the dialog; confirm ends the watch and finishes the screen.
     */
    private void showStopWatchDialog() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45075")) {
            ipChange.ipc$dispatch("45075", new Object[]{this});
            return;
        }
        LogUtils.logD("WatchPresenter", "showStopWatchDialog");
        DDAlertDialog.Builder dialog = new DDAlertDialog.Builder(view.getActivityContext());
        dialog.setMessage(TransformUtil.getChar(R.string.st_livestream_whether_end_watch));
        dialog.setNegativeButton(R.string.dt_common_cancel, new DialogInterface.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(DialogInterface dialog, int which) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "43890")) {
                    ipChange.ipc$dispatch("43890", new Object[]{this, dialog, Integer.valueOf(which)});
                }
            }
        });
        dialog.setPositiveButton(R.string.dt_common_confirm, new DialogInterface.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(DialogInterface dialog, int which) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "43903")) {
                    ipChange.ipc$dispatch("43903", new Object[]{this, dialog, Integer.valueOf(which)});
                    return;
                }
                WatchPresenter.this.stopWatchAndFinishActivity();
            }
        });
        dialog.create().show();
    }

    /**
     * Starts or resumes the player: offline it shows a toast and the stop state, and online it
     * shows loading and calls play; with no player manager it does nothing.
     */
    private void startPlay2() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45104")) {
            ipChange.ipc$dispatch("45104", new Object[]{this});
            return;
        }
        LogUtils.logD("WatchPresenter", "startPlay");
        // This uses NetworkUtils.isNetWorkAvailable, while most other checks here use
        // AndTools.isNetworkAvailable.
        if (!NetworkUtils.isNetWorkAvailable(DingtalkBase.getInstance().getApplication())) {
            LogUtils.logD("WatchPresenter", "startPlay no net");
            AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_error_network_title));
            view.refreshStatusView(StatusWidget.STATUS_TYPE.STOP_ONLY);
        } else if (this.playerManager != null) {
            view.refreshStatusView(StatusWidget.STATUS_TYPE.LOADING_ONLY);
            this.playerManager.play();
        }
    }

    /**
     * Begins watching once the session has play info: copies the wheat status, reports watching,
     * sets up the player and fills the comment list; without a session or play info nothing
     * happens.
     */
    private void startWatch() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45117")) {
            ipChange.ipc$dispatch("45117", new Object[]{this});
            return;
        }
        LogUtils.logD("WatchPresenter", "startWatch");
        LiveStreamSession liveStreamSession = LiveStreamEngine.getInstance().getLiveStreamSession();
        if (liveStreamSession != null && liveStreamSession.getLivePlayInfoObject() != null) {
            // This reads the status from the session, the reverse of updateSessionWheatStatus, so
            // a reused session keeps its wheat state.
            this.mWheatStatus = LiveStreamEngine.getInstance().getLiveStreamSession().getWheatStatus();
            reportWatching2();
            startupPlay();
            // A session that already holds comments, such as one kept alive behind a float window,
            // restores them; a fresh session gets the generated tips and welcome line.
            if (liveStreamSession.mLiveCommentContentModels.size() > 0) {
                // Cleared first so that a second call does not keep two copies of the same
                // comments.
                this.mLiveCommentContentModels.clear();
                this.mLiveCommentContentModels.addAll(liveStreamSession.mLiveCommentContentModels);
                recoverCommentList(liveStreamSession.getLiveCommentStatus());
                return;
            }
            autoLaunchComment();
        }
    }

    /**
     * Checks camera and then audio permission and opens the apply window only when both are
     * granted; a denial returns quietly, and the context must be an Activity for the casts.
     */
    private void startWheatByCheckPermission(final Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45124")) {
            ipChange.ipc$dispatch("45124", new Object[]{this, context});
            return;
        }
        LogUtils.logD("WatchPresenter", "startWheatByCheckPermission！");
        com.alibaba.android.livestream.utils.PermissionCheckUtil.checkCameraPermission((Activity) context, true, new PermissionCheckUtil.OnPermissionCheckListener() {
            @Override
            public void onPermissionGranted(boolean granted) {
                if (!granted) {
                    return;
                }
                com.alibaba.android.livestream.utils.PermissionCheckUtil.checkAudioRecordPermission((Activity) context, true, new PermissionCheckUtil.OnPermissionCheckListener() {
                    @Override
                    public void onPermissionGranted(boolean audioGranted) {
                        // The view is checked because the permission answer arrives later.
                        if (audioGranted && view != null) {
                            view.showApplyWheatWindow();
                        }
                    }
                });
            }
        });
    }

    /**
     * Ends the watch in the engine and then closes the screen; used for confirmed exits, ended
     * lives and live-end notices.
     */
    private void stopWatchAndFinishActivity() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45149")) {
            ipChange.ipc$dispatch("45149", new Object[]{this});
            return;
        }
        LogUtils.logD("WatchPresenter", "stopWatchAndFinishActivity");
        LiveStreamEngine.getInstance().endWatch();
        finishActivity();
    }

    /**
     * The only place that writes the status to both the presenter and the session; values set in
     * this class are 0 after cancel, reject, leave or withdrawn invite, 1 after a successful
     * apply, 2 after an accepted invitation and 3 after a successful join.
     */
    private void updateSessionWheatStatus(int wheatStatus) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45200")) {
            ipChange.ipc$dispatch("45200", new Object[]{this, Integer.valueOf(wheatStatus)});
            return;
        }
        LogUtils.logD("WatchPresenter", "updateSessionWheatStatus wheatStatus = " + wheatStatus);
        this.mWheatStatus = wheatStatus;
        // With no session only the presenter field changes.
        if (LiveStreamEngine.getInstance().getLiveStreamSession() != null) {
            LiveStreamEngine.getInstance().getLiveStreamSession().setWheatStatus(wheatStatus);
        }
    }

    /**
     * 更新聊天消息
     */
    private void addLiveCommentContentModel(LiveCommentContentModel contentModel) {
        // Ignores null and duplicates as judged by LiveStreamHelper.isDuplicateLiveComment; a new
        // comment is added here and to the session, then the sorted list is sent to the view.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44537")) {
            ipChange.ipc$dispatch("44537", new Object[]{this, contentModel});
            return;
        }
        LogUtils.logD("WatchPresenter", "addLiveCommentContentModel");
        if (contentModel != null && !LiveStreamHelper.isDuplicateLiveComment(this.mLiveCommentContentModels, contentModel)) {
            this.mLiveCommentContentModels.add(contentModel);
            BaseSession liveStreamSession = LiveStreamEngine.getInstance().getLiveStreamSession();
            if (liveStreamSession != null) {
                // Storing it on the session lets a later presenter restore it in startWatch.
                liveStreamSession.addCommentFromPush(contentModel);
            }
            refreshCommentList();
        }
    }

    /**
     * 自动发送进入评论
     */
    private void autoLaunchComment() {
        // Seeds the list for a fresh session with the safety tips and a welcome line, added
        // directly without the duplicate check, then sorted and shown once.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44567")) {
            ipChange.ipc$dispatch("44567", new Object[]{this});
            return;
        }
        LogUtils.logD("WatchPresenter", "autoLaunchComment");
        final BaseSession session = LiveStreamEngine.getInstance().getLiveStreamSession();
        // The session is checked here; the later lookups in this method rely on it still existing.
        if (session == null) {
            return;
        }
        // Tips come from configuration or from the two built-in defaults.
        List<String> commentSecurityTips = getCommentSecurityTips();
        long index = 0;
        for (String tip : commentSecurityTips) {
            LiveCommentContentModel contentModel = new LiveCommentContentModel();
            contentModel.channelId = LiveStreamEngine.getInstance().getLiveStreamSession().getChannelId();
            contentModel.content = tip;
            contentModel.commentType = 1002;
            long index2 = index + 1;
            // With two tips the first gets id 0 and createTime 0, the second id -1 and createTime
            // 1, so tip ids never reach the welcome line's id of 1.
            contentModel.id = -index;
            contentModel.createTime = index;
            index = index2;
            this.mLiveCommentContentModels.add(contentModel);
            session.addCommentFromPush(contentModel);
        }
        // The welcome text is formatted with the session's live title and carries the creator's
        // nick.
        LiveCommentContentModel contentModel2 = new LiveCommentContentModel();
        contentModel2.channelId = LiveStreamEngine.getInstance().getLiveStreamSession().getChannelId();
        contentModel2.content = String.format(TransformUtil.getChar(R.string.st_livestream_comment_welcome_watch_tip), session.getLiveTitle());
        contentModel2.commentType = 1000;
        contentModel2.creatorName = session.getCreatorNick();
        contentModel2.id = 1L;
        // The tips' createTime values are small counters, so after sorting they come before this
        // line as long as its time value is larger.
        contentModel2.createTime = AndTools.getLwpOrSystemTime();
        this.mLiveCommentContentModels.add(contentModel2);
        session.addCommentFromPush(contentModel2);
        refreshCommentList();
    }

    /**
     * Shows the watch float window and closes the screen while keeping the session alive.
     */
    private void switchToFloatWindow() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44589")) {
            ipChange.ipc$dispatch("44589", new Object[]{this});
            return;
        }
        LogUtils.logD("WatchPresenter", "back2FloatWindow");
        // Must be set before finishActivity so destroy sees it and skips endWatch.
        this.floatWindowShown = true;
        LiveFloatWindowManager.getInstance().showFloatWindow(LiveFloatWindowManager.FLOAT_WINDOW_TYPE.WATCH_FLOAT);
        finishActivity();
    }

    /**
     * Sends a wheat apply request when online; success sets status 1 and refreshes the bottom bar,
     * while failure only shows the error and leaves the status unchanged.
     */
    @Override
    public void applyConnectWheat() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44548")) {
            ipChange.ipc$dispatch("44548", new Object[]{this});
            return;
        }
        LogUtils.logD("WatchPresenter", "applyConnectWheat");
        // Offline the request is not sent at all.
        if (!AndTools.isNetworkAvailable(DingtalkBase.getInstance().getApplication())) {
            LogUtils.logD("WatchPresenter", "applyConnectWheat no net");
            AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_error_network_title));
            return;
        }
        LiveStreamEngine.getInstance().reportApplyForWheat(new LiveStreamEngine.LiveEngineCallback<Void>() {
            private static transient IpChange $ipChange;

            @Override
            public void onSuccess(Void aVoid) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "43960")) {
                    ipChange.ipc$dispatch("43960", new Object[]{this, aVoid});
                    return;
                }
                AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_evenwheat_send_apply_wait_agreement));
                // Status 1 makes back and attemptStopWatch ask the user to cancel the apply first.
                WatchPresenter.this.updateSessionWheatStatus(1);
                if (WatchPresenter.this.view != null) {
                    WatchPresenter.this.view.refreshBottomConnectView(WatchPresenter.this.mWheatStatus);
                    WatchPresenter.this.view.dismissApplyWheatWindow();
                }
                LiveStreamActionUtil.enterWatcherApplyWheat(true, "");
            }

            @Override
            public void onFail(String errorCode, String errorDetail) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "43951")) {
                    ipChange.ipc$dispatch("43951", new Object[]{this, errorCode, errorDetail});
                    return;
                }
                AndTools.showToast(errorDetail);
                LiveStreamActionUtil.enterWatcherApplyWheat(false, errorCode);
            }
        });
    }

    /**
     * Picks the exit dialog from network and wheat status: offline and joined gives the force-stop
     * dialog, offline and applied the plain stop dialog, and otherwise applied or joined get
     * prompts to cancel or end first while any other status gets the stop dialog.
     */
    @Override
    public void attemptStopWatch() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44558")) {
            ipChange.ipc$dispatch("44558", new Object[]{this});
            return;
        }
        LogUtils.logD("WatchPresenter", "attemptStopWatch");
        // Offline with status 0 or 2 falls through to the checks below and ends at the plain stop
        // dialog.
        if (!AndTools.isNetworkAvailable(DingtalkBase.getInstance().getApplication())) {
            if (this.mWheatStatus == 3) {
                showForceStopWatchDialog();
                return;
            } else if (this.mWheatStatus == 1) {
                showStopWatchDialog();
                return;
            }
        }
        // Online, status 1 gets the cancel-apply prompt, status 3 the end-wheat prompt, and 0 or 2
        // the stop dialog.
        if (this.mWheatStatus == 1) {
            showPromptCancelApplyDialog();
        } else if (this.mWheatStatus == 3) {
            showPromptEndWheatDialog();
        } else {
            showStopWatchDialog();
        }
    }

    /**
     * Back while applied or joined shows a prompt; otherwise the screen moves to the float window
     * if permitted, asks for permission if not, and ends the watch when permission is refused.
     */
    @Override
    public void back() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44579")) {
            ipChange.ipc$dispatch("44579", new Object[]{this});
            return;
        }
        LogUtils.logD("WatchPresenter", "back");
        // Status 2 is not listed, so a viewer with an open invitation goes the float window route.
        if (this.mWheatStatus == 1) {
            showPromptCancelApplyDialog();
        } else if (this.mWheatStatus == 3) {
            showPromptEndWheatDialog();
        } else if (com.alibaba.android.livestream.utils.PermissionCheckUtil.hasFloatingWindowPermission(DingtalkBase.getInstance().getApplication())) {
            switchToFloatWindow();
        } else {
            // The permission answer arrives later through this listener.
            com.alibaba.android.livestream.utils.PermissionCheckUtil.checkFloatingWindowPermission(view.getActivityContext(), new PermissionCheckUtil.OnPermissionCheckListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onPermissionGranted(boolean hasPermission) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "43791")) {
                        ipChange.ipc$dispatch("43791", new Object[]{this, Boolean.valueOf(hasPermission)});
                    } else if (hasPermission) {
                        WatchPresenter.this.switchToFloatWindow();
                    } else {
                        // Without float permission the watch ends instead of staying alive in the
                        // background.
                        LiveStreamEngine.getInstance().endWatch();
                        WatchPresenter.this.finishActivity();
                    }
                }
            });
        }
    }

    /**
     * Withdraws a pending apply when online; success sets status 0 and refreshes the view, and
     * failure only shows the error.
     */
    @Override
    public void cancelApply() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44600")) {
            ipChange.ipc$dispatch("44600", new Object[]{this});
            return;
        }
        LogUtils.logD("WatchPresenter", "cancelApply");
        if (!AndTools.isNetworkAvailable(DingtalkBase.getInstance().getApplication())) {
            LogUtils.logD("WatchPresenter", "cancelApply no net");
            AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_error_network_title));
            return;
        }
        LiveStreamEngine.getInstance().reportCancelApplyForWheat(new LiveStreamEngine.LiveEngineCallback<Void>() {
            private static transient IpChange $ipChange;

            @Override
            public void onSuccess(Void aVoid) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "44000")) {
                    ipChange.ipc$dispatch("44000", new Object[]{this, aVoid});
                    return;
                }
                LogUtils.logD("WatchPresenter", "reportCancelApplyForWheat onSuccess");
                AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_evenwheat_active_cancel));
                // Status 0 lets back and attemptStopWatch use their normal exit paths again.
                WatchPresenter.this.updateSessionWheatStatus(0);
                if (WatchPresenter.this.view != null) {
                    WatchPresenter.this.view.refreshBottomConnectView(WatchPresenter.this.mWheatStatus);
                    WatchPresenter.this.view.dismissApplyWheatListLayer();
                }
            }

            @Override
            public void onFail(String errorCode, String errorDetail) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "43995")) {
                    ipChange.ipc$dispatch("43995", new Object[]{this, errorCode, errorDetail});
                    return;
                }
                LogUtils.logD("WatchPresenter", "reportCancelApplyForWheat onFail code = " + errorCode + "  reason = " + errorDetail);
                AndTools.showToast(errorDetail);
            }
        });
    }

    /**
     * Ends the watch unless the session is not a watcher session or the float window took over,
     * then detaches every listener and manager this presenter created.
     */
    @Override
    public void destroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44634")) {
            ipChange.ipc$dispatch("44634", new Object[]{this});
            return;
        }
        LogUtils.logD("WatchPresenter", "destroy");
        LiveStreamSession session = LiveStreamEngine.getInstance().getLiveStreamSession();
        // floatWindowShown is set only by switchToFloatWindow, so any other exit ends the watch
        // here.
        if (session != null && session.isWatcher() && !this.floatWindowShown) {
            LogUtils.logD("WatchPresenter", " 不需要保活，清除 session");
            LiveStreamEngine.getInstance().endWatch();
        }
        // The same listener instance that was registered is removed and then dropped.
        if (session instanceof LiveStreamSessionV2) {
            ((LiveStreamSessionV2) session).removeRtcSessionListener(this.rtcSessionListener);
            this.rtcSessionListener = null;
        }
        if (this.playerManager != null) {
            // The player manager is a shared singleton, so its listener is cleared to stop
            // callbacks into this presenter.
            this.playerManager.setLivePlayerListener(null);
        }
        // Each manager is null-checked since it is only assigned during construction.
        if (this.pushManager != null) {
            this.pushManager.onDestroy();
        }
        if (this.mFinishActivityPushManager != null) {
            this.mFinishActivityPushManager.destroy();
        }
        if (this.conversationStatusManager != null) {
            this.conversationStatusManager.destory();
        }
        if (this.mNetWorkChangePushManager != null) {
            this.mNetWorkChangePushManager.destory();
        }
    }

    /**
     * Loads the apply list and opens the list window with it; on failure the error is shown and no
     * window opens.
     */
    public void fetchAndShowApplyWheatList() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44642")) {
            ipChange.ipc$dispatch("44642", new Object[]{this});
            return;
        }
        LogUtils.logD("WatchPresenter", "fetchAndShowApplyWheatList");
        LiveStreamEngine.getInstance().listApplyWheatUser(new LiveStreamEngine.LiveEngineCallback<ListApplyWheatUserResultModel>() {
            private static transient IpChange $ipChange;

            @Override
            public void onSuccess(ListApplyWheatUserResultModel resultModel) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "44036")) {
                    ipChange.ipc$dispatch("44036", new Object[]{this, resultModel});
                    return;
                }
                LogUtils.logD("WatchPresenter", "listApplyWheatUser onSuccess");
                if (resultModel != null && resultModel.list != null) {
                    // A null result or list opens nothing.
                    view.showWheatListWindow(resultModel.list);
                }
            }

            @Override
            public void onFail(String errorCode, String errorDetail) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "44033")) {
                    ipChange.ipc$dispatch("44033", new Object[]{this, errorCode, errorDetail});
                    return;
                }
                LogUtils.logD("WatchPresenter", "listApplyWheatUser onFail code = " + errorCode + "  reason = " + errorDetail);
                AndTools.showToast(errorDetail);
            }
        });
    }

    /**
     * Loads the apply list and only refreshes an existing list window; handleOnLeaveWheat uses it
     * after a wheat ends.
     */
    public void fetchApplyWheatListData() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44649")) {
            ipChange.ipc$dispatch("44649", new Object[]{this});
            return;
        }
        LogUtils.logD("WatchPresenter", "fetchApplyWheatListData");
        LiveStreamEngine.getInstance().listApplyWheatUser(new LiveStreamEngine.LiveEngineCallback<ListApplyWheatUserResultModel>() {
            private static transient IpChange $ipChange;

            @Override
            public void onSuccess(ListApplyWheatUserResultModel resultModel) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "44060")) {
                    ipChange.ipc$dispatch("44060", new Object[]{this, resultModel});
                    return;
                }
                LogUtils.logD("WatchPresenter", "listApplyWheatUser onSuccess");
                if (resultModel != null && resultModel.list != null) {
                    // A null result or list leaves the window as it was.
                    view.refreshWheatListWindow(resultModel.list);
                }
            }

            @Override
            public void onFail(String errorCode, String errorDetail) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "44050")) {
                    ipChange.ipc$dispatch("44050", new Object[]{this, errorCode, errorDetail});
                    return;
                }
                LogUtils.logD("WatchPresenter", "listApplyWheatUser onFail code = " + errorCode + "  reason = " + errorDetail);
                AndTools.showToast(errorDetail);
            }
        });
    }

    /**
     * Returns the session's local camera preview, or null with no session.
     */
    @Override
    public SurfaceView getLocalPreview() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44681")) {
            return (SurfaceView) ipChange.ipc$dispatch("44681", new Object[]{this});
        }
        LiveStreamSession liveStreamSession = LiveStreamEngine.getInstance().getLiveStreamSession();
        if (liveStreamSession != null) {
            return liveStreamSession.getLocalPreview();
        }
        return null;
    }

    /**
     * Shows the cached channel info and comment switch from the session at once, then refreshes
     * from the server; playback starts only through the success path of fetchLiveInfo.
     */
    @Override
    public void initData() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44745")) {
            ipChange.ipc$dispatch("44745", new Object[]{this});
            return;
        }
        LogUtils.logD("WatchPresenter", "initData");
        LiveStreamSession session = LiveStreamEngine.getInstance().getLiveStreamSession();
        // With no session or view the cached step is skipped, but fetchLiveInfo still runs and
        // returns early without a session.
        if (!(this.view == null || session == null)) {
            this.view.refreshLiveInfo(session.getLiveChannelInfoObject());
            this.view.refreshOpenComment(session.isOpenComment());
        }
        fetchLiveInfo();
    }

    /**
     * Without a session this reports the anchor mic as enabled.
     */
    @Override
    public boolean isEnableAnchorMic() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44806")) {
            return ((Boolean) ipChange.ipc$dispatch("44806", new Object[]{this})).booleanValue();
        }
        LiveStreamSession session = LiveStreamEngine.getInstance().getLiveStreamSession();
        if (session != null) {
            return session.isEnableAnchorMic();
        }
        return true;
    }

    /**
     * Without a session this reports the wheat mic as enabled.
     */
    @Override
    public boolean isEnableWheatMic() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44816")) {
            return ((Boolean) ipChange.ipc$dispatch("44816", new Object[]{this})).booleanValue();
        }
        LiveStreamSession session = LiveStreamEngine.getInstance().getLiveStreamSession();
        if (session != null) {
            return session.isEnableWheatMic();
        }
        return true;
    }

    /**
     * True once the player has started at least once or while joined, so the layer can be used
     * even when RTC has replaced the player.
     */
    @Override
    public boolean isLayerInteractive() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44819")) {
            return ((Boolean) ipChange.ipc$dispatch("44819", new Object[]{this})).booleanValue();
        }
        if (LivePlayerManager.getInstance().isOnceStartedPlay() || this.mWheatStatus == 3) {
            return true;
        }
        return false;
    }

    /**
     * Without a session comments count as open.
     */
    @Override
    public boolean isOpenComment() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44839")) {
            return ((Boolean) ipChange.ipc$dispatch("44839", new Object[]{this})).booleanValue();
        }
        LiveStreamSession session = LiveStreamEngine.getInstance().getLiveStreamSession();
        if (session != null) {
            return session.isOpenComment();
        }
        return true;
    }

    /**
     * Lets the view tell that a comment request started by sendMessage is still in flight.
     */
    @Override
    public boolean isSending() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44847")) {
            return ((Boolean) ipChange.ipc$dispatch("44847", new Object[]{this})).booleanValue();
        }
        return this.sendingComment;
    }

    /**
     * Asks the engine to join the RTC wheat; the result comes back later through onJoinChat.
     */
    @Override
    public void joinWheat() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44867")) {
            ipChange.ipc$dispatch("44867", new Object[]{this});
            return;
        }
        LogUtils.logD("WatchPresenter", "joinWheat");
        // As in leaveWheat, the join is not sent when offline.
        if (!AndTools.isNetworkAvailable(DingtalkBase.getInstance().getApplication())) {
            LogUtils.logD("WatchPresenter", "joinWheat no net");
            AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_error_network_title));
            return;
        }
        // The accept action is logged before the engine call, so it is logged even if the join
        // later fails.
        LiveStreamActionUtil.enterWatcherAcceptWheat();
        LiveStreamEngine.getInstance().joinWheat();
    }

    /**
     * Asks the engine to leave the wheat; the teardown comes back later through onLeaveLive.
     */
    @Override
    public void leaveWheat() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44876")) {
            ipChange.ipc$dispatch("44876", new Object[]{this});
            return;
        }
        LogUtils.logD("WatchPresenter", "leaveWheat");
        // Offline nothing is sent and the local wheat status stays as it was.
        if (!AndTools.isNetworkAvailable(DingtalkBase.getInstance().getApplication())) {
            LogUtils.logD("WatchPresenter", "leaveWheat no net");
            AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_error_network_title));
            return;
        }
        LiveStreamEngine.getInstance().leaveWheat();
    }

    /**
     * Ends the watch and closes the screen.
     */
    @Override
    public void notifyLiveEnd() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44882")) {
            ipChange.ipc$dispatch("44882", new Object[]{this});
            return;
        }
        stopWatchAndFinishActivity();
    }

    /**
     * Stores the player's inner view on the session and attaches the session's view to the screen;
     * with no session nothing is attached.
     */
    @Override
    public void onBindPlayer(VideoView videoView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44893")) {
            ipChange.ipc$dispatch("44893", new Object[]{this, videoView});
            return;
        }
        LogUtils.logD("WatchPresenter", "onBindPlayer");
        LiveStreamSession liveStreamSession = LiveStreamEngine.getInstance().getLiveStreamSession();
        if (liveStreamSession != null) {
            // Storing it on the session lets a later presenter reuse the same view after a float
            // window.
            liveStreamSession.setWatchView(videoView.getVideoView());
            this.view.attachVideo(liveStreamSession.getWatchView());
        }
    }

    /**
     * Checks permissions and opens the apply window; the request itself is sent by
     * applyConnectWheat.
     */
    @Override
    public void onClickApplyConnectWheat() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44904")) {
            ipChange.ipc$dispatch("44904", new Object[]{this});
            return;
        }
        startWheatByCheckPermission(view.getActivityContext());
    }

    @Override
    public void onUnBindPlayer(VideoView videoView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44914")) {
            ipChange.ipc$dispatch("44914", new Object[]{this, videoView});
            return;
        }
        LogUtils.logD("WatchPresenter", "onUnBindPlayer");
    }

    @Override
    public void pause() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44922")) {
            ipChange.ipc$dispatch("44922", new Object[]{this});
        }
    }

    /**
     * Declines an invitation: local state is reset and RTC released first, and the server report
     * follows; its failure only shows the error.
     */
    @Override
    public void rejectToWheat() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44945")) {
            ipChange.ipc$dispatch("44945", new Object[]{this});
            return;
        }
        LogUtils.logD("WatchPresenter", "rejectToWheat");
        // The reset does not wait for the server, so the view returns to status 0 even if the
        // report fails.
        updateSessionWheatStatus(0);
        if (this.view != null) {
            this.view.refreshBottomConnectView(this.mWheatStatus);
            this.view.dismissPreConnectWheatWindow();
            this.view.dismissApplyWheatListLayer();
        }
        // Releases the RTC engine that handleWheatInvited may have created.
        LiveStreamEngine.getInstance().releaseRtc();
        LiveStreamEngine.getInstance().reportRejectToWheat(new LiveStreamEngine.LiveEngineCallback<Void>() {
            private static transient IpChange $ipChange;

            @Override
            public void onSuccess(Void aVoid) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "44019")) {
                    ipChange.ipc$dispatch("44019", new Object[]{this, aVoid});
                    return;
                }
                LogUtils.logD("WatchPresenter", "reportRejectToWheat onSuccess");
                LiveStreamActionUtil.enterWatcherRejectWheat(true, "");
            }

            @Override
            public void onFail(String errorCode, String errorDetail) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "44012")) {
                    ipChange.ipc$dispatch("44012", new Object[]{this, errorCode, errorDetail});
                    return;
                }
                LogUtils.logD("WatchPresenter", "reportRejectToWheat onFail code = " + errorCode + "  reason = " + errorDetail);
                AndTools.showToast(errorDetail);
                LiveStreamActionUtil.enterWatcherRejectWheat(false, errorCode);
            }
        });
    }

    /**
     * Tells the server the RTC join succeeded; a failure shows the error but the status stays 3.
     */
    public void reportJoinWheat() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44956")) {
            ipChange.ipc$dispatch("44956", new Object[]{this});
            return;
        }
        LogUtils.logD("WatchPresenter", "reportJoinWheat");
        LiveStreamEngine.getInstance().reportJoinWheat(new LiveStreamEngine.LiveEngineCallback<Void>() {
            private static transient IpChange $ipChange;

            @Override
            public void onSuccess(Void aVoid) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "44087")) {
                    ipChange.ipc$dispatch("44087", new Object[]{this, aVoid});
                    return;
                }
                LogUtils.logD("WatchPresenter", "reportJoinWheat onSuccess");
            }

            @Override
            public void onFail(String errorCode, String errorDetail) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "44077")) {
                    ipChange.ipc$dispatch("44077", new Object[]{this, errorCode, errorDetail});
                    return;
                }
                LogUtils.logD("WatchPresenter", "reportJoinWheat onFail code = " + errorCode + "  reason = " + errorDetail);
                AndTools.showToast(errorDetail);
            }
        });
    }

    /**
     * Asks the session to pull live info again whenever the screen resumes; with no session
     * nothing happens.
     */
    @Override
    public void resume() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44996")) {
            ipChange.ipc$dispatch("44996", new Object[]{this});
            return;
        }
        LiveStreamSession session = LiveStreamEngine.getInstance().getLiveStreamSession();
        if (session != null) {
            LogUtils.logD("WatchPresenter", "session.pullLiveInfo when resume!");
            session.pullLiveInfo();
        }
    }

    /**
     * Keeps the comment view's state on the session so startWatch can pass it to recoveryComment
     * later.
     */
    @Override
    public void saveLiveCommentStatus(LiveCommentStatus liveCommentStatus) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45005")) {
            ipChange.ipc$dispatch("45005", new Object[]{this, liveCommentStatus});
            return;
        }
        LogUtils.logD("WatchPresenter", "saveLiveCommentStatus");
        LiveStreamSession liveStreamSession = LiveStreamEngine.getInstance().getLiveStreamSession();
        if (liveStreamSession != null) {
            liveStreamSession.setLiveCommentStatus(liveCommentStatus);
        }
    }

    /**
     * Sends a comment through the engine; success adds the server's comment and clears the input,
     * and failure clears only the sending flag unless the error code is 400163.
     */
    @Override
    public void sendMessage(@NonNull final String content) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45014")) {
            ipChange.ipc$dispatch("45014", new Object[]{this, content});
            return;
        }
        LogUtils.logD("WatchPresenter", "sendMessage");
        // Set before the request so isSending is true until a callback arrives.
        this.sendingComment = true;
        LiveStreamEngine.getInstance().createLiveComment(content, new LiveStreamEngine.LiveEngineCallback<LiveCommentContentModel>() {
            private static transient IpChange $ipChange;

            @Override
            public void onFail(String errorCode, String errorDetail) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "43763")) {
                    ipChange.ipc$dispatch("43763", new Object[]{this, errorCode, errorDetail});
                    return;
                }
                LogUtils.logD("WatchPresenter", "createLiveComment onFail code = " + errorCode + "  reason = " + errorDetail);
                WatchPresenter.this.sendingComment = false;
                // For error code 400163 the comment is added locally as if it had been sent and
                // the input is cleared; any other code shows the error and keeps the text.
                if ("400163".equals(errorCode)) {
                    LiveCommentContentModel contentModel = new LiveCommentContentModel();
                    contentModel.channelId = LiveStreamEngine.getInstance().getLiveStreamSession().getChannelId();
                    contentModel.content = content;
                    contentModel.commentType = 1000;
                    contentModel.creatorName = UserEngine.getInstance().getCurrentNick();
                    // The id comes from random UUID bits, so it is unlikely to collide with server
                    // ids in the duplicate check.
                    contentModel.id = UUID.randomUUID().getLeastSignificantBits();
                    contentModel.createTime = AndTools.getLwpOrSystemTime();
                    WatchPresenter.this.addLiveCommentContentModel(contentModel);
                    if (WatchPresenter.this.view != null) {
                        WatchPresenter.this.view.clearInputComment();
                    }
                } else {
                    // The text stays in the input so the user can retry.
                    AndTools.showToast(errorDetail);
                }
                LiveStreamActionUtil.enterSendComment(false, errorCode, "");
            }

            @Override
            public void onSuccess(LiveCommentContentModel contentModel) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "43776")) {
                    ipChange.ipc$dispatch("43776", new Object[]{this, contentModel});
                    return;
                }
                LogUtils.logD("WatchPresenter", "createLiveComment onSuccess");
                WatchPresenter.this.sendingComment = false;
                // The server's comment goes through the duplicate check, so one already received
                // by push is not added twice.
                WatchPresenter.this.addLiveCommentContentModel(contentModel);
                if (WatchPresenter.this.view != null) {
                    WatchPresenter.this.view.clearInputComment();
                }
                LiveStreamActionUtil.enterSendComment(true, "", String.valueOf(contentModel.id));
            }
        });
    }

    /**
     * Plays again from the view's status widget; tapping the mobile-data prompt also allows mobile
     * data for later calls.
     */
    @Override
    public void startPlay(StatusWidget.STATUS_TYPE type) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45096")) {
            ipChange.ipc$dispatch("45096", new Object[]{this, type});
            return;
        }
        // Once set, later startupPlay calls skip the mobile-data stop while the player manager
        // keeps the flag.
        if (StatusWidget.STATUS_TYPE.STOP_MOBILE_NET == type) {
            this.playerManager.setAllowMobileNet(true);
        }
        startPlay2();
    }

    /**
     * Sets up the player for the session's channel and then decides whether to play: offline shows
     * the stop state, mobile data without permission shows the mobile prompt, and otherwise the
     * watch view shows and play starts.
     */
    public void startupPlay() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45132")) {
            ipChange.ipc$dispatch("45132", new Object[]{this});
            return;
        }
        LogUtils.logD("WatchPresenter", "startupPlay");
        LiveStreamSession session = LiveStreamEngine.getInstance().getLiveStreamSession();
        // Setup runs before the network checks, so the player is prepared even when playback is
        // held back.
        this.playerManager.setup(this.view.getActivityContext(), session.getLiveChannelInfoObject(), this);
        // Offline wins over the mobile-data check.
        if (!AndTools.isNetworkAvailable(DingtalkBase.getInstance().getApplication())) {
            LogUtils.logD("WatchPresenter", "startupPlay no net");
            AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_error_network_title));
            this.view.refreshStatusView(StatusWidget.STATUS_TYPE.STOP_ONLY);
        } else if (CommonUtils.isMobileNetwork(DingtalkBase.getInstance().getApplication()) && !this.playerManager.getAllowMobileNet()) {
            this.view.refreshStatusView(StatusWidget.STATUS_TYPE.STOP_MOBILE_NET);
        } else if (this.view != null) {
            this.view.showWatchView();
            startPlay2();
        }
    }

    /**
     * Stops the player when one exists; onJoinChat uses this one second after a successful join.
     */
    @Override
    public void stopPlay() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45141")) {
            ipChange.ipc$dispatch("45141", new Object[]{this});
            return;
        }
        LogUtils.logD("WatchPresenter", "stopPlay");
        LivePlayerManager livePlayerManager = this.playerManager;
        if (livePlayerManager != null) {
            livePlayerManager.stop();
        }
    }

    /**
     * Toggles beauty on the session and shows the session's new value.
     */
    @Override
    public void switchBeautify() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45158")) {
            ipChange.ipc$dispatch("45158", new Object[]{this});
            return;
        }
        LogUtils.logD("WatchPresenter", "switchBeautify");
        LiveStreamSession liveStreamSession = LiveStreamEngine.getInstance().getLiveStreamSession();
        if (liveStreamSession == null) {
            return;
        }
        // The view reads back the session's value instead of assuming the toggle.
        liveStreamSession.setBeautyEffect();
        IWatchView iWatchView = this.view;
        if (iWatchView != null) {
            iWatchView.refreshCreateBeautify(liveStreamSession.getBeautyEffect());
        }
    }

    /**
     * Switches the RTC camera on the session; with no session nothing happens.
     */
    @Override
    public void switchCamera() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45165")) {
            ipChange.ipc$dispatch("45165", new Object[]{this});
            return;
        }
        LogUtils.logD("WatchPresenter", "switchCamera");
        LiveStreamSession liveStreamSession = LiveStreamEngine.getInstance().getLiveStreamSession();
        if (liveStreamSession == null) {
            return;
        }
        liveStreamSession.switchCamera();
    }

    /**
     * Toggles the comment switch on the session and shows the value read back from it.
     */
    @Override
    public void switchOpenComment() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45177")) {
            ipChange.ipc$dispatch("45177", new Object[]{this});
            return;
        }
        LogUtils.logD("WatchPresenter", "switchOpenComment");
        LiveStreamSession liveStreamSession = LiveStreamEngine.getInstance().getLiveStreamSession();
        if (liveStreamSession != null) {
            liveStreamSession.switchOpenComment();
            view.refreshOpenComment(liveStreamSession.isOpenComment());
        }
    }

    /**
     * Toggles this viewer's wheat mic while joined and online, then reports the new value with the
     * session's channel and cid.
     */
    @Override
    public void switchWheatMic() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45186")) {
            ipChange.ipc$dispatch("45186", new Object[]{this});
            return;
        }
        LogUtils.logD("WatchPresenter", "switchWheatMic");
        // Outside status 3 there is no RTC mic to switch, so the call is only logged.
        if (this.mWheatStatus != 3) {
            LogUtils.logD("WatchPresenter", "switchWheatMic but not WHEAT_STATUS_JOINED mWheatStatus = " + this.mWheatStatus);
            return;
        }
        // Uses AndTools.isNetworkConnected with a null context, a different check from the
        // availability tests elsewhere.
        boolean isNetworkConnect = AndTools.isNetworkConnected(null);
        if (!isNetworkConnect) {
            LogUtils.logD("WatchPresenter", "switchWheatMic isNetworkConnected " + isNetworkConnect);
            AndTools.showToast(R.string.st_common_network_exception);
            return;
        }
        LiveStreamSession session = LiveStreamEngine.getInstance().getLiveStreamSession();
        if (session != null && this.view != null) {
            // The mic is toggled only when both session and view exist.
            session.setEnableWheatMic(!session.isEnableWheatMic());
            LogUtils.logD("WatchPresenter", "switchAnchorMic enable = " + session.isEnableWheatMic());
            // The report carries the value after the toggle: a mic that was on is reported as
            // false.
            LiveReportControlManager.getInstance().reportChangeMyMic(session.getChannelId(), session.getCid(), session.isEnableWheatMic());
        }
    }

    @Override
    public void reportScrollViewId(int newId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44967")) {
            ipChange.ipc$dispatch("44967", new Object[]{this, Integer.valueOf(newId)});
        }
    }

    @Override
    public void start() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45086")) {
            ipChange.ipc$dispatch("45086", new Object[]{this});
        }
    }
}
