/*
 * Bundles a UserProfileModel, OrgEmployeeExtensionModel and CrmContactModel lists, a
 * UserPermissionModel, a FriendRequestModel, a UserOverageModel, an OrgRelationModel and three
 * Boolean flags into one object, filled by decode one field per call. Ids 1 to 11 each map to the
 * field whose @FieldId carries that number. Nested values must already be instances of the
 * declared types, or the cast throws. Each field stays null until its id arrives, including the
 * Boolean partial.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class UserProfileExtensionModel implements Marshal {
    private static transient IpChange $ipChange;
    
    @FieldId(6)
    public Boolean allowChangeDingTalkId;
    @FieldId(8)
    public List<CrmContactModel> crmContacts;
    @FieldId(9)
    public List<CrmContactModel> crmContactsV2;
    @FieldId(4)
    public FriendRequestModel friendRequestModel;
    @FieldId(7)
    public Boolean isEmailComplete;
    @FieldId(2)
    public List<OrgEmployeeExtensionModel> orgEmployees;
    @FieldId(11)
    public Boolean partial;
    @FieldId(10)
    public OrgRelationModel relationModel;
    @FieldId(5)
    public UserOverageModel userOverageModel;
    @FieldId(3)
    public UserPermissionModel userPermissionModel;
    @FieldId(1)
    public UserProfileModel userProfileModel;
    
    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        if (AndroidInstantRuntime.support($ipChange, "29631")) {
            $ipChange.ipc$dispatch("29631", new Object[]{this, Integer.valueOf(i), obj});
            return;
        }
        // Ids 8 and 9 both carry CrmContactModel lists but go to separate fields, crmContacts and
        // crmContactsV2, so a value sent with id 9 never replaces crmContacts.
        switch (i) {
            case 1:
                this.userProfileModel = (UserProfileModel) obj;
                return;
            case 2:
                this.orgEmployees = (List) obj;
                return;
            case 3:
                this.userPermissionModel = (UserPermissionModel) obj;
                return;
            case 4:
                this.friendRequestModel = (FriendRequestModel) obj;
                return;
            case 5:
                this.userOverageModel = (UserOverageModel) obj;
                return;
            case 6:
                this.allowChangeDingTalkId = (Boolean) obj;
                return;
            case 7:
                this.isEmailComplete = (Boolean) obj;
                return;
            case 8:
                this.crmContacts = (List) obj;
                return;
            case 9:
                this.crmContactsV2 = (List) obj;
                return;
            case 10:
                this.relationModel = (OrgRelationModel) obj;
                return;
            case 11:
                this.partial = (Boolean) obj;
                return;
            // Any id other than 1 to 11 reaches this branch, and nothing is stored.
            default:
                return;
        }
    }
}
