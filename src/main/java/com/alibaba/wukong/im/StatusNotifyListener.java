/*
 * Abstract IMListener base whose two callbacks do nothing by default, so a subclass overrides only
 * the status events it needs.
 */
package com.alibaba.wukong.im;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

/**
 * 提供一些IM登录后的全局推送状态信息
 */
public abstract class StatusNotifyListener implements IMListener {
    private static transient IpChange $ipChange;

    /**
     * Apart from the $ipChange hand-off, the body is empty, so a status change is ignored unless a
     * subclass overrides this method.
     */
    public void onStatusChanged(IMStatus status) {
        if (AndroidInstantRuntime.support($ipChange, "15002")) {
            $ipChange.ipc$dispatch("15002", new Object[]{this, status});
        }

    }

    public void onDeviceStatusReceived(List<DeviceStatus> statusList) {
        if (AndroidInstantRuntime.support($ipChange, "14962")) {
            $ipChange.ipc$dispatch("14962", new Object[]{this, statusList});
        }

    }
}
