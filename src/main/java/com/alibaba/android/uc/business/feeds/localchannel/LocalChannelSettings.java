/*
 * Holds the local channel settings that are read from JSON under the keys in the JsonField
 * annotations, with the field initial values as defaults, and turns the raw day and hour counts
 * into milliseconds.
 */
package com.alibaba.android.uc.business.feeds.localchannel;

import com.alibaba.android.eason.JsonField;

/**
 * 城市频道配置
 *
 */
public class LocalChannelSettings {

    public static final String PARAMETER_KEY_AGUA_NAMESPACE = "local_channel";//参数agua配置的namespace

    //用户手动取消城市提示时长 单位天
    @JsonField(name = "clear_cancel_adcode_interval")
    private int mCancelInterval = 15;

    // 请求地市频道列表接口时长 单位小时
    @JsonField(name = "request_local_channel_list_interval")
    private int mLocalChannelListInterval = 72;

    // 切换城市菜单开关
    @JsonField(name = "show_change_channel_alert")
    private int mShowChangeChannelAlert = 1;


    /**
     * long arithmetic in milliseconds. For example, 15 days gives 1,296,000,000 and 30 days
     * gives 2,592,000,000.
     */
    public long getCancelInterval() {
        return mCancelInterval * 24L * 60 * 60 * 1000;
    }

    public int getLocalChannelListInterval() {
        // Int arithmetic: the default of 72 hours gives 259,200,000 ms.
        return mLocalChannelListInterval * 60 * 60 * 1000;
    }

    public boolean showChangeChannelAlert() {
        // Only the exact value 1 enables the alert; 0 or any other number turns it off.
        return mShowChangeChannelAlert == 1;
    }
}
