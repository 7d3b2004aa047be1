/*
 * Defines only the DisplayType enum with its three constants System, ToText and FromText; the
 * outer final class holds no data.
 */
package com.alibaba.android.dingtalkim.chat.theme.adapter;

import com.android.alibaba.ip.runtime.IpChange;

/**
 * DingTalkIM
 *
 * PreviewViewData
 *
 * @description
 *  聊天主题预览列表数据对象
 *
 */
public final class PreviewViewData {

    public static transient volatile IpChange $ipChange;

    public enum DisplayType {
        System,
        ToText,
        FromText;

        public static transient volatile IpChange $ipChange;
    }
}
