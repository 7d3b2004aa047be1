/*
 * Sets up the user module during main creation and reacts to later startup messages. runTask
 * initialises the contact device, registers the account broadcast receiver, publishes UserService
 * through DDServiceManager and optionally runs the utdid check. The constructor subscribes the
 * task to messages, so handleMessage can refresh the statistics uid, apply locale changes, refresh
 * the user extension and register or unregister the receiver as commands arrive.
 * mTokenExpireReceiver is the state those register and unregister calls share.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.AccountInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.bizframework.ipc.DDServiceManager;
import com.alibaba.android.dingtalkbase.bizframework.ipc.ServiceRegistry;
import com.alibaba.android.rimet.init.startup.message.InitMessage;
import com.alibaba.android.rimet.receiver.TokenExpireReceiver;
import com.alibaba.android.rimet.utils.UtdidCheck;
import com.alibaba.android.user.UserService;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.STInitDesc;

@STInitDesc(
    name = "user"
    , depends = {"wk_manger", "agua"}
    , stages = InitStage.MAIN_CREATE)
public class UserImplTask extends STInitTask {
    // Null until the first registration and reset to null after unregistering, so the next
    // registration builds a fresh receiver.
    public TokenExpireReceiver mTokenExpireReceiver;

    public UserImplTask() {
        super("user");
        // Subscribes this task to init messages, which is what routes them to handleMessage.
        observer(this);
    }

    @Override
    protected void handleMessage(@NonNull InitMessage message) {
        // The superclass handling runs first for every message, before the command switch.
        super.handleMessage(message);

        switch (message.command()) {
            case 4:
                ContactInterface.getInterfaceImpl().applyLocaleChanged();
                break;
            case 7:
                updateUserAccount();
                break;
            case 24:
                // Only a message carrying the MAIN_FIRST_ACT_CREATE stage triggers the refresh;
                // other stages with this command are ignored.
                if (message.getContent() == InitStage.MAIN_FIRST_ACT_CREATE) {
                    AccountInterface.getInterfaceImpl().refreshUserExtension();
                }
                break;
            case 13:
                updateUserAccount();
                break;
            case 11:
                registerAccountReceiver();
                break;
            case 12:
                unRegisterAccountReceiver();
                break;
            case 5:
                if (message.getContent() == "im") {

                    // The profile extension lookup is posted to ThreadManager rather than run
                    // inside the message handler.
                    ThreadManager.post(3, new Runnable() {
                        @Override
                        public void run() {
                            UserEngine.getInstance().getCurrentUserProfileExtentionObject();
                        }
                    });
                }
                break;
        }
    }

    public void registerAccountReceiver() {
        if (mTokenExpireReceiver == null) {
            mTokenExpireReceiver = new TokenExpireReceiver();
        }
        IntentFilter filter = new IntentFilter();
        // All five actions go to the one receiver. Because registration goes through
        // LocalBroadcastManager, only broadcasts sent within this app are delivered.
        filter.addAction("com.alibaba.android.rimet.org.kickout");
        filter.addAction("com.alibaba.android.rimet.org.change");
        filter.addAction("com.alibaba.wukong.auth.LOGOUT");
        filter.addAction("com.alibaba.wukong.auth.KICKOUT");
        filter.addAction("com.alibaba.wukong.auth.DISABLE");
        LocalBroadcastManager.getInstance(mApplication).registerReceiver(mTokenExpireReceiver, filter);
    }

    @Override
    public void runTask() {
        ContactInterface.getInterfaceImpl().initDevice(mApplication);

        // 注册用户和组织切换、token 失效等广播
        registerAccountReceiver();
        // the user module's binder, which the app's other processes look up by name
        DDServiceManager.addService(ServiceRegistry.SERVICE_USER, new UserService());
        //utdid 线上校验工具
        if (UtdidCheck.enableCheck()) {
            UtdidCheck.monitor(UtdidCheck.isUtdidExistsInSettings(mApplication));
        }

    }

    public void unRegisterAccountReceiver() {
        if (mTokenExpireReceiver != null) {
            // Clearing the field after unregistering keeps a second call from unregistering again.
            LocalBroadcastManager.getInstance(mApplication).unregisterReceiver(mTokenExpireReceiver);
            mTokenExpireReceiver = null;
        }
    }

    /**
     * 更新账号信息
     */
    public void updateUserAccount() {
        // A zero uid is skipped. Otherwise the uid string is passed to both setUid and userLogin
        // on the statistics artifact.
        if (UserEngine.getInstance().getCurrentUid() != 0L) {
            String uid = String.valueOf(UserEngine.getInstance().getCurrentUid());
            ((Statistics) Doraemon.getArtifact("STATISTICS")).setUid(uid);
            ((Statistics) Doraemon.getArtifact("STATISTICS")).userLogin(uid);
        }
    }

}
