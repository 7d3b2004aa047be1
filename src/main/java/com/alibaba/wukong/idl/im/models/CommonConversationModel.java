/*
 * Holds one conversation record that is filled in one field at a time: each decode call carries a
 * field number and a value, and the value is stored in the field whose @FieldId matches that
 * number. The thirteen fields are numbered 1 to 13 with no gaps, so each number in that range has
 * its own case. A field whose number is never passed to decode stays null.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class CommonConversationModel implements Marshal {

    /**
     * Static hook shared by every instance, checked at the start of decode before the switch runs.
     */
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String conversationId;
    @FieldId(2)
    public Integer type;
    @FieldId(3)
    public Integer memberCount;
    @FieldId(4)
    public String title;
    @FieldId(5)
    public String icon;
    @FieldId(6)
    public Long tag;
    @FieldId(7)
    public Map<String, String> extension;
    @FieldId(8)
    public Integer authority;
    @FieldId(9)
    public Long ownerId;
    @FieldId(10)
    public Integer memberLimit;
    @FieldId(11)
    public Integer superGroup;
    @FieldId(12)
    public Long createdAt;
    @FieldId(13)
    public Integer active;

    @Override
    public void decode(int index, Object value) {
        IpChange change = $ipChange;
        // The static is copied into a local first, so the check and the dispatch use the same
        // reference. When support reports true for this key, the call goes to ipc$dispatch with
        // this, index and value, and the method returns without setting any field.
        if (AndroidInstantRuntime.support(change, "1941")) {
            change.ipc$dispatch("1941", new Object[] {this, index, value});
            return;
        }
        // Each case casts the value to the field's declared type. A value of another type throws
        // ClassCastException, and a null value sets the field to null. For example, decode(4,
        // "Team") sets title to "Team".
        switch (index) {
            case 1:
                conversationId = (String) value;
                break;
            case 2:
                type = (Integer) value;
                break;
            case 3:
                memberCount = (Integer) value;
                break;
            case 4:
                title = (String) value;
                break;
            case 5:
                icon = (String) value;
                break;
            case 6:
                tag = (Long) value;
                break;
            case 7:
                // A cast to a generic Map is unchecked, so wrong key or value types pass here and
                // only fail later, when the entries are read.
                extension = (Map<String, String>) value;
                break;
            case 8:
                authority = (Integer) value;
                break;
            case 9:
                ownerId = (Long) value;
                break;
            case 10:
                memberLimit = (Integer) value;
                break;
            case 11:
                superGroup = (Integer) value;
                break;
            case 12:
                createdAt = (Long) value;
                break;
            case 13:
                active = (Integer) value;
                break;
            // Any number outside 1 to 13 is dropped without error, and the object is left
            // unchanged.
            default:
                break;
        }
    }
}
