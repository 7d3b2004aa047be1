/*
 * Holds the id, tag and extension map of one conversation. decode stores fields 1 to 3 by their
 * @FieldId number.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class ConversationInfoModel implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public String conversationId;
    @FieldId(2)
    public Long tag;
    @FieldId(3)
    public Map<String, String> extension;

    @Override
    public void decode(int index, Object value) {
        IpChange change = ConversationInfoModel.$ipChange;
        // When support is true, the hook handles the call and this method returns without setting
        // any field.
        if (AndroidInstantRuntime.support(change, "2480")) {
            change.ipc$dispatch("2480", new Object[] {this, index, value});
            return;
        }
        switch (index) {
            case 1:
                conversationId = (String) value;
                break;
            case 2:
                tag = (Long) value;
                break;
            case 3:
                // The cast to Map<String, String> is unchecked, so the entry types are not checked
                // here.
                extension = (Map<String, String>) value;
                break;
            // Numbers other than 1 to 3 are dropped.
            default:
                break;
        }
    }
}
