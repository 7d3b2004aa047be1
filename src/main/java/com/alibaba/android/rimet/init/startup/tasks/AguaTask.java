/*
 * Registers the Agua configuration client under the study app key during the main-create stage,
 * after the download, gateway, foundation and im tasks. A logged-in user is registered with a
 * valid token and their uid, and an update check runs either now or on the next network
 * connection. Without a login the registration uses an invalid token. The task subscribes to its
 * own messages, and command 13 logs in through AguaManager and then calls runTask again, which
 * registers once more with the logged-in configuration.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.base.AguaConfig;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.rimet.adapter.agua.AguaManager;
import com.alibaba.android.rimet.init.startup.helper.LaunchService;
import com.alibaba.android.rimet.init.startup.message.InitMessage;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.wukong.WKManager;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.NetworkListener;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.STInitDesc;

@STInitDesc(
        name = "agua",
        stages = InitStage.MAIN_CREATE,
        depends = {"download", "gateway", "foundation", "im"}
)
public class AguaTask extends STInitTask {

    public AguaTask() {
        super("agua");
        // Subscribing in the constructor is what lets handleMessage receive command 13.
        observer(this);
    }

    /**
     * 学习后台的 Agua 配置 Key
     */
    public static final String XUEXI_AGUA_APP_KEY = "study-android";

    // Created at most once per task instance: the null check in runTask stops a repeated run from
    // adding a second listener. Nothing here removes it, so it checks for updates on each
    // connection event it receives.
    private NetworkListener.NetworkListenerAdapter mNetworkListener;

    @Override
    protected void handleMessage(@NonNull InitMessage message) {
        super.handleMessage(message);
        if (message.command() == 13) {
            AguaManager.instance().login();
            runTask();
        }
    }

    @Override
    public void runTask() {
        // This branch skips the update check at init and runs it now if connected. Otherwise it
        // runs on the next connection through a single shared listener.
        if (LaunchService.isLogin()) {
            // The try covers the whole logged-in path, so exceptions from the builder, from
            // register or from the listener setup are printed and do not leave runTask.
            try {
                AguaConfig config = new AguaConfig.Builder().setAppKey(XUEXI_AGUA_APP_KEY)
                        .setUserId(String.valueOf(UserEngine.getInstance().getCurrentUid()))
                        .setCheckUpdateOnInit(false)
                        .setIsDebug(Doraemon.isDebugMode())
                        .setLogable(Doraemon.isDebugMode())
                        .setIsTokenValid(true).build();

                AguaManager.instance().register(mApplication, config);
                if (WKManager.isConnected()) {
                    AguaManager.instance().checkUpdate(false, "init");
                } else if (mNetworkListener == null) {
                    mNetworkListener = new NetworkListener.NetworkListenerAdapter() {
                        @Override
                        public void onConnected() {
                            AguaManager.instance().checkUpdate(false, "net_connected");
                        }
                    };
                    LWP.addNetworkListener(mNetworkListener);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            // 用户未登录时，以无效 token 注册
            AguaConfig config = new AguaConfig.Builder().setAppKey(XUEXI_AGUA_APP_KEY)
                    .setIsDebug(Doraemon.getRunningMode() != Doraemon.MODE_RELEASE)
                    .setLogable(Doraemon.getRunningMode() != Doraemon.MODE_RELEASE)
                    .setIsTokenValid(false).build();
            // Unlike the logged-in branch, this one sets no user id, takes its debug flags from
            // the running mode instead of debug mode, and is not wrapped in a try.
            AguaManager.instance().register(mApplication, config);
        }
    }
}
