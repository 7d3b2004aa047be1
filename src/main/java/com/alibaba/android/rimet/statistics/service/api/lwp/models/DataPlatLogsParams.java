/*
 * Typed form of one behaviour log entry, sent as an element of DataPlatParams.logs. It is filled
 * either from JSON in ModelHelper.transform or field by field through the Marshal decode call.
 */
package com.alibaba.android.rimet.statistics.service.api.lwp.models;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

@Keep
public final class DataPlatLogsParams implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public String access;
    @FieldId(14)
    public String biz_args;
    @FieldId(8)
    public String biz_page;
    @FieldId(9)
    public String biz_type;
    @FieldId(7)
    public String call;
    @FieldId(3)
    public String cookie_uid;
    @FieldId(13)
    public String event_args;
    @FieldId(10)
    public String event_id;
    @FieldId(11)
    public String page_id;
    @FieldId(4)
    public String rctoken;
    /**
     * record_ts is the only field that is not a String, and decode casts its value to Long.
     */
    @FieldId(6)
    public Long record_ts;
    @FieldId(5)
    public String session_id;
    @FieldId(15)
    public String spm_pre;
    @FieldId(16)
    public String spm_pre_pre;
    @FieldId(12)
    public String track_id;
    @FieldId(2)
    public String uid;

    @Override
    public void decode(int fieldId, Object value) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "13348")) {
            change.ipc$dispatch("13348", new Object[]{this, fieldId, value});
            return;
        }
        // Each case casts value to the field's type, so a value of another type throws
        // ClassCastException. A null value clears the field, and an unknown id such as 17 is
        // ignored.
        switch (fieldId) {
            case 1:
                this.access = (String) value;
                return;
            case 2:
                this.uid = (String) value;
                return;
            case 3:
                this.cookie_uid = (String) value;
                return;
            case 4:
                this.rctoken = (String) value;
                return;
            case 5:
                this.session_id = (String) value;
                return;
            case 6:
                this.record_ts = (Long) value;
                return;
            case 7:
                this.call = (String) value;
                return;
            case 8:
                this.biz_page = (String) value;
                return;
            case 9:
                this.biz_type = (String) value;
                return;
            case 10:
                this.event_id = (String) value;
                return;
            case 11:
                this.page_id = (String) value;
                return;
            case 12:
                this.track_id = (String) value;
                return;
            case 13:
                this.event_args = (String) value;
                return;
            case 14:
                this.biz_args = (String) value;
                return;
            case 15:
                this.spm_pre = (String) value;
                return;
            case 16:
                this.spm_pre_pre = (String) value;
                return;
            default:
                return;
        }
    }
}
