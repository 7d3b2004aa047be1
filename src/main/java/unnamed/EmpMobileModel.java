/*
 * Holds a member's mobile number, its state code and a hidden flag, filled in by the IDL layer
 * through decode.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Server model of an org member's mobile number as the viewer may see it.
 */
public final class EmpMobileModel implements Marshal {

    @FieldId(1)
    public String mobile;

    @FieldId(2)
    public String stateCode;

    @FieldId(3)
    public Boolean hidden;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        // Each case matches a @FieldId above; unknown ids are skipped without error, and a value
        // of the wrong type fails the cast.
        switch (fieldId) {
            case 1:
                mobile = (String) value;
                break;
            case 2:
                stateCode = (String) value;
                break;
            case 3:
                hidden = (Boolean) value;
                break;
            default:
                break;
        }
    }
}
