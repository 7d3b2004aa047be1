package com.alibaba.dingtalk.cspacebase.model;

/**
 * Which drive document the user joins for online co-editing: its space and dentry id and the
 * chat it was shared in.
 */
public class OnlineEditParticipateParamArgs {

    public String spaceId;
    public String dentryId;
    public String conversationId;
}
