/*
 * Runs the anchor side of a group live-stream screen. It turns user actions from an IAnchorView
 * into calls on the LiveStreamEngine singleton and its current LiveStreamSession, then pushes the
 * results back to the view. Starting a stream is a chain of callbacks: startLiveStream creates the
 * channel, onCreateChannelSuccess calls joinLive, onJoinChat calls openMPULive, and
 * onOpenMPULiveSuccess starts or resumes the stream, the duration counter and the first comment
 * page. Server pushes and RTC network callbacks arrive through listeners registered in
 * initListeners, so initData must run before the other actions. destroy tears all of this down and
 * stops the stream unless it was handed to the floating window.
 */
package com.alibaba.android.livestream.ui.presenters;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;

import androidx.annotation.NonNull;

import cn.alrebex.rtc.live.api.constants.StRtcVideoLiveNetworkStatus;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.PermissionCheckUtil;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDAlertDialog;
import com.alibaba.android.livebase.data.object.LiveChannelCreateResultObject;
import com.alibaba.android.livebase.data.object.LiveChannelInfoObject;
import com.alibaba.android.livestream.R;
import com.alibaba.android.livestream.engine.LiveCommentStatus;
import com.alibaba.android.livestream.engine.LiveStreamEngine;
import com.alibaba.android.livestream.engine.LiveStreamSession;
import com.alibaba.android.livestream.engine.LiveStreamSessionV3;
import com.alibaba.android.livestream.engine.LiveStreamingConstant;
import com.alibaba.android.livestream.observers.ConversationStatusManager;
import com.alibaba.android.livestream.observers.FinishActivityPushManager;
import com.alibaba.android.livestream.observers.LiveStreamObserverCenter;
import com.alibaba.android.livestream.observers.LiveStreamPushManager;
import com.alibaba.android.livestream.observers.NetWorkChangePushManager;
import com.alibaba.android.livestream.operation.LiveReportControlManager;
import com.alibaba.android.livestream.operation.LiveUpdateManager;
import com.alibaba.android.livestream.rpc.api.LiveEventWheatAPIImpl;
import com.alibaba.android.livestream.rpc.idl.model.EvenWheatBroadCastModel;
import com.alibaba.android.livestream.rpc.idl.model.ListApplyWheatUserResultModel;
import com.alibaba.android.livestream.rpc.idl.model.LiveEvenWheatModel;
import com.alibaba.android.livestream.rpc.idl.model.LiveEvenWheatStatusInfoModel;
import com.alibaba.android.livestream.rpc.idl.model.LiveNetworkBroadCastModel;
import com.alibaba.android.livestream.rpc.idl.model.comment.LiveCommentContentListRspModel;
import com.alibaba.android.livestream.rpc.idl.model.comment.LiveCommentContentModel;
import com.alibaba.android.livestream.rpc.idl.object.LiveControlStatusObject;
import com.alibaba.android.livestream.seer.LiveStreamActionUtil;
import com.alibaba.android.livestream.ui.LiveStreamHelper;
import com.alibaba.android.livestream.ui.activity.iview.IAnchorView;
import com.alibaba.android.livestream.ui.presenters.base.IAnchorPresenter;
import com.alibaba.android.livestream.ui.widget.StatusWidget;
import com.alibaba.android.livestream.ui.widget.floatwindow.LiveFloatWindowManager;
import com.alibaba.android.livestream.utils.CommonUtils;
import com.alibaba.android.livestream.utils.DateUtil;
import com.alibaba.android.livestream.utils.LogUtils;
import com.alibaba.android.livestream.utils.NetworkUtil;
import com.alibaba.android.livestream.utils.SessionUtils;
import com.alibaba.android.livestream.utils.TransformUtil;
import com.alibaba.doraemon.utils.CallbackUtils;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.wukong.im.Conversation;
import com.selrovel.protocol.android.LWP;
import com.calteno.open.foundation.utils.device.RomUtils;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

/**
 * All mutable state here is meant to be used on the main thread. RTC callbacks are moved there
 * through CallbackUtils.runOnUiThread, the duration timer posts through MainLooperHandler, and
 * NetWorkTimer uses a main-looper Handler. The session field is re-read from LiveStreamEngine in
 * several methods, so those paths act on the engine's current session rather than the one captured
 * in the constructor.
 */
public class AnchorPresenterV3 implements IAnchorPresenter {

    private static final String TAG = "AnchorPresenterV3";

    /**
     * Target for all UI updates and source of the Activity used for dialogs and loading spinners.
     * Many callbacks dereference it without a null check, so it must stay set for the presenter's
     * lifetime.
     */
    private IAnchorView view;
    /**
     * Group conversation id read from the launch Bundle. It is used to create a session when the
     * engine has none, and for the gray and create checks in preCreateLiveStream.
     */
    private String groupCid;
    private LiveChannelInfoObject channelInfo;
    /**
     * Current engine session, or null. It can be replaced by startLiveStream, startPreview,
     * destroy, the wheat push handler and updateRemoteDisplay.
     */
    private LiveStreamSession session;
    private LiveStreamPushManager livePushManager;
    private Timer pollTimer;
    /**
     * Set just before a kick-off request so onLeaveWheat can tell a kick by the anchor from the
     * other side leaving; onLeaveWheat clears it after choosing its toast.
     */
    private boolean isKickingOff = false;
    /**
     * True once a channel result exists at initData, or after checkCreateLive succeeds. back() and
     * isInteractive branch on it.
     */
    private boolean isLiveStarted = false;
    /**
     * Set only by backToFloatWindow. destroy reads it to keep the stream alive while the floating
     * window shows it.
     */
    private boolean isInFloatWindow = false;
    public ConversationStatusManager mConversationStatusManager;
    public FinishActivityPushManager mFinishActivityPushManager;
    private NetWorkTimer networkTimer;
    private Timer counterTimer;
    private boolean isDestroyed = false;
    /**
     * Server-time start of the live stream in milliseconds, taken from the session on restore or
     * on MPU success. refreshLiveTimer subtracts it from the current server time.
     */
    private long beginTime;
    private long liveDuration;
    /**
     * Latched to true when the error counter reaches 85. It is never reset, so a later recovery to
     * count 0 no longer dismisses the exit dialog.
     */
    private boolean isFatalNetError = false;
    /**
     * Count of consecutive network-error ticks. Each Unknown or Disconnected callback adds 1, each
     * NetWorkTimer tick adds 1, and a Good or Poor status resets it to 0. handleNetWorkError
     * reacts only at the exact values 0, 10, 30 and 85.
     */
    private int errorNetCount = 0;
    /**
     * Session live status captured once in initData. onOpenMPULiveSuccess uses it to decide
     * between nothing (1), resume (2) and start (anything else, including 0 when no session
     * existed).
     */
    private int liveStatus = 0;
    public NetWorkChangePushManager mNetWorkChangePushManager;
    //当前申请上麦的返回的item信息
    public LiveEvenWheatStatusInfoModel mCurrentWheatUser = null;
    /**
     * Comments shown to the anchor, kept sorted by createTime ascending before each view refresh,
     * so index 0 is the oldest loaded entry and serves as the paging cursor.
     */
    public final List<LiveCommentContentModel> mLiveCommentContentModels = new ArrayList<>();
    /**
     * False once a pull returns no items or hasMore is false, or when comments were restored from
     * the session. After that loadLiveComment returns at once, so tip comments are prepended at
     * most once per presenter.
     */
    private boolean hasMoreComment = true;
    /**
     * Lazily built synthetic tip comments; see getTipComments.
     */
    List<LiveCommentContentModel> tipComments;
    /**
     * The single network-quality dialog currently shown, if any. A new poor or error dialog
     * dismisses the previous one first, so at most one is visible.
     */
    private AlertDialog alertDialog;

