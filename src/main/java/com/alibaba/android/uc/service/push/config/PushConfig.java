/*
 * Holds push behaviour settings whose fields are bound to JSON keys through JsonField annotations,
 * and supplies an instance for when no remote value exists. Field initializers are the defaults,
 * so getDefault yields a record limit of 50, dialog display allowed, and every other flag false or
 * the topic null.
 */
package com.alibaba.android.uc.service.push.config;

import com.alibaba.android.eason.JsonField;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class PushConfig {
    private static transient /* synthetic */ IpChange $ipChange;

    /**
     * 需要过滤的 topic
     */
    @JsonField(name = "topic_of_need_filter")
    public String topicOfNeedFilter;

    /**
     * 是否需要进行 filter lwp 还原打点
     */
    @JsonField(name = "need_verify_filter_of_lwp")
    public boolean needVerifyFilterOfLwp = false;

    /**
     * 设置是否需要进行 lwp 消息接收打点
     */
    @JsonField(name = "need_verify_receive_of_lwp")
    public boolean needVerifyReceiveOfLwp = false;

    /**
     * 设置保存的最大消息数
     */
    @JsonField(name = "record_size")
    public int recordSize = 50;

    /**
     * Has no initializer, so it is false in any default instance.
     */
    @JsonField(name = "need_large_icon")
    public boolean needLargeIcon;

    /**
     * 设置是否允许在弹框展示 push 消息
     */
    @JsonField(name = "allow_show_in_dialog")
    public boolean allowShowInDialog = true;

    /**
     * Builds a new instance on each call, so changes made to one default do not reach later ones.
     */
    public static PushConfig getDefault() {
        if (AndroidInstantRuntime.support($ipChange, "96882")) {
            return (PushConfig) $ipChange.ipc$dispatch("96882", new Object[0]);
        }
        return new PushConfig();
    }
}
