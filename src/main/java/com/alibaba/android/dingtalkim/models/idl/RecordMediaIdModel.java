/*
 * Describes a recorded media item by media id, md5, and start and end times. It can be built in
 * two ways: decode sets the fields from ids 1 to 4, and toRecordMediaIdModel builds one from plain
 * arguments. Each field also has a Gson JSON name and @Expose, so it is kept when Gson serializes
 * only exposed fields.
 */
package com.alibaba.android.dingtalkim.models.idl;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class RecordMediaIdModel implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(value = 1)
    @SerializedName("mediaId")
    @Expose
    public String mediaId;
    @FieldId(value = 2)
    @SerializedName("md5")
    @Expose
    public String md5;
    @FieldId(value = 3)
    @SerializedName("recordStartTime")
    @Expose
    public Long recordStartTime;
    @FieldId(value = 4)
    @SerializedName("recordEndTime")
    @Expose
    public Long recordEndTime;

    public static RecordMediaIdModel toRecordMediaIdModel(String mediaId, String md5, long recordStartTime, long recordEndTime) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78468")) {
            Object[] args = new Object[] {mediaId, md5, new Long(recordStartTime), new Long(recordEndTime)};
            return (RecordMediaIdModel) change.ipc$dispatch("78468", args);
        }
        // md5 decides whether an object is made at all: null or "" returns null. mediaId is not
        // checked and may be empty.
        if (TextUtils.isEmpty(md5)) {
            return null;
        }

        RecordMediaIdModel recordMediaIdModel = new RecordMediaIdModel();
        recordMediaIdModel.mediaId = mediaId;
        recordMediaIdModel.md5 = md5;
        // The long arguments are autoboxed into the Long fields, so objects built here always have
        // non-null times, unlike objects filled by decode.
        recordMediaIdModel.recordStartTime = recordStartTime;
        recordMediaIdModel.recordEndTime = recordEndTime;
        return recordMediaIdModel;
    }

    @Override
    public void decode(int fieldId, Object value) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78465")) {
            Object[] args = new Object[] {this, fieldId, value};
            change.ipc$dispatch("78465", args);
            return;
        }
        switch (fieldId) {
            case 1:
                mediaId = (String) value;
                break;
            case 2:
                md5 = (String) value;
                break;
            case 3:
                // A decoded Integer here would fail the cast to Long.
                recordStartTime = (Long) value;
                break;
            case 4:
                recordEndTime = (Long) value;
                break;
        }
    }
}
