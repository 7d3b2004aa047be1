package com.alibaba.alimei.restfulapi.response.data.itemsupdate;

/**
 * Answer of the mail service for one changed contact item (read with Gson from the "contacts" array of an
 * update answer): its server id, the client id it was sent with, the action done and its status.
 */
public class SingleContactUpdateResult {

    private String itemId;

    private String clientId;

    private int action;

    private int status;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "SingleContactUpdateResult [itemId=" + itemId + ", action=" + action + ", status=" + status + "]";
    }
}
