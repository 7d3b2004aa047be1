package com.alibaba.alimei.restfulapi.data;

/**
 * A mail tag as the tag sync answer lists it: id, name, color and the action (add, change,
 * delete).
 */
public class TagItem {

    public String id;

    public String name;

    public String color;

    public int action;

    public int mailTotal;

    public int mailUnread;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getMailTotal() {
        return mailTotal;
    }

    public int getMailUnread() {
        return mailUnread;
    }
}
