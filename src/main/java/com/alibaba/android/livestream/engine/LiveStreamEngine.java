/*
 * Holds the app's single live-stream session and moves it through its life: build the session,
 * create or join a channel, start, pause, resume or stop the stream, then release the session.
 * Each session-based action reads the channel id and conversation id from the current session and
 * fills a request model. It passes that model to LiveStreamingMgrAPIImpl, LiveEventWheatAPIImpl or
 * LiveCommentAPIImpl, whose anonymous observer either forwards the outcome to the caller's
 * LiveEngineCallback or only logs it. Most actions return at once, calling no callback, when no
 * session exists. A PublishStreamBizMonitorImpl is made alongside the session and records status
 * and timing for channel creation and MPU opening. releaseSession clears the session and the
 * monitor together, so createSessionV2 or createSessionV3 must run again before the session-based
 * actions do anything.
 */
package com.alibaba.android.livestream.engine;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.livebase.data.object.LiveChannelCreateResultObject;
import com.alibaba.android.livebase.data.object.LiveChannelInfoObject;
import com.alibaba.android.livestream.LiveInfoDataLoader;
import com.alibaba.android.livestream.observers.LiveStreamObserverCenter;
import com.alibaba.android.livestream.player.monitor.publishstream.biz.PublishStreamBizMonitorImpl;
import com.alibaba.android.livestream.rpc.api.LiveCommentAPIImpl;
import com.alibaba.android.livestream.rpc.api.LiveEventWheatAPIImpl;
import com.alibaba.android.livestream.rpc.api.LiveStreamingMgrAPIImpl;
import com.alibaba.android.livestream.rpc.idl.model.ListApplyWheatUserResultModel;
import com.alibaba.android.livestream.rpc.idl.model.LiveChannelCreateModel;
import com.alibaba.android.livestream.rpc.idl.model.LiveEvenWheatModel;
import com.alibaba.android.livestream.rpc.idl.model.comment.LiveCommentContentListReqModel;
import com.alibaba.android.livestream.rpc.idl.model.comment.LiveCommentContentListRspModel;
import com.alibaba.android.livestream.rpc.idl.model.comment.LiveCommentContentModel;
import com.alibaba.android.livestream.rpc.idl.model.comment.LiveCommentParamModel;
import com.alibaba.android.livestream.rpc.idl.object.LiveChannelControlObject;
import com.alibaba.android.livestream.rpc.idl.object.LiveChannelCreateObject;
import com.alibaba.android.livestream.rpc.idl.object.LiveChannelStatusObject;
import com.alibaba.android.livestream.rpc.idl.object.MPUChannelObject;
import com.alibaba.android.livestream.seer.LiveStreamActionUtil;
import com.alibaba.android.livestream.seer.LiveStreamHeartUtil;
import com.alibaba.android.livestream.seer.LiveStreamPlayUtil;
import com.alibaba.android.livestream.utils.LogUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

/**
 * Engine reached through getInstance; it keeps one session and one monitor at a time and shares
 * them across every action below. Network results arrive later through observers that read the
 * fields as they stand at that moment, not as they were when the request was sent.
 */
public class LiveStreamEngine {

    /**
     * Each method and each anonymous observer first asks AndroidInstantRuntime.support whether
     * this field takes the method's string key. If it does, the arguments are packed into an
     * Object array and handed to ipc$dispatch, the method's own body is skipped, and any return
     * value comes from the dispatch.
     */
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * Number of comments asked for per page in pullLiveCommentList; it goes into the request's
     * length field.
     */
    public static final int LIVE_COMMENT_PAGE_SIZE = 6;

    /**
     * Set through setLiveCreateListener and may be null. createLiveStream's observer reports
     * channel creation to it, and openMPULive's observer reports the MPU result to it.
     */
    private LiveCreateListener createListener;

    /**
     * The current session, or null before createSession and after releaseSession. Almost every
     * action checks it first, and observers read it again when their result arrives, so they act
     * on whatever session is current by then.
     */
    private LiveStreamSession session;

    /**
     * Created by createSession together with the first session and cleared by releaseSession. It
     * records status codes 1, 2 and 3 and start and end times for createLiveStream and
     * openMPULive.
     */
    private PublishStreamBizMonitorImpl monitor;

    /*
    创建 推/拉 流的Session
     */
    private LiveStreamSession createSession(boolean isNewRTC, int role, String cid) {

        IpChange ipChange$ipChange = LiveStreamEngine.$ipChange;
        if (AndroidInstantRuntime.support(ipChange$ipChange, "11705")) {
            return (LiveStreamSession) ipChange$ipChange.ipc$dispatch("11705", new Object[]{this, Boolean.valueOf(isNewRTC), Integer.valueOf(role), cid});
        }

        // With a session already present, the role and cid given here are ignored and the existing
        // session is returned unchanged. A caller that needs another role or conversation must
        // call releaseSession first.
        if (session == null) {
            LogUtils.logD("LiveStreamEngine", "LiveStreamEngine createSession role :" + role + "  cid:" + cid + " userid：" + UserEngine.getInstance().getCurrentUid() + " isNewRTC = " + isNewRTC);

            // The V3 session class is built for both public entry points, whatever isNewRTC holds;
            // isNewRTC only goes into the log line above.
            session = new LiveStreamSessionV3(role, cid);

            // A monitor left from an earlier session is reused, not replaced. Since releaseSession
            // nulls it, in practice a new one is made for each new session.
            if (this.monitor == null) {
                this.monitor = new PublishStreamBizMonitorImpl();
            }
            this.monitor.setRole(role);
            // The SDK version is copied only when the session reports that RTC is already created;
            // otherwise the monitor keeps whatever version it had.
            if (session.isRtcCreated()) {
                this.monitor.setSdkVersion(session.getSdkVersion());
            }
        }
        return session;
    }

    private String describeSession() {
        IpChange ipChange$ipChange = LiveStreamEngine.$ipChange;
        if (AndroidInstantRuntime.support(ipChange$ipChange, "12895")) {
            return (String) ipChange$ipChange.ipc$dispatch("12895", new Object[]{this});
        }
        // The field is read once into a local so the null check and the toString call see the same
        // object. " is null" is chosen so a log line like "session: " + describeSession() still
        // reads as a sentence when no session exists.
        BaseSession baseSession = session;
        return baseSession != null ? baseSession.toString() : " is null";
    }


    public static LiveStreamEngine getInstance() {
        IpChange ipChange$ipChange = LiveStreamEngine.$ipChange;
        if (AndroidInstantRuntime.support(ipChange$ipChange, "11896")) {
            return (LiveStreamEngine) ipChange$ipChange.ipc$dispatch("11896", new Object[0]);
        }
        // The holder class is loaded on the first call here, and Java class initialization builds
        // the single instance exactly once even if threads race on that first call.
        return LiveStreamEngine.SingletonHolder.instance;
    }

    /*
   同意上麦
    */
    public void acceptApplyWheat(long wheatUserId, final LiveEngineCallback<Void> engineCallback) {
        IpChange ipChange$ipChange = LiveStreamEngine.$ipChange;
        if (AndroidInstantRuntime.support(ipChange$ipChange, "11326")) {
            ipChange$ipChange.ipc$dispatch("11326", new Object[]{this, Long.valueOf(wheatUserId), engineCallback});
            return;
        }

        // Without a session the request is not sent and engineCallback is not called, so a caller
        // waiting for onSuccess or onFail gets neither.
        if (session == null) return;

        // The user being accepted goes in uid, while cid and channelId come from the current
        // session, so the call only makes sense once a channel exists.
        LiveEvenWheatModel wheatModel = new LiveEvenWheatModel();
        wheatModel.uid = wheatUserId;
        wheatModel.cid = this.session.getCid();
        wheatModel.channelId = this.session.getChannelId();

        // Both observer methods pass the result straight through: a failure keeps the code and
        // reason but drops the Throwable, and success hands the Void value on. The engine's state
        // is not changed either way.
        LiveEventWheatAPIImpl.acceptToWheat(wheatModel, new LiveStreamObserverCenter.ICallBackLiveStream<Void>() {

            private static transient /* synthetic */ IpChange $ipChange;


            @Override
            public void onFailed(String code, String reason, Throwable throwable) {

                IpChange ipChange$ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$ipChange, "10953")) {
                    ipChange$ipChange.ipc$dispatch("10953", new Object[]{this, code, reason, throwable});
                    return;
                }

                if (engineCallback != null) engineCallback.onFail(code, reason);
            }


            @Override
            public void onSuccess(Void aVoid) {
                IpChange ipChange$ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$ipChange, "11018")) {
                    ipChange$ipChange.ipc$dispatch("11018", new Object[]{this, aVoid});
                    return;
                }

