package com.alibaba.android.uc.base.network.lwp;

/**
 * The parts of a feeds LWP response that the uc network layer reads, taken from each service's
 * own response type by {@link AbstractLwpCallbackProxy#parse(Object)}. Services put the payload
 * either in "data" or in "data_str"; both land here. Setters chain.
 */
public class LwpResponse {
    private String status;
    private String msg;
    private String data;
    private String dataStr;
    private String sign;

    public String getStatus() {
        return status;
    }

    public LwpResponse setStatus(String status) {
        this.status = status;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public LwpResponse setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public String getData() {
        return data;
    }

    public LwpResponse setData(String data) {
        this.data = data;
        return this;
    }

    public String getDataStr() {
        return dataStr;
    }

    public LwpResponse setDataStr(String dataStr) {
        this.dataStr = dataStr;
        return this;
    }

    public String getSign() {
        return sign;
    }

    public LwpResponse setSign(String sign) {
        this.sign = sign;
        return this;
    }

    /** The payload: data_str when the service filled it, else data. */
    public String getPayload() {
        return dataStr != null && !dataStr.isEmpty() ? dataStr : data;
    }
}
