/*
 * Stand-in for the mPaaS multimedia file response base (the maker's SDK; a host, not served):
 * result code, message, trace id and the request it answers.
 */
package com.alipay.android.phone.mobilecommon.multimedia.file.data;

public class APFileRsp {
    public static final int CODE_SUCCESS = 0;
    private int retCode;
    private String msg;
    private String traceId;
    private APFileReq fileReq;

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public APFileReq getFileReq() {
        return fileReq;
    }

    public void setFileReq(APFileReq fileReq) {
        this.fileReq = fileReq;
    }
}
