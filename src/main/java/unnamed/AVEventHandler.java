package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.wukong.openav.external.IAVSession;
import com.alibaba.wukong.openav.internal.engine.AVCore;

/**
 * Carries the engine's call events to the main thread. Before passing an event on it keeps the
 * core's state in step: sessions of incoming and connected calls are stored, hung-up sessions
 * removed and the call audio stopped; the remote peer is tracked while a call is up. Then the
 * event goes to {@link #listener}, or to the core's listener when none is set here.
 */
public class AVEventHandler extends Handler {

    public static final int EVENT_MEDIA_START = 1;
    public static final int EVENT_HANGUP = 2;
    public static final int EVENT_ANSWER = 6;
    public static final int EVENT_ERROR = 11;
    public static final int EVENT_INCOMING = 15;
    public static final int EVENT_CONNECTED = 16;
    public static final int EVENT_ACCEPTED = 102;

    private final AVCore core;
    public AVListeners.CallListener listener;

    public AVEventHandler(AVCore core, Looper looper) {
        super(looper);
        this.core = core;
    }

    public void sendEvent(int event, int arg1, int arg2, Object data) {
        sendMessage(obtainMessage(event, arg1, arg2, data));
    }

    @Override
    public void handleMessage(Message msg) {
        track(msg);
        AVListeners.CallListener target = listener != null ? listener : core.listener;
        if (target != null) {
            target.onCallEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
        }
    }

    private void track(Message msg) {
        IAVSession session = msg.obj instanceof IAVSession ? (IAVSession) msg.obj : null;
        switch (msg.what) {
            case EVENT_INCOMING:
                if (session != null && session.getOpenId() != null) {
                    IAVSession stored = core.getOrCreateSession(session.getOpenId());
                    stored.merge(session);
                }
                break;
            case EVENT_CONNECTED:
            case EVENT_ANSWER:
            case EVENT_MEDIA_START:
                if (session != null && session.getOpenId() != null) {
                    core.remoteOpenId = session.getOpenId();
                    IAVSession stored = core.getSession(session.getOpenId());
                    if (stored != null) {
                        stored.merge(session);
                    }
                }
                break;
            case EVENT_ACCEPTED:
                if (core.audioRouter != null) {
                    core.audioRouter.start();
                }
                break;
            case EVENT_HANGUP:
                if (session != null && session.getOpenId() != null) {
                    core.removeSession(session.getOpenId());
                    if (session.getOpenId().equals(core.remoteOpenId)) {
                        core.remoteOpenId = "";
                    }
                }
                if (core.audioRouter != null) {
                    core.audioRouter.stop();
                }
                break;
            default:
                break;
        }
    }
}
