package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL weather robot page: the location list data and the user's current location id.
 */
public class WeatherBotPageModel implements Marshal {

    @FieldId(1)
    public String locationData;

    @FieldId(2)
    public String userLocationId;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                locationData = (String) value;
                break;
            case 2:
                userLocationId = (String) value;
                break;
            default:
                break;
        }
    }
}
