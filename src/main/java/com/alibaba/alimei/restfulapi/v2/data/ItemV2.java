package com.alibaba.alimei.restfulapi.v2.data;

/**
 * An item of the v2 sync/update API (dentry, favorite, folder, note...): its server id and the
 * action (1 add, 2 change, 3 delete...).
 */
public class ItemV2 {

    public String itemId;

    public int action;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
