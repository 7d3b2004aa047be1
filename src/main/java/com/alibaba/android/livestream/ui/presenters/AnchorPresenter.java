/*
 * Presents the anchor side of a live-stream screen, sitting between an IAnchorView and the
 * LiveStreamSession held by LiveStreamEngine. The constructor reuses or creates the session.
 * initData checks audio and camera permissions, registers session, engine, conversation, push,
 * network and logout listeners, and then either restores a running live or shows the creation
 * layer. Engine callbacks chain channel creation, joinLive and openMPULive into a start or resume
 * call; after that a one-second timer shows the elapsed time and comments are paged in. Bad
 * network reports raise errorNetCount, which NetWorkTimer keeps raising each second and which
 * escalates to dialogs. destroy releases listeners and timers.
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
import com.alibaba.android.livestream.alirtc.data.AliRtcLiveStreamConstants;
import com.alibaba.android.livestream.engine.LiveCommentStatus;
import com.alibaba.android.livestream.engine.LiveStreamEngine;
import com.alibaba.android.livestream.engine.LiveStreamSession;
import com.alibaba.android.livestream.engine.LiveStreamSessionV2;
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
import com.alivc.rtc.AliRtcEngine;
import com.alivc.rtc.AliRtcRemoteUserInfo;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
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
 * All view updates go through the IAnchorView held in view. Several callbacks re-read session from
 * LiveStreamEngine, so the field can point to a different session after one of them has run.
 * Session callbacks are posted with CallbackUtils.runOnUiThread before they touch fields or the
 * view.
 */
public class AnchorPresenter implements IAnchorPresenter {
    /**
     * Patch hook: the methods below start by asking AndroidInstantRuntime whether a replacement is
     * registered under their string key. If one is, the call and its arguments go to $ipChange,
     * and in most methods their own body is skipped. Methods whose only code is this check do
     * nothing else.
     */
    private static transient IpChange $ipChange;
    /**
     * View层的Presenter切面，View层引用Presenter，Presenter引用View，彼此通过抽象独立开
     */
    private IAnchorView view;
    /**
     * 当前Session
     */
    private LiveStreamSession session;
    /**
     * 直播推送管理器
     */
    private LiveStreamPushManager pushManager;
    /**
     * 主动踢人标记，用于主播主动踢人与推流服务踢人区分提示
     */
    private boolean activeKickOff = false;
    /**
     * 直播是否已经开始
     */
    private boolean liveStarted = false;
    /**
     * 是否位于浮窗状态
     */
    private boolean inFloatWindow = false;
    /**
     * 是否已销毁
     */
    private boolean destroyed = false;
    /**
     * 网络异常弹窗
     */
    private AlertDialog dialog;
    /**
     * 致命网络异常
     */
    private boolean fatalNetError = false;
    /**
     * 网络异常计数
     */
    private int errorNetCount = 0;
    /**
     * 网络异常定时器
     */
    private NetWorkTimer networkTimer;
    /**
     * 直播状态
     */
    private int liveStatusAtStart = 0;
    /**
     * Created in initConversationChangePush, and released and nulled in destroy. It is null before
     * initData and after destroy.
     */
    public ConversationStatusManager mConversationStatusManager;
    /**
     * 当前连麦用户
     */
    public LiveEvenWheatStatusInfoModel mCurrentWheatUser = null;
    /**
     * The comments shown to the anchor. After each sort the list is in ascending createTime order,
     * so index 0 is the oldest entry and its createTime becomes the paging cursor. Pulled pages
     * and tip entries are inserted at the front, and pushed comments are appended at the end.
     * Pulled and pushed items are dropped when LiveStreamHelper reports them as duplicates; tips
     * are not checked.
     */
    public final List<LiveCommentContentModel> mLiveCommentContentModels = new ArrayList<>();
    /**
     * Created in initNetworkChangeListener. destroy calls destory on it and nulls it.
     */
    public NetWorkChangePushManager mNetWorkChangePushManager;
    /**
     * Receives finish pushes through the listener set in initFinishActivityPush. Released and
     * nulled in destroy.
     */
    public FinishActivityPushManager mFinishActivityPushManager;
    /**
     * 是否还有更多评论可拉取
     */
    private boolean hasMoreComments = true;

    /**
     * Read from the bundle key intent_key_group_cid and may be null. Used to create a V2 session
     * when the engine has none, and passed to the gray check and to checkCreateLive in
     * preCreateLiveStream.
     */
    private String groupCid;
    /**
     * Channel object passed under key_push_live_stream_object. When it and a session both exist,
     * it is set on the session during construction.
     */
    private LiveChannelInfoObject channelInfo;

    /**
     * AssertUtil rejects a null view or bundle. The session is whatever the engine already holds.
     * Only when it holds none and a non-empty group cid was given is a V2 session created, with 0
     * as its first argument. initData dereferences session without a check, so one of these two
     * sources must supply it.
     */
    public AnchorPresenter(IAnchorView view, Bundle bundle) {
        AssertUtil.mustNotNull(view);
        AssertUtil.mustNotNull(bundle);
        this.view = view;
        this.groupCid = bundle.getString("intent_key_group_cid");
        this.channelInfo = ((LiveChannelInfoObject) bundle.getSerializable("key_push_live_stream_object"));
        session = LiveStreamEngine.getInstance().getLiveStreamSession();
        if (session == null && !TextUtils.isEmpty(groupCid)) {
            session = LiveStreamEngine.getInstance().createSessionV2(0, groupCid);
        }
        if (session != null && channelInfo != null) {
            session.setLiveChannelInfo(channelInfo);
        }
    }


    /**
     * 辅助上报离开连麦
     */
    private void assistReportLeaveWheat(String uid) {
        // Tells the server that uid left the wheat, using the session's channel id and cid. Called
        // from onLeaveWheat after the sub view has been removed. Nothing is sent when there is no
        // session. Success only logs. Failure logs and toasts the server reason, and there is no
        // retry.
        if (AndroidInstantRuntime.support($ipChange, "39269")) {
            $ipChange.ipc$dispatch("39269", new Object[]{this, uid});
            return;
        }
        LogUtils.logD("AnchorPresenter", "assistReportLeaveWheat uid = " + uid);
        if (session == null) {
            return;
        }
        LiveEvenWheatModel liveEvenWheatModel = new LiveEvenWheatModel();
        liveEvenWheatModel.channelId = (session.getChannelId());
        liveEvenWheatModel.cid = (session.getCid());
        // Long.valueOf parses the uid string as a signed decimal number. It throws
        // NumberFormatException for anything else, including null.
        liveEvenWheatModel.uid = Long.valueOf(uid);
        LiveEventWheatAPIImpl.leaveEvenWheat(liveEvenWheatModel, new LiveStreamObserverCenter.ICallBackLiveStream<Void>() {
            private static transient IpChange $ipChange;

            @Override
            public void onSuccess(Void accept) {
                if (AndroidInstantRuntime.support($ipChange, "39006")) {
                    $ipChange.ipc$dispatch("39006", new Object[]{this, accept});
                    return;
                }
                LogUtils.logD("AnchorPresenter", "leaveEvenWheat onSuccess");
            }

            @Override
            public void onFailed(String code, String reason, Throwable tx) {
                if (AndroidInstantRuntime.support($ipChange, "39003")) {
                    $ipChange.ipc$dispatch("39003", new Object[]{this, code, reason, tx});
                    return;
                }
                LogUtils.logD("AnchorPresenter", "leaveEvenWheat onFailed code = " + code + "  reason = " + reason);
                AndTools.showToast(reason);
            }
        });
    }

    /**
     * 切换到浮窗状态
     */
    private void moveToFloatWindow() {
        // inFloatWindow is set before the activity finishes, so destroy, if it runs afterwards,
        // skips forceStopLive and the live keeps running. The local preview surface is detached
        // from its parent first, because an Android view can have only one parent at a time.
        if (AndroidInstantRuntime.support($ipChange, "39273")) {
            $ipChange.ipc$dispatch("39273", new Object[]{this});
            return;
        }
        LogUtils.logD("AnchorPresenter", "back2FloatWindow");
        inFloatWindow = true;
        if (session != null && session.getRtcSessionInfo() != null) {
            SessionUtils.detachViewFromParent(session.getRtcSessionInfo().mLocalSurfaceView);
        }
        LiveFloatWindowManager.getInstance().showFloatWindow(LiveFloatWindowManager.FLOAT_WINDOW_TYPE.ANCHOR_FLOAT);
        // 退出界面
        finishActivity();
    }

