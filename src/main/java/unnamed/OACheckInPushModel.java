/*
 * Holds the fields of a check-in push and fills them as decode is given each field's number and
 * value. The numbers 1 to 8 match the FieldId annotations.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;
import java.util.List;

/**
 * IDL check-in push of an attendance plan: plan, corp, time window, wifi and position lists and accuracy.
 */
public class OACheckInPushModel implements Marshal {

    @FieldId(1)
    public Long planId;

    @FieldId(2)
    public String corpId;

    @FieldId(3)
    public Long startDate;

    @FieldId(4)
    public Long endDate;

    @FieldId(5)
    public List<String> wifiList;

    @FieldId(6)
    public List<String> positionList;

    @FieldId(7)
    public Long checkDate;

    @FieldId(8)
    public CheckInAccuracyModel accuracy;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                planId = (Long) value;
                break;
            case 2:
                corpId = (String) value;
                break;
            case 3:
                startDate = (Long) value;
                break;
            case 4:
                endDate = (Long) value;
                break;
            case 5:
                // The list is cast to List<String> without checking its elements, so an element of
                // another type only fails where it is read.
                wifiList = (List<String>) value;
                break;
            case 6:
                positionList = (List<String>) value;
                break;
            case 7:
                checkDate = (Long) value;
                break;
            case 8:
                // The nested accuracy model arrives already decoded and is only cast here.
                accuracy = (CheckInAccuracyModel) value;
                break;
            // Unknown field numbers are ignored.
            default:
                break;
        }
    }
}
