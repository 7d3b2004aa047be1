/*
 * Decoded quick-call result. decode is called once per field id with the raw value and stores it
 * in the field whose FieldId matches, and it ignores unknown ids.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;
import java.util.List;

/**
 * IDL result of a quick call: success flags, result code, call type and id, and allowed call types.
 */
public class QuickCallResult implements Marshal {

    @FieldId(1)
    public boolean succeeded;

    @FieldId(2)
    public boolean success;

    @FieldId(3)
    public int resultCode;

    @FieldId(4)
    public int callType;

    @FieldId(5)
    public String callId;

    @FieldId(6)
    public List<Integer> callTypeList;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                // A null value leaves the flag false instead of unboxing null. A non-Boolean value
                // throws ClassCastException.
                succeeded = value != null && (Boolean) value;
                break;
            case 2:
                success = value != null && (Boolean) value;
                break;
            case 3:
                // A null value becomes 0 for the primitive int. callType below follows the same
                // rule.
                resultCode = value == null ? 0 : (Integer) value;
                break;
            case 4:
                callType = value == null ? 0 : (Integer) value;
                break;
            case 5:
                callId = (String) value;
                break;
            case 6:
                // This is an unchecked cast: the element types are not checked here, so a
                // non-Integer element fails only when it is read.
                callTypeList = (List<Integer>) value;
                break;
            default:
                break;
        }
    }
}
