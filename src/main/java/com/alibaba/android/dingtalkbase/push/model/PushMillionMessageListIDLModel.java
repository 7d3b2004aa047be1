/*
 * Wraps a list of pushed messages; decode keeps field id 1 as the list and ignores every other id.
 */
package com.alibaba.android.dingtalkbase.push.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public class PushMillionMessageListIDLModel implements Marshal {
    @FieldId(1)
    public List<PushMillionMessageIDLModel> pushMillionMessageIDLModelList;

    public PushMillionMessageListIDLModel() {

    }

    @Override
    public void decode(int i, Object o) {
        if (i == 1) {
            // Unchecked cast, so element types are not verified here.
            pushMillionMessageIDLModelList = (List<PushMillionMessageIDLModel>) o;
        }
    }
}
