package com.alibaba.alimei.restfulapi.response.data.itemsupdate;

/**
 * Answer of the mail service for one changed mail (read with Gson from the "mails" array of an
 * update answer): the mail's server id, the action done and its own status.
 */
public class SingleMailUpdateResult {

    private int resultCode;

    private String itemId;

    private int action;

    private int status;

    private String folderId;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    /**
     * Copies the per-mail fields of source onto target; target keeps its whole-answer result code.
     */
    public static void copy(SingleMailUpdateResult target, SingleMailUpdateResult source) {
        if (target == null || source == null) {
            return;
        }
        target.itemId = source.itemId;
        target.action = source.action;
        target.status = source.status;
        target.folderId = source.folderId;
    }
}
