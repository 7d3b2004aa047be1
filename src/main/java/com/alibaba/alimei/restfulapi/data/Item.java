package com.alibaba.alimei.restfulapi.data;

/**
 * An item exchanged with the mail service's sync API (a mail, a calendar event...): its server id
 * and the action asked for or reported (add, change, delete, read...).
 */
public class Item {

    public int action;

    public String itemId;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
}
