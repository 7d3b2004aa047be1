/*
 * Carries one channel apply as decoded from the server. decode stores each value under its field
 * id 1 to 8, cast to the field's type, and ignores other ids. Fields that were not sent stay null,
 * so readers must handle a null id, status or flag.
 */
package unnamed;

import com.alibaba.android.dingtalk.userbase.idl.UserProfileModel;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Server model of a request to follow an org's channel: who applied, the message and its state.
 */
public final class ChannelApplyModel implements Marshal {

    @FieldId(1)
    public Long id;

    @FieldId(2)
    public Long orgId;

    @FieldId(3)
    public String orgName;

    @FieldId(4)
    public UserProfileModel userProfile;

    @FieldId(5)
    public String content;

    /**
     * Boxed, so a status the server did not send stays null rather than 0.
     */
    @FieldId(6)
    public Integer status;

    @FieldId(7)
    public Boolean isRead;

    @FieldId(8)
    public Boolean isInOrgExtContact;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                id = (Long) value;
                break;
            case 2:
                orgId = (Long) value;
                break;
            case 3:
                orgName = (String) value;
                break;
            // The nested profile arrives already decoded as a UserProfileModel; the cast fails on
            // any other type.
            case 4:
                userProfile = (UserProfileModel) value;
                break;
            case 5:
                content = (String) value;
                break;
            case 6:
                status = (Integer) value;
                break;
            case 7:
                isRead = (Boolean) value;
                break;
            case 8:
                isInOrgExtContact = (Boolean) value;
                break;
            default:
                break;
        }
    }
}
