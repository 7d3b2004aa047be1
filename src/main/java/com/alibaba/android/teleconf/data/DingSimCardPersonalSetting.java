/*
 * Marker subclass for the personal variant of the SIM-card setting; it adds only the hook field.
 */
package com.alibaba.android.teleconf.data;

import com.alibaba.dingtalk.telebase.models.DingSimCardBaseSetting;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 个人自助开通SIM卡的模式下的ding+语音主会场设置
 */

public class DingSimCardPersonalSetting extends DingSimCardBaseSetting {
    public static transient volatile IpChange $ipChange;
}
