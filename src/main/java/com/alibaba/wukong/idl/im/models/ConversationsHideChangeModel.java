/*
 * Holds a list of conversation ids. decode stores the list when the number is 1 and ignores every
 * other number.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class ConversationsHideChangeModel implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public List<String> conversationIds;

    @Override
    public void decode(int index, Object value) {
        IpChange change = ConversationsHideChangeModel.$ipChange;
        // If support is true, the call goes to the hook and conversationIds is left unchanged.
        if (AndroidInstantRuntime.support(change, "3069")) {
            change.ipc$dispatch("3069", new Object[] {this, index, value});
            return;
        }
        switch (index) {
            case 1:
                // Unchecked cast: the element types are not verified to be String at this point.
                conversationIds = (List<String>) value;
                break;
            default:
                break;
        }
    }
}
