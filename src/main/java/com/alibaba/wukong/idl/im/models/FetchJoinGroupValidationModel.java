/*
 * Holds one request to join a group together with its conversation: conversation id, inviter and
 * applicant ids, description, creation time, origin, status and a nested base conversation. decode
 * stores fields 1 to 8 by their @FieldId number.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class FetchJoinGroupValidationModel implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public String conversationId;
    @FieldId(2)
    public Long inviterId;
    @FieldId(3)
    public Long applyId;
    @FieldId(4)
    public String joinDescription;
    @FieldId(5)
    public Long createdAt;
    @FieldId(6)
    public Integer origin;
    @FieldId(7)
    public Integer status;
    @FieldId(8)
    public BaseConversationModel baseConversation;

    @Override
    public void decode(int index, Object value) {
        IpChange change = FetchJoinGroupValidationModel.$ipChange;
        // When support reports true, the call is forwarded with this, index and value, and the
        // method returns without setting a field.
        if (AndroidInstantRuntime.support(change, "3895")) {
            change.ipc$dispatch("3895", new Object[] {this, index, value});
            return;
        }
        // Each case casts the value to the field's type. For example, decode(3, 42L) sets applyId
        // to 42, while decode(3, 42) throws because a boxed Integer is not a Long.
        switch (index) {
            case 1:
                conversationId = (String) value;
                break;
            case 2:
                inviterId = (Long) value;
                break;
            case 3:
                applyId = (Long) value;
                break;
            case 4:
                joinDescription = (String) value;
                break;
            case 5:
                createdAt = (Long) value;
                break;
            case 6:
                origin = (Integer) value;
                break;
            case 7:
                status = (Integer) value;
                break;
            case 8:
                // The nested model must already be built before it is passed in; only the
                // reference is stored.
                baseConversation = (BaseConversationModel) value;
                break;
            // Numbers outside 1 to 8 leave the object unchanged.
            default:
                break;
        }
    }
}
