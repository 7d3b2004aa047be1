/*
 * Keeps one process-wide engine that owns the map of call sessions keyed by open id, plus the
 * conference client, audio manager and event handler. init must run first: it builds the client
 * and registers this object as its callback, and until then getEngineState reports IDLE and the
 * call methods refuse to act. Outgoing and accepted calls go from the public methods into the
 * client's conf object. What the client reports back arrives through the callback methods, which
 * wrap the data (often in a fresh AVSessionImpl) and post a numbered event to the handler instead
 * of changing the session map.
 */
package com.alibaba.wukong.openav.internal.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.wukong.openav.external.AVError;
import com.alibaba.wukong.openav.external.IAVSession;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.NetworkListener;
import com.taobao.conf.ITBConfCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import unnamed.AVAudioManager;
import unnamed.AVEventHandler;
import unnamed.AVListeners;
import unnamed.AVLog;
import unnamed.AVSessionImpl;
import unnamed.AudioModeUtil;
import unnamed.IAVEngine;
import unnamed.StrUtil;
import unnamed.TBConfClient;

/**
 * media core singleton: keeps the call sessions and forwards TBConf callbacks to the event handler.
 */
@SuppressLint("NewApi")
public class AVCore implements ITBConfCallback, IAVEngine {
    public static final String TAG = AVCore.class.getSimpleName();
    /**
     * Must stay volatile for the double-checked locking in getInstance, so that no thread can see
     * the reference before the constructor has finished.
     */
    private static volatile AVCore instance = null;
    /**
     * Filled only by getOrCreateSession; the sessions built inside the callbacks below are sent to
     * the event handler and never put into this map.
     */
    private HashMap<String, IAVSession> sessions = new HashMap<String, IAVSession>();
    public TBConfClient tbConf;
    public Context context;
    public AVEventHandler eventHandler;
    /**
     * startAudioCall compares the target open id with this value and reports "Remote busy" instead
     * of dialing when they match.
     */
    public String remoteOpenId = "";
    public String localOpenId = "";
    /**
     * Set together with remoteLevel by onTransportIntensit and sent as the two int arguments of
     * event 10 in onSessionStatLog, so they hold the last reported values until the next report.
     */
    private int localLevel = 0;
    private int remoteLevel = 0;
    /**
     * Written only by the LWP network listener that init registers: true after onConnected, false
     * after any unavailable, failed or disconnected report.
     */
    private boolean networkConnected = false;
    public boolean muted = false;
    public boolean speakerOn = false;
    public boolean videoEnabled = false;
    public boolean remoteVideoEnabled = false;
    public boolean recording = false;
    public boolean frontCamera = false;
    public AVAudioManager audioRouter;
    public AVListeners.CallListener listener;

    /**
     * singleton
     */
    private AVCore() {

    }

    /**
     * singleton
     *
     * @return instance.
     */
    public static AVCore getInstance() {
        // First check skips the lock once the instance exists; the second check inside the lock
        // stops two racing threads from each building an instance.
        if (instance == null) {
            synchronized (AVCore.class) {
                if (instance == null) {
                    instance = new AVCore();
                }
            }
        }
        return instance;
    }

    /**
     * Returns a fresh session that is not yet in the map; getOrCreateSession is what registers it.
     */
    public final synchronized IAVSession newSession() {
        return new AVSessionImpl();
    }

    /**
     * get av session.
     *
     * @param openId open id of the session
     * @return {@link IAVSession}
     */
    public final synchronized IAVSession getSession(String openId) {
        // A missing id gives null here, which getOrCreateSession uses to decide whether to build a
        // new session.
        if (sessions != null) {
            return sessions.get(openId);
        }

        return null;
    }

    /**
     * get a talk session, creating it if absent
     *
     * @param openId open id of the session
     * @return {@link IAVSession} created
     */
    public final IAVSession getOrCreateSession(String openId) {
        // Calling the synchronized getSession inside this block is fine because Java monitors are
        // reentrant. For an id already present, the stored object is returned and re-put
        // unchanged; for a new id, a fresh session is stored. Two calls with the same id therefore
        // return the same object.
        synchronized (this) {
            if (sessions == null) {
                sessions = new HashMap<String, IAVSession>();
            }

            IAVSession currentSession = getSession(openId);
            if (currentSession == null) {
                currentSession = newSession();
            }

            // put to session map
            currentSession.setOpenId(openId);
            sessions.put(openId, currentSession);
            return sessions.get(openId);
        }
    }

