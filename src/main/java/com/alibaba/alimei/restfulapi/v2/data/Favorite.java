package com.alibaba.alimei.restfulapi.v2.data;

/**
 * One favorite as the favorites sync returns it: server item id, JSON content, type, the sync
 * action (0/1 add or update, 3 delete) and its last change time.
 */
public class Favorite {

    private String id;
    private String content;
    private String type;
    private int action;
    private long modifiedTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }
}
