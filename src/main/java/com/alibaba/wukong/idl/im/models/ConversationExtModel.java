/*
 * Holds one page of conversations together with their categories and a hasMore flag. decode stores
 * fields 1 to 3 by number.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class ConversationExtModel implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public List<ConversationModel> conversations;
    @FieldId(2)
    public List<CategoryModel> categories;
    @FieldId(3)
    public Boolean hasMore;

    @Override
    public void decode(int index, Object value) {
        IpChange change = ConversationExtModel.$ipChange;
        // If support is true, the call goes to the hook and no field is set.
        if (AndroidInstantRuntime.support(change, "2351")) {
            change.ipc$dispatch("2351", new Object[] {this, index, value});
            return;
        }
        switch (index) {
            case 1:
                // Both list casts are unchecked, so the element types are not verified at this
                // point.
                conversations = (List<ConversationModel>) value;
                break;
            case 2:
                categories = (List<CategoryModel>) value;
                break;
            case 3:
                hasMore = (Boolean) value;
                break;
            // Any number other than 1 to 3 is ignored.
            default:
                break;
        }
    }
}
