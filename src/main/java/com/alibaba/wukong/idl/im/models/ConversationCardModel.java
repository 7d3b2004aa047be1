/*
 * Pairs a nested base conversation with a member id, a membership flag and a label, using the same
 * per-field decode pattern: number 1 to 4 picks the field, and the value is cast to that field's
 * type.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class ConversationCardModel implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public BaseConversationModel baseConversation;
    @FieldId(2)
    public Long openId;
    @FieldId(3)
    public Boolean isMember;
    @FieldId(4)
    public String expirationDateLabel;

    @Override
    public void decode(int index, Object value) {
        IpChange change = ConversationCardModel.$ipChange;
        // If support reports true, the call is forwarded with this, index and value, and the
        // switch below is skipped.
        if (AndroidInstantRuntime.support(change, "2178")) {
            change.ipc$dispatch("2178", new Object[] {this, index, value});
            return;
        }
        switch (index) {
            case 1:
                // The nested model must already be built before it is passed in; this only casts
                // and stores the reference.
                baseConversation = (BaseConversationModel) value;
                break;
            case 2:
                openId = (Long) value;
                break;
            case 3:
                isMember = (Boolean) value;
                break;
            case 4:
                expirationDateLabel = (String) value;
                break;
            // Any number other than 1 to 4 is ignored.
            default:
                break;
        }
    }

}
