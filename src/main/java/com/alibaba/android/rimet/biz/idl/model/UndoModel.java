package com.alibaba.android.rimet.biz.idl.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

/**
 * The user's pending OA tasks as the server sends them (by RPC or sync): the total and the count
 * per organization.
 */
public final class UndoModel implements Marshal {

    @FieldId(1)
    public Integer totalUndoCount;

    @FieldId(2)
    public Map<Long, Integer> corpUndoCount;

    @FieldId(3)
    public Long modifyTime;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.totalUndoCount = (Integer) value;
                break;
            case 2:
                this.corpUndoCount = (Map<Long, Integer>) value;
                break;
            case 3:
                this.modifyTime = (Long) value;
                break;
            default:
                break;
        }
    }
}
