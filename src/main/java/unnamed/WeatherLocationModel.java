/*
 * IDL model with one field. decode stores field 1 as the location id and ignores any other field
 * id, which leaves the model unchanged.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL weather location chosen for the robot.
 */
public class WeatherLocationModel implements Marshal {

    @FieldId(1)
    public String locationId;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                locationId = (String) value;
                break;
            default:
                break;
        }
    }
}
