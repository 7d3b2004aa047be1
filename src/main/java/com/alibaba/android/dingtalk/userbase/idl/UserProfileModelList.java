/*
 * Holds a list of UserProfileModel objects, two Long values and a conversation id string, each set
 * by decode from its field number.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class UserProfileModelList implements Marshal {
    @FieldId(1) public List<UserProfileModel> values;

    @FieldId(2) public Long totalCount;

    @FieldId(3) public Long nextCursor;

    @FieldId(5) public String conversationId;

    @Override public void decode(int index, Object value) {
        switch (index) {
            case 1:
                values = (List<UserProfileModel>)value;
                break;
            case 2:
                totalCount = (Long)value;
                break;
            case 3:
                nextCursor = (Long)value;
                break;
            // The field numbers skip 4. There is no case 4, so a value sent under index 4 is
            // dropped, like any other unknown index.
            case 5:
                conversationId = (String)value;
                break;
        }
    }
}
