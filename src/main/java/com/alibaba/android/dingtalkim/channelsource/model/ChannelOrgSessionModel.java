/*
 * Serializable holder that pairs a ChannelOrgModel with a notification-enabled flag and an unread
 * count; it has no methods.
 */
package com.alibaba.android.dingtalkim.channelsource.model;

import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;

public class ChannelOrgSessionModel implements Serializable {

    public static transient volatile IpChange $ipChange;

    public ChannelOrgModel channelOrgModel;
    public boolean isNotificationEnabled;
    public int unreadCount;
}
