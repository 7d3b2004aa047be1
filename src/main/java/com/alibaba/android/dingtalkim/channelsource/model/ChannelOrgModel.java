/*
 * Gson-exposed, serializable description of an organization channel: its ids, names, icon,
 * authentication level and page, channel status, ordering, homepage and conversation id, plus the
 * service-window apps it owns. The static constants hold the authentication levels and the channel
 * open and closed states.
 */
package com.alibaba.android.dingtalkim.channelsource.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 企业渠道模型
 */
public class ChannelOrgModel implements Serializable {

    @Expose
    public long orgId;

    @Expose
    public String corpId;

    @Expose
    public String orgName;

    /** 企业别称 */
    @Expose
    public String orgNameAlias;

    @Expose
    public String orgIcon;

    @Expose
    public long orgSenderUid;

    /** 企业认证状态 */
    @Expose
    public int authLevel;

    /** 企业认证页面URL */
    @Expose
    public String authPage;

    @Expose
    public String key;

    @Expose
    public int  chStatus;

    @Expose
    public int    csOrder;

    @Expose
    public boolean isAuthed;

    @Expose
    public String orgHomePage;

    @Expose
    public String orgCid;

    @Expose
    public boolean hasDefaultOA;

    /**
     * Nested list of the apps shown under this organization, each serialized with its own exposed
     * fields.
     */
    @Expose
    public List<ChannelAppModel> serviceWindowAppModels;

    // 0状态:未认证
    public static final int UN_AUTH = 0;

    // 1状态:高级认证
    public static final int SENIOR_AUTH = 1;

    // 2状态:中级认证
    public static final int MEDIATE_AUTH = 2;

    // 3状态:初级认证
    public static final int PRIMARY_AUTH = 3;

    /** 渠道未开状态 */
    public static final int CHANNEL_CLOSE_STATUS = 0;

    /** 渠道开启状态 */
    public static final int CHANNEL_OPEN_STATUS = 1;
}