    /**
     * Orders comments by createTime ascending. compareTo is called on the boxed field, so every
     * comment placed in the list needs a non-null createTime.
     */
    private final Comparator<LiveCommentContentModel> commentTimeComparator = new Comparator<LiveCommentContentModel>() {
        public int compare(LiveCommentContentModel e1, LiveCommentContentModel e2) {
            return e1.createTime.compareTo(e2.createTime);
        }
    };

    /**
     * Both arguments are asserted non-null. The engine's existing session is reused; only when
     * there is none and groupCid is non-empty is a V3 session created with 0 and the group id. The
     * channel info from the Bundle is then pushed into whichever session was found or made.
     */
    public AnchorPresenterV3(IAnchorView view, Bundle bundle) {
        AssertUtil.mustNotNull(view);
        AssertUtil.mustNotNull(bundle);
        this.view = view;
        this.groupCid = bundle.getString("intent_key_group_cid");
        this.channelInfo = (LiveChannelInfoObject) bundle.getSerializable("key_push_live_stream_object");
        this.session = LiveStreamEngine.getInstance().getLiveStreamSession();
        if (session == null && !TextUtils.isEmpty(groupCid)) {
            this.session = LiveStreamEngine.getInstance().createSessionV3(0, groupCid);
        }
        if (session != null && channelInfo != null) {
            session.setLiveChannelInfo(channelInfo);
        }
    }

