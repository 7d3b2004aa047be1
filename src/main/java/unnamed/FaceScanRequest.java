/*
 * FaceScanRequest is an IDL Marshal model. decode sets the field whose @FieldId matches the given
 * id. Ids it does not know are ignored, so extra fields do not break decoding.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Request for the face-scan steps of an identity check.
 */
public final class FaceScanRequest implements Marshal {

    @FieldId(1)
    public String bizId;

    @FieldId(2)
    public String scene;

    @FieldId(3)
    public String deviceModel;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                // The cast needs the value for id 1 to be a String, or it throws
                // ClassCastException; ids 2 and 3 follow the same rule.
                bizId = (String) value;
                break;
            case 2:
                scene = (String) value;
                break;
            case 3:
                deviceModel = (String) value;
                break;
            default:
                break;
        }
    }
}
