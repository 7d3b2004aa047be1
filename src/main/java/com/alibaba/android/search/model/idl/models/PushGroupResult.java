/*
 * Batch of pushed group intimacy entries with an update time and a size. decode sets each from its
 * id, and size is stored as received rather than counted from modelList.
 */
package com.alibaba.android.search.model.idl.models;

import com.selrovel.idl.FieldId;

import java.util.List;

public class PushGroupResult implements com.selrovel.idl.Marshal {
    @FieldId(1)
    public Long updateTime;
    @FieldId(2)
    public Integer size;
    @FieldId(3)
    public List<PushGroupModel> modelList;

    @Override
    public void decode(int index, Object value) {
        if (index == 1) {
            updateTime = (Long) value;
        } else if (index == 2) {
            size = (Integer) value;
        } else if (index == 3) {
            modelList = (List<PushGroupModel>) value;
        }
    }
}
