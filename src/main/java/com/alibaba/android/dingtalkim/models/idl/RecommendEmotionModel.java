/*
 * Wraps a list of RecommendEmotionDetailModel entries together with a version number. decode puts
 * field id 1 into the list and id 2 into the version, and leaves the object untouched for any
 * other id.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class RecommendEmotionModel implements Marshal{
    private static transient IpChange $ipChange;

    @FieldId(1)
    public List<RecommendEmotionDetailModel> recommendEmotionDetails;

    @FieldId(2)
    public Long version;

    @Override
    public void decode(int fieldId, Object value) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78458")) {
            Object[] args = new Object[] {this, fieldId, value};
            change.ipc$dispatch("78458", args);
            return;
        }
        switch (fieldId) {
            case 1:
                this.recommendEmotionDetails = (List<RecommendEmotionDetailModel>) value;
                break;
            case 2:
                // The value for id 2 must be a Long or null; any other boxed number fails the
                // cast.
                this.version = (Long) value;
                break;
        }
    }
}
