/*
 * Carries a searchable-settings update for one conversation: the conversation id under field id 1,
 * and two Integer settings, for the title and the group id, under ids 2 and 3.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;

import com.selrovel.idl.Marshal;

public final class UpdateSearchableModel implements Marshal {
    public static transient volatile IpChange $ipChange;

    @FieldId(1)
    public String conversationId;

    @FieldId(2)
    public Integer titleSearchable;

    @FieldId(3)
    public Integer groupIdSearchable;

    /**
     * Sets one field per call by fieldId; ids outside 1 to 3 are ignored, a value of the wrong
     * type throws ClassCastException, and a set $ipChange receives the call instead.
     */
    @Override
    public final void decode(int fieldId, Object value) {
        if (!(($ipChange != null) && ($ipChange instanceof IpChange))) {
            switch (fieldId) {
                case 1:
                    this.conversationId = (String) value;
                    break;
                case 2:
                    this.titleSearchable = (Integer) value;
                    break;
                case 3:
                    this.groupIdSearchable = (Integer) value;
                    break;
                default:
                    break;
            }
        } else {
            $ipChange.ipc$dispatch("decode.(ILjava/lang/Object;)V", new Object[]{this, new Integer(fieldId), value});
        }
    }

}