    /**
     * remove a talk session from memory
     *
     * @param openId to clean
     */
    public final void removeSession(String openId) {
        // Removing an id that is not in the map is a no-op.
        synchronized (this) {
            AVLog.debug("--delSession, openID:" + openId);

            if (sessions != null) {
                sessions.remove(openId);
            }
        }
    }

    /**
     * clear sessions in memory
     */
    public final void clearSessions() {
        synchronized (this) {
            // Sessions are only dropped from the map; nothing here ends a running call in the
            // conference client.
            AVLog.debug("OpenAV", "--clearSession");

            if (sessions != null) {
                sessions.clear();
            }
        }
    }

    /**
     * get engine current state.
     *
     * @return {@link AVEngineState}
     */
    public final AVEngineState getEngineState() {
        // Not initialized gives IDLE, an empty map gives PREPARED, and any session past IDLE gives
        // BUSY. A non-empty map whose sessions are all IDLE or null gives PREPARED.
        synchronized (this) {
            // tbConf is set only by init, so any state other than IDLE implies that init has run.
            if (tbConf == null) {
                AVLog.info("OpenAV", "--getEngineStatus, info:not initailed");
                return AVEngineState.IDLE;
            }

            if (sessions.size() > 0) {
                AVLog.debug("OpenAV", "--getEngineStatus");
                Iterator<Map.Entry<String, IAVSession>> iter = sessions.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, IAVSession> entry = iter.next();
                    IAVSession session = entry.getValue();
                    // Any call state declared after IDLE in AVCallState counts as busy, so the
                    // order of that enum decides which states block new calls and cause onAlerting
                    // to reject them.
                    if (session != null && session.getCallState().ordinal() > IAVSession.AVCallState.IDLE.ordinal()) {
                        AVLog.info("--getEngineStatus, busy openid:" + session.getOpenId());
                        return AVEngineState.BUSY;
                    }
                }
                return AVEngineState.PREPARED;
            }

            AVLog.info("OpenAV", "--getEngineStatus, prepared");
            return AVEngineState.PREPARED;
        }
    }

    /**
     * init sdk if not
     * @param ctx {@link Context}
     * @param listen {@link AVListeners.InitListener}
     */
    @SuppressLint("NewApi")
	public final void init(Context ctx, AVListeners.InitListener listen) {
        // Only the first call with a non-null context does any work; later calls return without
        // change, so the context, client, handler and network listener are each created once. A
        // null context does nothing.
        synchronized (this) {
            if (ctx != null) {
                if (this.tbConf == null) {
                    AVLog.info("OpenAV", "-initSDK");
                    this.context = ctx;
                    this.tbConf = new TBConfClient(ctx);
                    // If the client has no conf object, no callback is registered, and none of the
                    // TBConf callbacks below will arrive.
                    if (tbConf.conf != null) {
                        tbConf.conf.registerCallback(this);
                    }
                    // create
                    audioRouter = new AVAudioManager(this, ctx);
                    // The audio manager receives this core and the audio mode read from the
                    // context before any call starts.
                    audioRouter.setAudioMode(AudioModeUtil.getAudioMode(ctx));
                    // The handler is built on the main looper, so the events posted by the
                    // callbacks are processed there rather than on the thread that called in.
                    eventHandler = new AVEventHandler(this, Looper.getMainLooper());
                    eventHandler.listener = null;

                    // add network listener to signal channel
                    LWP.addNetworkListener(new NetworkListener.NetworkListenerAdapter() {

                        @Override
                        public void onNetworkUnavailable() {
                            networkConnected = false;
                        }

                        @Override
                        public void onConnectFailed(Exception ex) {
                            AVLog.info("OpenAV", "LWP:connect failed.");
                            networkConnected = false;
                        }

                        @Override
                        public void onConnected() {
                            networkConnected = true;
                        }

                        @Override
                        public void onDisconnected(Exception ex) {
                            networkConnected = false;
                        }
                    });
                }
            }
        }
    }

    /**
     * start a talk session [sync]
     *
     * @param session to open a talk by
     * @return 0 on success, -1 otherwise
     */
    public final int startAudioCall(IAVSession session) {
        // Starts as -1 so that each early return below reports failure, except the remote-busy
        // return, which gives 0.
        int res = -1;
        synchronized (this) {
            if (session == null) {
                AVLog.warn("OpenAV", "--startAudioCall, e:avsession is null");
                return res;
            }

            AVLog.debug("OpenAV", "--startAudioCall");

            String uId = session.getOpenId();
            // Needs PREPARED or BUSY. IDLE means not initialized; it reports event 11 with -38 and
            // returns -1.
            if (getEngineState().ordinal() <= AVEngineState.IDLE.ordinal()) {
                if (eventHandler != null) {
                    eventHandler.sendEvent(11, -38, 0, "Invalid operation");
                }
                return res;
            }

            // The session is marked as an outgoing audio-only call before the busy check, so it
            // carries these flags even when no call is made.
            session.setIncoming(false);
            session.setAudioOnly(true);

            session.setOpenId(uId);
            // Example: when remoteOpenId is "abc" and the session's open id is also "abc", event
            // 11 with 486 is posted and 0 is returned without dialing or starting audio.
            if ((uId != null) && uId.equals(remoteOpenId)) {
                if (eventHandler != null) {
                    eventHandler.sendEvent(11, 486, 0, "Remote busy");
                }
                return 0;
            }

            // Success is reported from here on, even when the dial below is skipped for an empty
            // target id or a missing conf object.
            res = 0;
            if (tbConf != null) {
                String toUserId = session.getOpenId();
                String extraMsg = session.getExtraMsg();
                String callerId = session.getCallerId();
                String appKey = session.getAppKey();
                String authToken = session.getAuthToken();
                String nickName = session.getNickName();
                IAVSession.AVCallBizType bizType = session.getBizType();
                String userToUserMsg = session.getUserToUserMsg();
                AVLog.warn("---makeAudioCall, toUsrId:" + toUserId);
                if (!TextUtils.isEmpty(toUserId) && tbConf.conf != null) {
                    // The biz type reaches the client as its enum ordinal, with 0 used when no
                    // type is set.
                    int bizTypeValue = bizType != null ? bizType.ordinal() : 0;
                    tbConf.conf.makeCall(toUserId, extraMsg, callerId, appKey, authToken, nickName, true,
                            bizTypeValue, userToUserMsg);
                }
                // Set even when makeCall was skipped; if this session is the one stored in the
                // map, getEngineState reports BUSY from now on.
                session.setCallState(IAVSession.AVCallState.CALLING);
            }

            // Reached only on the dial path; the invalid-state and remote-busy returns leave the
            // audio manager untouched.
            audioRouter.start();
        }

        return res;
    }

    /**
     * accept an incoming call as audio only
     *
     * @param session user model to accept
     * @return 0 on success, -1 otherwise
     */
    public final int acceptAudioCall(IAVSession session) {
        int res = -1;
        synchronized (this) {
            if (session == null) {
                return res;
            }

            AVLog.info("--acceptAudioOnly, callid:" + session.getCallId() + ", call status:" + getEngineState());

            // Needs PREPARED or BUSY; before init it posts event 11 with -38 and returns -1.
            if ((tbConf == null) || (getEngineState().ordinal() < AVEngineState.PREPARED.ordinal())) {
                if (eventHandler != null) {
                    eventHandler.sendEvent(11, -38, 0, "Invalid operation");
                }
                return res;
            }

            IAVSession currentSession;
            session.setAudioOnly(true);
            session.setRemoteVideoOff(false);
            // prefer the call id of the stored session
            String callid = session.getCallId();
            // A session stored for the same open id wins, so its call id is used when the caller's
            // object carries a different or empty one.
            currentSession = getSession(session.getOpenId());

            if (currentSession != null) {
                callid = currentSession.getCallId();
            }

            AVLog.info("---acceptCall, callId:" + callid);
            if (tbConf.conf != null) {
                // The preview is stopped before the call is accepted.
                tbConf.conf.stopPreview();
                tbConf.conf.acceptCall(callid, true, true);
            }

            if (eventHandler != null) {
                // Message 102 is posted whether or not the conf object existed to accept the call.
                eventHandler.sendEmptyMessage(102);
            }
            res = 0;
        }

        return res;
    }

    /**
     * receive signal message from the signal channel
     * @param msg message by signal channel
     * @param isYunOS unused
     */
    public final void receiveSignalMsg(String msg, boolean isYunOS) {
        // Not synchronized; null or empty messages and messages received before init are dropped
        // without notice.
        if (!TextUtils.isEmpty(msg)) {
            AVLog.info("OpenAV", "receive signal msg");
            if (tbConf != null) {
                // The boolean parameter is not forwarded; false is always passed.
                tbConf.handleSignalMsg(msg, false);
            }
        }
    }

    /**
     * set audio route mode
     * @param audioRouterType route mode
     */
    public final void setAudioRouter(int audioRouterType) {
        synchronized (this) {
            // Ignored until init has created a client with a conf object.
            if (tbConf != null && tbConf.conf != null) {
                tbConf.conf.setAudioRouterMode(audioRouterType);
            }
        }
    }

    @Override
    public void onRegisterStatus(boolean state, int errorCode) {
        AVLog.info(TAG, "OnRegisterStatus succeed:" + state + " errCode:" + errorCode);

        // Success becomes event 13 with 200, failure event 14 with 400; the client's error code is
        // only logged.
        if (eventHandler != null) {
            if (state) {
                eventHandler.sendEvent(13, 200, 0, null);
            } else {
                eventHandler.sendEvent(14, 400, 0, null);
            }
        }
    }

    @Override
    public void onErrorOcurr(int errorCode, String userId, String errorJson) {
        AVLog.info(TAG, "OnErrorOcurr errorCode : " + errorCode + " errorInfo:" + errorJson);

        if (eventHandler != null) {
            // Event 103 is posted before the error event 11, which carries the client's code and
            // JSON.
            eventHandler.sendEvent(103, 0, 0, null);
            eventHandler.sendEvent(11, errorCode, 0, errorJson);
        }

        // The audio mode is set back to normal even when no handler exists.
        AudioModeUtil.setAudioMode(AudioModeUtil.MODE_NORMAL);
    }

    @Override
    public void onFetchLocalRender() {
        AVLog.info(TAG, "TBConf OnFetchLocalRender called!");
        // Local render requests are dropped before init, while remote render requests below are
        // always forwarded; both use event 106, with true meaning local and false meaning remote.
        if (getEngineState() == AVEngineState.IDLE) {
            return;
        }

        if (eventHandler != null) {
            eventHandler.sendEvent(106, 0, 0, true);
        }
    }

    @Override
    public void onFetchRemoteRender() {
        AVLog.info(TAG, "TBConf OnFetchRemoteRender called!");

        if (eventHandler != null) {
            eventHandler.sendEvent(106, 0, 0, false);
        }
    }

    /**
     * incoming call; rejected when the engine is busy
     *
     * @param callerId caller user id
     * @param callId call id
     * @param audioOnly audio only flag
     * @param appData extra message
     */
    @Override
    public void onAlerting(String callerId, String callId, boolean audioOnly, String appData,
                           String nickName, int mediaMode, String usr2usrMsg) {

        AVLog.info("-onAlerting, callid:" + callId);

        AVEngineState engineState = getEngineState();
        // BUSY implies init has run, so tbConf is non-null when rejectCall is reached.
        if (engineState.equals(AVEngineState.BUSY)) {
            AVLog.info("-onAlerting and reject");
            tbConf.rejectCall(callId, AVError.ErrorCode.Err_SignalLocalInVoIP.Value());
        } else {
            IAVSession.AVCallBizType bizType = IAVSession.AVCallBizType.BIZ_CALL;

            // Example: mediaMode 1 gives BIZ_IVR and 2 gives BIZ_CONF, while 0 or any other number
            // falls back to BIZ_CALL.
            switch (mediaMode) {
                case 0:
                    bizType = IAVSession.AVCallBizType.BIZ_CALL;
                    break;
                case 1:
                    bizType = IAVSession.AVCallBizType.BIZ_IVR;
                    break;
                case 2:
                    bizType = IAVSession.AVCallBizType.BIZ_CONF;
                    break;
                default:
                    bizType = IAVSession.AVCallBizType.BIZ_CALL;
                    break;
            }

            // new session
            IAVSession session = new AVSessionImpl();
            session.setIncoming(true);
            session.setCallId(callId);
            session.setOpenId(callerId);
            session.setCallState((IAVSession.AVCallState.CALLED));
            session.setExtraMsg(appData);
            session.setAudioOnly(audioOnly);
            session.setNickName(nickName);
            session.setBizType(bizType);
            session.setUserToUserMsg(usr2usrMsg);

            if (eventHandler != null) {
                eventHandler.sendEvent(15, 0, 0, session);
            }
        }
    }

    @Override
    public void onConnected(String userId, String callId) {
        AVLog.info(TAG, "onConnected called");
        if (eventHandler != null) {
            // The TALKING session is posted as event 16.
            IAVSession avSession = new AVSessionImpl();
            avSession.setOpenId(userId);
            avSession.setCallId(callId);
            avSession.setCallState(IAVSession.AVCallState.TALKING);
            eventHandler.sendEvent(16, 0, 0, avSession);
        }
    }

    @Override
    public void onConnectedTimeout(String userId, int reason) {
        AVLog.info(TAG, "onConnectedTimeout called!");
        if (eventHandler != null) {
            // The reason code appears both in this text and as the second int argument of event
            // 11, which is tagged with the network-disconnect error value.
            String errJson = StrUtil.concat(userId, " accept timeout state ", String.valueOf(reason));
            int netValue = AVError.ErrorCode.Err_NetDisconnect.Value();
            eventHandler.sendEvent(11, netValue, reason, errJson);
        }
    }

    @Override
    public void onAbnormWarning(String callId, String errJson) {
        AVLog.info(TAG, "-onAbnormWarning called!");
        if (eventHandler != null) {
            eventHandler.sendEvent(24, 0, 0, errJson);
        }
    }

    /**
     * @param userId user id
     * @param callId call id
     * @param reason code , maybe error reason
     * @param errorJson error detail
     */
    @Override
    public void onDisconnected(String userId, String callId, int reason, String errorJson) {
        AVLog.info(TAG, "-onDisconnected, callid:" + callId);
        if (eventHandler != null) {
            // Disconnect and hangup both post event 2 with the reason as the first argument and a
            // HANGUP session; the call id is not copied into that session.
            IAVSession session = new AVSessionImpl();
            session.setOpenId(userId);
            session.setCallState(IAVSession.AVCallState.HANGUP);
            session.setErrorJson(errorJson);
            eventHandler.sendEvent(2, reason, 0, session);
        }
    }

    /**
     * @param userId user id
     * @param callId call id
     * @param reason hangup code
     * @param errorJson error detail
     */
    @Override
    public void onHangup(String userId, String callId, int reason, String errorJson) {
        AVLog.info(TAG, "-onHangup, callid:" + callId);
        if (eventHandler != null) {
            // Same event as onDisconnected, so the handler cannot tell the two apart from the
            // event number.
            IAVSession session = new AVSessionImpl();
            session.setOpenId(userId);
            session.setCallState(IAVSession.AVCallState.HANGUP);
            session.setErrorJson(errorJson);
            eventHandler.sendEvent(2, reason, 0, session);
        }
    }

    /**
     * media start ok
     *
     * @param uId user id
     * @param callId call id
     */
    @Override
    public void onMediaStart(String uId, String callId) {
        AVLog.info(TAG, "-onMediaStart, callid:" + callId);

        if (eventHandler != null) {
            // The media-start session carries only the open id and call id, with no call state
            // set.
            IAVSession session = new AVSessionImpl();
            session.setOpenId(uId);
            session.setCallId(callId);
            eventHandler.sendEvent(1, 0, 0, session);
        }
    }

    @Override
    public void onVideoEnable(String uId, String callId, boolean state) {
        AVLog.info(TAG, "-onVideoEnable called! state:" + state);
        // Only turning video off is reported, as event 7 with the user id; turning it on posts
        // nothing.
        if (!state) {
            if (eventHandler != null) {
                eventHandler.sendEvent(7, 0, 0, uId);
            }
        }
    }

    @Override
    public void onRemoteVideoFilter(String uId, String callId, String filter) {
        AVLog.info(TAG, "onRemoteVideoFilter called! filter:" + filter);
        if (eventHandler != null) {
            eventHandler.sendEvent(108, 0, 0, filter);
        }
    }

    @Override
    public void onVideoRate(String uId, int bitrate, int fps) {
    }

    @Override
    public void onAudioVolume(String callId, int state) {
        if (eventHandler != null) {
            // The volume state travels as the second int argument with the call id as the payload;
            // onMicVolume below uses the same layout for mic energy under event 21.
            eventHandler.sendEvent(20, 0, state, callId);
        }
    }

    @Override
    public void onMicVolume(String callId, int energy) {
        if (eventHandler != null) {
            eventHandler.sendEvent(21, 0, energy, callId);
        }
    }

    @Override
    public void onDebugView(String viewinfo) {
        if (eventHandler != null) {
            eventHandler.sendEvent(107, 0, 0, viewinfo);
        }
    }

    @Override
    public void onRecNoMicWarning(int errorCode) {
        // The error code is added to the text of the first logging argument.
        AVLog.info(TAG + "-onRecNoMicWarning errorCode" + errorCode);
        if (eventHandler != null) {
            eventHandler.sendEvent(22, errorCode, 0, null);
        }
    }

    /**
     * @param uId user id
     * @param callId call id
     * @param audioOnly audio only flag
     * @param canShowVideo remote video enabled
     */
    @Override
    public void onAnswer(String uId, String callId, boolean audioOnly,
                         boolean canShowVideo) {
        AVLog.info(TAG, "-OnAnswer called callId:" + callId);
        if (eventHandler != null) {
            IAVSession session = new AVSessionImpl();
            session.setOpenId(uId);
            session.setCallId(callId);
            session.setCallState(IAVSession.AVCallState.TALKING);
            session.setAudioOnly(audioOnly);
            // canShowVideo is stored inverted, so true means the remote video is not turned off.
            session.setRemoteVideoOff(!canShowVideo);
            eventHandler.sendEvent(6, 0, 0, session);
        }
    }

    @Override
    public void onMakeCallReady(String uId, String callId) {
        AVLog.info(TAG, "-OnMakeCallReady callId:" + callId);

        if (eventHandler != null) {
            IAVSession session = new AVSessionImpl();
            session.setOpenId(uId);
            session.setCallId(callId);

            // The ready session is posted as event 5 without a call state.
            eventHandler.sendEvent(5, 0, 0, session);
        }
    }

    /**
     * @param uId user id
     * @param errCode error code
     */
    @Override
    public void onMakeCallFailed(String uId, int errCode) {
        AVLog.warn(TAG, "-OnMakeCallFailed errorCode:" + errCode);
        if (eventHandler != null) {
            // The client's error code is passed unchanged as the first argument of event 11.
            eventHandler.sendEvent(11, errCode, 0, "Make call fail");
        }
    }

    /**
     * ring for an incoming call
     *
     * @param uId user id
     * @param callId call id
     * @param from2user extra message
     * @param canRing whether the ringtone should be played
     */
    @Override
    public void onReceiveRing(String uId, String callId, String from2user,
                              boolean canRing) {
        AVLog.warn(TAG, "-onReceiveRing UserID:" + uId + " callID:" + callId);

        if (eventHandler != null) {
            IAVSession session = new AVSessionImpl();
            session.setOpenId(uId);
            session.setCallId(callId);
            session.setExtraMsg(from2user);

            // The ring flag is sent as 1 or 0 in the second int argument of event 3.
            eventHandler.sendEvent(3, 0, canRing ? 1 : 0, session);
        }
    }

    @Override
    public void onTransportIntensit(int downloadIntensity, int uplinkIntensity) {
        // Download intensity goes to localLevel and uplink intensity to remoteLevel.
        localLevel = downloadIntensity;
        remoteLevel = uplinkIntensity;
    }

    /**
     * @param callId call id
     * @param duration call cost in ms
     * @param flow call cost in kb
     */
    @Override
    public void onSessionStatLog(String callId, int duration, int flow) {
        if (eventHandler != null) {
            // One stats report yields three events in order: 8 with duration, 9 with flow, and 10
            // with the stored download and uplink levels as its two ints.
            eventHandler.sendEvent(8, 0, duration, callId);
            eventHandler.sendEvent(9, 0, flow, callId);
            eventHandler.sendEvent(10, localLevel,
                    remoteLevel, callId);
        }
    }

    @Override
    public void onReceiveRedirect(String userId, String callId) {
        // Redirects are only logged.
        AVLog.info(TAG, "-onReceiveRedirect UserID:" + userId + " callID:" + callId);
    }

    @Override
    public void onRecvDataTimeoutWarning(String callId, int errorCode, String Info) {
        AVLog.info(TAG + "-onRecvDataTimeoutWarning" + "callId" + callId + ", errCode " + errorCode);
        if (eventHandler != null) {
            // Data timeouts post event 23 with the code and info text; calling warnings below post
            // event 25 in the same way.
            eventHandler.sendEvent(23, errorCode, 0, Info);
        }
    }

    @Override
    public void onCallingWarning(String callId, int code, String Info) {
        AVLog.info("OpenAV", StrUtil.concat(TAG, "-onCallingWarning callId ", callId,
                ", errCode ", String.valueOf(code)));

        if (eventHandler != null) {
            eventHandler.sendEvent(25, code, 0, Info);
        }
    }

    /**
     * Enum AVEngineState
     * IDLE, PREPARED, BUSY;
     */
    public enum AVEngineState {
        /**
         * Declaration order matters: startAudioCall and acceptAudioCall compare ordinals, so IDLE
         * < PREPARED < BUSY must hold.
         */
        IDLE, PREPARED, BUSY;
    }
}
