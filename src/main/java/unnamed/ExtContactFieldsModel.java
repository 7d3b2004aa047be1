/*
 * Holds an external-contact form as decoded from the wire: seven fixed fields, a list of custom
 * fields and an invite-channel flag, each tagged with a field id. The Marshal decoding calls
 * decode once for each received field, and the switch stores the value in the member that carries
 * the same id.
 */
package unnamed;

import java.util.List;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Server model of the fields of an org's external-contact form: the fixed fields and the custom ones.
 */
public final class ExtContactFieldsModel implements Marshal {

    @FieldId(1)
    public OrgExtFieldModel nameField;

    @FieldId(2)
    public OrgExtFieldModel mobileField;

    @FieldId(3)
    public OrgExtFieldModel companyField;

    @FieldId(4)
    public OrgExtFieldModel titleField;

    @FieldId(5)
    public OrgExtFieldModel workstationField;

    @FieldId(6)
    public OrgExtFieldModel mailField;

    @FieldId(7)
    public OrgExtFieldModel remarkField;

    @FieldId(8)
    public List<OrgExtFieldModel> extFields;

    @FieldId(9)
    public Boolean showInviteChannel;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        // Ids 1 to 9 match the @FieldId values above. A non-null value of another type under a
        // known id makes its cast throw ClassCastException.
        switch (fieldId) {
            case 1:
                nameField = (OrgExtFieldModel) value;
                break;
            case 2:
                mobileField = (OrgExtFieldModel) value;
                break;
            case 3:
                companyField = (OrgExtFieldModel) value;
                break;
            case 4:
                titleField = (OrgExtFieldModel) value;
                break;
            case 5:
                workstationField = (OrgExtFieldModel) value;
                break;
            case 6:
                mailField = (OrgExtFieldModel) value;
                break;
            case 7:
                remarkField = (OrgExtFieldModel) value;
                break;
            // The unchecked cast does not check element types, so a list holding other types fails
            // only when its elements are read.
            case 8:
                extFields = (List<OrgExtFieldModel>) value;
                break;
            case 9:
                showInviteChannel = (Boolean) value;
                break;
            // Unknown ids are ignored and leave every member as it was.
            default:
                break;
        }
    }
}
