/*
 * Holds a conversation's id, sort key, hide flag and notification setting. decode assigns fields 1
 * to 4 by number.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class ConversationPrivateModel implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public String conversationId;
    @FieldId(2)
    public Long sort;
    @FieldId(3)
    public Boolean hide;
    @FieldId(4)
    public Integer notificationOff;

    @Override
    public void decode(int index, Object value) {
        IpChange change = ConversationPrivateModel.$ipChange;
        // When support reports true, the hook handles the call instead and no field is assigned.
        if (AndroidInstantRuntime.support(change, "2802")) {
            change.ipc$dispatch("2802", new Object[] {this, index, value});
            return;
        }
        switch (index) {
            case 1:
                conversationId = (String) value;
                break;
            case 2:
                sort = (Long) value;
                break;
            case 3:
                // The value must be a Boolean, or this cast throws. A null value sets hide to
                // null.
                hide = (Boolean) value;
                break;
            case 4:
                notificationOff = (Integer) value;
                break;
            // Any other number is ignored.
            default:
                break;
        }
    }
}
