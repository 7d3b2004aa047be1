/*
 * Carries a change to one conversation: status, modification time, sort key, notification and ban
 * settings, and a per-member extension map. decode assigns fields 1 to 10 by number. Field 4 holds
 * a whole nested notification model rather than a scalar value.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class ConversationChangeModel implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public String conversationId;
    @FieldId(2)
    public Integer status;
    @FieldId(3)
    public Long modifyTime;
    @FieldId(4)
    public ConversationNotificationModel convNoticeModel;
    @FieldId(5)
    public Long sort;
    @FieldId(6)
    public Integer notificationOff;
    @FieldId(7)
    public Integer inBanWhite;
    @FieldId(8)
    public Integer inBanBlack;
    @FieldId(9)
    public Long banWordsTime;
    @FieldId(10)
    public Map<String, String> memberExtension;

    @Override
    public void decode(int index, Object value) {
        // A local copy of the static hook keeps the support check and the dispatch on the same
        // reference. When support is true, the fields are left untouched.
        IpChange change = ConversationChangeModel.$ipChange;
        if (AndroidInstantRuntime.support(change, "2285")) {
            change.ipc$dispatch("2285", new Object[] {this, index, value});
            return;
        }
        switch (index) {
            case 1:
                conversationId = (String) value;
                break;
            case 2:
                status = (Integer) value;
                break;
            case 3:
                modifyTime = (Long) value;
                break;
            case 4:
                // The value must already be a ConversationNotificationModel; decode does not build
                // it from raw data.
                convNoticeModel = (ConversationNotificationModel) value;
                break;
            case 5:
                sort = (Long) value;
                break;
            case 6:
                notificationOff = (Integer) value;
                break;
            case 7:
                inBanWhite = (Integer) value;
                break;
            case 8:
                inBanBlack = (Integer) value;
                break;
            case 9:
                banWordsTime = (Long) value;
                break;
            case 10:
                // Unchecked generic cast: a map holding non-String entries is stored without
                // complaint and only fails when an entry is read as a String.
                memberExtension = (Map<String, String>) value;
                break;
            // Unknown numbers leave the object unchanged; a null value for a known number clears
            // that field.
            default:
                break;
        }
    }
}
