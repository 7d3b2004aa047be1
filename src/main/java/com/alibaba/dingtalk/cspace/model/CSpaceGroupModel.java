package com.alibaba.dingtalk.cspace.model;

/**
 * One group conversation of an org shown as a space: the space id (the conversation's cSpaceId),
 * the group's name, its conversation id and the time its files last changed.
 */
public class CSpaceGroupModel {
    private final long ownerId;
    private final String spaceId;
    private final String groupName;
    private String conversionId;
    private long modifiedTime;

    public CSpaceGroupModel(long ownerId, String spaceId, String groupName) {
        this.ownerId = ownerId;
        this.spaceId = spaceId;
        this.groupName = groupName;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getConversionId() {
        return conversionId;
    }

    public void setConversionId(String conversionId) {
        this.conversionId = conversionId;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }
}
