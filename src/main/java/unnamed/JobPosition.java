package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Server model of a job position offered when creating an org: its code and name.
 */
public final class JobPosition implements Marshal {

    @FieldId(1)
    public String code;

    @FieldId(2)
    public String name;

    @FieldId(3)
    public Boolean custom;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                code = (String) value;
                break;
            case 2:
                name = (String) value;
                break;
            case 3:
                custom = (Boolean) value;
                break;
            default:
                break;
        }
    }
}
