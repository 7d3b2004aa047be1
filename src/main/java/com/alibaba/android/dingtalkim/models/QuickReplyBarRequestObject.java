/*
 * Builds a request object and turns it into a JSON string with the Gson instance from the app
 * runtime. The @Expose and fastjson-named fields carry the request. dingEmployeeId and corpId are
 * not sent directly: toJson copies them into a fresh param object right before serializing, so
 * they must be set before calling it.
 */
package com.alibaba.android.dingtalkim.models;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.pnf.dex2jar6;

import java.io.Serializable;

import unnamed.AppContextHolder;
import unnamed.JsonConverter;
import unnamed.StringUtils2;
import unnamed.AppLogger2;

public class QuickReplyBarRequestObject implements Serializable {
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
    @JSONField(name = "headers")
    public JsonObject headers;

    @Expose
    @JSONField(name = "param")
    public JsonObject param;

    @Expose
    @JSONField(name = "type")
    public String type;

    public String dingEmployeeId;
    public String corpId = "";

    public String toJson() {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        String json = null;

        try {
            // param is rebuilt on every call, so any earlier contents are replaced. corpId
            // defaults to an empty string, and a null dingEmployeeId is stored by Gson's
            // addProperty as JSON null.
            this.param = new JsonObject();
            this.param.addProperty("corpId", this.corpId);
            this.param.addProperty("dingEmployeeId", this.dingEmployeeId);

            json = JsonConverter.toJson(AppContextHolder.get().getRuntime().getGson(), this);
        } catch (Exception e) {
            AppLogger2.log("dt_live", null, StringUtils2.join(new String[]{"QuickReplyBarRequestObject toJson failed, error=", e.getMessage()}));
        }

        // Any exception is logged and swallowed, so a failed conversion returns null and callers
        // must check for it.
        return json;
    }

}
