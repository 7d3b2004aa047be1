/*
 * A role as decoded: its ids, its members, a nested scope and its granted resources. decode stores
 * each value by its tag and ignores unknown tags.
 */
package unnamed;

import java.util.List;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Server model of a sub-administrator role of an org: members, scope and granted resources.
 */
public final class OrgManagerRoleModel implements Marshal {

    @FieldId(1)
    public Long roleId;

    @FieldId(2)
    public Long orgId;

    @FieldId(3)
    public List<OrgEmployeeSimpleModel> members;

    /**
     * The value arrives already decoded as an OrgManagerScopeIdl, so this cast only stores the
     * nested object.
     */
    @FieldId(4)
    public OrgManagerScopeIdl scope;

    @FieldId(5)
    public List<OrgManagerResourceModel> grantResources;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                roleId = (Long) value;
                break;
            case 2:
                orgId = (Long) value;
                break;
            case 3:
                // Unchecked list casts: the elements are taken on trust until they are read.
                members = (List<OrgEmployeeSimpleModel>) value;
                break;
            case 4:
                scope = (OrgManagerScopeIdl) value;
                break;
            case 5:
                grantResources = (List<OrgManagerResourceModel>) value;
                break;
            default:
                break;
        }
    }
}
