/*
 * Request envelope for an mtop call: api name, version v, sid, type, domain, and headers and
 * params as Gson JsonObjects. Each field carries a Gson Expose mark and a fastjson JSONField name,
 * so both libraries emit the same keys. toJson serializes it with the app-wide Gson instance.
 */
package com.alibaba.android.dingtalkbase.rpcoverlwp;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

import unnamed.AppContextHolder;
import unnamed.AppLogger2;
import unnamed.JsonConverter;
import unnamed.StringUtils2;

public class MTopReqObject implements Serializable {
    private static final long serialVersionUID = 2131436030020393025L;

    @Expose
    @JSONField(name = "api")
    public String api;
    @Expose
    @JSONField(name = "v")
    public String v;
    @Expose
    @JSONField(name = "sid")
    public String sid;
    @Expose
    @JSONField(name = "type")
    public String type;
    @Expose
    @JSONField(name = "mtopDomain")
    public String mtopDomain;
    @Expose
    @JSONField(name = "headers")
    public JsonObject headers;
    @Expose
    @JSONField(name = "param")
    public JsonObject param;

    public static String toJson(MTopReqObject mTopReqObject) {
        String jsonObject = null;
        // Returns null both for a null request and when serialization throws; the failure is
        // logged under the mtop tag with the exception message, so callers must check for null.
        if (mTopReqObject != null) {
            try {
                jsonObject = JsonConverter.toJson(AppContextHolder.getInstance().getEnvironment().getGson(), mTopReqObject);
            } catch (Exception e) {
                AppLogger2.error("mtop", null, StringUtils2.join(new String[]{"MTopReqObject toJson failed, error=", e.getMessage()}));
            }
        }
        return jsonObject;
    }
}
