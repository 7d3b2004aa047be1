package unnamed;

import com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeModel;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL model of the relation to an external contact: whether it is one of the org, whether the user may see it, and the contact.
 */
public final class ExternalRelationIdl implements Marshal {
    @FieldId(1)
    public Boolean isOrgExternalContact;

    @FieldId(2)
    public Boolean isSelfCanVisitExternalContact;

    @FieldId(3)
    public OrgEmployeeModel externalObject;

    @Override
    public void decode(int seq, Object val) {
        switch (seq) {
            case 1:
                this.isOrgExternalContact = (Boolean) val;
                break;
            case 2:
                this.isSelfCanVisitExternalContact = (Boolean) val;
                break;
            case 3:
                this.externalObject = (OrgEmployeeModel) val;
                break;
            default:
                break;
        }
    }
}