    @Override
    public void acceptApplyWheat(LiveEvenWheatStatusInfoModel itemData) {
        LogUtils.logD(TAG, "acceptApplyWheat");
        CommonUtils.showLoadingDialog(view.getActivityContext());
        LiveStreamEngine.getInstance().acceptApplyWheat(itemData.uid, new LiveStreamEngine.LiveEngineCallback<Void>() {
            @Override
            public void onSuccess(Void obj) {
                LogUtils.logD(TAG, "acceptApplyWheat onSuccess");
                CommonUtils.dismissLoadingDialog(view.getActivityContext());
                AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_evenwheat_send_invite_wait_agreement));
                if(view != null) {
                    view.dismissWheatListWindow();
                }
                LiveStreamActionUtil.enterAnchorAcceptWheat(true, "");
            }

            @Override
            public void onFail(String code, String reason) {
                LogUtils.logD(TAG, "acceptApplyWheat onFailed code = " + code + "  reason = " + reason);
                AndTools.showToast(reason);
                CommonUtils.dismissLoadingDialog(view.getActivityContext());
                LiveStreamActionUtil.enterAnchorAcceptWheat(false, code);
            }
        });
    }

    /**
     * 上报指定用户已离开连麦
     */
    private void reportLeaveWheat(final String leaveUid) {
        LogUtils.logD(TAG, "assistReportLeaveWheat uid = " + leaveUid);
        if (session == null) {
            return;
        }
        LiveEvenWheatModel liveEvenWheatModel = new LiveEvenWheatModel();
        liveEvenWheatModel.channelId = session.getChannelId();
        liveEvenWheatModel.cid = session.getCid();
        liveEvenWheatModel.uid = Long.valueOf(leaveUid);
        LiveEventWheatAPIImpl.leaveEvenWheat(liveEvenWheatModel, new LiveStreamObserverCenter.ICallBackLiveStream<Void>() {

            @Override
            public void onSuccess(Void aVoid) {
                LogUtils.logD(TAG, "leaveEvenWheat onSuccess");
            }

            @Override
            public void onFailed(String code, String reason, Throwable throwable) {
                LogUtils.logD(TAG, "leaveEvenWheat onFailed code = " + code + "  reason = " + reason);
                AndTools.showToast(reason);
            }
        });
    }

    @Override
    public void back() {
        LogUtils.logD(TAG, "back");
        if (!isLiveStarted) {
            this.quitCreateLive();
            finishActivity();
        }
        if (mCurrentWheatUser != null) {
            if (mCurrentWheatUser.evenWheatStatus == 2) {
                showCancelApplyWheatDialog();
                return;
            } else if (mCurrentWheatUser.evenWheatStatus == 3) {
                showCancelWheatDialog();
                return;
            }
        }
        if (LiveFloatWindowManager.getInstance().isFloatWindowEnable() || !isLiveStarted) {
            return;
        }

        if (com.alibaba.android.livestream.utils.PermissionCheckUtil.hasFloatingWindowPermission(DingtalkBase.getInstance().getApplication())) {
            backToFloatWindow();
        } else {
            com.alibaba.android.livestream.utils.PermissionCheckUtil.checkFloatingWindowPermission(view.getActivityContext(), new PermissionCheckUtil.OnPermissionCheckListener() {
                @Override
                public void onPermissionGranted(boolean isGranted) {
                    if (isGranted) {
                        backToFloatWindow();
                    } else {
                        pauseLiveStream();
                        finishActivity();
                    }
                }
            });
        }

    }

    @Override
    public void cancelInviteToWheat(LiveEvenWheatStatusInfoModel itemData) {
        LogUtils.logD(TAG, "cancelInviteToWheat");
        CommonUtils.showLoadingDialog(view.getActivityContext());
        LiveStreamEngine.getInstance().cancelInviteToWheat(itemData.uid, new LiveStreamEngine.LiveEngineCallback<Void>() {
            @Override
            public void onSuccess(Void obj) {
                LogUtils.logD(TAG, "cancelInviteToWheat onSuccess");
                CommonUtils.dismissLoadingDialog(view.getActivityContext());
                fetchApplyWheatListData();
                mCurrentWheatUser = null;
            }

            @Override
            public void onFail(String code, String reason) {
                LogUtils.logD(TAG, "cancelInviteToWheat onFailed code = " + code + "  reason = " + reason);
                CommonUtils.dismissLoadingDialog(view.getActivityContext());
                AndTools.showToast(reason);
            }
        });
    }

    @Override
    public void destroy() {
        LogUtils.logD(TAG, "destroy");
        session = LiveStreamEngine.getInstance().getLiveStreamSession();
        if (session != null && session.isAnchor() && !isInFloatWindow) {
            LogUtils.logD(TAG, " 不需要保活，清除 session");
            LiveStreamEngine.getInstance().forceStopLive();
        }
        if (session instanceof LiveStreamSessionV3) {
            ((LiveStreamSessionV3) session).setRtcSessionListener(null);
        }
        if (livePushManager != null) {
            livePushManager.onDestroy();
            livePushManager = null;
        }
        if (mConversationStatusManager != null) {
            mConversationStatusManager.destory();
            mConversationStatusManager = null;
        }

        if (mNetWorkChangePushManager != null) {
            mNetWorkChangePushManager.destory();
            mNetWorkChangePushManager = null;
        }

        if (mFinishActivityPushManager != null) {
            mFinishActivityPushManager.destroy();
            mFinishActivityPushManager = null;
        }
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        if (counterTimer != null) {
            counterTimer.cancel();
            counterTimer = null;
        }
        if (networkTimer != null) {
            networkTimer.cancel();
            networkTimer = null;
        }
        isDestroyed = true;
    }

    /**
     * Asks the engine for the users applying to join the wheat. A non-null result replaces the
     * list in the wheat window; a null result is ignored, and failure shows a toast.
     */
    public void fetchApplyWheatListData() {
        LogUtils.logD(TAG, "fetchApplyWheatListData");
        LiveStreamEngine.getInstance().listApplyWheatUser(new LiveStreamEngine.LiveEngineCallback<ListApplyWheatUserResultModel>() {
            @Override
            public void onSuccess(ListApplyWheatUserResultModel resultModel) {
                LogUtils.logD(TAG, "listApplyWheatUser onSuccess");
                if (resultModel != null) {
                    view.refreshWheatListWindow(resultModel.list);
                }
            }

            @Override
            public void onFail(String code, String reason) {
                LogUtils.logD(TAG, "listApplyWheatUser onFailed code = " + code + "  reason = " + reason);
                AndTools.showToast(reason);
            }
        });
    }

    /**
     * isInFloatWindow must be set before finishActivity, because the Activity's teardown reaches
     * destroy, which would otherwise force-stop the live stream. The local preview SurfaceView is
     * detached from its current parent first, since an Android View can be attached to only one
     * parent at a time.
     */
    private void backToFloatWindow() {
        LogUtils.logD(TAG, "back2FloatWindow");
        isInFloatWindow = true;
        if (session != null && session.getRtcSessionInfo() != null) {
            SessionUtils.detachViewFromParent(session.getRtcSessionInfo().mLocalSurfaceView);
        }
        LiveFloatWindowManager.getInstance().showFloatWindow(LiveFloatWindowManager.FLOAT_WINDOW_TYPE.ANCHOR_FLOAT);
        finishActivity();
    }

    /**
     * 检查录音和相机权限后预览
     */
    private void checkPermissionsThenPreview() {
        com.alibaba.android.livestream.utils.PermissionCheckUtil.checkAudioRecordPermission(view.getActivityContext(), new PermissionCheckUtil.OnPermissionCheckListener() {
            @Override
            public void onPermissionGranted(boolean success) {
                if (!success) {
                    finishActivity();
                    return;
                }
                com.alibaba.android.livestream.utils.PermissionCheckUtil.checkCameraPermission(view.getActivityContext(), new PermissionCheckUtil.OnPermissionCheckListener() {
                    @Override
                    public void onPermissionGranted(boolean success) {
                        if (!success) {
                            finishActivity();
                            return;
                        }
                        startPreview();
                    }
                });
            }
        });
    }

    /**
     * Builds the list once and caches it in tipComments. Each tip gets type 1002, an id of minus
     * its index and a createTime equal to its index: for three tips, ids 0, -1, -2 and times 0, 1,
     * 2. The ascending sort therefore keeps them ahead of comments with later timestamps, in their
     * original order. The channel id comes from the engine's session, which must be non-null here.
     */
    private List<LiveCommentContentModel> getTipComments() {
        if (tipComments == null) {
            tipComments = new ArrayList<>();
            long timestamp = 0;
            List<String> tips = getSecurityTipList();
            for (String tip : tips) {
                LiveCommentContentModel model = new LiveCommentContentModel();
                model.channelId = LiveStreamEngine.getInstance().getLiveStreamSession().getChannelId();
                model.content = tip;
                model.commentType = 1002;
                model.id = -timestamp;
                model.createTime = timestamp;
                timestamp++;
                tipComments.add(model);
            }
        }
        return tipComments;
    }

    /**
     * Returns the session's local camera preview, or null when there is no session.
     */
    public SurfaceView getLocalView() {
        if (session != null) {
            return session.getLocalPreview();
        }
        return null;
    }

    @Override
    public void initData() {
        checkPermissionsThenPreview();
        initListeners();
        liveStatus = getSessionLiveStatus();
        if (hasChannelResult()) {
            isLiveStarted = true;
            restoreLiveStream(session.getChannelResultObject());
        } else {
            isLiveStarted = false;
            initCreateLiveStream();
        }
    }

    /**
     * 刷新直播时长
     */
    private void refreshLiveTimer() {
        LogUtils.logD(TAG, "doStartTimerCounter");
        long curTime = LWP.currentServerTime();
        liveDuration = curTime - beginTime;
        //防止时间错乱导致的负值
        if (liveDuration < 0 && session != null) {
            beginTime = curTime;
            liveDuration = 0;
            session.setBeginTime(beginTime);
        }
        int diff = (int) liveDuration / 1000;
        if (view != null) {
            view.refreshTimer(DateUtil.generateTimeDuration(diff));
        }
    }

    /**
     * Finishes the Activity behind the view; does nothing if the view is null.
     */
    private void finishActivity() {
        LogUtils.logD(TAG, "finishActivity");
        if (view != null) {
            view.getActivityContext().finish();
        }
    }

    /**
     * Paging cursor for the next older page: the createTime of the oldest loaded comment, or
     * Long.MAX_VALUE when nothing is loaded. Example: with the oldest comment at 1700, the cursor
     * is "1700".
     */
    private String getCommentCursor() {
        return String.valueOf(mLiveCommentContentModels != null && mLiveCommentContentModels.size() > 0 ? mLiveCommentContentModels.get(0).createTime : Long.MAX_VALUE);
    }

    /**
     * Returns 0 when there is no session, the same value isInteractive and onOpenMPULiveSuccess
     * treat as not yet live.
     */
    private int getSessionLiveStatus() {
        return session != null ? session.getLiveStatus() : 0;
    }

    @NonNull
    private List<String> getSecurityTipList() {

        List<String> tips = new ArrayList<>();
        String json = AguaEntry.getInstance().getDictValue("st_group_live", "anchor_comment_security_tips", "");
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    String item = array.getString(i);
                    if (!TextUtils.isEmpty(item)) {
                        tips.add(item);
                    }
                }
            } catch (Exception e) {
                LogUtils.logE(TAG, "getTipsList json error: " + e);
            }
        }

        if (tips.isEmpty()) {
            tips.add(ResHelper.getString(R.string.st_livestream_comment_anchor_security_tip));
            tips.add(ResHelper.getString(R.string.st_common_dis_cheat_tips_v2));
        }
        return tips;
    }

    /**
     * 处理网络错误
     */
    private void handleNetWorkError() {

        LogUtils.logD(TAG, "handlerNetWorkError errorNetCount = " + errorNetCount);
        switch (errorNetCount) {
            case 0:
                if (view != null) {
                    view.refreshStatusView(StatusWidget.STATUS_TYPE.HIDE);
                }
                if (!isFatalNetError && (alertDialog != null && alertDialog.isShowing())) {
                    alertDialog.dismiss();
                }
                break;
            case 10:
                if (view != null) {
                    view.refreshStatusView(StatusWidget.STATUS_TYPE.LOADING_CONNECTING);
                }
                break;
            case 30:
                showNetWorkPoorDialog();
                break;
            case 85:
                isFatalNetError = true;
                showNetWorkErrorDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Reacts to changes of the group conversation. On QUIT the stream is stopped and the screen
     * closed at once. On KICKOUT and DISBAND a dialog explains why, and the stream is stopped only
     * when it is confirmed.
     */
    private void initConversationChangePush() {
        LogUtils.logD(TAG, "initConversationChangePush");
        mConversationStatusManager = new ConversationStatusManager();
        mConversationStatusManager.init();
        mConversationStatusManager.setConversationStatusListener(new ConversationStatusManager.ConversationStatusListener() {
            @Override
            public void onConversationStatusChange(Conversation.ConversationStatus status) {
                LogUtils.logD(TAG, "onConversationStatusChange status = " + status);
                switch (status) {
                    case QUIT:
                        stopLiveStream();
                        finishActivity();
                        break;
                    case KICKOUT:
                        showConversationChangeDialog(TransformUtil.getChar(R.string.st_livestream_kickoff_anchor_end_live));
                        break;
                    case DISBAND:
                        showConversationChangeDialog(TransformUtil.getChar(R.string.st_livestream_disband_group_end_live));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 初始化未开播状态下可操作的底部view
     */
    private void initCreateLiveStream() {
        LogUtils.logD(TAG, "initCreateLiveStream");
        if (view != null) {
            view.switchLayer(0);
            if (session != null) {
                view.refreshBeautify(session.getBeautyEffect());
                view.refreshOpenComment(session.isOpenComment());
            }
        }
    }

    /**
     * Status 0 from the finish push is handled as account logout (see inline note) and closes the
     * screen. Other statuses are ignored.
     */
    private void initFinishActivityPush() {
        LogUtils.logD(TAG, "initFinishActivityPush");
        mFinishActivityPushManager = new FinishActivityPushManager(view.getActivityContext());
        mFinishActivityPushManager.init();
        mFinishActivityPushManager.setFinishListener(new FinishActivityPushManager.FinishListener() {
            @Override
            public void finish(int status) {
                if (view != null && status == 0) {
                    //这里表示是退出账号
                    LogUtils.logD(TAG, " onLogout ，finish anchor activity   ");
                    finishActivity();
                }
            }
        });
    }

    /**
     * Order of registration is the one initData relies on. Session listeners need the session,
     * which must be a LiveStreamSessionV3 for the RTC part, and the push managers use the view's
     * Activity.
     */
    private void initListeners() {
        initSessionStatusListener();
        initLiveEngineListener();
        initConversationChangePush();
        initLiveStreamPush();
        initNetworkChangeListener();
        initFinishActivityPush();
    }

    /**
     * 初始化直播间监听器
     */
    private void initLiveStreamPush() {
        // Registers one handler per push type on a single LiveStreamPushManager, which destroy
        // releases. The network broadcast handler is deliberately a no-op.
        LogUtils.logD(TAG, "initLiveStreamPush");
        livePushManager = new LiveStreamPushManager(view.getActivityContext());
        livePushManager.init();
        livePushManager.setWheatEventListener(new LiveStreamPushManager.WheatEventListener() {
            @Override
            public void onWheatEvent(EvenWheatBroadCastModel event) {
                LogUtils.logD(TAG, "onWheatEvent");
                // Runs before the eventId switch so back(), kickOff and the mute sync see the
                // wheat user from this event's list.
                updateConnectWheatUser(event);
                session = LiveStreamEngine.getInstance().getLiveStreamSession();
                switch (event.eventId.intValue()) {
                    // Event ids 8 and 9 each show their own toast; other ids only refresh the list
                    // and the red dot.
                    case 8:
                        AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_evenwheat_been_cancel));
                        break;
                    case 9:
                        AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_evenwheat_been_reject));
                        break;
                    default:
                        break;
                }
                //如果在连麦界面直接刷新
                if (view.preRefreshWheatListWindow(event.list)) {
                    updateToEvenWheatRead();
                    view.refreshRedHot(0);
                } else {
                    view.refreshRedHot(event.evenWheatUnReadCount.intValue());
                }
            }
        });
        livePushManager.setLiveCommentListener(new LiveStreamPushManager.LiveCommentListener() {
            @Override
            public void onLiveComment(LiveCommentContentModel liveCommentContentModel) {
                // Push comments can repeat ones already pulled, so duplicates are dropped before
                // insertion. A new comment triggers a full sort and refresh.
                if (!LiveStreamHelper.isDuplicateLiveComment(mLiveCommentContentModels, liveCommentContentModel)) {
                    mLiveCommentContentModels.add(liveCommentContentModel);
                    refreshComments();
                }
            }
        });

        livePushManager.setLiveStreamStatusListener(new LiveStreamPushManager.LiveStreamStatusListener() {
            @Override
            public void onLiveStreamStatusChange(LiveChannelInfoObject liveChannelInfoObject) {
                LogUtils.logD(TAG, "onLiveStreamStatusChange");
                if (view != null) {
                    view.refreshLiveStatus(liveChannelInfoObject.status);
                }
            }
        });

        livePushManager.setLiveStreamMemberListener(new LiveStreamPushManager.LiveStreamMemberChangeListener() {
            @Override
            public void onLiveStreamMemberChange(LiveChannelInfoObject liveChannelInfoObject) {
                LogUtils.logD(TAG, "onLiveStreamMemberChange");
                if (view != null) {
                    view.refreshRecentlyMembers(liveChannelInfoObject.latestWatchUids, liveChannelInfoObject.pv);
                }
            }
        });

        livePushManager.setLiveStreamNetBroadCastListener(new LiveStreamPushManager.LiveStreamNetBroadCastListener() {
            @Override
            public void onLiveNetBroadCast(LiveNetworkBroadCastModel netBroadCastObject) {

            }
        });

        //同步当前连麦用户的静音状态
        livePushManager.setLiveSyncControlListener(new LiveStreamPushManager.LiveSyncControlListener() {
            @Override
            public void onLiveControlEvent(LiveControlStatusObject controlStatusObject) {
                if (controlStatusObject == null || controlStatusObject.controlUids == null || controlStatusObject.controlUids.isEmpty()) {
                    return;
                }
                boolean isMute = false;
                long uid = ConvertVoUtil.convertLong(controlStatusObject.controlUids.get(0));
                int status = ConvertVoUtil.convertInteger(controlStatusObject.status);
                if (status == 1) {
                    isMute = true;
                }
                if (mCurrentWheatUser != null && uid == mCurrentWheatUser.uid) {
                    LogUtils.logD(TAG, "onLiveControlEvent mCurrentWheatUser isMute = " + isMute + " uid = " + uid);
                    if (session != null) {
                        session.setEnableWheatMic(!isMute);
                    }
                }
            }
        });
    }

    /**
     * Connectivity changes are only logged here; a switch to mobile data shows a toast warning the
     * anchor.
     */
    private void initNetworkChangeListener() {
        LogUtils.logD(TAG, "initNetworkChangeListener");
        mNetWorkChangePushManager = new NetWorkChangePushManager();
        mNetWorkChangePushManager.init();
        mNetWorkChangePushManager.setNetworkChangeListener(new NetWorkChangePushManager.NetworkChangeListener() {
            @Override
            public void onNetworkChange(boolean isConnected) {

                LogUtils.logD(TAG, "onNetworkChange enable = " + isConnected);
            }

            @Override
            public void isMobileNetWork() {
                LogUtils.logD(TAG, "isMobileNetWork");
                AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_mobile_network_anchor_live));
            }
        });
    }

    /**
     * Does nothing unless the session is a LiveStreamSessionV3, which also skips the generic
     * status listener below. RTC callbacks may arrive off the main thread, so each body is posted
     * to the UI thread before touching state or views.
     */
    private void initSessionStatusListener() {
        LogUtils.logD(TAG, "initSessionStatusListener");
        if (!(session instanceof LiveStreamSessionV3)) {
            return;
        }

        ((LiveStreamSessionV3) session).setRtcSessionListener(new LiveStreamSessionV3.RtcSessionListener() {
            @Override
            public void onJoinChat(final boolean success) {
                LogUtils.logD(TAG, "onJoinChat " + success);
                CallbackUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            LiveStreamEngine.getInstance().openMPULive();
                        } else {
                            showReJoinLiveChannelDialog(TransformUtil.getChar(R.string.st_livestream_system_busy_try_again));
                        }
                    }
                });
            }

            @Override
            public void updateRemoteDisplay(final String uid, final SurfaceView view) {
                CallbackUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.logE("live_stream", "AnchorPresenterV3 观众连麦视图更新");
                        session = LiveStreamEngine.getInstance().getLiveStreamSession();
                        if ((view != null && session != null && session.getRtcSessionInfo() != null)) {
                            session.getRtcSessionInfo().mRemoteSurfaceView = view;
                            if(AnchorPresenterV3.this.view != null) {
                                AnchorPresenterV3.this.view.showSubWheatView(session.getRtcSessionInfo().mRemoteSurfaceView);
                                AnchorPresenterV3.this.view.refreshWheatMic(isEnableWheatMic());
                                AnchorPresenterV3.this.view.refreshBottomConnectView(1);
                                AnchorPresenterV3.this.view.dismissWheatListWindow();
                            } else {
                                LogUtils.logE("live_stream", "AnchorPresenterV3 mView is null");
                            }
                        }
                    }
                });
            }

            @Override
            public void onLocalNetworkChanged(final StRtcVideoLiveNetworkStatus status) {
                CallbackUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.logD(TAG, "onLocalNetworkChanged status = " + status);
                        int netLevel = NetworkUtil.getStatusType(status);
                        switch (status) {
                            case Network_Unknown:
                            case Network_Disconnected:
                                errorNetCount++;
                                startNetWorkTimer();
                                break;
                            case Network_Good:
                            case Network_Poor:
                                errorNetCount = 0;
                                stopNetWorkTimer();
                                break;
                        }

                        if (view != null) {
                            view.refreshNetWorkStatus(netLevel);
                        }
                        handleNetWorkError();
                    }
                });
            }

            @Override
            public void onLeaveWheat(final String uid) {
                LogUtils.logD(TAG, "onLeaveWheat uid = " + uid);
                CallbackUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isKickingOff) {
                            AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_active_terminate_evenwheat));
                        } else {
                            AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_inactive_terminate_evenwheat));
                        }
                        isKickingOff = false;
                        if (session != null) {
                            session.setEnableWheatMic(true);
                        }
                        view.removeSubWheatView();
                        view.refreshBottomConnectView(0);
                        reportLeaveWheat(uid);
                    }
                });
            }

            @Override
            public void onLeaveLive() {
            }
        });

        // Mic toggles on the session are mirrored to the view through these callbacks rather than
        // by the methods that change the flags.
        session.setOnSessionStatusListener(new LiveStreamSession.OnSessionStatusListener() {
            @Override
            public void onWheatMicChanged(boolean enable) {
                LogUtils.logD(TAG, "onWheatMicChanged enable = " + enable);
                if (view != null) {
                    view.refreshWheatMic(enable);
                }
            }

            @Override
            public void onAnchorMicChanged(boolean enable) {
                LogUtils.logD(TAG, "onAnchorMicChanged enable = " + enable);
                if (view != null) {
                    view.refreshAnchorMic(enable);
                }
            }
        });
    }

    /**
     * 监听直播创建、加入和开启 MPU 的结果
     */
    private void initLiveEngineListener() {
        LogUtils.logD(TAG, "intLiveEngineListener");
        LiveStreamEngine.getInstance().setLiveCreateListener(new LiveStreamEngine.LiveCreateListener() {
            @Override
            public void onCreateChannelFailed(final String code, final String reason) {
                LogUtils.logD(TAG, "onCreateChannelFailed code = " + code + " reason = " + reason);
                CommonUtils.dismissLoadingDialog(view.getActivityContext());
                if (TextUtils.equals(code, "400162")) {
                    showLiveChannelOverLimitDialog(reason);
                } else {
                    // 服务端对于 "400000~500000" 返回是服务端可展示的提示文案，其他情况均使用客户端统一文案: 系统繁忙请重试
                    String defaultTips = TransformUtil.getChar(R.string.st_livestream_system_busy_try_again);
                    try {
                        // Example: code "450001" shows the server reason, code "600000" shows the
                        // generic text.
                        defaultTips = Integer.parseInt(code) >= 400000 && Integer.parseInt(code) <= 500000 ? reason : TransformUtil.getChar(R.string.st_livestream_system_busy_try_again);
                    } catch (Exception e) {
                        LogUtils.logE("live_stream", e.getMessage());
                    }
                    showReCreateLiveChannelDialog(defaultTips);
                }
            }

            @Override
            public void onCreateChannelSuccess(LiveStreamSession liveStreamSession) {
                LogUtils.logD(TAG, "onCreateChannelSuccess");
                LiveStreamEngine.getInstance().joinLive();
            }

            @Override
            public void onOpenMPULiveFailed(final String code, final String reason) {
                LogUtils.logD(TAG, "onOpenMPULiveFailed code = " + code + " reason = " + reason);
                if (TextUtils.equals(code, "400162")) {
                    showLiveChannelOverLimitDialog(reason);
                } else {
                    // 服务端对于 "400000~500000" 返回是服务端可展示的提示文案，其他情况均使用客户端统一文案: 系统繁忙请重试
                    String defaultTips = TransformUtil.getChar(R.string.st_livestream_system_busy_try_again);
                    try {
                        defaultTips = Integer.parseInt(code) >= 400000 && Integer.parseInt(code) <= 500000 ? reason : TransformUtil.getChar(R.string.st_livestream_system_busy_try_again);
                    } catch (Exception e) {
                        LogUtils.logE("live_stream", e.getMessage());
                    }
                    showReopenMPUDialog(defaultTips);
                }
            }

            @Override
            public void onControlLiveRunningFailed(String code, final String reason) {
                AndTools.showToast(reason);
            }

            @Override
            public void onOpenMPULiveSuccess(LiveStreamSession liveStreamSession) {
                LogUtils.logD(TAG, "onOpenMPULiveSuccess");
                switch (liveStatus) {
                    case 1:
                        break;
                    case 2:
                        CommonUtils.dismissLoadingDialog(view.getActivityContext());
                        LiveStreamEngine.getInstance().controlResumeLiveStream();
                        break;
                    default:
                        CommonUtils.dismissLoadingDialog(view.getActivityContext());
                        LiveStreamEngine.getInstance().controlStartLiveStream();
                        break;
                }
                if (view != null) {
                    view.refreshLiveStatus(1);
                }
                beginTime = session.getLiveBeginTime();
                startTimerCounter();
                loadLiveComment(false);
            }
        });
    }

    @Override
    public boolean isEnableAnchorMic() {
        return session != null ? session.isEnableAnchorMic() : true;
    }

    @Override
    public boolean isEnableWheatMic() {
        return session != null ? session.isEnableWheatMic() : true;
    }

    @Override
    public boolean isInteractive() {
        // True when the session reports a non-zero live status or the stream has not started;
        // false only for a started stream whose session status is 0 or which has no session.
        return getSessionLiveStatus() != 0 || !isLiveStarted;
    }

    @Override
    public boolean isOpenComment() {
        return session != null ? session.isOpenComment() : true;
    }

    private boolean hasChannelResult() {
        // A channel result on the session marks a stream that already exists, so initData restores
        // it and startPreview shows the preview without delay.
        return session != null && session.getChannelResultObject() != null;
    }

    @Override
    public void kickOff() {
        LogUtils.logD(TAG, "kickOff");
        if (mCurrentWheatUser == null) {
            return;
        }
        CommonUtils.showLoadingDialog(view.getActivityContext());
        isKickingOff = true;
        LiveStreamEngine.getInstance().kickOff(mCurrentWheatUser.uid, new LiveStreamEngine.LiveEngineCallback<Void>() {
            @Override
            public void onSuccess(Void obj) {
                LogUtils.logD(TAG, "kickOff onSuccess");
                CommonUtils.dismissLoadingDialog(view.getActivityContext());
                if (session != null) {
                    session.setEnableWheatMic(true);
                }
                view.removeSubWheatView();
                view.refreshBottomConnectView(0);
            }

            @Override
            public void onFail(String code, String reason) {
                LogUtils.logD(TAG, "kickOff onFailed code = " + code + "  reason = " + reason);
                CommonUtils.dismissLoadingDialog(view.getActivityContext());
                if (!TextUtils.equals(code, "400120")) {
                    AndTools.showToast(reason);
                }
            }
        });
    }

    @Override
    public void kickOffThenRefresh() {
        LogUtils.logD(TAG, "kickOffThenRefresh");
        if (mCurrentWheatUser == null) {
            return;
        }
        CommonUtils.showLoadingDialog(view.getActivityContext());
        isKickingOff = true;
        LiveStreamEngine.getInstance().kickOff(mCurrentWheatUser.uid, new LiveStreamEngine.LiveEngineCallback<Void>() {
            @Override
            public void onSuccess(Void obj) {
                LogUtils.logD(TAG, "kickOff onSuccess");
                CommonUtils.dismissLoadingDialog(view.getActivityContext());
                if (session != null) {
                    session.setEnableWheatMic(true);
                }
                view.removeSubWheatView();
                view.refreshBottomConnectView(0);
                fetchApplyWheatListData();
            }

            @Override
            public void onFail(String code, String reason) {
                LogUtils.logD(TAG, "kickOff onFailed code = " + code + "  reason = " + reason);
                CommonUtils.dismissLoadingDialog(view.getActivityContext());
                if (!TextUtils.equals(code, "400120")) {
                    AndTools.showToast(reason);
                }
            }
        });
    }

    @Override
    public void onClickConnectWheatManage() {
        LogUtils.logD(TAG, "onClickConnectWheatManage");
        if(!AndTools.isNetworkAvailable(DingtalkBase.getInstance().getApplication())) {
            AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_error_network_title));
            return;
        }

        fetchApplyWheatListData();
        updateToEvenWheatRead();
        view.refreshRedHot(0);
    }

    @Override
    public void pauseLiveStream() {
        LiveStreamEngine.getInstance().pauseLive();
    }

    @Override
    public void preCreateLiveStream(final String title) {
        LogUtils.logD(TAG, "preCreateLiveStream");
        CommonUtils.showLoadingDialog(view.getActivityContext());

        com.alibaba.android.livestream.utils.PermissionCheckUtil.checkGray(groupCid, new ApiEventListener<Boolean>() {

            @Override
            public void onDataReceived(final Boolean isGray) {
                if (isGray) {
                    LiveStreamEngine.getInstance().checkCreateLive(groupCid, title, new LiveStreamEngine.LiveEngineCallback<Void>() {

                        @Override
                        public void onSuccess(Void aVoid) {
                            LogUtils.logD(TAG, "checkCreateLive onSuccess");
                            CommonUtils.dismissLoadingDialog(view.getActivityContext());
                            view.refreshLiveStatus(0);
                            isLiveStarted = true;
                            view.switchLayer(1);
                            view.refreshTitle(title);
                            view.launchDownCounter(title);
                        }

                        @Override
                        public void onFail(String code, String reason) {
                            LogUtils.logD(TAG, "checkCreateLive onFailed code = " + code + "  reason = " + reason);
                            CommonUtils.dismissLoadingDialog(view.getActivityContext());
                            if(TextUtils.equals(code, "400169")) {
                                stopLiveStream();
                                finishActivity();
                                LiveUpdateManager.showUpdateTip(reason);
                                return;
                            }
                            AndTools.showToast(reason);
                        }
                    });
                } else {
                    CommonUtils.dismissLoadingDialog(view.getActivityContext());
                    AndTools.showToast(R.string.st_livestream_invalid_launch_permission);
                }
            }

            @Override
            public void onException(String errorCode, String errorMessage) {
                CommonUtils.dismissLoadingDialog(view.getActivityContext());
                AndTools.showToast(errorMessage);
            }

            @Override
            public void onProgress(Object progress, int percent) {
            }
        });
    }

    @Override
    public void quitCreateLive() {
        LogUtils.logD(TAG, "quitCreateLive");
        LiveStreamEngine.getInstance().quitCreateLive();
        finishActivity();
    }

    @Override
    public void resume() {
        if (session != null) {
            LogUtils.logD(TAG, "session.pullLiveInfo when resume!");
            session.pullLiveInfo();
        }
    }

    @Override
    public void saveLiveCommentStatus(LiveCommentStatus status) {
        LogUtils.logD(TAG, "saveLiveCommentStatus");
        LiveStreamSession session = LiveStreamEngine.getInstance().getLiveStreamSession();
        if (session != null) {
            session.setLiveCommentStatus(status);
        }
    }

    @Override
    public void startLiveStream(String title) {
        CommonUtils.showLoadingDialog(view.getActivityContext());
        session = LiveStreamEngine.getInstance().createLiveStream(title);
    }

    /**
     * Shows the preview at once when a channel result exists, or when the remote delay flag is off
     * and the ROM is not HarmonyOS. Otherwise the preview is posted after the configured delay
     * (default 500 ms). The delayed task checks isDestroyed so it cannot touch a torn-down view.
     * With no engine session nothing is shown.
     */
    public void startPreview() {
        LogUtils.logD(TAG, "startPreview");
        session = LiveStreamEngine.getInstance().getLiveStreamSession();
        if (null != session) {
            boolean useHack = AguaEntry.getInstance().getDictValue("st_group_live", "anchor_preview_always_delay", false);
            if (hasChannelResult() || (!useHack && !RomUtils.isHarmonyOS())) {
                view.showMainSurfaceView(getLocalView());
                return;
            }
            int hackDelay = AguaEntry.getInstance().getDictValue("st_group_live", "anchor_preview_delayed", 500);
            MainLooperHandler.instance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (view != null && session != null && !isDestroyed) {
                        view.showMainSurfaceView(getLocalView());
                    }
                }
            }, hackDelay);
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void start() {

    }

    @Override
    public void stopLiveStream() {
        LogUtils.logD(TAG, "stopLiveStream");
        CommonUtils.showLoadingDialog(view.getActivityContext());
        LiveStreamEngine.getInstance().stopLive(new LiveStreamEngine.LiveEngineCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean obj) {
                LogUtils.logD(TAG, "stopLive onSuccess");
                CommonUtils.dismissLoadingDialog(view.getActivityContext());
                finishActivity();
            }

            @Override
            public void onFail(String code, String reason) {
                LogUtils.logD(TAG, "stopLive onFailed code = " + code + "  reason = " + reason);
                CommonUtils.dismissLoadingDialog(view.getActivityContext());
                showReStopLiveDialog();
            }
        });
    }

    @Override
    public void switchAnchorMic() {
        LogUtils.logD(TAG, "switchAnchorMic " + (!isEnableAnchorMic()));
        if (!AndTools.isNetworkConnected(null)) {
            LogUtils.logW(TAG, "switchAnchorMic isNetworkConnected false");
            AndTools.showToast(R.string.st_common_network_exception);
            return;
        }
        if (session != null && view != null) {
            session.setEnableAnchorMic(!session.isEnableAnchorMic());
            LogUtils.logD(TAG, "switchAnchorMic enable = " + session.isEnableAnchorMic());
            LiveReportControlManager.getInstance().reportChangeMyMic(session.getChannelId(), session.getCid(), session.isEnableAnchorMic());
        }
    }

    @Override
    public void switchBeautify() {
        LogUtils.logD(TAG, "switchBeautify");
        if (session != null) {
            session.setBeautyEffect();
            view.refreshBeautify(session.getBeautyEffect());
        }
    }

    @Override
    public void switchCamera() {
        LogUtils.logD(TAG, "switchCamera");
        if (session != null) {
            session.switchCamera();
        }
    }

    @Override
    public void switchOpenComment() {
        LogUtils.logD(TAG, "switchOpenComment");
        if (session != null) {
            session.switchOpenComment();
            view.refreshOpenComment(session.isOpenComment());
        }
    }

    @Override
    public void switchResolution(LiveStreamingConstant.ResolutionType resolutionType) {
        LogUtils.logD(TAG, "switchResolution resolutionType = " + resolutionType);
        if (session != null) {
            session.switchResolution(resolutionType);
        }
    }

    @Override
    public void switchWheatMic(LiveEvenWheatStatusInfoModel itemData) {
        LogUtils.logD(TAG, "switchWheatMic");
        if (mCurrentWheatUser == null) {
            LogUtils.logW(TAG, "switchWheatMic but mCurrentWheatUser is null");
            return;
        }
        if (itemData == null || ConvertVoUtil.convertLong(itemData.uid) != mCurrentWheatUser.uid) {
            LogUtils.logW(TAG, "switchWheatMic but model not WheatUser");
            return;
        }
        LogUtils.logD(TAG, "switchWheatMic");
        if (!AndTools.isNetworkConnected(null)) {
            LogUtils.logD(TAG, "switchWheatMic isNetworkConnected false");
            AndTools.showToast(R.string.st_common_network_exception);
            return;
        }
        if (session != null && view != null) {
            final boolean enable = !session.isEnableWheatMic();
            LogUtils.logD(TAG, "switchWheatMic enable = " + enable);
            //先上报连麦用户的麦克风状态，成功后再修改本地状态
            LiveReportControlManager.getInstance().reportChangeOtherMic(session.getChannelId(), session.getCid(), enable, mCurrentWheatUser.uid, new LiveStreamObserverCenter.ControlLiveStreamObserver() {
                @Override
                public void onControlSuccess() {
                    LogUtils.logD(TAG, "switchAnchorMic onControlSuccess");
                    session.setEnableWheatMic(enable);
                }

                @Override
                public void onControlFailed(String code, String reason, Throwable e) {
                    LogUtils.logE(TAG, "switchAnchorMic onControlFailed code " + code + " reason = " + reason);
                    AndTools.showErrorToast(code, reason);
                }
            });
        }
    }

    /**
     * All three refresh helpers sort the shared list before handing it to the view, so the view
     * always receives comments in ascending createTime order; they differ only in the view method
     * called.
     */
    private void refreshLoadMoreComments() {
        Collections.sort(mLiveCommentContentModels, commentTimeComparator);
        if (view != null) {
            view.loadMoreComment(mLiveCommentContentModels);
        }
    }

    private void recoverComments(LiveCommentStatus status) {
        Collections.sort(mLiveCommentContentModels, commentTimeComparator);
        if (view != null) {
            view.recoveryComment(mLiveCommentContentModels, status);
        }
    }

    private void refreshComments() {
        Collections.sort(mLiveCommentContentModels, commentTimeComparator);
        if (view != null) {
            view.refreshComment(mLiveCommentContentModels);
        }
    }

    /**
     * Rebuilds the live UI for a stream that already exists. The current user is set as creator
     * and the begin time is taken from the session. Each mic flag is passed back through its
     * setter, and a wheat user in status 3 is rebuilt when the session reports one on the wheat.
     * After restoreLive the view is filled from session state, and the timer starts. Comments
     * already cached on the session are reused and further paging is disabled; otherwise the first
     * page is pulled.
     */
    private void restoreLiveStream(LiveChannelCreateResultObject data) {
        LogUtils.logD(TAG, "restoreLiveStream");
        view.switchLayer(1);
        if (session == null) {
            return;
        }
        session.setCreator(UserEngine.getInstance().getCurrentUid());
        beginTime = session.getLiveBeginTime();
        session.setEnableAnchorMic(session.isEnableAnchorMic());
        if (session != null && session.isOnWheat()) {
            mCurrentWheatUser = new LiveEvenWheatStatusInfoModel();
            mCurrentWheatUser.uid = session.getWheatUid();
            mCurrentWheatUser.evenWheatStatus = 3;
            session.setEnableWheatMic(session.isEnableWheatMic());
        }
        LiveStreamEngine.getInstance().restoreLive();
        view.refreshLiveStatus(session.getLiveStatus());
        view.refreshTitle(session.getLiveTitle());
        view.refreshBeautify(session.getBeautyEffect());
        view.refreshOpenComment(session.isOpenComment());
        view.refreshRecentlyMembers(session.getLatestWatchUids(), session.getPv());
        view.refreshRedHot(session.getEvenWheatUnReadCount());
        startTimerCounter();
        if (session.mLiveCommentContentModels.size() > 0) {
            hasMoreComment = false;
            mLiveCommentContentModels.clear();
            mLiveCommentContentModels.addAll(session.mLiveCommentContentModels);
            this.recoverComments(session.getLiveCommentStatus());
        } else {
            loadLiveComment(false);
        }
    }

    @Override
    public void loadLiveComment(final boolean isLoadMore) {
        LogUtils.logD(TAG, "loadLiveComment loadMore = " + isLoadMore);
        if (!hasMoreComment) {
            return;
        }
        LiveStreamEngine.getInstance().pullLiveCommentList(getCommentCursor(), new LiveStreamEngine.LiveEngineCallback<LiveCommentContentListRspModel>() {
            public void onSuccess(LiveCommentContentListRspModel rspModel) {
                LogUtils.logD(TAG, "pullLiveCommentList onSuccess");
                if (rspModel == null || rspModel.items == null || rspModel.items.size() == 0) {
                    LogUtils.logD(TAG, "pullLiveCommentList is empty");
                    hasMoreComment = false;
                } else {
                    hasMoreComment = ConvertVoUtil.convertBoolean(rspModel.hasMore);
                    List<LiveCommentContentModel> list = rspModel.items;
                    Collections.reverse(list);
                    Iterator<LiveCommentContentModel> iterator = list.iterator();

                    while (iterator.hasNext()) {
                        LiveCommentContentModel commentContentModel = iterator.next();
                        if (LiveStreamHelper.isDuplicateLiveComment(mLiveCommentContentModels, commentContentModel)) {
                            iterator.remove();
                        }
                    }
                    mLiveCommentContentModels.addAll(0, list);
                    saveCommentsByLoadMore(list);
                }

                if (!hasMoreComment) {
                    List<LiveCommentContentModel> tipComments = getTipComments();
                    mLiveCommentContentModels.addAll(0, tipComments);
                    saveCommentsByLoadMore(tipComments);
                }

                if (isLoadMore) {
                    refreshLoadMoreComments();
                } else {
                    refreshComments();
                }

            }

            public void onFail(String code, String reason) {
                LogUtils.logD(TAG, "pullLiveCommentList onFailed code = " + code + "  reason = " + reason);
                AndTools.showToast(reason);
            }
        });
    }

    /**
     * Keeps the session's copy of the comments in step with pulled pages, so restoreLiveStream can
     * recover them without a network call.
     */
    private void saveCommentsByLoadMore(List<LiveCommentContentModel> loadCommentList) {
        LogUtils.logD(TAG, "saveCommentsByLoadMore");
        if (session != null) {
            session.addCommentFromLoad(loadCommentList);
        }
    }

    /**
     * 提示需先结束连麦的弹窗
     */
    private void showCancelApplyWheatDialog() {
        LogUtils.logD(TAG, "showAlterCancelWheatApplyDialog");
        final DDAlertDialog.Builder builder = new DDAlertDialog.Builder(view.getActivityContext());
        builder.setMessage(TransformUtil.getChar(R.string.st_livestream_please_end_evenwheat))
                .setPositiveButton(R.string.dt_common_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.dismiss();
                    }
                }).show();
    }

    /**
     * 提示需先结束连麦的弹窗
     */
    private void showCancelWheatDialog() {
        LogUtils.logD(TAG, "showAlterCancelWheatDialog");
        final DDAlertDialog.Builder builder = new DDAlertDialog.Builder(view.getActivityContext());
        builder.setMessage(TransformUtil.getChar(R.string.st_livestream_please_end_evenwheat))
                .setPositiveButton(R.string.dt_common_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.dismiss();
                    }
                }).show();
    }

    /**
     * Confirming stops the stream, which also closes the screen on success, and then finishes the
     * Activity.
     */
    private void showConversationChangeDialog(String tip) {
        LogUtils.logD(TAG, "showConversationChangeDialog");
        final DDAlertDialog.Builder builder = new DDAlertDialog.Builder(view.getActivityContext());
        builder.setMessage(tip)
                .setPositiveButton(R.string.dt_common_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stopLiveStream();
                        finishActivity();
                    }
                });
        builder.show(false);
    }

    /**
     * 展示直播流创建数量超限的逻辑
     */
    private void showLiveChannelOverLimitDialog(String tip) {
        LogUtils.logD(TAG, "showLiveChannelOverLimitDialog");
        final DDAlertDialog.Builder builder = new DDAlertDialog.Builder(view.getActivityContext());
        builder.setMessage(tip)
                .setPositiveButton(R.string.st_livestream_i_know_that, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stopLiveStream();
                        finishActivity();
                    }
                });
        builder.show(false);
    }

    /**
     * 网络错误 弹弹窗
     */
    private void showNetWorkErrorDialog() {
        LogUtils.logD(TAG, "showNetWorkErrorDialog");
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        final DDAlertDialog.Builder builder = new DDAlertDialog.Builder(view.getActivityContext());
        builder.setMessage(TransformUtil.getChar(R.string.st_livestream_network_exception_live_exit))
                .setPositiveButton(R.string.dt_common_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LiveStreamEngine.getInstance().forceStopLive();
                        finishActivity();
                    }
                });
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * 网络不佳的 网络质量弹窗
     */
    private void showNetWorkPoorDialog() {
        LogUtils.logD(TAG, "showNetWorkPoorDialog");
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        DDAlertDialog.Builder builder = new DDAlertDialog.Builder(view.getActivityContext());
        builder.setMessage(TransformUtil.getChar(R.string.st_livestream_network_whether_continue))
                .setPositiveButton(TransformUtil.getChar(R.string.st_livestream_continue_live), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setNegativeButton(TransformUtil.getChar(R.string.st_livestream_terminate_live), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LiveStreamEngine.getInstance().forceStopLive();
                finishActivity();
            }
        });
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * 创建直播失败后的重试弹窗
     */
    private void showReCreateLiveChannelDialog(String tip) {
        LogUtils.logD(TAG, "showReCreateLiveChannelDialog");
        final DDAlertDialog.Builder builder = new DDAlertDialog.Builder(view.getActivityContext());
        builder.setMessage(tip)
                .setPositiveButton(R.string.dt_common_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startLiveStream(session.getLiveTitle());
                    }
                }).setNegativeButton(TransformUtil.getChar(R.string.st_livestream_force_exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                stopLiveStream();
                finishActivity();
            }
        });
        builder.show(false);
    }

    /**
     * 加入直播失败后的重试弹窗
     */
    private void showReJoinLiveChannelDialog(String tip) {
        LogUtils.logD(TAG, "showReJoinLiveChannelDialog");
        final DDAlertDialog.Builder builder = new DDAlertDialog.Builder(view.getActivityContext());
        builder.setMessage(tip)
                .setPositiveButton(R.string.dt_common_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LiveStreamEngine.getInstance().joinLive();
                    }
                }).setNegativeButton(TransformUtil.getChar(R.string.st_livestream_force_exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                stopLiveStream();
                finishActivity();
            }
        });
        builder.show(false);
    }

    /**
     * Retry calls stopLiveStream again, which can reopen this dialog on another failure. Forced
     * exit stops locally without the server round trip.
     */
    private void showReStopLiveDialog() {
        LogUtils.logD(TAG, "showReStopLiveDialog");
        final DDAlertDialog.Builder builder = new DDAlertDialog.Builder(view.getActivityContext());
        builder.setMessage(R.string.st_livestream_terminate_failed_retry)
                .setPositiveButton(R.string.dt_common_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stopLiveStream();
                    }
                }).setNegativeButton(TransformUtil.getChar(R.string.st_livestream_force_exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LiveStreamEngine.getInstance().forceStopLive();
                finishActivity();
            }
        });
        builder.show(false);
    }

    /**
     * 开启 MPU 直播失败后的重试弹窗
     */
    private void showReopenMPUDialog(String tip) {
        LogUtils.logD(TAG, "showReopenMPUDialog");
        final DDAlertDialog.Builder builder = new DDAlertDialog.Builder(view.getActivityContext());
        builder.setMessage(tip)
                .setPositiveButton(R.string.dt_common_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LiveStreamEngine.getInstance().openMPULive();
                    }
                }).setNegativeButton(TransformUtil.getChar(R.string.st_livestream_force_exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                stopLiveStream();
                finishActivity();
            }
        });
        builder.show(false);
    }

    /**
     * A remote flag can turn the timer off; then the counter moves only on RTC callbacks. One
     * NetWorkTimer is created lazily and reused, and start() replaces any pending tick.
     */
    private void startNetWorkTimer() {
        boolean useNetworkTimer = AguaEntry.getInstance().getDictValue("st_group_live", "use_network_timer", true);
        if (!useNetworkTimer) {
            LogUtils.logW(TAG, "startNetWorkTimer useNetWorkTimer is false!");
            return;
        }
        LogUtils.logD(TAG, "startNetWorkTimer errorNetCount = " + errorNetCount);
        if (networkTimer == null) {
            networkTimer = new NetWorkTimer();
        }
        networkTimer.start();
    }

    /**
     * Creates the timer only once, so repeated calls from restore and MPU success do not stack.
     * The first tick runs at once and then every 1000 ms on the Timer thread, and each tick is
     * posted to the main looper because refreshLiveTimer updates the view.
     */
    private void startTimerCounter() {
        LogUtils.logD(TAG, "startTimerCounter");
        if (counterTimer == null) {
            counterTimer = new Timer();
            counterTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    MainLooperHandler.instance().post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLiveTimer();
                        }
                    });
                }
            }, 0, 1000);
        }
    }

    /**
     * Only removes the pending tick; the instance is kept for the next start.
     */
    private void stopNetWorkTimer() {
        LogUtils.logD(TAG, "stopNetWorkTimer errorNetCount = " + errorNetCount);
        if (networkTimer != null) {
            networkTimer.cancel();
        }
    }

    /**
     * 判断是否存在正在连麦的用户
     */
    private void updateConnectWheatUser(EvenWheatBroadCastModel evenWheatBroadCastModel) {
        LogUtils.logD(TAG, "updateConnectWheatUser");
        mCurrentWheatUser = null;
        if (evenWheatBroadCastModel != null && evenWheatBroadCastModel.list != null
                && evenWheatBroadCastModel.list.size() > 0) {
            for(LiveEvenWheatStatusInfoModel model : evenWheatBroadCastModel.list) {
                if(model.evenWheatStatus == 3 || model.evenWheatStatus == 2) {
                    mCurrentWheatUser = model;
                }
            }
        }
    }

    /**
     * Marks wheat events read on the engine; callers clear the view's red dot themselves.
     */
    public void updateToEvenWheatRead() {
        LiveStreamEngine.getInstance().updateToEvenWheatRead();
    }

    /**
     * 定时检测网络质量的任务类
     */
    public class NetWorkTimer {

        private final Handler handler;
        private final Runnable retryTask;

        private NetWorkTimer() {
            // Posting to the main looper keeps the counter and dialogs on the UI thread.
            handler = new Handler(Looper.getMainLooper());
            retryTask = new Runnable() {
                @Override
                public void run() {
                    errorNetCount++;
                    handleNetWorkError();
                    start();
                }
            };
        }

        public void cancel() {
            handler.removeCallbacks(retryTask);
        }

        /**
         * Removing before posting keeps a single pending tick, so repeated disconnect callbacks do
         * not speed up the counting.
         */
        public void start() {
            handler.removeCallbacks(retryTask);
            handler.postDelayed(retryTask, 1000);
        }
    }

}
