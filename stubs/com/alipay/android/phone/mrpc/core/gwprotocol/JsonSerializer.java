/*
 * Stand-in for com.alipay.android.phone.mrpc.core.gwprotocol.JsonSerializer (mPaaS RPC gateway protocol,
 * the maker's SDK; not served): turns one RPC call into the gateway's request body
 * (operationType, id and the request data as JSON).
 */
package com.alipay.android.phone.mrpc.core.gwprotocol;

import com.alibaba.fastjson.JSON;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class JsonSerializer {
    protected final int mId;
    protected final String mOperationType;
    protected Object mParams;
    protected String mRequestDataJson;

    public JsonSerializer(int id, String operationType, Object params) {
        this.mId = id;
        this.mOperationType = operationType;
        this.mParams = params;
    }

    /** The request data as JSON ("[]" for no parameters). */
    public String getRequestDataJson() {
        if (mRequestDataJson == null) {
            mRequestDataJson = mParams == null ? "[]" : JSON.toJSONString(mParams);
        }
        return mRequestDataJson;
    }

    /** The form-encoded request body. */
    public byte[] packet() {
        try {
            String body = "operationType=" + URLEncoder.encode(mOperationType == null ? "" : mOperationType, "UTF-8")
                    + "&id=" + mId
                    + "&requestData=" + URLEncoder.encode(getRequestDataJson(), "UTF-8");
            return body.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
