/*
 * App and device description sent once per payload. copyFromData copies a subset of the LWP static
 * fields and parses ext into a JsonObject; idfv, carrier, os_version, ua, device_id2, imei, idfa
 * and distribution are not filled by it.
 */
package com.alibaba.android.rimet.statistics.service.api.http.models;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.GsonProxy;
import com.alibaba.android.rimet.statistics.service.api.lwp.models.DataPlatStaticParams;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.JsonObject;

public class HttpDataPlatStaticParams {
    private static transient IpChange $ipChange;
    public String appkey;
    public String app;
    public String app_version;
    public String channel;
    public String device_model;
    public String os_version;
    public String idfv;
    public String brand;
    /**
     * Parsed from the source's ext text only when that text is non-empty; invalid JSON is caught
     * and leaves it null without undoing the fields already copied.
     */
    public JsonObject ext;

    //运营商
    public String carrier;
    public String sdk_version;
    public String os;
    //分辨率
    public String resolution;
    //UA
    public String ua;
    //设备id
    public String device_id2;
    public String device_id;
    public String imei;//不收集
    public String idfa;//不收集
    public String distribution;

    //根据LWP的结构转换成Http 的结构
    public void copyFromData(DataPlatStaticParams dataPlatStaticParams) {
        if (AndroidInstantRuntime.support($ipChange, "14307")) {
            $ipChange.ipc$dispatch("14307", new Object[]{this, dataPlatStaticParams});
            return;
        }
        // A null source leaves the object unchanged.
        if (dataPlatStaticParams == null) {
            return;
        }
        this.brand = dataPlatStaticParams.brand;
        this.device_model = dataPlatStaticParams.device_model;
        this.resolution = dataPlatStaticParams.resolution;
        this.channel = dataPlatStaticParams.channel;
        this.appkey = dataPlatStaticParams.appkey;
        this.app = dataPlatStaticParams.app;
        this.app_version = dataPlatStaticParams.app_version;
        this.sdk_version = dataPlatStaticParams.sdk_version;
        this.os = dataPlatStaticParams.os;
        this.device_id = dataPlatStaticParams.device_id;
        try {
            //拼接JsonObject
            if (!TextUtils.isEmpty(dataPlatStaticParams.ext)) {
                this.ext = GsonProxy.fromJson(dataPlatStaticParams.ext, JsonObject.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
