/*
 * One entry of a pushed group update. decode assigns the sync type, data type and a nested
 * GroupIntimacyPushModel, already built, from ids 1 to 3.
 */
package com.alibaba.android.search.model.idl.models;

import com.selrovel.idl.FieldId;

public class PushGroupModel implements com.selrovel.idl.Marshal {
    @FieldId(1)
    public String  syncType;
    @FieldId(2)
    public String dataType;
    @FieldId(3)
    public GroupIntimacyPushModel model;

    @Override
    public void decode(int index, Object value) {
        if (index == 1) {
            syncType = (String) value;
        } else if (index == 2) {
            dataType = (String) value;
        } else if (index == 3) {
            model = (GroupIntimacyPushModel) value;
        }
    }
}
