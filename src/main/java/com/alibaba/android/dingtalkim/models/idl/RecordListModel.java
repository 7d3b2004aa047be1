/*
 * Holds a list of RecordModel values, filled either by decode from field id 1 or by
 * toRecordListModel, which wraps a single record. The field's Gson annotations give it the JSON
 * name recordList, and @Expose keeps it when Gson skips fields that lack that annotation.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.ArrayList;
import java.util.List;

public class RecordListModel implements Marshal {
    private static transient IpChange $ipChange;

    @Expose
    @FieldId(1)
    @SerializedName("recordList")
    public List<RecordModel> recordList;

    public static RecordListModel toRecordListModel(RecordModel recordModel) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78461")) {
            Object[] args = new Object[] {recordModel};
            return (RecordListModel) change.ipc$dispatch("78461", args);
        }
        // A null record returns null rather than a wrapper around a list holding null.
        if (recordModel == null) {
            return null;
        }
        // The capacity of 1 matches the single element added. The result is a plain ArrayList that
        // callers can grow.
        List<RecordModel> recordList = new ArrayList<>(1);
        recordList.add(recordModel);
        RecordListModel recordListModel = new RecordListModel();
        recordListModel.recordList = recordList;
        return recordListModel;
    }

    @Override
    public void decode(int fieldId, Object value) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78459")) {
            Object[] args = new Object[] {this, fieldId, value};
            change.ipc$dispatch("78459", args);
            return;
        }
        switch (fieldId) {
            case 1:
                recordList = (List<RecordModel>) value;
                break;
        }
    }
}
