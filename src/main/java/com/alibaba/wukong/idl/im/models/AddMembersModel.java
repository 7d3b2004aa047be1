/*
 * Carries four decoded values for adding members to a conversation: a conversation id, an Integer
 * join-origin code, a list of member ids and a list of SendMessageModel entries. A Marshal reader
 * fills the object one field at a time through decode, passing as what the number given in the
 * matching @FieldId.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class AddMembersModel implements Marshal {
    /**
     * Static, so one hook is shared by every instance of the class.
     */
    private static transient IpChange $ipChange;

    /**
     * 被群邀请
     */
    public static final int INVITED_TO_GROUP = 0;

    @FieldId(1)
    public String conversationId;

    @FieldId(2)
    public Integer joinGroupOrigin;

    @FieldId(3)
    public List<Long> openIds;

    @FieldId(4)
    public List<SendMessageModel> sendMessageModels;

    public AddMembersModel() {
    }

    @Override
    public void decode(int what, Object obj) {
        // hot-patch hook: a patched implementation takes over when present
        IpChange change = $ipChange;
        // When the hook handles this key, the call is forwarded with this, what and obj, and the
        // local field assignments below are skipped.
        if (AndroidInstantRuntime.support(change, "64")) {
            change.ipc$dispatch("64", new Object[]{this, what, obj});
            return;
        }
        // Ids outside 1 to 4 match no branch and are ignored, leaving the object unchanged; a null
        // obj clears the matching field.
        if(what == 1) {
            this.conversationId = (String) obj;
        } else if(what == 2) {
            this.joinGroupOrigin = (Integer) obj;
        } else if(what == 3) {
            // The generic cast is unchecked, so a list holding non-Long elements is accepted here
            // and fails only when an element is later read as a Long.
            this.openIds = (List<Long>) obj;
        } else if(what == 4) {
            this.sendMessageModels = (List<SendMessageModel>) obj;
        }
    }
}
