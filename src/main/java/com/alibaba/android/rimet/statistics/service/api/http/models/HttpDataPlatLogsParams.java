/*
 * Per-event log record in the shape sent over HTTP. copyFromParam copies the plain fields from the
 * LWP model one to one and parses the call, event_args and biz_args strings into Gson JsonObject
 * trees, so the serialized payload carries them as nested JSON objects rather than quoted strings.
 * Gson names JSON keys after the fields by default, so renaming a field changes the keys that are
 * sent.
 */
package com.alibaba.android.rimet.statistics.service.api.http.models;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.GsonProxy;
import com.alibaba.android.rimet.statistics.service.api.lwp.models.DataPlatLogsParams;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.JsonObject;

public class HttpDataPlatLogsParams {
    private static transient IpChange $ipChange;
    public String event_id;
    public String access;
    public String track_id;
    public String uid;
    public String cookie_uid;
    public String rctoken;
    public String session_id;
    public Long record_ts;
    public String biz_type;
    public String biz_page;
    public String page_id;
    /**
     * Set only from non-empty JSON text in the source; otherwise left null, as are event_args and
     * biz_args.
     */
    public JsonObject call;
    public JsonObject event_args;
    public JsonObject biz_args;


    //根据LWP的结构转换成Http 的结构
    public void copyFromParam(DataPlatLogsParams dataPlatLogsParams) {
        if (AndroidInstantRuntime.support($ipChange, "14196")) {
            $ipChange.ipc$dispatch("14196", new Object[]{this, dataPlatLogsParams});
            return;
        }
        // A null source leaves every field unchanged.
        if (dataPlatLogsParams == null) {
            return;
        }
        this.event_id = dataPlatLogsParams.event_id;
        this.access = dataPlatLogsParams.access;
        this.track_id = dataPlatLogsParams.track_id;
        this.uid = dataPlatLogsParams.uid;
        this.cookie_uid = dataPlatLogsParams.cookie_uid;
        this.rctoken = dataPlatLogsParams.rctoken;
        this.session_id = dataPlatLogsParams.session_id;
        this.record_ts = dataPlatLogsParams.record_ts;
        this.biz_type = dataPlatLogsParams.biz_type;
        this.biz_page = dataPlatLogsParams.biz_page;
        this.page_id = dataPlatLogsParams.page_id;
        // The three parses share one try block, so if call is not valid JSON, event_args and
        // biz_args are skipped too, while the fields copied above stay set.
        try {
            //拼接JsonObject
            if (!TextUtils.isEmpty(dataPlatLogsParams.call)) {
                this.call = GsonProxy.fromJson(dataPlatLogsParams.call, JsonObject.class);
            }
            if (!TextUtils.isEmpty(dataPlatLogsParams.event_args)) {
                this.event_args = GsonProxy.fromJson(dataPlatLogsParams.event_args, JsonObject.class);
            }
            if (!TextUtils.isEmpty(dataPlatLogsParams.biz_args)) {
                this.biz_args = GsonProxy.fromJson(dataPlatLogsParams.biz_args, JsonObject.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
