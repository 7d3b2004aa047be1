/*
 * A role's scope: a boxed type and a department list, set by decode from tags 1 and 2.
 */
package unnamed;

import com.alibaba.android.user.idl.models.OrgDeptSimpleModel;

import java.util.List;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Server model of a sub-administrator role's scope: its type and the departments it covers.
 */
public final class OrgManagerScopeIdl implements Marshal {

    /**
     * Null when the server omits it, so unboxing needs a null check.
     */
    @FieldId(1)
    public Integer type;

    @FieldId(2)
    public List<OrgDeptSimpleModel> depts;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                type = (Integer) value;
                break;
            case 2:
                depts = (List<OrgDeptSimpleModel>) value;
                break;
            default:
                break;
        }
    }
}
