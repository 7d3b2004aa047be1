package com.alibaba.alimei.restfulapi.response.data.itemsupdate;

/**
 * Answer to a feedback (log archive) upload: the server's result code, 200 when it was stored.
 */
public class FeedbackUploadResult {

    private int resultCode;

    private String resultMsg;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }
}
