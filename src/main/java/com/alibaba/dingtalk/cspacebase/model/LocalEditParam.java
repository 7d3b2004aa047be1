package com.alibaba.dingtalk.cspacebase.model;

/**
 * Which drive file to open for local editing: its space and dentry id.
 */
public class LocalEditParam {

    public String spaceId;
    public String dentryId;
}
