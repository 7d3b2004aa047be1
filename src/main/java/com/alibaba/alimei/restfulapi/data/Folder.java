package com.alibaba.alimei.restfulapi.data;

/**
 * A mail folder as the sync API reports it: its server id, parent, display name, server type and
 * the action (1 added, 2 changed, 3 deleted) of this sync round.
 */
public class Folder {

    public int action;

    public String folderId;

    public String parentId;

    public String name;

    public int type;

    public int unread;

    public int order;

    public boolean pop;

    /**
     * Address of the account that shares this folder; empty for the account's own folders.
     */
    public String ownerEmail;

    public Folder() {
    }

    public Folder(String folderId, int type) {
        this.folderId = folderId;
        this.type = type;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isPop() {
        return pop;
    }

    public void setPop(boolean pop) {
        this.pop = pop;
    }

    public String getOwnerEmail() {
        return ownerEmail;
    }

    public void setOwnerEmail(String ownerEmail) {
        this.ownerEmail = ownerEmail;
    }

    @Override
    public String toString() {
        return "Folder [folderId=" + folderId + ", parentId=" + parentId + ", name=" + name
                + ", type=" + type + ", action=" + action + ", unread=" + unread + "]";
    }
}
