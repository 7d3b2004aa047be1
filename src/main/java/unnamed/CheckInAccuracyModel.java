package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;
import java.util.Map;

/**
 * IDL location accuracy of a check-in push: accuracy per level and the allowed offset.
 */
public class CheckInAccuracyModel implements Marshal {

    @FieldId(1)
    public Map<String, Double> accuracyMap;

    @FieldId(2)
    public String maxOffset;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                accuracyMap = (Map<String, Double>) value;
                break;
            case 2:
                maxOffset = (String) value;
                break;
            default:
                break;
        }
    }
}
