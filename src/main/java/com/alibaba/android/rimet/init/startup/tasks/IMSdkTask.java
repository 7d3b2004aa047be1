/*
 * Initialises the IM service configuration when the main process is created, and attaches a
 * listener for the long-lived connection. On connect, the listener turns on XPN debug output in
 * debug or gray running modes, registers XPN push, and records the connected state in
 * LwpConnectionUtils. On disconnect, it records the disconnected state and logs the error message.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import com.alibaba.android.rimet.adapter.im.IMServiceConfig;
import com.alibaba.android.rimet.utils.LwpConnectionUtils;
import com.alibaba.android.rimet.utils.xpn.XPNPushUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.selrovel.xpn.XpnUtils;
import com.alibaba.wukong.ConnectionListener;
import com.alibaba.wukong.WKManager;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.STInitDesc;
import com.calteno.open.rlog.RLog;

/**
 * 悟空等相关初始化任务
 */
@STInitDesc(name = "im",
        stages = InitStage.MAIN_CREATE,
        depends = "seer")
public class IMSdkTask extends STInitTask {

    /**
     * One listener instance is kept per task, and its callbacks use the inherited mApplication.
     */
    private ConnectionListener connectionListener = new ConnectionListener() {
        @Override
        public void onConnected() {
            // Debug output is switched on only in debug or gray mode; in any other mode setDebug
            // is not called at all.
            if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode() || Doraemon.getRunningMode() == Doraemon.MODE_GRAY) {
                XpnUtils.setDebug(true);
            }
            XPNPushUtils.registerXpn(mApplication);
            LwpConnectionUtils.connected();
            RLog.i("lwp", "process", "lwp onConnected");
        }

        @Override
        public void onDisconnected(String errorMsg) {
            LwpConnectionUtils.disconnected();
            RLog.w("lwp", "process", "lwp onDisconnected " + errorMsg);
        }
    };

    public IMSdkTask() {
        super("im");
    }

    @Override
    public void runTask() {
        // Configuration is initialised before the listener is registered.
        IMServiceConfig.init(mApplication);
        WKManager.registerConnectionListener(connectionListener);
    }
}
