package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL attendance host push: the pushed payload as JSON text.
 */
public class OAHostPushModel implements Marshal {

    @FieldId(1)
    public String json;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                json = (String) value;
                break;
            default:
                break;
        }
    }
}
