package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL step count of the current user for one day: steps and the time they were counted.
 */
public class StepInfo implements Marshal {

    @FieldId(1)
    public Integer steps;

    @FieldId(2)
    public Long timestamp;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                steps = (Integer) value;
                break;
            case 2:
                timestamp = (Long) value;
                break;
            default:
                break;
        }
    }
}
