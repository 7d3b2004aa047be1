/*
 * Holds twelve decoded values of a conversation record, mostly ids, counts and text, plus two
 * String-to-String maps. decode stores one value per call, chosen by the @FieldId number, and
 * ignores ids outside 1 to 12.
 */
package com.alibaba.dingtalk.cspace.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class DpOrgConversationModel implements Marshal {

    private static transient IpChange $ipChange;
    @FieldId(11)
    public Integer authority;
    @FieldId(1)
    public String conversationId;
    @FieldId(7)
    public Long createAt;
    @FieldId(6)
    public Map<String, String> extension;
    @FieldId(5)
    public String icon;
    @FieldId(3)
    public Integer memberCount;
    @FieldId(8)
    public Map<String, String> memberExtension;
    @FieldId(9)
    public Integer notificationoff;
    @FieldId(12)
    public Long ownId;
    @FieldId(10)
    public Long tag;
    @FieldId(4)
    public String title;
    @FieldId(2)
    public Integer type;

    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        IpChange ipChange = $ipChange;
        // Route to an installed hot patch for this method, if any.
        boolean patched = AndroidInstantRuntime.support(ipChange, "57102");
        if (!patched) {
            // The cases match @FieldId numbers 1 to 12 in order. For example, decode(9, Integer 1)
            // sets notificationoff and returns. A null obj clears the chosen field, and a value of
            // another type throws ClassCastException before any field changes.
            switch (i) {
                case 1:
                    this.conversationId = (String) obj;
                    return;
                case 2:
                    this.type = (Integer) obj;
                    return;
                case 3:
                    this.memberCount = (Integer) obj;
                    return;
                case 4:
                    this.title = (String) obj;
                    return;
                case 5:
                    this.icon = (String) obj;
                    return;
                case 6:
                    // Both map cases use a raw Map cast, so String keys and values are not checked
                    // here. A wrong entry type fails only when the map is read.
                    this.extension = (Map) obj;
                    return;
                case 7:
                    this.createAt = (Long) obj;
                    return;
                case 8:
                    this.memberExtension = (Map) obj;
                    return;
                case 9:
                    this.notificationoff = (Integer) obj;
                    return;
                case 10:
                    this.tag = (Long) obj;
                    return;
                case 11:
                    this.authority = (Integer) obj;
                    return;
                case 12:
                    this.ownId = (Long) obj;
                    return;
                default:
                    return;
            }
        } else {
            ipChange.ipc$dispatch("57102", new Object[]{this, Integer.valueOf(i), obj});
        }
    }
}
