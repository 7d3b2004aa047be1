/*
 * One entry of a pushed user update. decode pairs the sync and data type strings with a nested
 * UserIntimacyPushModel, which arrives already built for id 3.
 */
package com.alibaba.android.search.model.idl.models;

import com.selrovel.idl.FieldId;

public class PushUserModel  implements com.selrovel.idl.Marshal{
    @FieldId(1)
    public String synType;
    @FieldId(2)
    public String dataType;
    @FieldId(3)
    public UserIntimacyPushModel obj;

    @Override
    public void decode(int index, Object value) {
        if (index == 1) {
            synType = (String) value;
        } else if (index == 2) {
            dataType = (String) value;
        } else if (index == 3) {
            obj = (UserIntimacyPushModel) value;
        }
    }
}
