/*
 * Holds six nullable permission flags filled by field number; each @FieldId number matches the
 * decode case that sets that field.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL model of what others may do to a user (message, friend request, ding, conference) and what the user may see or create.
 */
public final class UserPermissionModel implements Marshal {
    @FieldId(1)
    public Boolean canBeSentMsg;

    @FieldId(2)
    public Boolean canBeSendFriendRequest;

    @FieldId(3)
    public Boolean canBeSendDing;

    @FieldId(4)
    public Boolean canBeSendConference;

    @FieldId(5)
    public Boolean couldShowMobile;

    @FieldId(6)
    public Boolean couldCreateOrg;

    /**
     * Called with a field number and its value, and the value is cast to Boolean. Numbers outside
     * 1 to 6 are ignored, and a field the data never carries stays null, so readers have to treat
     * null apart from false.
     */
    @Override
    public void decode(int seq, Object val) {
        switch (seq) {
            case 1:
                this.canBeSentMsg = (Boolean) val;
                break;
            case 2:
                this.canBeSendFriendRequest = (Boolean) val;
                break;
            case 3:
                this.canBeSendDing = (Boolean) val;
                break;
            case 4:
                this.canBeSendConference = (Boolean) val;
                break;
            case 5:
                this.couldShowMobile = (Boolean) val;
                break;
            case 6:
                this.couldCreateOrg = (Boolean) val;
                break;
            default:
                break;
        }
    }
}