                if (engineCallback != null) engineCallback.onSuccess(aVoid);
            }
        });

    }

    /*
    取消连麦邀请
 */
    public void cancelInviteToWheat(long wheatUserId, final LiveEngineCallback<Void> engineCallback) {
        IpChange ipChange$ipChange = LiveStreamEngine.$ipChange;
        if (AndroidInstantRuntime.support(ipChange$ipChange, "11425")) {
            ipChange$ipChange.ipc$dispatch("11425", new Object[]{this, Long.valueOf(wheatUserId), engineCallback});
            return;
        }

        // Same silent return as in acceptApplyWheat: no session means no request and no callback.
        if (session == null) return;

        LiveEvenWheatModel wheatModel = new LiveEvenWheatModel();
        wheatModel.uid = wheatUserId;
        wheatModel.cid = this.session.getCid();
        wheatModel.channelId = this.session.getChannelId();

        // The same request shape as acceptApplyWheat, sent to a different endpoint, with results
        // forwarded unchanged to engineCallback.
        LiveEventWheatAPIImpl.cancelInviteToWheat(wheatModel, new LiveStreamObserverCenter.ICallBackLiveStream<Void>() {

            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onFailed(String code, String reason, Throwable throwable) {
                IpChange ipChange$ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$ipChange, "8053")) {
                    ipChange$ipChange.ipc$dispatch("8053", new Object[]{this, code, reason, throwable});
                    return;
                }
                if (engineCallback != null) engineCallback.onFail(code, reason);
            }


            @Override
            public void onSuccess(Void aVoid) {
                IpChange ipChange$ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$ipChange, "8156")) {
                    ipChange$ipChange.ipc$dispatch("8156", new Object[]{this, aVoid});
                    return;
                }
                if (engineCallback != null) engineCallback.onSuccess(aVoid);
            }
        });

    }

    /*
   创建前的权限校验
    */
    public void checkCreateLive(String cId, String liveTitle, final LiveEngineCallback<Void> engineCallback) {
        IpChange ipChange$ipChange = LiveStreamEngine.$ipChange;
        if (AndroidInstantRuntime.support(ipChange$ipChange, "11484")) {
            ipChange$ipChange.ipc$dispatch("11484", new Object[]{this, cId, liveTitle, engineCallback});
            return;
        }

        // The permission check needs a session because mCodeLevel is read from it below. Without
        // one, the method returns and the callback is not called.
        if (session == null) return;

        LogUtils.logE("live_stream", "LiveStreamEngine   checkCreateLive   ");

        LiveChannelCreateModel createModel = new LiveChannelCreateModel();

        // The creator and nick come from UserEngine, not from the session, because
        // createLiveStream has not yet stored them on the session at this point.
        createModel.creator = UserEngine.getInstance().getCurrentUid();
        createModel.creatorNick = UserEngine.getInstance().getCurrentNick();
        createModel.conversationId = cId;
        createModel.title = liveTitle;
        createModel.codeLevel = this.session.mCodeLevel;

        // Only passes or fails the check; the session is not changed, and createLiveStream must
        // still be called on success.
        LiveStreamingMgrAPIImpl.checkPermission(createModel, new LiveStreamObserverCenter.ICallBackLiveStream<Void>() {

            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onFailed(String code, String reason, Throwable throwable) {

                IpChange ipChange$ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$ipChange, "7888")) {
                    ipChange$ipChange.ipc$dispatch("7888", new Object[]{this, code, reason, throwable});
                    return;
                }

                LogUtils.logE("live_stream", "LiveStreamEngine   checkPermission  onSuccess ," + "code : " + code + "  reason :" + reason);
                if (engineCallback != null) engineCallback.onFail(code, reason);
            }

            @Override
            public void onSuccess(Void aVoid) {

                IpChange ipChange$ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$ipChange, "7953")) {
                    ipChange$ipChange.ipc$dispatch("7953", new Object[]{this, aVoid});
                    return;
                }

                LogUtils.logE("live_stream", "LiveStreamEngine   checkPermission  onSuccess  ");

                if (engineCallback != null) engineCallback.onSuccess(aVoid);
            }
        });
    }


    /*
    重新开始
     */
    public void controlResumeLiveStream() {
        IpChange ipChange$ipChange = LiveStreamEngine.$ipChange;
        if (AndroidInstantRuntime.support(ipChange$ipChange, "11617")) {
            ipChange$ipChange.ipc$dispatch("11617", new Object[]{this});
            return;
        }
        if (session == null) return;
        // sendLiveControl sends control code 3 here. Unlike pauseLive, the session is kept.
        sendLiveControl(3);
    }

    /*
     * 开始直播
     */
    public void controlStartLiveStream() {
        IpChange ipChange$ipChange = LiveStreamEngine.$ipChange;
        if (AndroidInstantRuntime.support(ipChange$ipChange, "11625")) {
            ipChange$ipChange.ipc$dispatch("11625", new Object[]{this});
            return;
        }
        if (session == null) return;
        // sendLiveControl sends control code 1 here; the result is only logged and no callback
        // reaches the caller.
        sendLiveControl(1);
    }

    /*
    创建直播间评论
     */
    public void createLiveComment(String message, final LiveEngineCallback<LiveCommentContentModel> engineCallback) {
        IpChange ipChange$ipChange = LiveStreamEngine.$ipChange;
        if (AndroidInstantRuntime.support(ipChange$ipChange, "11632")) {
            ipChange$ipChange.ipc$dispatch("11632", new Object[]{this, message, engineCallback});
            return;
        }
        // A null or empty message is dropped before the session is even checked, and no callback
        // fires.
        if (TextUtils.isEmpty(message)) return;

        if (session == null) return;

        LiveCommentParamModel liveCommentParamModel = new LiveCommentParamModel();
        // Only the channel id identifies the target, so before createLiveStream succeeds the
        // channel id may be empty and the request goes out with it.
        liveCommentParamModel.channelId = this.session.getChannelId();
        liveCommentParamModel.content = message;

        LiveCommentAPIImpl.createLiveComment(liveCommentParamModel, new LiveStreamObserverCenter.ICallBackLiveStream<LiveCommentContentModel>() {

            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onFailed(String code, String reason, Throwable throwable) {
                IpChange ipChange$ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$ipChange, "8379")) {
                    ipChange$ipChange.ipc$dispatch("8379", new Object[]{this, code, reason, throwable});
                    return;
                }

                // describeSession is called when the failure arrives, so the log shows the session
                // current at that moment, which may already be null.
                LogUtils.logE("live_stream", "LiveStreamEngine createLiveComment  ，" + "onFailed , " + "code :" + code + "reason: " + reason + " session " + LiveStreamEngine.this.describeSession());

                if (engineCallback != null) engineCallback.onFail(code, reason);
            }

            @Override
            public void onSuccess(LiveCommentContentModel liveCommentContentModel) {

                IpChange ipChange$ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$ipChange, "8416")) {
                    ipChange$ipChange.ipc$dispatch("8416", new Object[]{this, liveCommentContentModel});
                    return;
                }

                LogUtils.logI("live_stream", "LiveStreamEngine createLiveComment onSuccess ");

                // The created comment model from the server is passed to the caller as is; the
                // engine keeps no copy.
                if (engineCallback != null) engineCallback.onSuccess(liveCommentContentModel);
            }
        });
    }

    /*
     * 创建直播间
     */
    public LiveStreamSession createLiveStream(String title) {

        IpChange ipChange$ipChange = LiveStreamEngine.$ipChange;
        if (AndroidInstantRuntime.support(ipChange$ipChange, "11659")) {
            return (LiveStreamSession) ipChange$ipChange.ipc$dispatch("11659", new Object[]{this, title});
        }

        // Returns null with no session, so callers must have called createSessionV2 or
        // createSessionV3 first.
        if (session == null) return null;

        LogUtils.logE("live_stream", "LiveStreamEngine createLiveStream");

        // Creator, nick and title are stored on the session before the request so that the request
        // object below, and later openMPULive, read the same values.
        session.setCreator(UserEngine.getInstance().getCurrentUid());
        session.setCreatorNick(UserEngine.getInstance().getCurrentNick());
        session.setLiveTitle(title);

        LiveChannelCreateObject createObject = new LiveChannelCreateObject();

        createObject.creator = session.getCreator();
        createObject.creatorNick = session.getCreatorNick();
        createObject.conversationId = session.getCid();
        createObject.title = title;
        createObject.codeLevel = this.session.mCodeLevel;

        // Status 1 and a start time mark the start of creation; the observer later moves the
        // status to 2 with an end time on success, or to 3 with an error count on failure.
        if (monitor != null) {
            this.monitor.monitorUserReadyStatus(1);
            this.monitor.monitorUserReadyStartTime();
        }

        // The request is asynchronous: this method returns the session at once, and the channel id
        // is filled in only when onCreateSuccess runs.
        LiveStreamingMgrAPIImpl.createLiveStream(createObject, new LiveStreamObserverCenter.CreateLiveStreamObserver<LiveChannelCreateResultObject>() {

            private static transient /* synthetic */ IpChange $ipChange;


            @Override
            public void onCreateFailed(String code, String reason, Throwable throwable) {
                IpChange ipChange$ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$ipChange, "9600")) {
                    ipChange$ipChange.ipc$dispatch("9600", new Object[]{this, code, reason, throwable});
                    return;
                }

                LogUtils.logE("live_stream", "LiveStreamEngine createConference fail " + "code: " + code + "reason: " + reason);

                // The listener hears of the failure before the monitor records it; the session
                // stays in place, so createLiveStream can be called again.
                if (createListener != null) createListener.onCreateChannelFailed(code, reason);
                if (LiveStreamEngine.this.monitor != null) {
                    LiveStreamEngine.this.monitor.monitorUserReadyStatus(3);
                    LiveStreamEngine.this.monitor.monitorUserReadyErrorCountIncrease();
                }
            }

            @Override
            public void onCreateSuccess(LiveChannelCreateResultObject liveChannelCreateResultObject) {
                IpChange ipChange$ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$ipChange, "9694")) {
                    ipChange$ipChange.ipc$dispatch("9694", new Object[]{this, liveChannelCreateResultObject});
                    return;
                }

                // A null result is treated as neither success nor failure: the listener is not
                // told, and the monitor stays at status 1 with no end time.
                if (liveChannelCreateResultObject == null) {
                    LogUtils.logE("live_stream", "LiveStreamEngine  createLiveStream  onCreateSuccess, LiveChannelCreateResultObject is null  ");
                    return;
                }

                // The whole result object and its channelId are stored; joinLive, joinWheat and
                // restoreLive later pass that stored result to session.joinLive.
                if (LiveStreamEngine.this.session != null) {
                    LiveStreamEngine.this.session.setChannelResultObject(liveChannelCreateResultObject);
                    LiveStreamEngine.this.session.setChannelId(liveChannelCreateResultObject.channelId);
                }
                if (LiveStreamEngine.this.monitor != null) {
                    LiveStreamEngine.this.monitor.monitorUserReadyStatus(2);
                    LiveStreamEngine.this.monitor.monitorUserReadyEndTime();
                }

                LogUtils.logE("live_stream", "LiveStreamEngine  createLiveStream  onCreateSuccess, channelId is " + "  " + liveChannelCreateResultObject.channelId);

                // The listener receives the engine's current session, not a captured one, so after
                // a release during the request it receives null.
                if (LiveStreamEngine.this.createListener != null) {
                    LiveStreamEngine.this.createListener.onCreateChannelSuccess(LiveStreamEngine.this.session);
                }
            }
        });

        // The same object as the field, returned before the channel exists; read getChannelId only
        // after onCreateChannelSuccess.
        return session;
    }

    /** Older entry point of the V2 presenters; passes false for isNewRTC. */
    public LiveStreamSession createSessionV2(int role, String cid) {
        return createSession(false, role, cid);
    }

    public LiveStreamSession createSessionV3(int role, String cid) {
        IpChange ipChange$ipChange = LiveStreamEngine.$ipChange;
        if (AndroidInstantRuntime.support(ipChange$ipChange, "11844")) {
            return (LiveStreamSession) ipChange$ipChange.ipc$dispatch("11844", new Object[]{this, Integer.valueOf(role), cid});
        }

        // Entry point that builds a session for the given role and conversation, or returns the
        // one that already exists.
        return createSession(true, role, cid);
    }

    /*
   停止观看
    */
    public void endWatch() {
        IpChange ipChange$ipChange = LiveStreamEngine.$ipChange;
        if (AndroidInstantRuntime.support(ipChange$ipChange, "11857")) {
            ipChange$ipChange.ipc$dispatch("11857", new Object[]{this});
            return;
        }

        if (session == null) return;

        LogUtils.logE("watch_live_stream", "LiveStreamEngine  endWatch ");

        // The status report, the wheat reports below and the release all run in this order,
        // because each report reads the session's ids while building its request and
        // releaseSession then clears the session.
        LiveChannelStatusObject liveChannelObject = new LiveChannelStatusObject();

        liveChannelObject.cid = session.getCid();
        liveChannelObject.channelId = session.getChannelId();
        // Here the uid comes from the session's userId field, while reportWatching uses the
        // current UserEngine uid.
        liveChannelObject.uid = session.userId;
        // watchStatus 2 is sent when watching ends; reportWatching sends 1.
        liveChannelObject.watchStatus = 2;

        // Both observer methods only log; the caller of endWatch learns nothing of the outcome.
        LiveStreamingMgrAPIImpl.statusIndication(liveChannelObject, new LiveStreamObserverCenter.StatusIndicationLiveStreamObserver() {

            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onIndicationFailed(String code, String reason, Throwable throwable) {

                IpChange ipChange$ipChange = $ipChange;

                if (AndroidInstantRuntime.support(ipChange$ipChange, "8630")) {
                    ipChange$ipChange.ipc$dispatch("8630", new Object[]{this, code, reason, throwable});
                    return;
                }
                LogUtils.logE("watch_live_stream", "LiveStreamEngine====结束观看上报失败==");

            }

            @Override
            public void onIndicationSuccess() {

                IpChange ipChange$ipChange = $ipChange;

                if (AndroidInstantRuntime.support(ipChange$ipChange, "8739")) {
                    ipChange$ipChange.ipc$dispatch("8739", new Object[]{this});
                    return;
                }
                LogUtils.logE("watch_live_stream", "LiveStreamEngine====结束观看上报成功==");
            }
        });

        // A wheat status of 1 leads to a cancel-apply report and 2 to a reject report, both with a
        // null callback. Each request is built synchronously before releaseSession below clears
        // the session.
        if (session.getWheatStatus() == 1) {
            reportCancelApplyForWheat(null);
        }
        if (session.getWheatStatus() == 2) {
            reportRejectToWheat(null);
        }
        // Releases through the singleton, which is this same object, so the session and monitor
        // are cleared even if the reports above are still in flight.
        LiveStreamEngine.getInstance().releaseSession();
    }

    /*
    强行关闭直播
    */
    public void forceStopLive() {
        IpChange ipChange$ipChange = LiveStreamEngine.$ipChange;
        if (AndroidInstantRuntime.support(ipChange$ipChange, "11865")) {
            ipChange$ipChange.ipc$dispatch("11865", new Object[]{this});
            return;
        }

        if (session == null) return;
        LogUtils.logE("live_stream", "LiveStreamEngine stopLiveForce ，" + "the channelId is " + session.getChannelId());
        // Releases locally only; unlike stopLive, no control request is sent to the server.
        releaseSession();
    }

    /*
     * 获取自己的session
     */
    public LiveStreamSession getLiveStreamSession() {

        IpChange ipChange$ipChange = LiveStreamEngine.$ipChange;

        if (AndroidInstantRuntime.support(ipChange$ipChange, "11945")) {
            return (LiveStreamSession) ipChange$ipChange.ipc$dispatch("11945", new Object[]{this});
        }
        // May return null before a session is built or after a release, and the returned object is
        // the live field, so changes to it are seen by the engine.
        return session;
    }


    /**
     * Gets publish stream biz monitor.
     *
     * @return the publish stream biz monitor
     */
    public PublishStreamBizMonitorImpl getPublishStreamBizMonitor() {

        IpChange ipChange$ipChange = LiveStreamEngine.$ipChange;

        if (AndroidInstantRuntime.support(ipChange$ipChange, "12010")) {
            return (PublishStreamBizMonitorImpl) ipChange$ipChange.ipc$dispatch("12010", new Object[]{this});
        }
        // Null when no session has been created since the last releaseSession, so callers must
        // check before use.
        return this.monitor;
    }

    /*
   加入直播
    */
    public void joinLive() {

        IpChange ipChange$ipChange = LiveStreamEngine.$ipChange;

        if (AndroidInstantRuntime.support(ipChange$ipChange, "12016")) {
            ipChange$ipChange.ipc$dispatch("12016", new Object[]{this});
            return;
        }

        if (session == null) return;
        LogUtils.logE("live_stream", "LiveStreamEngine joinLive ，" + "the channelId is " + session.getChannelId());
        // The stored create result may still be null here, for example before createLiveStream
        // succeeds; it is passed on as is.
        session.joinLive(session.getChannelResultObject());
    }

    /**
     * 加入连麦
     */
    public void joinWheat() {

        IpChange ipChange$ipChange = LiveStreamEngine.$ipChange;

        if (AndroidInstantRuntime.support(ipChange$ipChange, "12068")) {
            ipChange$ipChange.ipc$dispatch("12068", new Object[]{this});
            return;
        }

        // Unlike joinLive and restoreLive, returns when no create result is stored, so
        // session.joinLive is never called with null from this path.
        if (session == null || session.getChannelResultObject() == null) return;
        LogUtils.logE("live_stream", "LiveStreamEngine joinWheat , session" + " : " + describeSession());
        session.joinLive(session.getChannelResultObject());
    }

    /*
  踢出主播的连麦
   */
    public void kickOff(long wheatUserId, final LiveEngineCallback<Void> engineCallback) {

        IpChange ipChange$ipChange = LiveStreamEngine.$ipChange;

        if (AndroidInstantRuntime.support(ipChange$ipChange, "12109")) {
            ipChange$ipChange.ipc$dispatch("12109", new Object[]{this, Long.valueOf(wheatUserId), engineCallback});
            return;
        }

        // Same silent return as the other wheat calls when no session exists.
        if (session == null) return;
        LiveEvenWheatModel wheatModel = new LiveEvenWheatModel();
        wheatModel.uid = wheatUserId;
        wheatModel.cid = this.session.getCid();
        wheatModel.channelId = this.session.getChannelId();

        // The anchor-side call that removes the given user; results go straight to engineCallback
        // and the session is not touched.
        LiveEventWheatAPIImpl.kickoffEvenWheat(wheatModel, new LiveStreamObserverCenter.ICallBackLiveStream<Void>() {

            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onFailed(String code, String reason, Throwable throwable) {
                IpChange ipChange$ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$ipChange, "10074")) {
                    ipChange$ipChange.ipc$dispatch("10074", new Object[]{this, code, reason, throwable});
                    return;

                }
                if (engineCallback != null) engineCallback.onFail(code, reason);
            }


            @Override
            public void onSuccess(Void aVoid) {

                IpChange ipChange$ipChange = $ipChange;

                if (AndroidInstantRuntime.support(ipChange$ipChange, "10119")) {
                    ipChange$ipChange.ipc$dispatch("10119", new Object[]{this, aVoid});
                    return;
                }
                if (engineCallback != null) engineCallback.onSuccess(aVoid);
            }
        });
    }

    /*
   下麦
    */
    public void leaveWheat() {
        IpChange ipChange$ipChange = LiveStreamEngine.$ipChange;

        if (AndroidInstantRuntime.support(ipChange$ipChange, "12129")) {
            ipChange$ipChange.ipc$dispatch("12129", new Object[]{this});
            return;
        }
        if (session == null) return;
        LogUtils.logE("live_stream", "LiveStreamEngine leaveWheat ");
        // Leaves the live channel but keeps the session object and monitor; releaseSession also
        // calls leaveLive before release.
        session.leaveLive();
    }

    /*
    列出连麦申请中的用户
     */
    public void listApplyWheatUser(final LiveEngineCallback<ListApplyWheatUserResultModel>
                                           engineCallback) {

        IpChange ipChange$ipChange = LiveStreamEngine.$ipChange;

        if (AndroidInstantRuntime.support(ipChange$ipChange, "12157")) {
            ipChange$ipChange.ipc$dispatch("12157", new Object[]{this, engineCallback});
            return;
        }

        // No session means no request and no callback, as in the other wheat methods.
        if (session == null) return;

        LiveEvenWheatModel wheatModel = new LiveEvenWheatModel();

        wheatModel.channelId = this.session.getChannelId();
        // This request takes its cid from getConversationId, while most other wheat requests use
        // getCid.
        wheatModel.cid = this.session.getConversationId();
        // The uid is the current user, the one asking for the list, not a wheat user.
        wheatModel.uid = (UserEngine.getInstance().getCurrentUid());

        LogUtils.logE("live_stream", "LiveStreamEngine listApplyWheatUser , session: " +
                this.describeSession());

        LiveEventWheatAPIImpl.listApplyWheatUser(wheatModel, new LiveStreamObserverCenter.ICallBackLiveStream<ListApplyWheatUserResultModel>() {

            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onFailed(String code, String reason, Throwable throwable) {

                IpChange ipChange$ipChange = $ipChange;

                if (AndroidInstantRuntime.support(ipChange$ipChange, "9496")) {
                    ipChange$ipChange.ipc$dispatch("9496", new Object[]{this, code, reason, throwable});
                    return;
                }

                LogUtils.logE("live_stream", "LiveStreamEngine listApplyWheatUser  ，" + "onFailed , " + "code :" + code + "reason: " + reason + " session " + LiveStreamEngine.this.describeSession());
                if (engineCallback != null) engineCallback.onFail(code, reason);
            }

            @Override
            public void onSuccess(ListApplyWheatUserResultModel listApplyWheatUserResult) {

                IpChange ipChange$ipChange = $ipChange;

                if (AndroidInstantRuntime.support(ipChange$ipChange, "9559")) {
                    ipChange$ipChange.ipc$dispatch("9559", new Object[]{this, listApplyWheatUserResult});
                    return;
                }

                // On success the result model is passed on without any change to the session.
                LogUtils.logE("live_stream", "LiveStreamEngine listApplyWheatUser  ，" + "onSuccess, session: " + LiveStreamEngine.this.describeSession());

                if (engineCallback != null) engineCallback.onSuccess(listApplyWheatUserResult);
            }
        });
    }

    /*
    开启旁路直播
     */
    public void openMPULive() {

        IpChange ipChange$ipChange = LiveStreamEngine.$ipChange;

        if (AndroidInstantRuntime.support(ipChange$ipChange, "12200")) {
            ipChange$ipChange.ipc$dispatch("12200", new Object[]{this});
            return;
        }
        if (session == null) return;

        // The creator, ids and code level are read from the session, so they are the values
        // createSession and createLiveStream stored.
        MPUChannelObject openMPUModel = new MPUChannelObject();

        openMPUModel.creator = session.getCreator();
        openMPUModel.channelId = session.getChannelId();
        openMPUModel.cid = session.getCid();
        openMPUModel.codeLevel = session.getCodeLevel();

        // Status 1 and a start time before the request; the observer moves the status to 2 on
        // success or 3 on failure.
        if (monitor != null) {
            monitor.monitorOpenMPUStatus(1);
            monitor.monitorOpenMPUStartTime();
        }


        // Both branches reach createListener only if it is set; neither takes a
        // LiveEngineCallback, so the listener is the only way for the caller to learn the outcome.
        LiveStreamingMgrAPIImpl.openMPULive(openMPUModel, new LiveStreamObserverCenter.OpenMpuObserver<LiveChannelInfoObject>() {

            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onOpenFailed(String code, String msg, Throwable throwable) {

                IpChange ipChange$ipChange = $ipChange;

                if (AndroidInstantRuntime.support(ipChange$ipChange, "10738")) {
                    ipChange$ipChange.ipc$dispatch("10738", new Object[]{this, code, msg, throwable});
                    return;
                }

                // The listener is told first, then the failure is logged and counted; the session
                // is left as it was.
                if (createListener != null) createListener.onOpenMPULiveFailed(code, msg);
                LogUtils.logE("live_stream", "强国服务开启旁路直播失败  openMPULive  code: " + code + "reason: " + msg);
                if (monitor != null) {
                    monitor.monitorOpenMPUStatus(3);
                    monitor.monitorOpenMPUErrorCountIncrease();
                }
            }

            @Override
            public void onOpenSuccess(LiveChannelInfoObject object) {
                IpChange ipChange$ipChange = $ipChange;

                if (AndroidInstantRuntime.support(ipChange$ipChange, "10842")) {
                    ipChange$ipChange.ipc$dispatch("10842", new Object[]{this, object});
                    return;
                }

                // A null info object, or a session released while the request was in flight, ends
                // the callback without notifying createListener or the monitor.
                if (object == null || session == null) return;
                // Channel info is stored on the current session before the listener is told, so
                // onOpenMPULiveSuccess can read it from the session it receives.
                session.setLiveChannelInfo(object, false);

                LogUtils.logE("live_stream", "强国服务开启旁路直播成功 openMPULive success ");

                if (createListener != null) createListener.onOpenMPULiveSuccess(session);

                // On success the monitor's launch data is uploaded here; releaseSession also
                // uploads it when the session is the anchor's.
                if (monitor != null) {
                    monitor.monitorOpenMPUStatus(2);
                    monitor.monitorOpenMPUEndTime();
                    //旁路直播开启成功，上传埋点数据
                    monitor.uploadLaunchData();
                }
            }
        });
    }

    /*
    暂停直播
     */
    public void pauseLive() {
        IpChange ipChange$ipChange = LiveStreamEngine.$ipChange;

        if (AndroidInstantRuntime.support(ipChange$ipChange, "12239")) {
            ipChange$ipChange.ipc$dispatch("12239", new Object[]{this});
            return;
        }
        if (session == null) return;
        // The pause control request is built synchronously from the session's ids before
        // releaseSession clears it, so swapping these two calls would send nothing.
        sendLiveControl(2);
        // After a pause the session is gone, so going on means building a new session, not calling
        // controlResumeLiveStream on the old one.
        releaseSession();
    }

    /*
   拉取直播间评论
    */
    public void pullLiveCommentList(String loadMoreId, final LiveEngineCallback<LiveCommentContentListRspModel> engineCallback) {
        IpChange ipChange$ipChange = LiveStreamEngine.$ipChange;
        if (AndroidInstantRuntime.support(ipChange$ipChange, "12316")) {
            ipChange$ipChange.ipc$dispatch("12316", new Object[]{this, loadMoreId, engineCallback});
            return;
        }
        if (session == null) return;

        LiveCommentContentListReqModel liveCommentContentListReqModel = new LiveCommentContentListReqModel();
        liveCommentContentListReqModel.channelId = this.session.getChannelId();
        // Each request asks for LIVE_COMMENT_PAGE_SIZE items, 6.
        liveCommentContentListReqModel.length = LIVE_COMMENT_PAGE_SIZE;
        // loadMoreId comes from the caller unchanged; the engine keeps no paging state, so the
        // caller must track it between pages.
        liveCommentContentListReqModel.loadMoreId = loadMoreId;
        liveCommentContentListReqModel.sort = 1;

        // Results go straight to engineCallback; a failure keeps code and reason and drops the
        // Throwable.
        LiveCommentAPIImpl.pullLiveCommentList(liveCommentContentListReqModel, new LiveStreamObserverCenter.ICallBackLiveStream<LiveCommentContentListRspModel>() {

            private static transient /* synthetic */ IpChange $ipChange;


            @Override
            public void onFailed(String code, String reason, Throwable throwable) {

                IpChange ipChange$ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$ipChange, "8205")) {
                    ipChange$ipChange.ipc$dispatch("8205", new Object[]{this, code, reason, throwable});
                    return;
                }

                if (engineCallback != null) engineCallback.onFail(code, reason);
            }

            @Override
            public void onSuccess(LiveCommentContentListRspModel liveCommentContentModel) {

                IpChange ipChange$ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$ipChange, "8304")) {
                    ipChange$ipChange.ipc$dispatch("8304", new Object[]{this, liveCommentContentModel});
                    return;
                }

                if (engineCallback != null) engineCallback.onSuccess(liveCommentContentModel);
            }
        });
    }


    /*
     * 退出创建直播间
     */
    public void quitCreateLive() {

        IpChange ipChange$ipChange = LiveStreamEngine.$ipChange;
        if (AndroidInstantRuntime.support(ipChange$ipChange, "12415")) {
            ipChange$ipChange.ipc$dispatch("12415", new Object[]{this});
            return;
        }

        if (session == null) return;

        LogUtils.logE("live_stream", "LiveStreamEngine quitCreateLive  ");
        // Only releases the session; stopLive also reaches this method when the session has no
        // channel id.
        this.releaseSession();

    }

    /*
   释放rtc 资源
    */
    public void releaseRtc() {

        IpChange ipChange$ipChange = LiveStreamEngine.$ipChange;

        if (AndroidInstantRuntime.support(ipChange$ipChange, "12430")) {
            ipChange$ipChange.ipc$dispatch("12430", new Object[]{this});
            return;
        }

        LogUtils.logE("live_stream", "releaseRtc ");
        LiveStreamSession streamSession = session;
        // Only the RTC part is released; the session, monitor and stored ids stay, so the
        // session-based calls still work afterwards.
        if (streamSession != null) streamSession.releaseRtc();
    }

    public void releaseSession() {

        IpChange ipChange$ipChange = LiveStreamEngine.$ipChange;

        if (AndroidInstantRuntime.support(ipChange$ipChange, "12471")) {
            ipChange$ipChange.ipc$dispatch("12471", new Object[]{this});
            return;
        }
        // The anchor's launch data is uploaded before the session is torn down. Viewers' sessions
        // skip the upload.
        if (session != null) {
            if (monitor != null && session.isAnchor()) {
                monitor.uploadLaunchData();
            }
            LogUtils.logE("live_stream", "LiveStreamEngine releaseSession ,cid:" + session.getCid());
            // leaveLive runs before release, so the channel is left while the session's resources
            // still exist.
            session.leaveLive();
            session.release();
        }

        // The fields are cleared even if the session was already null, and the three util classes
        // are cleared too, so calling this twice is harmless.
        session = null;
        monitor = null;
        LiveStreamActionUtil.clearInfo();
        LiveStreamHeartUtil.clearInfo();
        LiveStreamPlayUtil.clearInfo();
    }

    /*
    申请上麦
     */
    public void reportApplyForWheat(final LiveEngineCallback<Void> engineCallback) {

        IpChange ipChange$ipChange = LiveStreamEngine.$ipChange;

        if (AndroidInstantRuntime.support(ipChange$ipChange, "12518")) {
            ipChange$ipChange.ipc$dispatch("12518", new Object[]{this, engineCallback});
            return;
        }

        if (session == null) return;
        LogUtils.logE("live_stream", "LiveStreamEngine reportApplyForWheat  ");

        LiveEvenWheatModel wheatModel = new LiveEvenWheatModel();

        wheatModel.channelId = this.session.getChannelId();
        // Like listApplyWheatUser, this uses getConversationId for cid, and the uid is the current
        // user asking to join.
        wheatModel.cid = this.session.getConversationId();
        wheatModel.uid = UserEngine.getInstance().getCurrentUid();

        LiveEventWheatAPIImpl.applyForWheat(wheatModel, new LiveStreamObserverCenter.ICallBackLiveStream<Void>() {

            private static transient /* synthetic */ IpChange $ipChange;
            @Override
            public void onFailed(String code, String reason, Throwable throwable) {
                IpChange ipChange$ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$ipChange, "9068")) {
                    ipChange$ipChange.ipc$dispatch("9068", new Object[]{this, code, reason, throwable});

                    return;
                }

                LogUtils.logE("live_stream", "LiveStreamEngine reportApplyForWheat  ，" + "onFailed , " + "code :" + code + "reason: " + reason);
                if (engineCallback != null) engineCallback.onFail(code, reason);
            }

            @Override
            public void onSuccess(Void aVoid) {

                IpChange ipChange$ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$ipChange, "9132")) {
                    ipChange$ipChange.ipc$dispatch("9132", new Object[]{this, aVoid});
                    return;
                }

                // The success log shows the session current when the result arrives, which may
                // differ from the one that made the request.
                LogUtils.logE("live_stream", "LiveStreamEngine reportApplyForWheat, onSuccess , session: " + LiveStreamEngine.this.describeSession());
                if (engineCallback != null) engineCallback.onSuccess(aVoid);
            }
        });
    }

    /*
    取消连麦申请
     */
    public void reportCancelApplyForWheat(final LiveEngineCallback<Void> engineCallback) {

        IpChange ipChange$ipChange = LiveStreamEngine.$ipChange;

        if (AndroidInstantRuntime.support(ipChange$ipChange, "12604")) {
            ipChange$ipChange.ipc$dispatch("12604", new Object[]{this, engineCallback});
            return;
        }

        if (session == null) return;
        LiveEvenWheatModel wheatModel = new LiveEvenWheatModel();

        wheatModel.channelId = this.session.getChannelId();
        wheatModel.cid = this.session.getCid();
        // The current user is withdrawing their own request; endWatch also calls this with a null
        // callback.
        wheatModel.uid = UserEngine.getInstance().getCurrentUid();
        LogUtils.logE("live_stream", "LiveStreamEngine reportCancelApplyForWheat   ," + "session: " + describeSession());

        LiveEventWheatAPIImpl.cancelApplyForWheat(wheatModel, new LiveStreamObserverCenter.ICallBackLiveStream<Void>() {

            private static transient /* synthetic */ IpChange $ipChange;
            @Override
            public void onFailed(String code, String reason, Throwable throwable) {
                IpChange ipChange$ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$ipChange, "9289")) {
                    ipChange$ipChange.ipc$dispatch("9289", new Object[]{this, code, reason, throwable});
                    return;
                }
                LogUtils.logE("live_stream", "LiveStreamEngine reportCancelApplyForWheat  ，" + "onFailed , " + "code :" + code + "reason: " + reason + " session:" + LiveStreamEngine.this.describeSession());
                if (engineCallback != null) engineCallback.onFail(code, reason);
            }

            @Override
            public void onSuccess(Void aVoid) {

                IpChange ipChange$ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$ipChange, "9416")) {
                    ipChange$ipChange.ipc$dispatch("9416", new Object[]{this, aVoid});
                    return;
                }
                LogUtils.logE("live_stream", "LiveStreamEngine reportCancelApplyForWheat  ，" + "onSuccess,session:  " + LiveStreamEngine.this.describeSession());
                if (engineCallback != null) engineCallback.onSuccess(aVoid);
            }
        });
    }

    /*
   观众上麦成功
     */
    public void reportJoinWheat(final LiveEngineCallback<Void> engineCallback) {

        IpChange ipChange$ipChange = LiveStreamEngine.$ipChange;

        if (AndroidInstantRuntime.support(ipChange$ipChange, "12653")) {
            ipChange$ipChange.ipc$dispatch("12653", new Object[]{this, engineCallback});
            return;
        }

        if (session == null) return;
        LiveEvenWheatModel wheatModel = new LiveEvenWheatModel();

        // Reports that the current user has joined; the RTC join itself is done elsewhere, for
        // example through joinWheat.
        wheatModel.uid = UserEngine.getInstance().getCurrentUid();
        wheatModel.cid = this.session.getCid();
        wheatModel.channelId = this.session.getChannelId();

        LiveEventWheatAPIImpl.joinEvenWheatSuccess(wheatModel, new LiveStreamObserverCenter.ICallBackLiveStream<Void>() {

            private static transient /* synthetic */ IpChange $ipChange;
            @Override
            public void onFailed(String code, String reason, Throwable throwable) {
                IpChange ipChange$ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$ipChange, "8932")) {
                    ipChange$ipChange.ipc$dispatch("8932", new Object[]{this, code, reason, throwable});
                    return;
                }

                LogUtils.logE("live_stream", "LiveStreamEngine reportJoinWheat , onFailed ");
                if (engineCallback != null) engineCallback.onFail(code, reason);
            }

            @Override
            public void onSuccess(Void aVoid) {
                IpChange ipChange$ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$ipChange, "9003")) {
                    ipChange$ipChange.ipc$dispatch("9003", new Object[]{this, aVoid});
                    return;
                }
                LogUtils.logE("live_stream", "LiveStreamEngine reportJoinWheat onSuccess ");
                if (engineCallback != null) engineCallback.onSuccess(aVoid);
            }
        });
    }

    /**
   观众下麦
     */

    public void reportLeaveWheat(final LiveEngineCallback<Long> engineCallback) {

        IpChange ipChange$ipChange = LiveStreamEngine.$ipChange;

        if (AndroidInstantRuntime.support(ipChange$ipChange, "12697")) {
            ipChange$ipChange.ipc$dispatch("12697", new Object[]{this, engineCallback});
            return;
        }

        if (session == null) return;

        // final so the success observer can read wheatModel.uid after this method has returned.
        final LiveEvenWheatModel wheatModel = new LiveEvenWheatModel();

        wheatModel.channelId = this.session.getChannelId();
        wheatModel.cid = this.session.getCid();
        // The uid sent is the session's userId, while the log line below prints the UserEngine
        // uid; the callback gets the value that was sent.
        wheatModel.uid = this.session.userId;

        LogUtils.logE("live_stream", "LiveStreamEngine reportLeaveWheat , " + "wheatUserId : " + UserEngine.getInstance().getCurrentUid() + " session: " + describeSession());

        LiveEventWheatAPIImpl.leaveEvenWheat(wheatModel, new LiveStreamObserverCenter.ICallBackLiveStream<Void>() {

            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onFailed(String code, String reason, Throwable throwable) {
                IpChange ipChange$ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$ipChange, "9832")) {
                    ipChange$ipChange.ipc$dispatch("9832", new Object[]{this, code, reason, throwable});
                    return;

                }
                LogUtils.logE("live_stream", "LiveStreamEngine reportLeaveWheat  ，" + "onFailed , " + "code :" + code + "reason: " + reason + " session " + LiveStreamEngine.this.describeSession());
                if (engineCallback != null) engineCallback.onFail(code, reason);
            }

            @Override
            public void onSuccess(Void aVoid) {
                IpChange ipChange$ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$ipChange, "9877")) {
                    ipChange$ipChange.ipc$dispatch("9877", new Object[]{this, aVoid});
                    return;
                }
                LogUtils.logE("live_stream", "LiveStreamEngine reportLeaveWheat  ，" + "onSuccess, session: " + LiveStreamEngine.this.describeSession());

                // The caller receives the uid that left, e.g. the session's userId, not a Void.
                if (engineCallback != null) engineCallback.onSuccess(wheatModel.uid);
            }
        });
    }

    /*
   拒绝连麦邀请
    */
    public void reportRejectToWheat(final LiveEngineCallback<Void> engineCallback) {

        IpChange ipChange$ipChange = LiveStreamEngine.$ipChange;

        if (AndroidInstantRuntime.support(ipChange$ipChange, "12738")) {
            ipChange$ipChange.ipc$dispatch("12738", new Object[]{this, engineCallback});
            return;
        }

        if (session == null) return;
        LiveEvenWheatModel wheatModel = new LiveEvenWheatModel();

        wheatModel.channelId = this.session.getChannelId();
        wheatModel.cid = this.session.getCid();
        // The current user declines an invite; endWatch calls this with a null callback when the
        // wheat status is 2.
        wheatModel.uid = UserEngine.getInstance().getCurrentUid();

        LogUtils.logE("live_stream", "LiveStreamEngine reportRejectToWheat   ," + "session: " + describeSession());

        LiveEventWheatAPIImpl.rejectToWheat(wheatModel, new LiveStreamObserverCenter.ICallBackLiveStream<Void>() {

            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onFailed(String code, String reason, Throwable throwable) {

                IpChange ipChange$ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$ipChange, "9193")) {
                    ipChange$ipChange.ipc$dispatch("9193", new Object[]{this, code, reason, throwable});
                    return;
                }

                LogUtils.logE("live_stream", "LiveStreamEngine reportRejectToWheat  ，" + "onFailed , " + "code :" + code + "reason: " + reason);
                if (engineCallback != null) engineCallback.onFail(code, reason);
            }


            @Override
            public void onSuccess(Void aVoid) {

                IpChange ipChange$ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$ipChange, "9210")) {
                    ipChange$ipChange.ipc$dispatch("9210", new Object[]{this, aVoid});
                    return;
                }
                LogUtils.logE("live_stream", "LiveStreamEngine reportRejectToWheat  ，" + "onSuccess ," + "session: " + LiveStreamEngine.this.describeSession());

                if (engineCallback != null) engineCallback.onSuccess(aVoid);
            }
        });
    }

    /**
     * 上报观众状态
     */
    public void reportWatching() {
        IpChange ipChange$ipChange = LiveStreamEngine.$ipChange;

        if (AndroidInstantRuntime.support(ipChange$ipChange, "12781")) {
            ipChange$ipChange.ipc$dispatch("12781", new Object[]{this});
            return;
        }
        if (session == null) return;

        LogUtils.logE("live_stream", "LiveStreamEngine reportWatching ," + "cid: " + session.getCid());

        LiveChannelStatusObject liveChannelObject = new LiveChannelStatusObject();
        liveChannelObject.cid = session.getCid();
        liveChannelObject.channelId = session.getChannelId();
        // This status report uses the current UserEngine uid; endWatch uses the session's userId.
        liveChannelObject.uid = UserEngine.getInstance().getCurrentUid();
        // watchStatus 1 marks watching; endWatch sends 2 for the same channel.
        liveChannelObject.watchStatus = 1;

        // Results are only logged; there is no callback, so a failed report goes unseen by
        // callers.
        LiveStreamingMgrAPIImpl.statusIndication(liveChannelObject, new LiveStreamObserverCenter.StatusIndicationLiveStreamObserver() {

            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onIndicationFailed(String code, String reason, Throwable throwable) {

                IpChange ipChange$ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$ipChange, "8829")) {
                    ipChange$ipChange.ipc$dispatch("8829", new Object[]{this, code, reason, throwable});
                    return;
                }
                LogUtils.logE("live_stream", "====观看上报失败==");


            }

            @Override
            public void onIndicationSuccess() {

                IpChange ipChange$ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$ipChange, "8882")) {
                    ipChange$ipChange.ipc$dispatch("8882", new Object[]{this});
                    return;
                }
                LogUtils.logE("live_stream", "====观看上报成功==");

            }
        });

    }

    /*
    还原直播
     */
    public void restoreLive() {
        IpChange ipChange$ipChange = LiveStreamEngine.$ipChange;

        if (AndroidInstantRuntime.support(ipChange$ipChange, "12855")) {
            ipChange$ipChange.ipc$dispatch("12855", new Object[]{this});
            return;
        }

        if (session == null) return;
        LogUtils.logE("live_stream", "LiveStreamEngine restoreLive ，" + "the channelId is " + session.getChannelId());
        // Same call as joinLive; the stored create result may be null.
        session.joinLive(session.getChannelResultObject());
    }

    private void sendLiveControl(int control) {

        IpChange ipChange$ipChange = LiveStreamEngine.$ipChange;

        if (AndroidInstantRuntime.support(ipChange$ipChange, "11554")) {
            ipChange$ipChange.ipc$dispatch("11554", new Object[]{this, control});
            return;
        }

        // The control code is logged before the session check, so the line appears even when
        // nothing is sent.
        LogUtils.logE("live_stream", "LiveStreamEngine controlLiveStream ，control:" + "  " + control);
        if (session == null) return;

        LiveChannelControlObject object = new LiveChannelControlObject();

        object.channelId = session.getChannelId();

        // The uid list holds one entry, the current user; the temporary list is copied into the
        // request's own new list.
        List<Long> uidArray = new ArrayList<>();
        uidArray.add(UserEngine.getInstance().getCurrentUid());

        object.uids = new ArrayList<>();
        object.uids.addAll(uidArray);

        // Callers pass 1 (controlStartLiveStream), 2 (pauseLive) and 3 (controlResumeLiveStream);
        // stopLive and stopLiveWhitControl build their own request with 4.
        object.control = control;

        object.cid = this.session.getCid();

        LogUtils.logE("live_stream", "engine stopLiveStream controlModel.channelId :" + object.channelId);

        // Both observer methods only log, so callers cannot tell whether the control took effect.
        LiveStreamingMgrAPIImpl.controlLiveStream(object, new LiveStreamObserverCenter.ControlLiveStreamObserver() {

            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onControlSuccess() {
                IpChange ipChange$ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$ipChange, "10682")) {
                    ipChange$ipChange.ipc$dispatch("10682", new Object[]{this});
                    return;
                }

                LogUtils.logE("live_stream", "强国服务状态上报 controlLiveStream success control ");
            }

            @Override
            public void onControlFailed(String code, String reason, Throwable t) {
                IpChange ipChange$ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$ipChange, "10644")) {
                    ipChange$ipChange.ipc$dispatch("10644", new Object[]{this, code, reason, t});
                    return;
                }

                LogUtils.logE("live_stream", "强国服务状态上报 controlLiveStream fail code: " + code + "reason: " + reason);
            }
        });
    }

    public void setLiveCreateListener(LiveCreateListener listener) {
        IpChange ipChange$ipChange = LiveStreamEngine.$ipChange;

        if (AndroidInstantRuntime.support(ipChange$ipChange, "12963")) {
            ipChange$ipChange.ipc$dispatch("12963", new Object[]{this, listener});
            return;
        }
        // Replaces any earlier listener; null is allowed, and each listener call site checks for
        // it.
        this.createListener = listener;
    }

    /**
     * 停止直播
     */
    public void stopLive(final LiveEngineCallback<Boolean> engineCallback) {
        IpChange ipChange$ipChange = LiveStreamEngine.$ipChange;

        if (AndroidInstantRuntime.support(ipChange$ipChange, "12970")) {
            ipChange$ipChange.ipc$dispatch("12970", new Object[]{this, engineCallback});
            return;
        }

        // No session means no request and no callback.
        if (session == null) return;

        //channelId 为空时直接退出创建直播间
        if (TextUtils.isEmpty(session.getChannelId())) {
            // With no channel id there is nothing to send: the session is released locally and the
            // callback still gets true, the same as a server-side stop.
            quitCreateLive();

            if (engineCallback != null) engineCallback.onSuccess(true);

            return;
        }

        // final so the success observer can still read the cid after releaseSession has cleared
        // the session.
        final LiveChannelControlObject stopLiveParam = new LiveChannelControlObject();

        stopLiveParam.channelId = session.getChannelId();
        List<Long> uidArray = new ArrayList<>();
        uidArray.add(UserEngine.getInstance().getCurrentUid());
        stopLiveParam.uids = new ArrayList<>();
        stopLiveParam.uids.addAll(uidArray);
        // Control code 4, the same code stopLiveWhitControl sends.
        stopLiveParam.control = 4;
        stopLiveParam.cid = session.getCid();

        LogUtils.logE("live_stream", "engine stopLiveStream controlModel.channelId :" + stopLiveParam.channelId);

        LiveStreamingMgrAPIImpl.controlLiveStream(stopLiveParam, new LiveStreamObserverCenter.ControlLiveStreamObserver() {

            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onControlSuccess() {
                IpChange ipChange$ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$ipChange, "10452")) {
                    ipChange$ipChange.ipc$dispatch("10452", new Object[]{this});
                    return;
                }

                LogUtils.logE("live_stream", "强国服务状态上报 controlLiveStream success control ");
                // On success the caller is told first; then the cached live info for this cid is
                // removed and the session is released.
                if (engineCallback != null) engineCallback.onSuccess(true);
                LiveInfoDataLoader.getInstance().removeLiveInfoByCid(stopLiveParam.cid);
                // Releases whatever session is current when the reply arrives.
                releaseSession();
            }

            @Override
            public void onControlFailed(String code, String reason, Throwable t) {
                IpChange ipChange$ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$ipChange, "10343")) {
                    ipChange$ipChange.ipc$dispatch("10343", new Object[]{this, code, reason, t});
                    return;
                }

                LogUtils.logE("live_stream", "强国服务状态上报 controlLiveStream fail code: " + code + "reason: " + reason);
                // On failure the session is kept, so the caller can retry stopLive.
                if (engineCallback != null) engineCallback.onFail(code, reason);
            }
        });

    }

    /*
  主动停播上报
   */
    public void stopLiveWhitControl(final LiveChannelInfoObject model) {

        IpChange ipChange$ipChange = LiveStreamEngine.$ipChange;

        if (AndroidInstantRuntime.support(ipChange$ipChange, "13024")) {
            ipChange$ipChange.ipc$dispatch("13024", new Object[]{this, model});
            return;
        }

        // Works only from the given model, not from the session, so it can stop a channel when no
        // session exists; the model must not be null.
        LogUtils.logE("live_stream", "LiveStreamEngine stopLiveWhitStatus  ");

        final LiveChannelControlObject stopLiveParam = new LiveChannelControlObject();
        // The channel id and cid come from the model's fields, while the uid list holds the
        // current user as in stopLive.
        stopLiveParam.channelId = model.channelId;
        List<Long> uidArray = new ArrayList<>();
        uidArray.add(UserEngine.getInstance().getCurrentUid());
        stopLiveParam.uids = new ArrayList<>();
        stopLiveParam.uids.addAll(uidArray);
        stopLiveParam.control = 4;
        stopLiveParam.cid = model.cid;

        LogUtils.logE("live_stream", "engine stopLiveStream controlModel.channelId :" + stopLiveParam.channelId);

        // Results are only logged; unlike stopLive, no cache entry is removed and the session is
        // not released.
        LiveStreamingMgrAPIImpl.controlLiveStream(stopLiveParam, new LiveStreamObserverCenter.ControlLiveStreamObserver() {

            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onControlSuccess() {
                IpChange ipChange$ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$ipChange, "10583")) {
                    ipChange$ipChange.ipc$dispatch("10583", new Object[]{this});
                    return;
                }

                LogUtils.logE("live_stream", "强国服务状态上报 controlLiveStream success control ");
            }

            @Override
            public void onControlFailed(String code, String reason, Throwable t) {

                IpChange ipChange$ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$ipChange, "10474")) {
                    ipChange$ipChange.ipc$dispatch("10474", new Object[]{this, code, reason, t});
                    return;
                }

                LogUtils.logE("live_stream", "强国服务状态上报 controlLiveStream fail code: " + code + "reason: " + reason);
            }
        });
    }

    /**
     * 停止预览
     */
    public void stopPreview() {
        IpChange ipChange$ipChange = LiveStreamEngine.$ipChange;

        if (AndroidInstantRuntime.support(ipChange$ipChange, "13077")) {
            ipChange$ipChange.ipc$dispatch("13077", new Object[]{this});
            return;
        }

        // Read into a local once, so the null check and the call use the same object.
        LiveStreamSession streamSession = session;
        if (streamSession == null) return;
        streamSession.stopPreview();
    }

    /*
     * 请求后台标识消息为已读
     */
    public void updateToEvenWheatRead() {
        IpChange ipChange$ipChange = LiveStreamEngine.$ipChange;

        if (AndroidInstantRuntime.support(ipChange$ipChange, "13099")) {
            ipChange$ipChange.ipc$dispatch("13099", new Object[]{this});
            return;
        }
        if (session == null) return;
        // Marks wheat messages for the current user in this channel as read; the outcome is only
        // logged.
        LiveEvenWheatModel wheatModel = new LiveEvenWheatModel();
        wheatModel.channelId = session.getChannelId();
        wheatModel.cid = session.getCid();
        wheatModel.uid = (UserEngine.getInstance().getCurrentUid());
        LiveEventWheatAPIImpl.updateToEvenWheatRead(wheatModel,
                new LiveStreamObserverCenter.ICallBackLiveStream<Void>() {
                    private static transient /* synthetic */ IpChange $ipChange;
                    @Override
                    public void onFailed(String code, String reason, Throwable throwable) {
                        IpChange ipChange$ipChange = $ipChange;

                        if (AndroidInstantRuntime.support(ipChange$ipChange, "9953")) {
                            ipChange$ipChange.ipc$dispatch("9953", new Object[]{this, code, reason, throwable});
                            return;
                        }
                        LogUtils.logE("live_stream",
                                "LiveStreamEngine updateToEvenWheatRead ，onFailed，" +
                                        "code:" + code + " reason:" + reason + "," +
                                        "session ：" + LiveStreamEngine.this.describeSession());
                    }

                    @Override
                    public void onSuccess(Void aVoid) {
                        IpChange ipChange$ipChange = $ipChange;

                        if (AndroidInstantRuntime.support(ipChange$ipChange, "10024")) {
                            ipChange$ipChange.ipc$dispatch("10024", new Object[]{this, aVoid});
                            return;
                        }
                        LogUtils.logE("live_stream", "LiveStreamEngine updateToEvenWheatRead onSuccess，"
                                + "session ：" + LiveStreamEngine.this.describeSession());

                    }
                });
    }

    /**
     * Callback for the engine's request methods: onFail gets the server code and message, and
     * onSuccess the typed result, or the value each method chooses (Boolean true from stopLive,
     * the uid from reportLeaveWheat).
     */
    public interface LiveEngineCallback<T> {
        void onFail(String code, String msg);

        void onSuccess(T t);
    }

    /**
     * Base listener whose methods do nothing unless dispatched, so subclasses override only the
     * events they need. This file calls onCreateChannelFailed, onCreateChannelSuccess,
     * onOpenMPULiveFailed and onOpenMPULiveSuccess.
     */
    public static abstract class LiveCreateListener {

        private static transient /* synthetic */ IpChange $ipChange;

        /**
         * Called from createLiveStream's failure path with the server's code and reason; the
         * session still exists then.
         */
        public void onCreateChannelFailed(String code, String reason) {

            IpChange ipChange$ipChange = LiveStreamEngine.LiveCreateListener.$ipChange;

            if (AndroidInstantRuntime.support(ipChange$ipChange, "11082")) {
                ipChange$ipChange.ipc$dispatch("11082", new Object[]{this, code, reason});
            }

        }

        /**
         * Receives the engine's current session, which may be null if it was released while
         * creation was in flight.
         */
        public void onCreateChannelSuccess(LiveStreamSession session) {

            IpChange ipChange$ipChange = LiveStreamEngine.LiveCreateListener.$ipChange;

            if (AndroidInstantRuntime.support(ipChange$ipChange, "11175")) {
                ipChange$ipChange.ipc$dispatch("11175", new Object[]{this, session});
            }

        }

        /**
         * Not called from this class; the base version has no effect unless dispatched.
         */
        public void onControlLiveRunningFailed(String code, String reason) {

            IpChange ipChange$ipChange = LiveStreamEngine.LiveCreateListener.$ipChange;

            if (AndroidInstantRuntime.support(ipChange$ipChange, "11068")) {
                ipChange$ipChange.ipc$dispatch("11068", new Object[]{this, code, reason});
            }
        }

        public void onControlLiveRunningSuccess(LiveStreamSession session) {
            IpChange ipChange$ipChange = LiveStreamEngine.LiveCreateListener.$ipChange;

            if (AndroidInstantRuntime.support(ipChange$ipChange, "11075")) {
                ipChange$ipChange.ipc$dispatch("11075", new Object[]{this, session});
            }

        }

        /**
         * Called when openMPULive fails, before the monitor records status 3.
         */
        public void onOpenMPULiveFailed(String code, String reason) {
            IpChange ipChange$ipChange = LiveStreamEngine.LiveCreateListener.$ipChange;

            if (AndroidInstantRuntime.support(ipChange$ipChange, "11212")) {
                ipChange$ipChange.ipc$dispatch("11212", new Object[]{this, code, reason});
            }

        }

        /**
         * Called after the MPU channel info has been stored on the session passed in.
         */
        public void onOpenMPULiveSuccess(LiveStreamSession session) {

            IpChange ipChange$ipChange = LiveStreamEngine.LiveCreateListener.$ipChange;

            if (AndroidInstantRuntime.support(ipChange$ipChange, "11263")) {
                ipChange$ipChange.ipc$dispatch("11263", new Object[]{this, session});
            }

        }
    }

    private static final class SingletonHolder {
        /**
         * Built when SingletonHolder is first touched, which is inside getInstance.
         */
        private static final LiveStreamEngine instance = new LiveStreamEngine();
    }
}
