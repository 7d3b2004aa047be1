/*
 * Holds an org's two settings fields, which decode fills from field numbers 1 and 2. Any other
 * number is ignored and leaves both fields as they were.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * OA (approval) settings of an org.
 */
public final class OAModelInfo implements Marshal {

    @FieldId(1)
    public Integer oaModel;

    @FieldId(2)
    public String ext;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                oaModel = (Integer) value;
                break;
            case 2:
                ext = (String) value;
                break;
            default:
                break;
        }
    }
}
