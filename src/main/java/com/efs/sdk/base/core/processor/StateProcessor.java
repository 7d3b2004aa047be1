package com.efs.sdk.base.core.processor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.efs.sdk.base.core.util.ActivityLifeCycleManager;
import com.efs.sdk.base.core.util.concurrent.BackGroundThreadUtil;
import com.efs.sdk.base.module.processor.ILogProcessor;
import com.efs.sdk.base.protocol.ILogProtocol;

/**
 * Adds the app's state: network type and whether it is in the foreground. The network type is
 * read again on message MSG_REFRESH.
 */
public class StateProcessor implements ILogProcessor, Handler.Callback {

    public static final int MSG_REFRESH = 3;

    private static volatile StateProcessor instance;

    public final Handler handler;
    private final Context context;
    private volatile String netType = "unknown";

    private StateProcessor(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.handler = new Handler(BackGroundThreadUtil.sHandlerThread.getLooper(), this);
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new StateProcessor(context);
        }
    }

    public static StateProcessor getInstance() {
        return instance;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_REFRESH) {
            netType = readNetType();
        }
        return true;
    }

    private String readNetType() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        } catch (Exception e) {
            return "unknown";
        }
    }

    @Override
    public void process(ILogProtocol log) {
        log.insertGlobal("w_net", netType);
        log.insertGlobal("w_frt", ActivityLifeCycleManager.getInstance().isForeground() ? 1 : 0);
    }
}
