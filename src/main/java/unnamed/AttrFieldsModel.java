package unnamed;

import java.util.List;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Server model of the attribute fields of an org's external contacts: the custom fields and their order.
 */
public final class AttrFieldsModel implements Marshal {

    @FieldId(1)
    public Long orgId;

    @FieldId(2)
    public List<OrgExtFieldModel> fields;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                orgId = (Long) value;
                break;
            case 2:
                fields = (List<OrgExtFieldModel>) value;
                break;
            default:
                break;
        }
    }
}
