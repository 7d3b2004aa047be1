/*
 * Holds a parsed response. Its setters return this, so a parse method can chain them, as in new
 * LwpResponse().setStatus(s).setDataStr(d). Defaults are status "0", needSign true, and empty
 * strings for the other fields. When dataStr is non-empty it overrides data, because
 * LwpInnerResponse.applyResponse decodes it as Base64.
 */
package com.alibaba.android.livestream.urlauth.lwp;

public class LwpResponse {
    private String status = "0";
    private String msg = "";
    private String data = "";
    private String dataStr = "";
    private String sign = "";
    private boolean needSign = true;

    public String getData() {
        return data;
    }

    public String getDataStr() {
        return dataStr;
    }

    public String getMsg() {
        return msg;
    }

    public String getSign() {
        return sign;
    }

    public String getStatus() {
        return status;
    }

    public boolean isNeedSign() {
        return needSign;
    }

    public LwpResponse setData(String data) {
        this.data = data;
        return this;
    }

    public LwpResponse setDataStr(String dataStr) {
        this.dataStr = dataStr;
        return this;
    }

    public LwpResponse setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public LwpResponse setNeedSign(boolean needSign) {
        this.needSign = needSign;
        return this;
    }

    public LwpResponse setSign(String sign) {
        this.sign = sign;
        return this;
    }

    public LwpResponse setStatus(String status) {
        this.status = status;
        return this;
    }
}
