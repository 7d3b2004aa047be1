/*
 * Describes a notification about one conversation: counts, title and icon, the kicked, quit and
 * disband flags, settings such as authority and ban words, and three nested models. decode maps
 * numbers 1 to 20 to the fields. Every number in that range has a case, and all other numbers are
 * ignored.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class ConversationNotificationModel implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public String conversationId;
    @FieldId(2)
    public Integer memberCount;
    @FieldId(3)
    public String title;
    @FieldId(4)
    public String icon;
    @FieldId(5)
    public Boolean isKicked;
    @FieldId(6)
    public Long tag;
    @FieldId(7)
    public Map<String, String> extension;
    @FieldId(8)
    public Boolean isQuit;
    @FieldId(9)
    public Boolean isDisband;
    @FieldId(10)
    public Integer authority;
    @FieldId(11)
    public Integer memberLimit;
    @FieldId(12)
    public Integer superGroup;
    @FieldId(13)
    public Long ownerId;
    @FieldId(14)
    public GroupValidationInfoModel groupValidationInfo;
    @FieldId(15)
    public Integer showHistoryType;
    @FieldId(16)
    public IconOptionModel iconOption;
    @FieldId(17)
    public Integer banWordsType;
    @FieldId(18)
    public SearchableModel searchableModel;
    @FieldId(19)
    public Integer atAllType;
    @FieldId(20)
    public Integer quitReasonType;

    @Override
    public void decode(int index, Object value) {
        IpChange change = ConversationNotificationModel.$ipChange;
        // The static hook is read into a local, so the check and the dispatch see the same
        // reference. If support reports true, the fields keep their previous values.
        if (AndroidInstantRuntime.support(change, "2713")) {
            change.ipc$dispatch("2713", new Object[] {this, index, value});
            return;
        }
        // Each case is a plain cast and assignment. For example, decode(5, Boolean.TRUE) sets
        // isKicked, while decode(5, 1) throws ClassCastException because an Integer is not a
        // Boolean.
        switch (index) {
            case 1:
                conversationId = (String) value;
                break;
            case 2:
                memberCount = (Integer) value;
                break;
            case 3:
                title = (String) value;
                break;
            case 4:
                icon = (String) value;
                break;
            case 5:
                isKicked = (Boolean) value;
                break;
            case 6:
                tag = (Long) value;
                break;
            case 7:
                // Unchecked generic cast: wrong entry types are only found when the map is read.
                extension = (Map<String, String>) value;
                break;
            case 8:
                isQuit = (Boolean) value;
                break;
            case 9:
                isDisband = (Boolean) value;
                break;
            case 10:
                authority = (Integer) value;
                break;
            case 11:
                memberLimit = (Integer) value;
                break;
            case 12:
                superGroup = (Integer) value;
                break;
            case 13:
                ownerId = (Long) value;
                break;
            case 14:
                // Fields 14, 16 and 18 receive nested models that must already be built; decode
                // only stores the references.
                groupValidationInfo = (GroupValidationInfoModel) value;
                break;
            case 15:
                showHistoryType = (Integer) value;
                break;
            case 16:
                iconOption = (IconOptionModel) value;
                break;
            case 17:
                banWordsType = (Integer) value;
                break;
            case 18:
                searchableModel = (SearchableModel) value;
                break;
            case 19:
                atAllType = (Integer) value;
                break;
            case 20:
                quitReasonType = (Integer) value;
                break;
            // Numbers outside 1 to 20 leave the object unchanged.
            default:
                break;
        }
    }
}
