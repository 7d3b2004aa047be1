/*
 * Wraps a list of LikeEmotionModel entries with a version number. decode sets the list from field
 * id 1 and the version from id 2, and ignores other ids.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public class LikeEmotionResultModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public List<LikeEmotionModel> likeEmotionModelList;

    @FieldId(2)
    public Long version;

    @Override
    public void decode(int fieldId, Object value) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78425")) {
            Object[] args = new Object[] {this, fieldId, value};
            change.ipc$dispatch("78425", args);
            return;
        }
        switch (fieldId) {
            case 1:
                // The cast to a generic List is unchecked, so only the outer List type is verified
                // at this point.
                this.likeEmotionModelList = (List<LikeEmotionModel>) value;
                break;
            case 2:
                this.version = (Long) value;
                break;
        }
    }
}
