/*
 * Mutable holder for the options of a new conversation, passed as one object to the
 * createConversation(callback, params) overload instead of the long positional argument lists.
 * Each field has a plain getter and setter with no validation. Unset numbers read as 0, the
 * boolean reads as false, and references read as null. The openIds list and the extension map are
 * stored by reference, so later changes the caller makes to them show through.
 */
package com.alibaba.wukong.im;

import java.util.List;
import java.util.Map;

public class CreateConversationParams {
    private static final long serialVersionUID = -3152556172195102648L;
    private Message message;
    private List<Long> openIds;
    private long tag;
    private int typeMask;//会话类型
    private String title;
    private String icon;
    /**
     * Zero when unset. The setter accepts any int, including negatives.
     */
    private int memberLimit;
    private int showHistoryType;
    private int groupLevel;
    private Map<String ,String> extension;
    private GroupIconObject groupIconObject;
    /**
     * unique is held as an int, not a boolean. Whatever meaning its values have is left to the
     * code that consumes these params.
     */
    private int unique;
    /**
     * Read through isForceRpcIfLocalNotExist and false unless it is set explicitly.
     */
    private boolean forceRpcIfLocalNotExist;
    /**
     * Null until setUuid is called, because nothing here generates a value.
     */
    private String uuid;

    public Map<String, String> getExtension() {
        return extension;
    }

    public GroupIconObject getGroupIconObject() {
        return groupIconObject;
    }

    public int getGroupLevel() {
        return groupLevel;
    }

    public String getIcon() {
        return icon;
    }

    public int getMemberLimit() {
        return memberLimit;
    }

    public Message getMessage() {
        return message;
    }

    public List<Long> getOpenIds() {
        return openIds;
    }

    public int getShowHistoryType() {
        return showHistoryType;
    }

    public long getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public int getTypeMask() {
        return typeMask;
    }

    public int getUnique() {
        return unique;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isForceRpcIfLocalNotExist() {
        return forceRpcIfLocalNotExist;
    }

    public void setExtension(Map<String, String> extension) {
        this.extension = extension;
    }

    public void setForceRpcIfLocalNotExist(boolean forceRpcIfLocalNotExist) {
        this.forceRpcIfLocalNotExist = forceRpcIfLocalNotExist;
    }

    public void setGroupIconObject(GroupIconObject groupIconObject) {
        this.groupIconObject = groupIconObject;
    }

    public void setGroupLevel(int groupLevel) {
        this.groupLevel = groupLevel;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setMemberLimit(int memberLimit) {
        this.memberLimit = memberLimit;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public void setOpenIds(List<Long> openIds) {
        this.openIds = openIds;
    }

    public void setShowHistoryType(int showHistoryType) {
        this.showHistoryType = showHistoryType;
    }

    public void setTag(long tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTypeMask(int typeMask) {
        this.typeMask = typeMask;
    }

    public void setUnique(int unique) {
        this.unique = unique;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

}
