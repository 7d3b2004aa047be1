/*
 * Forwards two notification actions from the runtime to other modules: cancelling notifications
 * goes to the main module interface, and switching to the ongoing state goes to the telephony
 * conference interface.
 */
package com.alibaba.lightapp.runtime.rpc.proxy.impl;

import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.lightapp.runtime.rpc.proxy.MessageNotificationProxy;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 消息通知Proxy的实现
 */
public class MessageNotificationProxyImpl implements MessageNotificationProxy {
    /**
     * Read at the start of each method; when the runtime accepts it for that method's key, the
     * method's own body is skipped.
     */
    private static transient IpChange $ipChange;

    @Override
    public void cancelMessageNotification() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "75177")) {
            ipChange.ipc$dispatch("75177", new Object[]{this});
            return;
        }

        MainModuleInterface.getInterfaceImpl().cancelNotification();
    }

    // 音视频相关
    @Override
    public void switchToOngoing() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "75179")) {
            ipChange.ipc$dispatch("75179", new Object[]{this});
            return;
        }

        // The call is delegated without arguments, and nothing is returned to the caller.
        TelConfInterface.getInterfaceImpl().switchToOngoing();

    }
}