    private void checkPermissionsAndPreview() {
        // Asks for audio permission first and, only once that is granted, for camera permission.
        // startPreview runs only when both are granted; a denial at either step finishes the
        // activity. The answers arrive through callbacks, so they may come after initData has gone
        // on to register listeners.
        if (AndroidInstantRuntime.support($ipChange, "39279")) {
            $ipChange.ipc$dispatch("39279", new Object[]{this});
            return;
        }
        com.alibaba.android.livestream.utils.PermissionCheckUtil.checkAudioRecordPermission(view.getActivityContext(), new PermissionCheckUtil.OnPermissionCheckListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onPermissionGranted(boolean result) {
                if (AndroidInstantRuntime.support($ipChange, "38875")) {
                    $ipChange.ipc$dispatch("38875", new Object[]{this, Boolean.valueOf(result)});
                    return;
                }
                if (result) {
                    com.alibaba.android.livestream.utils.PermissionCheckUtil.checkCameraPermission(view.getActivityContext(), new PermissionCheckUtil.OnPermissionCheckListener() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void onPermissionGranted(boolean result) {
                            if (AndroidInstantRuntime.support($ipChange, "38869")) {
                                $ipChange.ipc$dispatch("38869", new Object[]{this, Boolean.valueOf(result)});
                                return;
                            }
                            if (result) {
                                startPreview();
                            } else {
                                finishActivity();
                            }
                        }
                    });
                } else {
                    finishActivity();
                }
            }
        });
    }

    /**
     * Cache for buildTipComments. It is built on the first call and reused for the rest of the
     * presenter's life.
     */
    List<LiveCommentContentModel> tipComments;

    private List<LiveCommentContentModel> buildTipComments() {
        // Wraps each security tip from getSecurityTips in a comment model of type 1002 on the
        // engine session's channel. The counter i gives ids 0, -1, -2 … and createTimes 0, 1, 2 ….
        // With two tips the models get (id 0, time 0) and (id -1, time 1). These small times place
        // them ahead of comments with larger createTime after commentTimeComparator sorts, and
        // keep them in tip order among themselves.
        if (AndroidInstantRuntime.support($ipChange, "39283")) {
            return (List) $ipChange.ipc$dispatch("39283", new Object[]{this});
        }
        if (tipComments == null) {
            tipComments = new ArrayList<>();
            List<String> securityTips = getSecurityTips();
            long i = 0;
            for (String tip : securityTips) {
                LiveCommentContentModel model = new LiveCommentContentModel();
                // The channel id comes from the engine's current session, not from the session
                // field.
                model.channelId = (LiveStreamEngine.getInstance().getLiveStreamSession().getChannelId());
                model.content = (tip);
                model.commentType = (Integer.valueOf(1002));
                model.id = (-i);
                model.createTime = (Long.valueOf(i));
                i++;
                tipComments.add(model);
            }
        }
        return tipComments;
    }

    /**
     * Runs updateTimerCounter once a second. Created lazily in startTimerCounter, and cancelled
     * and nulled in destroy.
     */
    private Timer counterTimer;

    /**
     * Start of the live on the server clock, in milliseconds. Taken from the session on restore or
     * on openMPULive success, and reset by updateTimerCounter when it lies ahead of server time.
     */
    private long beginTime;

    /**
     * Milliseconds between beginTime and the last server-time reading, recomputed on every tick.
     */
    private long elapsedTime;

    private void updateTimerCounter() {

        // Measures elapsed time against LWP.currentServerTime rather than the device clock, so it
        // uses the same clock as beginTime. Example: beginTime 1,000,000 and now 1,065,500 give
        // 65,500 ms, so a duration of 65 s goes to DateUtil.generateTimeDuration. When the
        // difference is negative and a session exists, beginTime moves to now and is stored in the
        // session, so the counter restarts at 0 instead of showing a negative time.
        if (AndroidInstantRuntime.support($ipChange, "39291")) {
            $ipChange.ipc$dispatch("39291", new Object[]{this});
            return;
        }
        LogUtils.logD("AnchorPresenter", "doStartTimerCounter");
        long now = LWP.currentServerTime();
        elapsedTime = now - beginTime;
        if (elapsedTime < 0) {
            if (session != null) {
                beginTime = now;
                elapsedTime = 0;
                session.setBeginTime(now);
            }
        }
        // The int cast applies to elapsedTime before the division. Integer division then drops the
        // leftover milliseconds.
        int duration = (int) elapsedTime / 1000;
        if (view != null) {
            view.refreshTimer(DateUtil.generateTimeDuration(duration));
        }
    }

    /**
     * 退出Activity界面
     */
    private void finishActivity() {
        // Finishes the hosting activity through the view. Most exit paths end here, including the
        // dialogs' force-exit buttons and the success of stopLiveStream.
        if (AndroidInstantRuntime.support($ipChange, "39300")) {
            $ipChange.ipc$dispatch("39300", new Object[]{this});
            return;
        }
        LogUtils.logD("AnchorPresenter", "finishActivity");
        if (view != null) {
            view.getActivityContext().finish();
        }
    }

    private String getPullCursor() {
        // Paging cursor for pullLiveCommentList: the createTime of the list's first entry, as a
        // decimal string; after sorting, that entry is the oldest known comment. An empty list
        // sends Long.MAX_VALUE, 9223372036854775807. Tip entries with createTime 0 are added only
        // once hasMoreComments is false, and loadLiveComment makes no pull after that, so their
        // time is never sent as a cursor from there.
        if (AndroidInstantRuntime.support($ipChange, "39304")) {
            return (String) $ipChange.ipc$dispatch("39304", new Object[]{this});
        }
        return String.valueOf(mLiveCommentContentModels != null &&
                mLiveCommentContentModels.size() > 0 ?
                mLiveCommentContentModels.get(0).createTime.longValue() : Long.MAX_VALUE);
    }

    private int getSessionLiveStatus() {
        // Returns 0 when there is no session. isInteractive treats that the same as a session that
        // reports 0.
        if (AndroidInstantRuntime.support($ipChange, "39320")) {
            return ((Integer) $ipChange.ipc$dispatch("39320", new Object[]{this})).intValue();
        }
        if (session != null) {
            return session.getLiveStatus();
        }
        return 0;
    }

    @NonNull private List<String> getSecurityTips() {
        // Reads a JSON array of strings from AguaEntry under group st_group_live, key
        // anchor_comment_security_tips, and keeps only the non-empty items. For ["a", "", "b"] the
        // result is ["a", "b"]. A parse error is logged, and any items read before it are kept.
        // When nothing usable remains, two tips from string resources are added, so the returned
        // list is never empty.
        if (AndroidInstantRuntime.support($ipChange, "39330")) {
            return (List) $ipChange.ipc$dispatch("39330", new Object[]{this});
        }
        List<String> tipList = new ArrayList<>();
        String tips = AguaEntry.getInstance()
                .getDictValue("st_group_live", "anchor_comment_security_tips", "");
        if (!TextUtils.isEmpty(tips)) {
            try {
                JSONArray jsonArray = new JSONArray(tips);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String tipItem = jsonArray.getString(i);
                    if (!TextUtils.isEmpty(tipItem)) {
                        tipList.add(tipItem);
                    }
                }
            } catch (Exception e) {
                LogUtils.logE("AnchorPresenter", "getTipsList json error: " + e);
            }
        }
        if (tipList.isEmpty()) {
            tipList.add(ResHelper.getString(R.string.st_livestream_comment_anchor_security_tip));
            tipList.add(ResHelper.getString(R.string.st_common_dis_cheat_tips_v2));
        }
        return tipList;
    }

    private void handleNetWorkError() {
        // Acts on exact values of errorNetCount. At 0 it hides the status view and closes the
        // tracked dialog unless the fatal flag is set. At 10 it shows the connecting status, at 30
        // the poor-network dialog, and at 85 the fatal exit dialog. Other values do nothing. Every
        // increment of the counter is followed by a call here, so no value is skipped. With one
        // bad report and no others, the timer raises the count by one per second.
        if (AndroidInstantRuntime.support($ipChange, "39414")) {
            $ipChange.ipc$dispatch("39414", new Object[]{this});
            return;
        }
        LogUtils.logD("AnchorPresenter", "handlerNetWorkError errorNetCount = " + errorNetCount);
        switch (errorNetCount) {
            case 0:
                if (view != null) {
                    view.refreshStatusView(StatusWidget.STATUS_TYPE.HIDE);
                }
                // fatalNetError is never reset in this class. After case 85, a return to count 0
                // hides the status view but leaves the exit dialog open.
                if (!fatalNetError) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                break;
            case 10: //连续n次网络状况非正常
                if (view != null) {
                    view.refreshStatusView(StatusWidget.STATUS_TYPE.LOADING_CONNECTING);
                }
                break;
            case 30: // 网络差弹窗
                showNetWorkPoorDialog();
                break;
            case 85:
                fatalNetError = true;
                showNetWorkErrorDialog();
                break;
        }
    }

    /**
     * 初始化会话变更推送监听（解散、退出、踢出）
     */
    private void initConversationChangePush() {
        // Subscribes to conversation status changes. Kick-out and disband show a dialog whose
        // confirm button stops the live and finishes the activity. Quitting stops and finishes at
        // once. Other statuses are ignored.
        if (AndroidInstantRuntime.support($ipChange, "39490")) {
            $ipChange.ipc$dispatch("39490", new Object[]{this});
            return;
        }
        LogUtils.logD("AnchorPresenter", "initConversationChangePush");
        mConversationStatusManager = new ConversationStatusManager();
        mConversationStatusManager.init();
        mConversationStatusManager.setConversationStatusListener(new ConversationStatusManager.ConversationStatusListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onConversationStatusChange(Conversation.ConversationStatus status) {
                if (AndroidInstantRuntime.support($ipChange, "39063")) {
                    $ipChange.ipc$dispatch("39063", new Object[]{this, status});
                    return;
                }
                LogUtils.logD("AnchorPresenter", "onConversationStatusChange status = " + status);
                switch (status) {
                    case KICKOUT:
                        // 讨论组中踢人
                        showConversationChangeDialog(TransformUtil.getChar(R.string.st_livestream_kickoff_anchor_end_live));
                        break;
                    case DISBAND:
                        // 讨论组解散
                        showConversationChangeDialog(TransformUtil.getChar(R.string.st_livestream_disband_group_end_live));
                        break;
                    case QUIT:
                        // 从讨论组中主动退出
                        stopLiveStream();
                        // finishActivity runs right after stopLive is requested and does not wait
                        // for its callback.
                        finishActivity();
                        break;
                }
            }
        });
    }

    private void initCreateLiveStream() {
        // Puts the view on layer 0 for a live that has not been created yet, and shows the
        // session's current beauty and comment settings. session is read without a null check;
        // initData has already dereferenced it before calling here.
        if (AndroidInstantRuntime.support($ipChange, "39493")) {
            $ipChange.ipc$dispatch("39493", new Object[]{this});
            return;
        }
        LogUtils.logD("AnchorPresenter", "initCreateLiveStream");
        if (view != null) {
            view.switchLayer(0);
            view.refreshBeautify(session.getBeautyEffect());
            view.refreshOpenComment(session.isOpenComment());
        }
    }

    private void initFinishActivityPush() {
        // Only a finish push of type 0 closes the anchor activity; other types are ignored. The
        // manager is built with the activity context, so view must already be set.
        if (AndroidInstantRuntime.support($ipChange, "39530")) {
            $ipChange.ipc$dispatch("39530", new Object[]{this});
            return;
        }
        LogUtils.logD("AnchorPresenter", "initFinishActivityPush");
        mFinishActivityPushManager = new FinishActivityPushManager(view.getActivityContext());
        mFinishActivityPushManager.init();
        mFinishActivityPushManager.setFinishListener(new FinishActivityPushManager.FinishListener() {
            private static transient IpChange $ipChange;

            @Override
            public void finish(int type) {
                if (AndroidInstantRuntime.support($ipChange, "38807")) {
                    $ipChange.ipc$dispatch("38807", new Object[]{this, Integer.valueOf(type)});
                } else if (view != null && type == 0) {
                    LogUtils.logD("AnchorPresenter", " onLogout ，finish anchor activity   ");
                    finishActivity();
                }
            }
        });
    }

    /**
     * 初始化监听器
     */
    private void initAllListeners() {
        // Registration order: session listeners, engine create listener, conversation push,
        // live-stream pushes, network changes, finish pushes. Creation results reach this
        // presenter only through the engine listener, so it must be registered before
        // startLiveStream is used.
        if (AndroidInstantRuntime.support($ipChange, "39531")) {
            $ipChange.ipc$dispatch("39531", new Object[]{this});
            return;
        }
        initSessionStatusListener();
        initLiveEngineListener();
        initConversationChangePush();
        initLiveStreamPush();
        initNetworkChangeListener();
        initFinishActivityPush();
    }

    private void initLiveStreamPush() {
        if (AndroidInstantRuntime.support($ipChange, "39536")) {
            $ipChange.ipc$dispatch("39536", new Object[]{this});
            return;
        }
        // Creates the push manager bound to the activity and attaches six listeners: wheat events,
        // comments, live status, member changes, network broadcasts and control events. destroy
        // calls onDestroy on it and drops it.
        LogUtils.logD("AnchorPresenter", "initLiveStreamPush");
        pushManager = new LiveStreamPushManager(view.getActivityContext());
        pushManager.init();
        pushManager.setWheatEventListener(new LiveStreamPushManager.WheatEventListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onWheatEvent(EvenWheatBroadCastModel evenWheatBroadCastModel) {
                if (AndroidInstantRuntime.support($ipChange, "38816")) {
                    $ipChange.ipc$dispatch("38816", new Object[]{this, evenWheatBroadCastModel});
                    return;
                }
                // A wheat broadcast first recomputes mCurrentWheatUser from the broadcast list and
                // re-reads the session from the engine. Events 8 and 9 only add a toast. When
                // preRefreshWheatListWindow returns true, the applications are marked read and the
                // red dot is cleared. Otherwise the dot shows the broadcast's unread count.
                LogUtils.logD("AnchorPresenter", "onWheatEvent");
                updateConnectWheatUser(evenWheatBroadCastModel);
                session = LiveStreamEngine.getInstance().getLiveStreamSession();
                switch (evenWheatBroadCastModel.eventId.intValue()) {
                    // 被取消连麦
                    case 8:
                        AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_evenwheat_been_cancel));
                        break;
                    // 被拒绝连麦
                    case 9:
                        AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_evenwheat_been_reject));
                        break;
                }
                if (view.preRefreshWheatListWindow(evenWheatBroadCastModel.list)) {
                    updateToEvenWheatRead();
                    view.refreshRedHot(0);
                } else {
                    view.refreshRedHot(evenWheatBroadCastModel.evenWheatUnReadCount);
                }
            }

        });
        pushManager.setLiveCommentListener(new LiveStreamPushManager.LiveCommentListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onLiveComment(final LiveCommentContentModel contentModel) {
                if (AndroidInstantRuntime.support($ipChange, "38826")) {
                    $ipChange.ipc$dispatch("38826", new Object[]{this, contentModel});
                } else if (!LiveStreamHelper.isDuplicateLiveComment(mLiveCommentContentModels, contentModel)) {
                    mLiveCommentContentModels.add(contentModel);
                    refreshComments();
                }
            }
        });
        pushManager.setLiveStreamStatusListener(new LiveStreamPushManager.LiveStreamStatusListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onLiveStreamStatusChange(LiveChannelInfoObject liveChannelInfoObject) {
                if (AndroidInstantRuntime.support($ipChange, "38834")) {
                    $ipChange.ipc$dispatch("38834", new Object[]{this, liveChannelInfoObject});
                    return;
                }
                // Forwards the pushed channel status to the view unchanged.
                LogUtils.logD("AnchorPresenter", "onLiveStreamStatusChange");
                if (view != null) {
                    view.refreshLiveStatus(liveChannelInfoObject.status);
                }
            }
        });
        pushManager.setLiveStreamMemberListener(new LiveStreamPushManager.LiveStreamMemberChangeListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onLiveStreamMemberChange(LiveChannelInfoObject liveChannelInfoObject) {
                if (AndroidInstantRuntime.support($ipChange, "38843")) {
                    $ipChange.ipc$dispatch("38843", new Object[]{this, liveChannelInfoObject});
                    return;
                }
                // Passes the latest watcher uids and the pv count to the view.
                LogUtils.logD("AnchorPresenter", "onLiveStreamMemberChange");
                if (view != null) {
                    view.refreshRecentlyMembers(liveChannelInfoObject.latestWatchUids, liveChannelInfoObject.pv);
                }
            }
        });
        pushManager.setLiveStreamNetBroadCastListener(new LiveStreamPushManager.LiveStreamNetBroadCastListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onLiveNetBroadCast(LiveNetworkBroadCastModel liveNetworkBroadCastModel) {
                // Has no code besides the hook check, so network broadcasts change nothing here.
                if (AndroidInstantRuntime.support($ipChange, "38851")) {
                    $ipChange.ipc$dispatch("38851", new Object[]{this, liveNetworkBroadCastModel});
                }
            }
        });
        pushManager.setLiveSyncControlListener(new LiveStreamPushManager.LiveSyncControlListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onLiveControlEvent(LiveControlStatusObject liveControlStatusObject) {
                if (AndroidInstantRuntime.support($ipChange, "38856")) {
                    $ipChange.ipc$dispatch("38856", new Object[]{this, liveControlStatusObject});
                } else if (liveControlStatusObject != null && liveControlStatusObject.controlUids != null && !liveControlStatusObject.controlUids.isEmpty()) {
                    long controlUid = ConvertVoUtil.convertLong(liveControlStatusObject.controlUids.get(0));
                    boolean isMute = ConvertVoUtil.convertInteger(liveControlStatusObject.status) == 1;
                    if (mCurrentWheatUser != null && controlUid == mCurrentWheatUser.uid.longValue()) {
                        LogUtils.logD("AnchorPresenter", "onLiveControlEvent mCurrentWheatUser isMute = " + isMute + " uid = " + controlUid);
                        if (session != null) {
                            session.setEnableWheatMic(!isMute);
                        }
                    }
                }
            }
        });
    }

    /**
     * 网络状态监听器初始化
     */
    private void initNetworkChangeListener() {
        if (AndroidInstantRuntime.support($ipChange, "39601")) {
            $ipChange.ipc$dispatch("39601", new Object[]{this});
            return;
        }
        // A switch to mobile network triggers a toast, and onNetworkChange only logs. Network
        // quality is handled in onLocalNetworkChanged instead.
        LogUtils.logD("AnchorPresenter", "initNetworkChangeListener");
        mNetWorkChangePushManager = new NetWorkChangePushManager();
        mNetWorkChangePushManager.init();
        mNetWorkChangePushManager.setNetworkChangeListener(new NetWorkChangePushManager.NetworkChangeListener() {
            private static transient IpChange $ipChange;

            @Override
            public void isMobileNetWork() {
                if (AndroidInstantRuntime.support($ipChange, "38781")) {
                    $ipChange.ipc$dispatch("38781", new Object[]{this});
                    return;
                }
                LogUtils.logD("AnchorPresenter", "isMobileNetWork");
                AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_mobile_network_anchor_live));
            }

            @Override
            public void onNetworkChange(boolean NetworkChange) {
                if (AndroidInstantRuntime.support($ipChange, "38784")) {
                    $ipChange.ipc$dispatch("38784", new Object[]{this, Boolean.valueOf(NetworkChange)});
                    return;
                }
                LogUtils.logD("AnchorPresenter", "onNetworkChange enable = " + NetworkChange);
            }

        });
    }

    private void initSessionStatusListener() {
        // Registers the RTC listener and the mic-status listener, but only for a
        // LiveStreamSessionV2. For any other session type, or a null session, the method returns
        // before either listener is set, and mic changes then do not reach the view through this
        // path.
        if (AndroidInstantRuntime.support($ipChange, "39608")) {
            $ipChange.ipc$dispatch("39608", new Object[]{this});
            return;
        }
        LogUtils.logD("AnchorPresenter", "initSessionStatusListener");
        if (!(session instanceof LiveStreamSessionV2)) {
            return;
        }

        ((LiveStreamSessionV2) session).setRtcSessionListener(new LiveStreamSessionV2.RtcSessionListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onJoinChat(final boolean joined) {
                if (AndroidInstantRuntime.support($ipChange, "38946")) {
                    $ipChange.ipc$dispatch("38946", new Object[]{this, Boolean.valueOf(joined)});
                    return;
                }
                // Joining the RTC channel follows the joinLive call made in
                // onCreateChannelSuccess. On success it goes on to openMPULive, whose result comes
                // back through the onOpenMPULive callbacks. On failure it offers a dialog whose
                // retry calls joinLive again.
                LogUtils.logD("AnchorPresenter", "onJoinChat " + joined);
                CallbackUtils.runOnUiThread(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        if (AndroidInstantRuntime.support($ipChange, "38917")) {
                            $ipChange.ipc$dispatch("38917", new Object[]{this});
                        } else if (joined) {
                            LiveStreamEngine.getInstance().openMPULive();
                        } else {
                            showReJoinLiveChannelDialog(TransformUtil.getChar(R.string.st_livestream_system_busy_try_again));
                        }
                    }
                });
            }

            @Override
            public void onLeaveLive() {
                // Only the hook check; leaving the live needs no other action here.
                if (AndroidInstantRuntime.support($ipChange, "38950")) {
                    $ipChange.ipc$dispatch("38950", new Object[]{this});
                }
            }

            @Override
            public void onLeaveWheat(final String uid) {
                if (AndroidInstantRuntime.support($ipChange, "38955")) {
                    $ipChange.ipc$dispatch("38955", new Object[]{this, uid});
                    return;
                }
                // The toast depends on activeKickOff, which kickOff raises before asking the
                // engine to remove the user. The flag is reset here, so the next departure shows
                // the other toast unless kickOff runs again. The wheat mic flag is set back to
                // enabled, the sub view and bottom connect state are cleared, and the departure is
                // reported through assistReportLeaveWheat.
                LogUtils.logD("AnchorPresenter", "onLeaveWheat uid = " + uid);
                CallbackUtils.runOnUiThread(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        if (AndroidInstantRuntime.support($ipChange, "38941")) {
                            $ipChange.ipc$dispatch("38941", new Object[]{this});
                            return;
                        }
                        if (activeKickOff) {
                            AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_active_terminate_evenwheat));
                        } else {
                            AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_inactive_terminate_evenwheat));
                        }
                        activeKickOff = false;
                        if (session != null) {
                            session.setEnableWheatMic(true);
                        }
                        view.removeSubWheatView();
                        view.refreshBottomConnectView(0);
                        assistReportLeaveWheat(uid);
                    }
                });
            }

            @Override
            public void onLocalNetworkChanged(final AliRtcLiveStreamConstants.AliRtcLiveStreamNetworkStatus networkStatus) {
                if (AndroidInstantRuntime.support($ipChange, "38959")) {
                    $ipChange.ipc$dispatch("38959", new Object[]{this, networkStatus});
                    return;
                }
                CallbackUtils.runOnUiThread(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        if (AndroidInstantRuntime.support($ipChange, "38934")) {
                            $ipChange.ipc$dispatch("38934", new Object[]{this});
                            return;
                        }
                        // VeryBad, Disconnected and Unknow add one to errorNetCount and restart
                        // the one-second NetWorkTimer. Excellent, Good, Poor and Bad reset the
                        // count and stop the timer, so Poor and Bad count as healthy here. Any
                        // other status leaves both unchanged. The view, if set, gets the level
                        // from NetworkUtil, then handleNetWorkError acts on the count. Example:
                        // from 0, a VeryBad report gives 1; with no more reports, nine ticks bring
                        // it to 10 and the connecting status appears.
                        LogUtils.logD("AnchorPresenter", "onLocalNetworkChanged status = " + String.valueOf(networkStatus));
                        int level = NetworkUtil.getStatusType(networkStatus);
                        switch (networkStatus) {
                            case Network_VeryBad:
                            case Network_Disconnected:
                            case Network_Unknow: {
                                errorNetCount++;
                                startNetWorkTimer();
                                break;
                            }
                            case Network_Excellent:
                            case Network_Good:
                            case Network_Poor:
                            case Network_Bad:
                                errorNetCount = 0;
                                stopNetWorkTimer();
                                break;
                            default:
                                break;
                        }
                        if (view != null) {
                            view.refreshNetWorkStatus(level);
                        }
                        handleNetWorkError();

                    }
                });

            }

            @Override
            public void updateRemoteDisplay(AliRtcRemoteUserInfo aliRtcRemoteUserInfo,
                                            final AliRtcEngine.AliRtcVideoCanvas localCanvas,
                                            final AliRtcEngine.AliRtcVideoCanvas remoteCanvas) {
                if (AndroidInstantRuntime.support($ipChange, "38962")) {
                    $ipChange.ipc$dispatch("38962",
                            new Object[]{this, aliRtcRemoteUserInfo, localCanvas, remoteCanvas});
                    return;
                }
                CallbackUtils.runOnUiThread(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        if (AndroidInstantRuntime.support($ipChange, "38924")) {
                            $ipChange.ipc$dispatch("38924", new Object[]{this});
                            return;
                        }
                        // Re-reads the session, stores the SurfaceView carried by the localCanvas
                        // argument as the session's mRemoteSurfaceView, and shows it as the sub
                        // view. It also shows the wheat mic state and the connected bottom bar,
                        // and closes the wheat list window. A null canvas, a missing session or
                        // RTC info, or a view that is not a SurfaceView ends the method with
                        // nothing shown.
                        LogUtils.logE("live_stream", "AnchorPresenter 观众连麦视图更新");
                        session = LiveStreamEngine.getInstance().getLiveStreamSession();
                        if (localCanvas == null || session == null ||
                                session.getRtcSessionInfo() == null ||
                                !(localCanvas.view instanceof SurfaceView)) {
                            return;
                        }

                        //配置RemoteSurfaceView
                        session.getRtcSessionInfo().mRemoteSurfaceView = ((SurfaceView) localCanvas.view);

                        // 显示到界面
                        if (view != null) {
                            view.showSubWheatView(session.getRtcSessionInfo().mRemoteSurfaceView);
                            view.refreshWheatMic(isEnableWheatMic());
                            view.refreshBottomConnectView(1);
                            view.dismissWheatListWindow();
                        } else {
                            LogUtils.logE("live_stream", "AnchorPresenter mView is null");
                        }
                    }
                });
            }
        });
        // Mirrors mic changes on the session to the view's anchor and wheat mic controls. Both
        // handlers skip the view update when view is null.
        session.setOnSessionStatusListener(new LiveStreamSession.OnSessionStatusListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onAnchorMicChanged(boolean enable) {
                if (AndroidInstantRuntime.support($ipChange, "38971")) {
                    $ipChange.ipc$dispatch("38971", new Object[]{this, Boolean.valueOf(enable)});
                    return;
                }
                LogUtils.logD("AnchorPresenter", "onAnchorMicChanged enable = " + enable);
                if (view != null) {
                    view.refreshAnchorMic(enable);
                }
            }

            @Override
            public void onWheatMicChanged(boolean enable) {
                if (AndroidInstantRuntime.support($ipChange, "38975")) {
                    $ipChange.ipc$dispatch("38975", new Object[]{this, Boolean.valueOf(enable)});
                    return;
                }
                LogUtils.logD("AnchorPresenter", "onWheatMicChanged enable = " + enable);
                if (view != null) {
                    view.refreshWheatMic(enable);
                }
            }
        });
    }

    /**
     * 初始化直播引擎回调
     */
    private void initLiveEngineListener() {
        // Receives the engine's results for the creation chain: a created channel leads to
        // joinLive, and an opened MPU leads to a start or resume control call. It also receives
        // failures for creation, for MPU opening and for running control.
        if (AndroidInstantRuntime.support($ipChange, "39611")) {
            $ipChange.ipc$dispatch("39611", new Object[]{this});
            return;
        }
        LogUtils.logD("AnchorPresenter", "intLiveEngineListener");
        LiveStreamEngine.getInstance().setLiveCreateListener(new LiveStreamEngine.LiveCreateListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onCreateChannelFailed(String code, String reason) {
                if (AndroidInstantRuntime.support($ipChange, "38886")) {
                    $ipChange.ipc$dispatch("38886", new Object[]{this, code, reason});
                    return;
                }
                // Dismisses the loading dialog that startLiveStream showed. Code 400162 shows the
                // over-limit dialog with the server text. Otherwise a numeric code from 400000 to
                // 500000 inclusive shows the server reason, and anything else shows the generic
                // busy text, in a dialog that offers to recreate. So "400321" shows the reason,
                // while "503" or "abc" show the generic text; a non-numeric code's
                // NumberFormatException is caught and logged.
                LogUtils.logD("AnchorPresenter", "onCreateChannelFailed code = " + code + " reason = " + reason);
                CommonUtils.dismissLoadingDialog(view.getActivityContext());
                if (TextUtils.equals(code, "400162")) {
                    showLiveChannelOverLimitDialog(reason);
                } else {
                    String errorMsg = TransformUtil.getChar(R.string.st_livestream_system_busy_try_again);
                    try {
                        int errorCode = Integer.parseInt(code);
                        if (errorCode >= 400000
                                && errorCode <= 500000) {
                            errorMsg = reason;
                        }
                    } catch (Exception e) {
                        LogUtils.logE("live_stream", e.getMessage());
                    }
                    showReCreateLiveChannelDialog(errorMsg);
                }
            }

            @Override
            public void onControlLiveRunningFailed(String code, String reason) {
                if (AndroidInstantRuntime.support($ipChange, "38883")) {
                    $ipChange.ipc$dispatch("38883", new Object[]{this, code, reason});
                    return;
                }
                // A running-control failure only toasts the server reason; the live state is not
                // changed here.
                AndTools.showToast(reason);
            }

            @Override
            public void onCreateChannelSuccess(LiveStreamSession session) {
                if (AndroidInstantRuntime.support($ipChange, "38895")) {
                    $ipChange.ipc$dispatch("38895", new Object[]{this, session});
                    return;
                }
                // A created channel is followed by joinLive; its outcome arrives through
                // onJoinChat.
                LogUtils.logD("AnchorPresenter", "onCreateChannelSuccess");
                LiveStreamEngine.getInstance().joinLive();
            }

            @Override
            public void onOpenMPULiveFailed(String code, String reason) {
                if (AndroidInstantRuntime.support($ipChange, "38898")) {
                    $ipChange.ipc$dispatch("38898", new Object[]{this, code, reason});
                    return;
                }
                // Applies the same code rules as channel creation, but the dialog's retry reopens
                // MPU instead of recreating the channel.
                LogUtils.logD("AnchorPresenter", "onOpenMPULiveFailed code = " + code + " reason = " + reason);
                if (TextUtils.equals(code, "400162")) {
                    showLiveChannelOverLimitDialog(reason);
                } else {
                    String errorMsg = TransformUtil.getChar(R.string.st_livestream_system_busy_try_again);
                    try {
                        int errorCode = Integer.parseInt(code);
                        if (errorCode >= 400000
                                && errorCode <= 500000) {
                            errorMsg = reason;
                        }
                    } catch (Exception e) {
                        LogUtils.logE("live_stream", e.getMessage());
                    }
                    showReopenMPUDialog(errorMsg);
                }
            }

            @Override
            public void onOpenMPULiveSuccess(LiveStreamSession session) {
                if (AndroidInstantRuntime.support($ipChange, "38902")) {
                    $ipChange.ipc$dispatch("38902", new Object[]{this, session});
                    return;
                }
                // Branches on liveStatusAtStart, which initData captured. 1 makes no control call
                // and does not dismiss the loading dialog. 2 dismisses it and resumes. Any other
                // value, including 0, dismisses it and starts. All cases then mark the view live,
                // take beginTime from the outer session field rather than the callback's
                // parameter, start the counter and pull the first comment page.
                LogUtils.logD("AnchorPresenter", "onOpenMPULiveSuccess");
                switch (liveStatusAtStart) {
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
                beginTime = AnchorPresenter.this.session.getLiveBeginTime();
                AnchorPresenter.this.startTimerCounter();
                // 加载直播评论
                loadLiveComment(false);
            }
        });

    }

    private boolean hasChannelResult() {
        if (AndroidInstantRuntime.support($ipChange, "39631")) {
            return ((Boolean) $ipChange.ipc$dispatch("39631", new Object[]{this})).booleanValue();
        }
        // A channel result object on the session marks a live that already exists. initData
        // restores such a live instead of showing creation, and startPreview shows the preview at
        // once for it.
        return session != null && session.getChannelResultObject() != null;
    }

    /**
     * Orders comments by createTime, ascending, through Long.compareTo, so every model must have a
     * non-null createTime. Collections.sort is stable, so entries with equal times keep their
     * current relative order.
     */
    private final Comparator<LiveCommentContentModel> commentTimeComparator = new Comparator<LiveCommentContentModel>() {
        private static transient IpChange $ipChange;

        @Override
        public int compare(LiveCommentContentModel lc, LiveCommentContentModel rc) {
            if (AndroidInstantRuntime.support($ipChange, "39196")) {
                return ((Integer) $ipChange.ipc$dispatch("39196", new Object[]{this, lc, rc})).intValue();
            }
            return lc.createTime.compareTo(rc.createTime);
        }

    };

    /**
     * This method and the two below each sort the shared list by time and hand the same list
     * object to a different view method: loadMoreComment after paging back, recoveryComment after
     * a restore, and refreshComment otherwise.
     */
    private void loadMoreComments() {
        if (AndroidInstantRuntime.support($ipChange, "39694")) {
            $ipChange.ipc$dispatch("39694", new Object[]{this});
            return;
        }
        Collections.sort(mLiveCommentContentModels, commentTimeComparator);
        if (view != null) {
            view.loadMoreComment(mLiveCommentContentModels);
        }
    }

    private void recoverComments(LiveCommentStatus liveCommentStatus) {
        if (AndroidInstantRuntime.support($ipChange, "39733")) {
            $ipChange.ipc$dispatch("39733", new Object[]{this, liveCommentStatus});
            return;
        }
        // recoveryComment also receives the comment status that saveLiveCommentStatus stored on
        // the session.
        Collections.sort(mLiveCommentContentModels, commentTimeComparator);
        if (view != null) {
            view.recoveryComment(mLiveCommentContentModels, liveCommentStatus);
        }
    }

    private void refreshComments() {
        if (AndroidInstantRuntime.support($ipChange, "39739")) {
            $ipChange.ipc$dispatch("39739", new Object[]{this});
            return;
        }
        Collections.sort(mLiveCommentContentModels, commentTimeComparator);
        if (view != null) {
            view.refreshComment(mLiveCommentContentModels);
        }
    }

    private void restoreLiveStream(LiveChannelCreateResultObject channel) {
        // Rebuilds the screen for a live that already exists. It sets the creator to the current
        // user and takes beginTime from the session. It rebuilds the wheat user and tells the
        // engine to restore. It refreshes every view field from the session and starts the
        // counter. Comments come from the session cache when there is one.
        if (AndroidInstantRuntime.support($ipChange, "39746")) {
            $ipChange.ipc$dispatch("39746", new Object[]{this, channel});
            return;
        }
        LogUtils.logD("AnchorPresenter", "restoreLiveStream");
        // The layer switches before the session check, so a missing session leaves layer 1 showing
        // with nothing else restored.
        view.switchLayer(1);
        if (session == null) {
            return;
        }
        // 获取当前登录用户ID作为直播创建者ID
        session.setCreator(UserEngine.getInstance().getCurrentUid());

        beginTime = session.getLiveBeginTime();
        // Each mic setter is called with the value it already holds, so whatever the setter
        // applies runs again for the restored stream; the wheat mic below is handled the same way.
        session.setEnableAnchorMic(session.isEnableAnchorMic());
        if (session != null && session.isOnWheat()) {
            // mCurrentWheatUser is rebuilt from the session's wheat uid with status 3. back() and
            // updateConnectWheatUser treat that status as an active wheat, so kickOff and the
            // end-wheat dialog work after a restore.
            mCurrentWheatUser = new LiveEvenWheatStatusInfoModel();
            mCurrentWheatUser.uid = session.getWheatUid();
            mCurrentWheatUser.evenWheatStatus = (Integer.valueOf(3));
            session.setEnableWheatMic(session.isEnableWheatMic());
        }
        //开启推流
        LiveStreamEngine.getInstance().restoreLive();
        //刷新View
        view.refreshLiveStatus(session.getLiveStatus());
        view.refreshTitle(session.getLiveTitle());
        view.refreshBeautify(session.getBeautyEffect());
        view.refreshOpenComment(session.isOpenComment());
        view.refreshRecentlyMembers(session.getLatestWatchUids(), session.getPv());
        view.refreshRedHot(session.getEvenWheatUnReadCount());
        //启动直播计时
        startTimerCounter();
        //是否存在本地评论则恢复本地评论
        if (session.mLiveCommentContentModels.size() > 0) {
            // The session's comment cache replaces the list and paging is switched off, so no pull
            // follows. When the cache is empty, a fresh first page is pulled instead.
            hasMoreComments = false;
            mLiveCommentContentModels.clear();
            mLiveCommentContentModels.addAll(session.mLiveCommentContentModels);
            recoverComments(session.getLiveCommentStatus());
        } else {
            //否则请求服务端请求评论
            loadLiveComment(false);
        }
    }

    private void saveCommentsByLoadMore(List<LiveCommentContentModel> contentModels) {
        // Copies pulled pages and tip entries into the session's cache, which restoreLiveStream
        // reads when the screen is rebuilt for the same session.
        if (AndroidInstantRuntime.support($ipChange, "39756")) {
            $ipChange.ipc$dispatch("39756", new Object[]{this, contentModels});
            return;
        }
        LogUtils.logD("AnchorPresenter", "saveCommentsByLoadMore");
        if (session != null) {
            session.addCommentFromLoad(contentModels);
        }
    }

    /**
     * 显示结束连麦申请
     */
    private void showEndWheatApplyDialog() {
        // Shown by back() when the current wheat user has status 2. Its only button dismisses the
        // dialog. The live and the wheat stay as they are, and back() returns without leaving.
        if (AndroidInstantRuntime.support($ipChange, "39770")) {
            $ipChange.ipc$dispatch("39770", new Object[]{this});
            return;
        }
        LogUtils.logD("AnchorPresenter", "showAlterCancelWheatApplyDialog");
        DDAlertDialog.Builder builder = new DDAlertDialog.Builder(view.getActivityContext());
        builder.setMessage(TransformUtil.getChar(R.string.st_livestream_please_end_evenwheat))
                .setPositiveButton(R.string.dt_common_confirm, new DialogInterface.OnClickListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        if (AndroidInstantRuntime.support($ipChange, "39092")) {
                            $ipChange.ipc$dispatch("39092", new Object[]{this, arg0, Integer.valueOf(arg1)});
                            return;
                        }
                        builder.dismiss();
                    }
                }).show();
    }

    /**
     * 显示结束连麦弹窗
     */
    private void showEndWheatDialog() {
        // Shown by back() for status 3, with the same message and the same dismiss-only button as
        // the dialog above.
        if (AndroidInstantRuntime.support($ipChange, "39779")) {
            $ipChange.ipc$dispatch("39779", new Object[]{this});
            return;
        }
        LogUtils.logD("AnchorPresenter", "showAlterCancelWheatDialog");
        DDAlertDialog.Builder builder = new DDAlertDialog.Builder(view.getActivityContext());
        builder.setMessage(TransformUtil.getChar(R.string.st_livestream_please_end_evenwheat))
                .setPositiveButton(R.string.dt_common_confirm, new DialogInterface.OnClickListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        if (AndroidInstantRuntime.support($ipChange, "39087")) {
                            $ipChange.ipc$dispatch("39087", new Object[]{this, arg0, Integer.valueOf(arg1)});
                            return;
                        }
                        builder.dismiss();
                    }
                }).show();
    }

    /**
     * 讨论组信息变更的提示框
     */
    private void showConversationChangeDialog(String info) {
        // Used for kick-out and disband. Confirming stops the live and finishes the activity; show
        // is called with false.
        if (AndroidInstantRuntime.support($ipChange, "39789")) {
            $ipChange.ipc$dispatch("39789", new Object[]{this, info});
            return;
        }
        LogUtils.logD("AnchorPresenter", "showConversationChangeDialog");
        DDAlertDialog.Builder builder = new DDAlertDialog.Builder(view.getActivityContext());
        builder.setMessage(info)
                .setPositiveButton(R.string.dt_common_confirm, new DialogInterface.OnClickListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        if (AndroidInstantRuntime.support($ipChange, "39158")) {
                            $ipChange.ipc$dispatch("39158", new Object[]{this, arg0, Integer.valueOf(arg1)});
                            return;
                        }
                        stopLiveStream();
                        finishActivity();
                    }
                });
        builder.show(false);
    }

    /**
     * 显示直播超限提示
     */
    private void showLiveChannelOverLimitDialog(String msg) {
        // Shown for code 400162 from channel creation or MPU opening, with the server text. Its
        // only button stops the live and finishes.
        if (AndroidInstantRuntime.support($ipChange, "39794")) {
            $ipChange.ipc$dispatch("39794", new Object[]{this, msg});
            return;
        }
        LogUtils.logD("AnchorPresenter", "showLiveChannelOverLimitDialog");
        DDAlertDialog.Builder builder = new DDAlertDialog.Builder(view.getActivityContext());
        builder.setMessage(msg).setPositiveButton(R.string.st_livestream_i_know_that, new DialogInterface.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                if (AndroidInstantRuntime.support($ipChange, "39218")) {
                    $ipChange.ipc$dispatch("39218", new Object[]{this, arg0, Integer.valueOf(arg1)});
                    return;
                }
                stopLiveStream();
                finishActivity();
            }
        });
        builder.show(false);
    }

    /**
     * 显示致命网络异常弹窗
     */
    private void showNetWorkErrorDialog() {
        // Dismisses any dialog tracked in the dialog field, then becomes the tracked one and is
        // built non-cancelable. Its button force-stops the live, with no callback to wait for, and
        // finishes.
        if (AndroidInstantRuntime.support($ipChange, "39806")) {
            $ipChange.ipc$dispatch("39806", new Object[]{this});
            return;
        }
        LogUtils.logD("AnchorPresenter", "showNetWorkErrorDialog");
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        DDAlertDialog.Builder builder = new DDAlertDialog.Builder(view.getActivityContext());
        builder.setMessage(TransformUtil.getChar(R.string.st_livestream_network_exception_live_exit))
                .setPositiveButton(R.string.dt_common_confirm, new DialogInterface.OnClickListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        if (AndroidInstantRuntime.support($ipChange, "38995")) {
                            $ipChange.ipc$dispatch("38995", new Object[]{this, arg0, Integer.valueOf(arg1)});
                            return;
                        }
                        LiveStreamEngine.getInstance().forceStopLive();
                        finishActivity();
                    }
                });
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 显示网络差，是否继续直播弹窗
     */
    private void showNetWorkPoorDialog() {
        // Replaces the tracked dialog and is built non-cancelable. The continue button has no code
        // besides the hook check, so counting goes on, a count of 0 dismisses this dialog, and a
        // count of 85 replaces it with the fatal one. The terminate button force-stops the live
        // and finishes.
        if (AndroidInstantRuntime.support($ipChange, "39811")) {
            $ipChange.ipc$dispatch("39811", new Object[]{this});
            return;
        }
        LogUtils.logD("AnchorPresenter", "showNetWorkPoorDialog");
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        DDAlertDialog.Builder builder = new DDAlertDialog.Builder(view.getActivityContext());
        builder.setMessage(TransformUtil.getChar(R.string.st_livestream_network_whether_continue))
                .setPositiveButton(TransformUtil.getChar(R.string.st_livestream_continue_live), new DialogInterface.OnClickListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        if (AndroidInstantRuntime.support($ipChange, "38988")) {
                            $ipChange.ipc$dispatch("38988", new Object[]{this, arg0, Integer.valueOf(arg1)});
                        }
                    }
                })
                .setNegativeButton(TransformUtil.getChar(R.string.st_livestream_terminate_live), new DialogInterface.OnClickListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        if (AndroidInstantRuntime.support($ipChange, "38982")) {
                            $ipChange.ipc$dispatch("38982", new Object[]{this, arg0, Integer.valueOf(arg1)});
                            return;
                        }
                        LiveStreamEngine.getInstance().forceStopLive();
                        finishActivity();
                    }
                });
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 重新创建直播频道的提示
     */
    private void showReCreateLiveChannelDialog(String info) {
        // Retry calls startLiveStream with the session's title, which creates a new stream and
        // runs the LiveCreateListener chain again. Force exit stops the live and finishes.
        if (AndroidInstantRuntime.support($ipChange, "39820")) {
            $ipChange.ipc$dispatch("39820", new Object[]{this, info});
            return;
        }
        LogUtils.logD("AnchorPresenter", "showReCreateLiveChannelDialog");
        DDAlertDialog.Builder builder = new DDAlertDialog.Builder(view.getActivityContext());
        builder.setMessage(info).setPositiveButton(R.string.dt_common_retry, new DialogInterface.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                if (AndroidInstantRuntime.support($ipChange, "39231")) {
                    $ipChange.ipc$dispatch("39231", new Object[]{this, arg0, Integer.valueOf(arg1)});
                } else {
                    startLiveStream(session.getLiveTitle());
                }
            }
        })
                .setNegativeButton(TransformUtil.getChar(R.string.st_livestream_force_exit), new DialogInterface.OnClickListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        if (AndroidInstantRuntime.support($ipChange, "39223")) {
                            $ipChange.ipc$dispatch("39223", new Object[]{this, arg0, Integer.valueOf(arg1)});
                            return;
                        }
                        stopLiveStream();
                        finishActivity();
                    }
                });
        builder.show(false);
    }

    /**
     * 重新加入直播频道的提示
     */
    private void showReJoinLiveChannelDialog(String info) {
        // Retry asks the engine to join again, and the outcome comes back through onJoinChat.
        // Force exit stops the live and finishes.
        if (AndroidInstantRuntime.support($ipChange, "40117")) {
            $ipChange.ipc$dispatch("40117", new Object[]{this, info});
            return;
        }
        LogUtils.logD("AnchorPresenter", "showReJoinLiveChannelDialog");
        DDAlertDialog.Builder builder = new DDAlertDialog.Builder(view.getActivityContext());
        builder.setMessage(info).setPositiveButton(R.string.dt_common_retry, new DialogInterface.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                if (AndroidInstantRuntime.support($ipChange, "38797")) {
                    $ipChange.ipc$dispatch("38797", new Object[]{this, arg0, Integer.valueOf(arg1)});
                } else {
                    LiveStreamEngine.getInstance().joinLive();
                }
            }
        })
                .setNegativeButton(TransformUtil.getChar(R.string.st_livestream_force_exit), new DialogInterface.OnClickListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                        if (AndroidInstantRuntime.support($ipChange, "38787")) {
                            $ipChange.ipc$dispatch("38787", new Object[]{this, arg0, Integer.valueOf(arg1)});
                            return;
                        }
                        stopLiveStream();
                        finishActivity();
                    }
                });
        builder.show(false);
    }

    /**
     * 重新终止直播的提示
     */
    private void showReStopLiveDialog() {
        // Shown when stopLive fails. Retry calls stopLiveStream, which shows this dialog again if
        // stopping fails once more, so it repeats until a stop succeeds or the anchor force-exits
        // through forceStopLive.
        if (AndroidInstantRuntime.support($ipChange, "40128")) {
            $ipChange.ipc$dispatch("40128", new Object[]{this});
            return;
        }
        LogUtils.logD("AnchorPresenter", "showReStopLiveDialog");
        DDAlertDialog.Builder builder = new DDAlertDialog.Builder(view.getActivityContext());
        builder.setMessage(R.string.st_livestream_terminate_failed_retry)
                .setPositiveButton(R.string.dt_common_retry, new DialogInterface.OnClickListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        if (AndroidInstantRuntime.support($ipChange, "39074")) {
                            $ipChange.ipc$dispatch("39074", new Object[]{this, arg0, Integer.valueOf(arg1)});
                        } else {
                            stopLiveStream();
                        }
                    }
                })
                .setNegativeButton(TransformUtil.getChar(R.string.st_livestream_force_exit), new DialogInterface.OnClickListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        if (AndroidInstantRuntime.support($ipChange, "39054")) {
                            $ipChange.ipc$dispatch("39054", new Object[]{this, arg0, Integer.valueOf(arg1)});
                            return;
                        }
                        LiveStreamEngine.getInstance().forceStopLive();
                        finishActivity();
                    }
                });
        builder.show(false);
    }

    /**
     * 重新打开 MPU 的提示
     */
    private void showReopenMPUDialog(String info) {
        // Retry reopens MPU, and the result comes back through onOpenMPULiveSuccess or
        // onOpenMPULiveFailed. Force exit stops the live and finishes.
        if (AndroidInstantRuntime.support($ipChange, "40139")) {
            $ipChange.ipc$dispatch("40139", new Object[]{this, info});
            return;
        }
        LogUtils.logD("AnchorPresenter", "showReopenMPUDialog");
        DDAlertDialog.Builder builder = new DDAlertDialog.Builder(view.getActivityContext());
        builder.setMessage(info).setPositiveButton(R.string.dt_common_retry, new DialogInterface.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                if (AndroidInstantRuntime.support($ipChange, "39212")) {
                    $ipChange.ipc$dispatch("39212", new Object[]{this, arg0, Integer.valueOf(arg1)});
                } else {
                    LiveStreamEngine.getInstance().openMPULive();
                }
            }
        })
                .setNegativeButton(TransformUtil.getChar(R.string.st_livestream_force_exit), new DialogInterface.OnClickListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        if (AndroidInstantRuntime.support($ipChange, "39206")) {
                            $ipChange.ipc$dispatch("39206", new Object[]{this, arg0, Integer.valueOf(arg1)});
                            return;
                        }
                        stopLiveStream();
                        finishActivity();
                    }
                });
        builder.show(false);
    }

    /**
     * Starts or restarts the one-second NetWorkTimer after a bad network report. The AguaEntry
     * switch use_network_timer defaults to true. When it is off, no timer runs and errorNetCount
     * rises only with new bad reports. The timer object is created once and reused.
     */
    private void startNetWorkTimer() {
        if (AndroidInstantRuntime.support($ipChange, "40165")) {
            $ipChange.ipc$dispatch("40165", new Object[]{this});
            return;
        }
        // Agua 开关关闭时不启动
        if (!AguaEntry.getInstance().getDictValue("st_group_live", "use_network_timer", Boolean.TRUE).booleanValue()) {
            LogUtils.logW("AnchorPresenter", "startNetWorkTimer useNetWorkTimer is false!");
            return;
        }
        LogUtils.logD("AnchorPresenter", "startNetWorkTimer errorNetCount = " + errorNetCount);
        if (networkTimer == null) {
            networkTimer = new NetWorkTimer();
        }
        networkTimer.start();
    }

    /**
     * java.util.Timer runs its task on its own background thread, so each tick posts
     * updateTimerCounter to the main looper. Delay 0 and period 1000 ms give one update now and
     * one every second after. The null check keeps a single timer when both restoreLiveStream and
     * onOpenMPULiveSuccess call this method.
     */
    private void startTimerCounter() {
        if (AndroidInstantRuntime.support($ipChange, "40184")) {
            $ipChange.ipc$dispatch("40184", new Object[]{this});
            return;
        }
        LogUtils.logD("AnchorPresenter", "startTimerCounter");
        if (counterTimer == null) {
            counterTimer = new Timer();
            counterTimer.scheduleAtFixedRate(new TimerTask() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "39111")) {
                        $ipChange.ipc$dispatch("39111", new Object[]{this});
                    } else {
                        MainLooperHandler.instance().post(new Runnable() {
                            private static transient IpChange $ipChange;

                            @Override
                            public void run() {
                                if (AndroidInstantRuntime.support($ipChange, "39107")) {
                                    $ipChange.ipc$dispatch("39107", new Object[]{this});
                                } else {
                                    updateTimerCounter();
                                }
                            }
                        });
                    }
                }
            }, 0, 1000);
        }
    }

    /**
     * Removes the pending tick but keeps the NetWorkTimer for reuse. Does nothing if the timer was
     * never created.
     */
    private void stopNetWorkTimer() {
        if (AndroidInstantRuntime.support($ipChange, "40193")) {
            $ipChange.ipc$dispatch("40193", new Object[]{this});
            return;
        }
        LogUtils.logD("AnchorPresenter", "stopNetWorkTimer errorNetCount = " + errorNetCount);
        if (networkTimer != null) {
            networkTimer.cancel();
        }
    }

    /**
     * 更新连麦用户
     */
    private void updateConnectWheatUser(EvenWheatBroadCastModel broadCastModel) {
        // mCurrentWheatUser is cleared first, so a broadcast without a list leaves no current
        // wheat user. Otherwise the last entry with status 2 or 3 wins: for statuses [1, 3, 2] the
        // third entry is chosen, and a list with neither leaves it null. Each entry's
        // evenWheatStatus must be non-null.
        if (AndroidInstantRuntime.support($ipChange, "40301")) {
            $ipChange.ipc$dispatch("40301", new Object[]{this, broadCastModel});
            return;
        }
        LogUtils.logD("AnchorPresenter", "updateConnectWheatUser");

        mCurrentWheatUser = null;
        if (broadCastModel == null || broadCastModel.list == null || broadCastModel.list.size() <= 0) {
            return;
        }

        for (LiveEvenWheatStatusInfoModel entity : broadCastModel.list) {
            if (entity.evenWheatStatus.intValue() == 3
                    || entity.evenWheatStatus.intValue() == 2) {
                mCurrentWheatUser = entity;
            }
        }

    }

    /**
     * 主播接受用户的连麦申请
     *
     * @param currentWheatUser 连麦用户
     */
    @Override
    public void acceptApplyWheat(final LiveEvenWheatStatusInfoModel currentWheatUser) {
        // Shows a loading dialog, asks the engine to accept currentWheatUser's uid, and closes the
        // dialog on either outcome. Success toasts that the invite was sent, closes the wheat list
        // and reports the acceptance. Failure toasts the message and reports it with the error
        // code. mCurrentWheatUser is not set here; later wheat broadcasts set it.
        if (AndroidInstantRuntime.support($ipChange, "39263")) {
            $ipChange.ipc$dispatch("39263", new Object[]{this, currentWheatUser});
            return;
        }
        LogUtils.logD("AnchorPresenter", "acceptApplyWheat");
        CommonUtils.showLoadingDialog(view.getActivityContext());
        //通知连麦SDK接受用户连麦申请
        LiveStreamEngine.getInstance().acceptApplyWheat(currentWheatUser.uid, new LiveStreamEngine.LiveEngineCallback<Void>() {
            private static transient IpChange $ipChange;

            @Override
            public void onSuccess(Void result) {
                if (AndroidInstantRuntime.support($ipChange, "39124")) {
                    $ipChange.ipc$dispatch("39124", new Object[]{this, result});
                    return;
                }
                LogUtils.logD("AnchorPresenter", "acceptApplyWheat onSuccess");
                CommonUtils.dismissLoadingDialog(view.getActivityContext());
                AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_evenwheat_send_invite_wait_agreement));
                if (view != null) {
                    view.dismissWheatListWindow();
                }
                LiveStreamActionUtil.enterAnchorAcceptWheat(true, "");
            }

            @Override
            public void onFail(String err, String msg) {
                if (AndroidInstantRuntime.support($ipChange, "39118")) {
                    $ipChange.ipc$dispatch("39118", new Object[]{this, err, msg});
                    return;
                }
                LogUtils.logD("AnchorPresenter", "acceptApplyWheat onFailed code = " + err + "  reason = " + msg);
                AndTools.showToast(msg);
                CommonUtils.dismissLoadingDialog(view.getActivityContext());
                LiveStreamActionUtil.enterAnchorAcceptWheat(false, err);
            }
        });
    }

    /**
     * 返回键处理
     */
    @Override
    public void back() {
        // Decides what the back key does. Before the live has started, it quits creation, finishes
        // the activity and then goes on with the checks below. A wheat user with status 2 or 3
        // gets the matching end-wheat dialog, and nothing else happens. Otherwise, when the float
        // window is not enabled and the live has started, it moves to the float window, asking for
        // permission first if needed; a refusal pauses the live and finishes. With the float
        // window already enabled, nothing is done.
        if (AndroidInstantRuntime.support($ipChange, "39271")) {
            $ipChange.ipc$dispatch("39271", new Object[]{this});
            return;
        }
        LogUtils.logD("AnchorPresenter", "back");

        // 尚未开播，关闭界面
        if (!liveStarted) {
            quitCreateLive();
            finishActivity();
        }
        // 主播处于连麦状态，提示结束连麦
        if (mCurrentWheatUser != null) {
            if (mCurrentWheatUser.evenWheatStatus.intValue() == 2) {
                showEndWheatApplyDialog();
                return;
            }
            if (mCurrentWheatUser.evenWheatStatus.intValue() == 3) {
                showEndWheatDialog();
                return;
            }
        }
        if (!LiveFloatWindowManager.getInstance().isFloatWindowEnable()) {
            if (liveStarted) {
                // The permission is checked against the application context; only the request
                // needs the activity.
                if (com.alibaba.android.livestream.utils.PermissionCheckUtil.hasFloatingWindowPermission(DingtalkBase.getInstance().getApplication())) {
                    moveToFloatWindow();
                } else {
                    com.alibaba.android.livestream.utils.PermissionCheckUtil.checkFloatingWindowPermission(view.getActivityContext(), new PermissionCheckUtil.OnPermissionCheckListener() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void onPermissionGranted(boolean result) {
                            if (AndroidInstantRuntime.support($ipChange, "39080")) {
                                $ipChange.ipc$dispatch("39080", new Object[]{this, Boolean.valueOf(result)});
                            } else if (result) {
                                moveToFloatWindow();
                            } else {
                                pauseLiveStream();
                                finishActivity();
                            }
                        }

                    });
                }
            }
        }

    }

    /**
     * 取消邀请连麦
     */
    @Override
    public void cancelInviteToWheat(final LiveEvenWheatStatusInfoModel item) {
        // Asks the engine to withdraw the invitation to item's uid. Success reloads the
        // application list and clears mCurrentWheatUser, whichever user it held. Failure only
        // toasts.
        if (AndroidInstantRuntime.support($ipChange, "39278")) {
            $ipChange.ipc$dispatch("39278", new Object[]{this, item});
            return;
        }
        LogUtils.logD("AnchorPresenter", "cancelInviteToWheat");
        CommonUtils.showLoadingDialog(view.getActivityContext());
        LiveStreamEngine.getInstance().cancelInviteToWheat(item.uid, new LiveStreamEngine.LiveEngineCallback<Void>() {
            private static transient IpChange $ipChange;

            @Override
            public void onSuccess(Void result) {
                if (AndroidInstantRuntime.support($ipChange, "39136")) {
                    $ipChange.ipc$dispatch("39136", new Object[]{this, result});
                    return;
                }
                LogUtils.logD("AnchorPresenter", "cancelInviteToWheat onSuccess");
                CommonUtils.dismissLoadingDialog(view.getActivityContext());
                fetchApplyWheatListData();
                mCurrentWheatUser = null;
            }

            @Override
            public void onFail(String err, String msg) {
                if (AndroidInstantRuntime.support($ipChange, "39131")) {
                    $ipChange.ipc$dispatch("39131", new Object[]{this, err, msg});
                    return;
                }
                LogUtils.logD("AnchorPresenter", "cancelInviteToWheat onFailed code = " + err + "  reason = " + msg);
                CommonUtils.dismissLoadingDialog(view.getActivityContext());
                AndTools.showToast(msg);
            }

        });
    }

    /**
     * 销毁
     */
    @Override
    public void destroy() {
        // Re-reads the engine's session and force-stops it when this user is the anchor and the
        // screen did not move to the float window; a move to the float window leaves the live
        // running. The RTC listener is detached so session callbacks stop reaching this presenter.
        // Each push manager and timer is released and nulled, and destroyed is raised for the
        // delayed preview runnable to check.
        if (AndroidInstantRuntime.support($ipChange, "39287")) {
            $ipChange.ipc$dispatch("39287", new Object[]{this});
            return;
        }
        LogUtils.logD("AnchorPresenter", "destroy");
        session = LiveStreamEngine.getInstance().getLiveStreamSession();
        if (session != null && session.isAnchor() && !inFloatWindow) {
            LogUtils.logD("AnchorPresenter", " 不需要保活，清除 session");
            LiveStreamEngine.getInstance().forceStopLive();
        }
        if (session instanceof LiveStreamSessionV2) {
            ((LiveStreamSessionV2) session).setRtcSessionListener(null);
        }

        if (pushManager != null) {
            pushManager.onDestroy();
            pushManager = null;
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
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (counterTimer != null) {
            counterTimer.cancel();
            counterTimer = null;
        }
        if (networkTimer != null) {
            networkTimer.cancel();
            networkTimer = null;
        }
        destroyed = true;
    }

    /**
     * 拉取申请连麦列表数据
     */
    public void fetchApplyWheatListData() {
        // Loads the users applying for the wheat and passes them to the view's list window. A null
        // result is ignored, and failure only toasts. Called from the manage button, after a
        // cancelled invite, and after kickOffThenRefresh.
        if (AndroidInstantRuntime.support($ipChange, "39297")) {
            $ipChange.ipc$dispatch("39297", new Object[]{this});
            return;
        }
        LogUtils.logD("AnchorPresenter", "fetchApplyWheatListData");
        // 拉取申请连麦列表
        LiveStreamEngine.getInstance().listApplyWheatUser(
                new LiveStreamEngine.LiveEngineCallback<ListApplyWheatUserResultModel>() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onSuccess(ListApplyWheatUserResultModel resultModel) {
                        if (AndroidInstantRuntime.support($ipChange, "39191")) {
                            $ipChange.ipc$dispatch("39191", new Object[]{this, resultModel});
                            return;
                        }
                        LogUtils.logD("AnchorPresenter", "listApplyWheatUser onSuccess");
                        if (resultModel != null) {
                            view.refreshWheatListWindow(resultModel.list);
                        }
                    }

                    @Override
                    public void onFail(String err, String msg) {
                        if (AndroidInstantRuntime.support($ipChange, "39185")) {
                            $ipChange.ipc$dispatch("39185", new Object[]{this, err, msg});
                            return;
                        }
                        LogUtils.logD("AnchorPresenter", "listApplyWheatUser onFailed code = " + err + "  reason = " + msg);
                        AndTools.showToast(msg);
                    }

                });
    }

    /**
     * 获取本地Surface
     */
    public SurfaceView getLocalView() {
        // Returns the session's local preview surface, or null when there is no session;
        // startPreview hands it to the main surface view.
        if (AndroidInstantRuntime.support($ipChange, "39311")) {
            return (SurfaceView) $ipChange.ipc$dispatch("39311", new Object[]{this});
        }
        if (session != null) {
            return session.getLocalPreview();
        }
        return null;
    }

    @Override
    public void initData() {
        // Entry point after construction. The permission check starts first; its callbacks, which
        // may come later, start the preview. Listeners are registered next, and then the session's
        // live status is saved in liveStatusAtStart for onOpenMPULiveSuccess. A session with a
        // channel result is restored; otherwise the creation layer is shown. session must be
        // non-null, because it is dereferenced here.
        if (AndroidInstantRuntime.support($ipChange, "39500")) {
            $ipChange.ipc$dispatch("39500", new Object[]{this});
            return;
        }

        checkPermissionsAndPreview();
        initAllListeners();
        liveStatusAtStart = session.getLiveStatus();
        if (hasChannelResult()) {
            liveStarted = true;
            restoreLiveStream(session.getChannelResultObject());
        } else {
            liveStarted = false;
            initCreateLiveStream();
        }
    }

    @Override
    public boolean isEnableAnchorMic() {
        if (AndroidInstantRuntime.support($ipChange, "39618")) {
            return ((Boolean) $ipChange.ipc$dispatch("39618", new Object[]{this})).booleanValue();
        }
        // This method, isEnableWheatMic and isOpenComment all answer true when there is no
        // session.
        return session != null ? session.isEnableAnchorMic() : true;
    }

    @Override
    public boolean isEnableWheatMic() {
        if (AndroidInstantRuntime.support($ipChange, "39620")) {
            return ((Boolean) $ipChange.ipc$dispatch("39620", new Object[]{this})).booleanValue();
        }
        return session != null ? session.isEnableWheatMic() : true;
    }

    @Override
    public boolean isInteractive() {
        if (AndroidInstantRuntime.support($ipChange, "39625")) {
            return ((Boolean) $ipChange.ipc$dispatch("39625", new Object[]{this})).booleanValue();
        }
        // False only when the live has started and the session status is 0, or there is no
        // session. Before the start it is always true. Example: liveStarted true and status 1 give
        // true; liveStarted true and status 0 give false.
        return getSessionLiveStatus() != 0 || !liveStarted;
    }

    @Override
    public boolean isOpenComment() {
        if (AndroidInstantRuntime.support($ipChange, "39634")) {
            return ((Boolean) $ipChange.ipc$dispatch("39634", new Object[]{this})).booleanValue();
        }
        return session != null ? session.isOpenComment() : true;
    }

    /**
     * 强制踢人
     */
    @Override
    public void kickOff() {
        if (AndroidInstantRuntime.support($ipChange, "39636")) {
            $ipChange.ipc$dispatch("39636", new Object[]{this});
            return;
        }
        // Removes the current wheat user and does nothing when there is none. activeKickOff is
        // raised before the request, so the later onLeaveWheat shows the matching toast. The flag
        // is cleared only in onLeaveWheat, so it stays raised after a failed request. Success
        // re-enables the wheat mic and clears the sub view and the bottom bar. Failure toasts the
        // message, except for code 400120.
        LogUtils.logD("AnchorPresenter", "kickOff");
        if (mCurrentWheatUser == null) {
            return;
        }
        CommonUtils.showLoadingDialog(view.getActivityContext());
        activeKickOff = true;
        //通知连麦SDK踢人
        LiveStreamEngine.getInstance().kickOff(mCurrentWheatUser.uid, new LiveStreamEngine.LiveEngineCallback<Void>() {
            private static transient IpChange $ipChange;

            @Override
            public void onSuccess(Void result) {
                if (AndroidInstantRuntime.support($ipChange, "39152")) {
                    $ipChange.ipc$dispatch("39152", new Object[]{this, result});
                    return;
                }
                LogUtils.logD("AnchorPresenter", "kickOff onSuccess");
                CommonUtils.dismissLoadingDialog(view.getActivityContext());
                if (session != null) {
                    session.setEnableWheatMic(true);
                }
                //移除连麦界面
                view.removeSubWheatView();
                view.refreshBottomConnectView(0);
            }

            @Override
            public void onFail(String err, String msg) {
                if (AndroidInstantRuntime.support($ipChange, "39149")) {
                    $ipChange.ipc$dispatch("39149", new Object[]{this, err, msg});
                    return;
                }
                LogUtils.logD("AnchorPresenter", "kickOff onFailed code = " + err + "  reason = " + msg);
                CommonUtils.dismissLoadingDialog(view.getActivityContext());
                if (!TextUtils.equals(err, "400120")) {
                    AndTools.showToast(msg);
                }
            }

        });
    }

    /**
     * 主播踢麦，成功后刷新连麦申请列表
     */
    @Override
    public void kickOffThenRefresh() {
        if (AndroidInstantRuntime.support($ipChange, "39654")) {
            $ipChange.ipc$dispatch("39654", new Object[]{this});
            return;
        }
        // Works like kickOff, but a successful kick also reloads the application list.
        LogUtils.logD("AnchorPresenter", "kickOffThenRefresh");
        if (mCurrentWheatUser == null) {
            return;
        }
        CommonUtils.showLoadingDialog(view.getActivityContext());
        activeKickOff = true;
        //通知连麦SDK踢人
        LiveStreamEngine.getInstance().kickOff(mCurrentWheatUser.uid, new LiveStreamEngine.LiveEngineCallback<Void>() {
            private static transient IpChange $ipChange;

            @Override
            public void onSuccess(Void result) {
                if (AndroidInstantRuntime.support($ipChange, "39143")) {
                    $ipChange.ipc$dispatch("39143", new Object[]{this, result});
                    return;
                }
                LogUtils.logD("AnchorPresenter", "kickOff onSuccess");
                CommonUtils.dismissLoadingDialog(view.getActivityContext());
                if (session != null) {
                    session.setEnableWheatMic(true);
                }
                //移除连麦界面
                view.removeSubWheatView();
                view.refreshBottomConnectView(0);
                fetchApplyWheatListData();
            }

            @Override
            public void onFail(String err, String msg) {
                if (AndroidInstantRuntime.support($ipChange, "39140")) {
                    $ipChange.ipc$dispatch("39140", new Object[]{this, err, msg});
                    return;
                }
                LogUtils.logD("AnchorPresenter", "kickOff onFailed code = " + err + "  reason = " + msg);
                CommonUtils.dismissLoadingDialog(view.getActivityContext());
                if (!TextUtils.equals(err, "400120")) {
                    AndTools.showToast(msg);
                }
            }

        });
    }

    /**
     * 请求直播评论
     */
    @Override
    public void loadLiveComment(final boolean isLoadMore) {
        // Pulls a page using getPullCursor, but only while hasMoreComments is true. The page is
        // reversed in place, entries already in the list are removed from it, and the rest are
        // inserted at the front and copied to the session. The server's hasMore decides whether
        // paging continues; an empty or missing page ends it. A failure only toasts and leaves
        // hasMoreComments unchanged, so a later call retries.
        if (AndroidInstantRuntime.support($ipChange, "39682")) {
            $ipChange.ipc$dispatch("39682", new Object[]{this, Boolean.valueOf(isLoadMore)});
            return;
        }
        LogUtils.logD("AnchorPresenter", "loadLiveComment loadMore = " + isLoadMore);

        // 仅在还有更多评论时拉取
        if (hasMoreComments) {
            LiveStreamEngine.getInstance().pullLiveCommentList(getPullCursor(), new LiveStreamEngine.LiveEngineCallback<LiveCommentContentListRspModel>() {
                private static transient IpChange $ipChange;

                @Override
                public void onSuccess(LiveCommentContentListRspModel liveCommentPageModel) {
                    if (AndroidInstantRuntime.support($ipChange, "39172")) {
                        $ipChange.ipc$dispatch("39172", new Object[]{this, liveCommentPageModel});
                        return;
                    }
                    LogUtils.logD("AnchorPresenter", "pullLiveCommentList onSuccess");
                    if (liveCommentPageModel == null ||
                            liveCommentPageModel.items == null ||
                            liveCommentPageModel.items.size() == 0) {
                        LogUtils.logD("AnchorPresenter", "pullLiveCommentList is empty");
                        // 拉取直播评论为空
                        hasMoreComments = false;
                    } else {
                        hasMoreComments = ConvertVoUtil.convertBoolean(liveCommentPageModel.hasMore);
                        List<LiveCommentContentModel> models = liveCommentPageModel.items;
                        Collections.reverse(models);
                        Iterator<LiveCommentContentModel> iterator = models.iterator();
                        while (iterator.hasNext()) {
                            LiveCommentContentModel model = iterator.next();
                            if (LiveStreamHelper.isDuplicateLiveComment(mLiveCommentContentModels, model)) {
                                iterator.remove();
                            }
                        }
                        mLiveCommentContentModels.addAll(0, models);
                        saveCommentsByLoadMore(models);
                    }
                    // Tips are inserted only on the call that turns paging off. Later calls return
                    // early at the hasMoreComments check, so this method does not add them twice.
                    if (!hasMoreComments) {
                        List<LiveCommentContentModel> tips = buildTipComments();
                        mLiveCommentContentModels.addAll(0, tips);
                        saveCommentsByLoadMore(tips);
                    }
                    // isLoadMore chooses which view method receives the sorted list; either way
                    // the whole list is passed.
                    if (isLoadMore) {
                        loadMoreComments();
                    } else {
                        refreshComments();
                    }
                }

                @Override
                public void onFail(String errorCode, String info) {
                    if (AndroidInstantRuntime.support($ipChange, "39169")) {
                        $ipChange.ipc$dispatch("39169", new Object[]{this, errorCode, info});
                        return;
                    }
                    LogUtils.logD("AnchorPresenter", "pullLiveCommentList onFailed code = " + errorCode + "  reason = " + info);
                    AndTools.showToast(info);
                }

            });
        }
    }

    /**
     * 主播点击管理连麦
     */
    @Override
    public void onClickConnectWheatManage() {
        // Without a network it only toasts. Otherwise it loads the application list and marks
        // applications read, and clears the red dot locally without waiting for either result.
        if (AndroidInstantRuntime.support($ipChange, "39702")) {
            $ipChange.ipc$dispatch("39702", new Object[]{this});
            return;
        }
        LogUtils.logD("AnchorPresenter", "onClickConnectWheatManage");

        if (!AndTools.isNetworkAvailable(DingtalkBase.getInstance().getApplication())) {
            AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_error_network_title));
            return;
        }
        //拉取申请连麦列表
        fetchApplyWheatListData();
        //连麦红点清空
        updateToEvenWheatRead();
        view.refreshRedHot(0);
    }

    @Override
    public void pauseLiveStream() {
        if (AndroidInstantRuntime.support($ipChange, "39717")) {
            $ipChange.ipc$dispatch("39717", new Object[]{this});
            return;
        }
        // Pauses the live through the engine; back() uses this when the float window permission is
        // refused.
        LiveStreamEngine.getInstance().pauseLive();
    }

    /**
     * 预创建直播
     */
    @Override
    public void preCreateLiveStream(final String title) {
        // First step of going live: a gray check for groupCid, then checkCreateLive with the
        // title. On success the view shows status 0, switches to layer 1, shows the title and
        // starts its countdown, and liveStarted becomes true, which changes what back() does. Code
        // 400169 stops, finishes and shows an update tip. Other failures, a false gray result or
        // an exception toast a message. Every outcome dismisses the loading dialog shown here.
        if (AndroidInstantRuntime.support($ipChange, "39722")) {
            $ipChange.ipc$dispatch("39722", new Object[]{this, title});
            return;
        }
        LogUtils.logD("AnchorPresenter", "preCreateLiveStream");
        CommonUtils.showLoadingDialog(view.getActivityContext());
        com.alibaba.android.livestream.utils.PermissionCheckUtil.checkGray(groupCid, new ApiEventListener<Boolean>() {
            private static transient IpChange $ipChange;

            @Override
            public void onProgress(Object data, int progress) {
                if (AndroidInstantRuntime.support($ipChange, "39032")) {
                    $ipChange.ipc$dispatch("39032", new Object[]{this, data, Integer.valueOf(progress)});
                }
            }

            @Override
            public void onDataReceived(Boolean data) {
                if (AndroidInstantRuntime.support($ipChange, "39025")) {
                    $ipChange.ipc$dispatch("39025", new Object[]{this, data});
                    return;
                }
                if (data) {
                    LiveStreamEngine.getInstance().checkCreateLive(groupCid, title, new LiveStreamEngine.LiveEngineCallback<Void>() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void onSuccess(Void result) {
                            if (AndroidInstantRuntime.support($ipChange, "39017")) {
                                $ipChange.ipc$dispatch("39017", new Object[]{this, result});
                                return;
                            }
                            LogUtils.logD("AnchorPresenter", "checkCreateLive onSuccess");
                            CommonUtils.dismissLoadingDialog(view.getActivityContext());
                            // 刷新直播状态
                            view.refreshLiveStatus(0);
                            liveStarted = true;
                            view.switchLayer(1);
                            view.refreshTitle(title);
                            view.launchDownCounter(title);
                        }

                        @Override
                        public void onFail(String err, String msg) {
                            if (AndroidInstantRuntime.support($ipChange, "39012")) {
                                $ipChange.ipc$dispatch("39012", new Object[]{this, err, msg});
                                return;
                            }
                            LogUtils.logD("AnchorPresenter", "checkCreateLive onFailed code = " + err + "  reason = " + msg);
                            CommonUtils.dismissLoadingDialog(view.getActivityContext());
                            if (TextUtils.equals(err, "400169")) {
                                stopLiveStream();
                                finishActivity();
                                LiveUpdateManager.showUpdateTip(msg);
                                return;
                            }
                            AndTools.showToast(msg);
                        }

                    });
                } else {
                    CommonUtils.dismissLoadingDialog(view.getActivityContext());
                    AndTools.showToast(R.string.st_livestream_invalid_launch_permission);
                }
            }

            @Override
            public void onException(String errorCode, String reason) {
                if (AndroidInstantRuntime.support($ipChange, "39028")) {
                    $ipChange.ipc$dispatch("39028", new Object[]{this, errorCode, reason});
                    return;
                }
                CommonUtils.dismissLoadingDialog(view.getActivityContext());
                AndTools.showToast(reason);
            }

        });
    }

    @Override
    public void quitCreateLive() {
        // Abandons creation in the engine and finishes the activity.
        if (AndroidInstantRuntime.support($ipChange, "39726")) {
            $ipChange.ipc$dispatch("39726", new Object[]{this});
            return;
        }
        LogUtils.logD("AnchorPresenter", "quitCreateLive");
        LiveStreamEngine.getInstance().quitCreateLive();
        finishActivity();
    }

    @Override
    public void resume() {
        // On each resume, refreshes live info from the server when a session exists.
        if (AndroidInstantRuntime.support($ipChange, "39753")) {
            $ipChange.ipc$dispatch("39753", new Object[]{this});
            return;
        }
        if (session != null) {
            LogUtils.logD("AnchorPresenter", "session.pullLiveInfo when resume!");
            session.pullLiveInfo();
        }
    }

    @Override
    public void saveLiveCommentStatus(LiveCommentStatus liveCommentStatus) {
        // Stores the view's comment status on the engine's current session, not on the field;
        // restoreLiveStream later passes it to recoveryComment.
        if (AndroidInstantRuntime.support($ipChange, "39764")) {
            $ipChange.ipc$dispatch("39764", new Object[]{this, liveCommentStatus});
            return;
        }
        LogUtils.logD("AnchorPresenter", "saveLiveCommentStatus");
        LiveStreamSession session = LiveStreamEngine.getInstance().getLiveStreamSession();
        if (session != null) {
            session.setLiveCommentStatus(liveCommentStatus);
        }
    }

    private Timer timer;

    /**
     * 开始直播
     */
    @Override
    public void startLiveStream(String liveTitle) {
        // Shows a loading dialog and has the engine create the stream, replacing the session field
        // with the returned session. The result comes back through the LiveCreateListener: failure
        // dismisses the dialog and offers to recreate, and success continues with joinLive and
        // openMPULive.
        if (AndroidInstantRuntime.support($ipChange, "40159")) {
            $ipChange.ipc$dispatch("40159", new Object[]{this, liveTitle});
            return;
        }

        CommonUtils.showLoadingDialog(view.getActivityContext());
        session = LiveStreamEngine.getInstance().createLiveStream(liveTitle);
    }

    /**
     * 开启本地预览
     */
    public void startPreview() {
        // Shows the local preview at once when the live already has a channel result, or when the
        // always-delay switch is off and RomUtils does not report HarmonyOS. Otherwise it waits
        // anchor_preview_delayed ms (500 by default) on the main looper. It then shows the
        // preview, provided the view and session still exist and destroy has not run.
        if (AndroidInstantRuntime.support($ipChange, "40175")) {
            $ipChange.ipc$dispatch("40175", new Object[]{this});
            return;
        }
        LogUtils.logD("AnchorPresenter", "startPreview");
        session = LiveStreamEngine.getInstance().getLiveStreamSession();
        if (session != null) {
            boolean isAlwaysDelay = AguaEntry.getInstance()
                    .getDictValue("st_group_live", "anchor_preview_always_delay", Boolean.FALSE).booleanValue();
            if (hasChannelResult() || (!isAlwaysDelay && !RomUtils.isHarmonyOS())) {
                view.showMainSurfaceView(getLocalView());
            } else {
                int anchorPreviewDelayed = AguaEntry.getInstance()
                        .getDictValue("st_group_live", "anchor_preview_delayed", 500).intValue();
                MainLooperHandler.instance().postDelayed(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        if (AndroidInstantRuntime.support($ipChange, "38911")) {
                            $ipChange.ipc$dispatch("38911", new Object[]{this});
                        } else if (view == null || session == null || destroyed) {
                        } else {
                            view.showMainSurfaceView(getLocalView());
                        }
                    }
                }, anchorPreviewDelayed);
            }
        }
    }

    /**
     * 终止直播
     */
    @Override
    public void stopLiveStream() {
        if (AndroidInstantRuntime.support($ipChange, "40191")) {
            $ipChange.ipc$dispatch("40191", new Object[]{this});
            return;
        }
        // Shows a loading dialog and asks the engine to stop the live. Success dismisses the
        // dialog and finishes the activity; failure dismisses it and offers retry or force exit.
        LogUtils.logD("AnchorPresenter", "stopLiveStream");
        CommonUtils.showLoadingDialog(view.getActivityContext());
        LiveStreamEngine.getInstance().stopLive(new LiveStreamEngine.LiveEngineCallback<Boolean>() {
            private static transient IpChange $ipChange;

            @Override
            public void onSuccess(Boolean result) {
                if (AndroidInstantRuntime.support($ipChange, "39044")) {
                    $ipChange.ipc$dispatch("39044", new Object[]{this, result});
                    return;
                }
                LogUtils.logD("AnchorPresenter", "stopLive onSuccess");
                CommonUtils.dismissLoadingDialog(view.getActivityContext());
                finishActivity();
            }

            @Override
            public void onFail(String err, String msg) {
                if (AndroidInstantRuntime.support($ipChange, "39041")) {
                    $ipChange.ipc$dispatch("39041", new Object[]{this, err, msg});
                    return;
                }
                LogUtils.logD("AnchorPresenter", "stopLive onFailed code = " + err + "  reason = " + msg);
                CommonUtils.dismissLoadingDialog(view.getActivityContext());
                showReStopLiveDialog();
            }

        });
    }

    /**
     * 切换主播本地用户音频开关状态
     */
    @Override
    public void switchAnchorMic() {
        // Needs a network connection; without one it only toasts. The anchor mic flag is flipped
        // on the session at once, and the new value is reported to LiveReportControlManager
        // without waiting for a result. switchWheatMic differs: it changes its flag only after the
        // server confirms.
        if (AndroidInstantRuntime.support($ipChange, "40198")) {
            $ipChange.ipc$dispatch("40198", new Object[]{this});
            return;
        }
        LogUtils.logD("AnchorPresenter", "switchAnchorMic " + !isEnableAnchorMic());
        if (!AndTools.isNetworkConnected(null)) {
            LogUtils.logW("AnchorPresenter", "switchAnchorMic isNetworkConnected false");
            AndTools.showToast(R.string.st_common_network_exception);
            return;
        }
        if (session != null && view != null) {
            session.setEnableAnchorMic(!session.isEnableAnchorMic());
            LogUtils.logD("AnchorPresenter", "switchAnchorMic enable = " + session.isEnableAnchorMic());
            LiveReportControlManager.getInstance().reportChangeMyMic(session.getChannelId(), session.getCid(), session.isEnableAnchorMic());
        }
    }

    @Override
    public void switchBeautify() {
        // The session moves to its next beauty effect, and the view then shows whatever effect the
        // session reports.
        if (AndroidInstantRuntime.support($ipChange, "40213")) {
            $ipChange.ipc$dispatch("40213", new Object[]{this});
            return;
        }
        LogUtils.logD("AnchorPresenter", "switchBeautify");
        if (session != null) {
            session.setBeautyEffect();
            view.refreshBeautify(session.getBeautyEffect());
        }
    }

    @Override
    public void switchCamera() {
        if (AndroidInstantRuntime.support($ipChange, "40222")) {
            $ipChange.ipc$dispatch("40222", new Object[]{this});
            return;
        }
        LogUtils.logD("AnchorPresenter", "switchCamera");
        // Camera switching is left entirely to the session.
        if (session != null) {
            session.switchCamera();
        }
    }

    /**
     * 切换开启/关闭评论
     */
    @Override
    public void switchOpenComment() {
        if (AndroidInstantRuntime.support($ipChange, "40258")) {
            $ipChange.ipc$dispatch("40258", new Object[]{this});
            return;
        }
        // Flips comments on the session and shows the resulting state.
        LogUtils.logD("AnchorPresenter", "switchOpenComment");
        if (session != null) {
            session.switchOpenComment();
            view.refreshOpenComment(session.isOpenComment());
        }
    }

    @Override
    public void switchResolution(LiveStreamingConstant.ResolutionType resolutionType) {
        if (AndroidInstantRuntime.support($ipChange, "40261")) {
            $ipChange.ipc$dispatch("40261", new Object[]{this, resolutionType});
            return;
        }
        LogUtils.logD("AnchorPresenter", "switchResolution resolutionType = " + resolutionType);
        if (session != null) {
            session.switchResolution(resolutionType);
        }
    }

    /**
     * 切换对该用户的连麦开关状态
     */
    @Override
    public void switchWheatMic(LiveEvenWheatStatusInfoModel wheatUser) {
        // Acts only on the current wheat user. A call with no current wheat user, a null argument
        // or a different uid is logged and ignored. With a connection, it requests the opposite of
        // the session's wheat mic flag. The flag changes only in onControlSuccess; a failure shows
        // an error toast and leaves the state unchanged.
        if (AndroidInstantRuntime.support($ipChange, "40270")) {
            $ipChange.ipc$dispatch("40270", new Object[]{this, wheatUser});
            return;
        }
        LogUtils.logD("AnchorPresenter", "switchWheatMic");
        if (mCurrentWheatUser == null) {
            LogUtils.logW("AnchorPresenter", "switchWheatMic but mCurrentWheatUser is null");
            return;
        }
        if (wheatUser == null || ConvertVoUtil.convertLong(wheatUser.uid) != mCurrentWheatUser.uid.longValue()) {
            LogUtils.logW("AnchorPresenter", "switchWheatMic but model not WheatUser");
            return;
        }

        LogUtils.logD("AnchorPresenter", "switchWheatMic");
        //网络检测
        if (!AndTools.isNetworkConnected(null)) {
            LogUtils.logD("AnchorPresenter", "switchWheatMic isNetworkConnected false");
            AndTools.showToast(R.string.st_common_network_exception);
            return;
        }
        if (session != null && view != null) {
            final boolean enable = !session.isEnableWheatMic();
            LogUtils.logD("AnchorPresenter", "switchWheatMic enable = " + enable);
            LiveReportControlManager.getInstance().reportChangeOtherMic(session.getChannelId(), session.getCid(), enable, mCurrentWheatUser.uid, new LiveStreamObserverCenter.ControlLiveStreamObserver() {
                private static transient IpChange $ipChange;

                @Override
                public void onControlSuccess() {
                    if (AndroidInstantRuntime.support($ipChange, "39104")) {
                        $ipChange.ipc$dispatch("39104", new Object[]{this});
                        return;
                    }
                    LogUtils.logD("AnchorPresenter", "switchAnchorMic onControlSuccess");
                    session.setEnableWheatMic(enable);
                }

                @Override
                public void onControlFailed(String errorCode, String errorInfo, Throwable tx) {
                    if (AndroidInstantRuntime.support($ipChange, "39099")) {
                        $ipChange.ipc$dispatch("39099", new Object[]{this, errorCode, errorInfo, tx});
                        return;
                    }
                    LogUtils.logE("AnchorPresenter", "switchAnchorMic onControlFailed code " + errorCode + " reason = " + errorInfo);
                    AndTools.showErrorToast(errorCode, errorInfo);
                }

            });
        }
    }


    /**
     * 将连麦申请标记为已读
     */
    public void updateToEvenWheatRead() {
        // Marks applications read through the engine. Called when the list window accepts a
        // broadcast and when the anchor opens the manage window.
        if (AndroidInstantRuntime.support($ipChange, "40313")) {
            $ipChange.ipc$dispatch("40313", new Object[]{this});
            return;
        }

        LiveStreamEngine.getInstance().updateToEvenWheatRead();
    }


    @Override
    public void pause() {
        // Only the hook check; pausing the screen does nothing else here.
        if (AndroidInstantRuntime.support($ipChange, "39709")) {
            $ipChange.ipc$dispatch("39709", new Object[]{this});
        }
    }


    @Override
    public void start() {
        // Only the hook check; starting the screen does nothing else here.
        if (AndroidInstantRuntime.support($ipChange, "40149")) {
            $ipChange.ipc$dispatch("40149", new Object[]{this});
        }
    }


    /**
     * 弱网环境定时器类,处理网络状态改变时定时的操作
     */
    public class NetWorkTimer {
        private static transient IpChange $ipChange;
        /**
         * Bound to the main looper, so ticks run on the main thread and touch errorNetCount and
         * the dialogs from there.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Each tick adds one to errorNetCount, lets handleNetWorkError act, and schedules the next
         * tick, so ticks repeat every second until cancel. Starting from 1 after a bad report, the
         * count reaches 30 on the 29th tick, which shows the poor-network dialog, and 85 on the
         * 84th tick, which shows the fatal one.
         */
        private final Runnable tickTask = new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "39238")) {
                    $ipChange.ipc$dispatch("39238", new Object[]{this});
                    return;
                }

                errorNetCount++;
                handleNetWorkError();
                start();
            }
        };

        /**
         * Only AnchorPresenter creates it, through startNetWorkTimer.
         */
        private NetWorkTimer() {
        }

        public void cancel() {
            if (AndroidInstantRuntime.support($ipChange, "39243")) {
                $ipChange.ipc$dispatch("39243", new Object[]{this});
                return;
            }

            // Drops the pending tick; a later start begins a new one-second cycle.
            handler.removeCallbacks(tickTask);
        }

        public void start() {
            if (AndroidInstantRuntime.support($ipChange, "39244")) {
                $ipChange.ipc$dispatch("39244", new Object[]{this});
                return;
            }
            // Removing first keeps at most one tick pending, so calling start again pushes the
            // next tick a full second out instead of starting a second chain.
            handler.removeCallbacks(tickTask);
            handler.postDelayed(tickTask, 1000);
        }


    }
}
