// Stand-in for the device-security SDK (net.security.device.api, a vendor risk-control host).
// No such service runs here: init finishes with a "not available" code and the session carries
// that code and no token.
package net.security.device.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SecurityDevice {

    /** Code the stand-in reports: the device-security service is not available here. */
    public static final int CODE_NOT_AVAILABLE = 10099;

    private static final SecurityDevice INSTANCE = new SecurityDevice();

    private volatile int initCode = CODE_NOT_AVAILABLE;

    public static SecurityDevice getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appKey, final SecurityInitListener listener) {
        initCode = CODE_NOT_AVAILABLE;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitFinish(initCode);
            }
        });
    }

    public SecuritySession getSession() {
        SecuritySession session = new SecuritySession();
        session.code = initCode;
        session.session = null;
        return session;
    }
}
