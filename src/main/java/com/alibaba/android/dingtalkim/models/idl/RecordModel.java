/*
 * Holds three values tagged with numeric field ids for the Marshal decoder and with Gson names
 * equal to the field names. A record is filled either by toRecordModel, which rejects empty input,
 * or by decode, which takes one id/value pair per call; both write the same public fields.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.alibaba.android.dingtalkbase.utils.Lists;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public class RecordModel implements Marshal {

    private static transient IpChange $ipChange;

    @Expose
    @SerializedName("reservationId")
    @FieldId(1)
    public Long reservationId;

    @Expose
    @SerializedName("recordMediaIdModelList")
    @FieldId(2)
    public List<RecordMediaIdModel> recordMediaIdModelList;

    @Expose
    @SerializedName("totalCount")
    @FieldId(3)
    public Integer totalCount;

    /**
     * Returns null rather than a partial record when Lists.isNullOrEmpty holds for the list or
     * totalCount is below 1; for example, totalCount 0 with a three-item list still gives null.
     * reservationId is not checked and may be stored as null.
     */
    public static RecordModel toRecordModel(Long reservationId, List<RecordMediaIdModel> recordMediaIdModelList, int totalCount) {
        // When AndroidInstantRuntime reports support for this key, the call is forwarded to
        // $ipChange and the local body is skipped.
        if (AndroidInstantRuntime.support($ipChange, "78476")) {
            return (RecordModel) $ipChange.ipc$dispatch("78476", new Object[]{reservationId, recordMediaIdModelList, Integer.valueOf(totalCount)});
        } else if (Lists.isNullOrEmpty(recordMediaIdModelList) || totalCount < 1) {
            return null;
        } else {
            RecordModel recordModel = new RecordModel();
            recordModel.reservationId = reservationId;
            recordModel.recordMediaIdModelList = recordMediaIdModelList;
            recordModel.totalCount = Integer.valueOf(totalCount);
            return recordModel;
        }
    }

    @Override
    public void decode(int i, Object info) {
        if (AndroidInstantRuntime.support($ipChange, "78473")) {
            $ipChange.ipc$dispatch("78473", new Object[]{this, Integer.valueOf(i), info});
        } else if (i != 1) {
            if (i == 2) {
                this.recordMediaIdModelList = (List) info;
            } else if (i == 3) {
                this.totalCount = (Integer) info;
            }
        } else {
            this.reservationId = (Long) info;
        }
    }
}
