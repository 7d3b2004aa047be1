/*
 * Gson-exposed, serializable data holder for one service-window app shown under a channel
 * organization, with its icon, ids, ordering, grouping, homepage and hint fields.
 */
package com.alibaba.android.dingtalkim.channelsource.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ChannelAppModel implements Serializable {

    /** 应用图标URL */
    @Expose
    public String icon;

    @Expose
    public long appId;

    @Expose
    public long agentId;

    @Expose
    public long senderUid;

    @Expose
    public String corpId;

    @Expose
    public String name;

    @Expose
    public String key;

    @Expose
    public int    csOrder;

    @Expose
    public int    securityTag;

    @Expose
    public String groupKey;

    @Expose
    public String groupName;

    @Expose
    public String rawHomepage;

    @Expose
    public String hintText;

    @Expose
    public int    hintVersion;

    @Expose
    public boolean hintShow;
}
