package standin.conf;

import android.content.Context;

import com.taobao.conf.ITBConfCallback;
import com.taobao.conf.TBConf;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the native conference engine library (a host, not shipped) as TBConf
 * reaches it; Java native methods can only be replaced by a Robolectric shadow. Init and context
 * succeed; the engine keeps the callback it is given and the calls it holds (call id to peer): an
 * invite from a peer (invite, as the engine hears it on the signal channel) is held and reported
 * through onAlerting; acceptCall of a held call reports onConnected; rejectCall drops a held call
 * and keeps the reason; makeCall holds a new call and reports onMakeCallReady; hangup reports
 * onHangup. The engine's other entry points do nothing.
 */
@Implements(TBConf.class)
public class NativeConfEngine {
    private static volatile ITBConfCallback callback;
    private static final Map<String, String> CALLS = new ConcurrentHashMap<>();
    private static final Map<String, Integer> REJECTED = new ConcurrentHashMap<>();

    /** A peer's invite reaching the engine. */
    public static void invite(String peer, String callId, String nick) {
        CALLS.put(callId, peer);
        callback.onAlerting(peer, callId, true, "", nick, 0, "");
    }

    /** The reason a call was rejected with, or null. */
    public static Integer rejected(String callId) {
        return REJECTED.get(callId);
    }

    public static boolean registered(Object core) {
        return callback == core;
    }

    @Implementation
    protected boolean nativeInit(Context context) {
        return context != null;
    }

    @Implementation
    protected boolean setContext(Context context) {
        return context != null;
    }

    @Implementation
    protected void registerCallback(ITBConfCallback cb) {
        callback = cb;
    }

    @Implementation
    protected boolean makeCall(String deviceId, String sourceId, String from, String to, String destName,
                               String extraInfo, boolean needVideo, int callType, String custom) {
        String callId = "call-" + (CALLS.size() + REJECTED.size() + 1);
        CALLS.put(callId, deviceId);
        callback.onMakeCallReady(deviceId, callId);
        return true;
    }

    @Implementation
    protected boolean acceptCall(String callId, boolean needVideo, boolean isTaobao) {
        String peer = CALLS.get(callId);
        if (peer != null) {
            callback.onConnected(peer, callId);
        }
        return peer != null;
    }

    @Implementation
    protected boolean rejectCall(String callId, int type) {
        REJECTED.put(callId, type);
        return CALLS.remove(callId) != null;
    }

    @Implementation
    protected boolean hangup(String callId, int callType) {
        String peer = CALLS.remove(callId);
        if (peer != null) {
            callback.onHangup(peer, callId, 0, "");
        }
        return peer != null;
    }
}
