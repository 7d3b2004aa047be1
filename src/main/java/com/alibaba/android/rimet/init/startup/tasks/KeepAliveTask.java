/*
 * Starts keep-alive and push support, and reacts to two init commands. runTask initialises
 * AliveManager, sets up the XPN provider, passes the package TTID to AliveManager, and registers
 * an IMPush listener that removes a friend locally when event 1001 arrives. Any exception in that
 * sequence is printed, and the steps after it are skipped. handleMessage unregisters XPN for
 * command 9 and clears MiPush notifications for command 10.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import androidx.annotation.NonNull;

import com.alibaba.aether.push.IMPush;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.FriendObject;
import com.alibaba.android.dingtalkbase.event.EventCenterAPI;
import com.alibaba.android.dingtalkbase.utils.DDRomUtils;
import com.alibaba.android.dingtalkbase.utils.UserTrackTools;
import com.alibaba.android.rimet.init.startup.message.InitMessage;
import com.alibaba.android.rimet.utils.xpn.XPNPushUtils;
import com.alibaba.selrovel.alive.AliveManager;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 保活相关的初始化任务
 */
public class KeepAliveTask extends STInitTask {


    public KeepAliveTask() {
        super("keep_alive");
        observer(this);
    }

    /**
     * 注册Push监听器，收到事件1001时在本地删除对应好友
     */
    private void registerPushListener() {
        IMPush.getInstance().registerListener(new EventCenterAPI.EventListener() {
            @Override
            public void onEvent(EventCenterAPI.MessageEvent event) {
                // Null events are ignored; event 1001 is expected to carry a FriendObject, and a
                // null payload is skipped.
                if (event == null) {
                    return;
                }
                switch (event.what) {
                    case 1001: {
                        FriendObject obj = (FriendObject) event.data;
                        if (obj != null) {
                            ContactInterface.getInterfaceImpl().removeFriend(obj.uid);
                        }
                        break;
                    }

                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void handleMessage(@NonNull InitMessage message) {
        // Base handling runs first, and commands other than 9 and 10 get no extra action.
        super.handleMessage(message);
        int command = message.command();
        switch (command) {
            case 9: {
                XPNPushUtils.unregisterXpn(mApplication);
                break;
            }
            case 10: {
                unregisterMiPush();
                break;
            }
        }
    }

    @Override
    public void runTask() {
        try {
            AliveManager.getInstance().init(mApplication);
            XPNPushUtils.initXpnProvider();
            AliveManager.getInstance().setTTid(UserTrackTools.getPackageTTID(mApplication));
            registerPushListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregisterMiPush() {
        // Notifications are cleared only when isMiuiRom is true; any Throwable from MiPushClient
        // is printed rather than propagated.
        if (DDRomUtils.isMiuiRom()) {
            try {
                MiPushClient.clearNotification(mApplication);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

}
