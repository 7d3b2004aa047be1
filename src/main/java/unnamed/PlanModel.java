/*
 * Holds one fast check-in plan: the check-in push, the top notice, the work date string and the
 * operation type. The IDL marshaller fills it by calling decode once per field id.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL fast check-in plan: the check-in push, the top notice, the work date and the operation type.
 */
public class PlanModel implements Marshal {

    @FieldId(1)
    public OACheckInPushModel checkIn;

    @FieldId(2)
    public TopNotifyModel topNotify;

    @FieldId(3)
    public String workDate;

    @FieldId(4)
    public Integer operationType;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        // Unknown ids are skipped, so absent fields stay null. A value of the wrong type for a
        // known id throws ClassCastException.
        switch (fieldId) {
            case 1:
                checkIn = (OACheckInPushModel) value;
                break;
            case 2:
                topNotify = (TopNotifyModel) value;
                break;
            case 3:
                workDate = (String) value;
                break;
            case 4:
                operationType = (Integer) value;
                break;
            default:
                break;
        }
    }
}
