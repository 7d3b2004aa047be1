package com.alibaba.alimei.restfulapi.response.data;

/**
 * Answer to a spam report. Without a data part the whole answer envelope is read into it, so it
 * carries the server's resultCode (200 when the report was taken) and resultMsg.
 */
public class ReportResult {

    public int resultCode;

    public String resultMsg;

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

    @Override
    public String toString() {
        return "ReportResult [resultCode=" + resultCode + ", resultMsg=" + resultMsg + "]";
    }
}
