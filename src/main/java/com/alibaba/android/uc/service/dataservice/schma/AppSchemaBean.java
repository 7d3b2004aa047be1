/*
 * Holds where the app was launched from (source, appId and subSource) and turns it into a JSON
 * parameter string. parseFromBundle fills a bean from a Bundle. getSource prefers appId over
 * source, and convertJson uses the same order of preference when it writes the "source" field.
 */
package com.alibaba.android.uc.service.dataservice.schma;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import org.json.JSONException;
import org.json.JSONObject;

public class AppSchemaBean {
    private static transient IpChange $ipChange;

    public String source;
    public String appId;
    public String subSource;
    /**
     * Defaults to WEMEDIA_TYPE; convertJson writes the constant SCHEMA_TYPE and does not read this
     * field.
     */
    public int type = AppSchemaConst.WEMEDIA_TYPE;

    public static String convertJson(AppSchemaBean schemaBean) {
        if (AndroidInstantRuntime.support($ipChange, "95511")) {
            return (String) $ipChange.ipc$dispatch("95511", new Object[]{schemaBean});
        }
        String params = "";
        JSONObject jsonAll = new JSONObject();
        JSONObject fromJson = new JSONObject();
        try {
            // appId is used when non-empty, else source, else "". Example: appId "", source "abc"
            // and subSource "x" give an id_app_call object with source "abc", sub_source "x" and
            // type "2".
            fromJson.putOpt("source",
                    !TextUtils.isEmpty(schemaBean.appId) ? schemaBean.appId : (!TextUtils.isEmpty(schemaBean.source) ? schemaBean.source : ""));
            // putOpt skips null values, so a null subSource leaves "sub_source" out, while an
            // empty string is written as "".
            fromJson.putOpt("sub_source", schemaBean.subSource);
            fromJson.putOpt("type", AppSchemaConst.SCHEMA_TYPE);
            jsonAll.putOpt("id_app_call", fromJson);
            params = jsonAll.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }

    public String getSource() {
        if (AndroidInstantRuntime.support($ipChange, "95512")) {
            return (String) $ipChange.ipc$dispatch("95512", new Object[]{this});
        }
        if (!TextUtils.isEmpty(appId)) {
            return appId;
        }
        if (!TextUtils.isEmpty(source)) {
            return source;
        }
        // Returns null, not "", when both fields are empty, unlike convertJson.
        return null;
    }

    public String getSubSource() {
        if (AndroidInstantRuntime.support($ipChange, "95513")) {
            return (String) $ipChange.ipc$dispatch("95513", new Object[]{this});
        }
        return subSource;
    }

    public static AppSchemaBean parseFromBundle(Bundle bundle) {
        if (AndroidInstantRuntime.support($ipChange, "95514")) {
            return (AppSchemaBean) $ipChange.ipc$dispatch("95514", new Object[]{bundle});
        }
        if (bundle != null) {
            AppSchemaBean resultBean = new AppSchemaBean();
            // getString with a default gives "" for a missing or null entry, so beans built here
            // never have null fields.
            resultBean.source = bundle.getString(AppSchemaConst.KEY_SOURCE, "");
            resultBean.subSource = bundle.getString(AppSchemaConst.KEY_SUBSOURCE, "");
            resultBean.appId = bundle.getString(AppSchemaConst.KEY_APPID, "");
            return resultBean;
        }
        return null;
    }
}
