/*
 * Top-level push result holding an optional group part and an optional user part. decode stores
 * each nested result as already built, and a part that is never decoded stays null.
 */
package com.alibaba.android.search.model.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Description PushGroupResult push群亲密度
 * Description PushUserResult push个人亲密度
 */
public class SearchPushResult implements Marshal {
    @FieldId(1)
    public PushGroupResult pushGroupResult;
    @FieldId(2)
    public PushUserResult pushUserResult;

    @Override
    public void decode(int index, Object value) {
        if (index == 1) {
            pushGroupResult = (PushGroupResult) value;
        } else if (index == 2) {
            pushUserResult = (PushUserResult) value;
        }
    }
}
