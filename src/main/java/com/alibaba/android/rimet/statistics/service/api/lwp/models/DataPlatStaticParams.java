/*
 * Device and app attributes shared by every entry of one behaviour-log batch, carried as
 * DataPlatParams.staticParams. They are parsed once from LogBean.staticParams by
 * ModelHelper.transform or filled through Marshal decode.
 */
package com.alibaba.android.rimet.statistics.service.api.lwp.models;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

@Keep
public final class DataPlatStaticParams implements Marshal {
    /**
     * When $ipChange is set and supports a method's id, that method hands the call to it and skips
     * its own body.
     */
    private static transient IpChange $ipChange;
    @FieldId(10)
    public String app;
    @FieldId(11)
    public String app_version;
    @FieldId(9)
    public String appkey;
    @FieldId(4)
    public String brand;
    @FieldId(7)
    public String carrier;
    @FieldId(8)
    public String channel;
    @FieldId(15)
    public String device_id;
    /**
     * device_id2 is the value SeerLwpRequestService writes beside the local umid token in its
     * one-time trace line.
     */
    @FieldId(17)
    public String device_id2;
    @FieldId(5)
    public String device_model;
    @FieldId(18)
    public String distribution;
    @FieldId(16)
    public String ext;
    @FieldId(2)
    public String idfa;
    @FieldId(3)
    public String idfv;
    @FieldId(1)
    public String imei;
    @FieldId(19)
    public String oaid;
    @FieldId(13)
    public String os;
    @FieldId(14)
    public String os_version;
    @FieldId(6)
    public String resolution;
    @FieldId(12)
    public String sdk_version;

    @Override
    public void decode(int fieldId, Object value) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "13210")) {
            change.ipc$dispatch("13210", new Object[]{this, fieldId, value});
            return;
        }
        // Every value is cast to String, so a value of any other type throws ClassCastException.
        // Ids outside 1 to 19 fall to default and leave the object unchanged.
        switch (fieldId) {
            case 1:
                this.imei = (String) value;
                return;
            case 2:
                this.idfa = (String) value;
                return;
            case 3:
                this.idfv = (String) value;
                return;
            case 4:
                this.brand = (String) value;
                return;
            case 5:
                this.device_model = (String) value;
                return;
            case 6:
                this.resolution = (String) value;
                return;
            case 7:
                this.carrier = (String) value;
                return;
            case 8:
                this.channel = (String) value;
                return;
            case 9:
                this.appkey = (String) value;
                return;
            case 10:
                this.app = (String) value;
                return;
            case 11:
                this.app_version = (String) value;
                return;
            case 12:
                this.sdk_version = (String) value;
                return;
            case 13:
                this.os = (String) value;
                return;
            case 14:
                this.os_version = (String) value;
                return;
            case 15:
                this.device_id = (String) value;
                return;
            case 16:
                this.ext = (String) value;
                return;
            case 17:
                this.device_id2 = (String) value;
                return;
            case 18:
                this.distribution = (String) value;
                return;
            case 19:
                this.oaid = (String) value;
                return;
            default:
                return;
        }
    }
}
