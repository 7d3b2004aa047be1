package unnamed;

import android.content.Context;

import com.taobao.conf.TBConf;

/**
 * Holds the native conference engine of the open AV core. The engine library (tbconfengine) is
 * loaded here; where it cannot be loaded {@link #conf} stays null and the core runs without an
 * engine: calls are not placed and signal messages are dropped.
 */
public class TBConfClient {

    private static final String TAG = "TBConfClient";
    private static final String ENGINE_LIB = "tbconfengine";

    public final TBConf conf;

    public TBConfClient(Context context) {
        TBConf engine = null;
        try {
            System.loadLibrary(ENGINE_LIB);
            engine = new TBConf(context);
        } catch (Throwable t) {
            AVLog.warn(TAG, "conference engine unavailable: " + t);
        }
        conf = engine;
    }

    /**
     * Hands a signal message from the long connection to the engine, through the engine's static
     * entry com.taobao.conf.TBConfExternal.OnReceiveSignalMsg, which the engine library binds.
     */
    public void handleSignalMsg(String msg, boolean p2p) {
        if (conf == null) {
            AVLog.info(TAG, "no engine, signal message dropped");
            return;
        }
        try {
            Class.forName("com.taobao.conf.TBConfExternal")
                    .getMethod("OnReceiveSignalMsg", String.class, boolean.class)
                    .invoke(null, msg, p2p);
        } catch (ReflectiveOperationException | LinkageError e) {
            AVLog.warn(TAG, "signal message not delivered: " + e);
        }
    }

    public void rejectCall(String callId, int reason) {
        if (conf != null) {
            conf.rejectCall(callId, reason);
        }
    }
}
