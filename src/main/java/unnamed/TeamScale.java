package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Server model of an org size range offered when creating an org: its code and label.
 */
public final class TeamScale implements Marshal {

    @FieldId(1)
    public Integer code;

    @FieldId(2)
    public String name;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                code = (Integer) value;
                break;
            case 2:
                name = (String) value;
                break;
            default:
                break;
        }
    }
}
