package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL request for the weather robot page: how the user's location is given (type) and the location.
 */
public class GetWeatherBotPageModel implements Marshal {

    @FieldId(1)
    public Integer userLocationType;

    @FieldId(2)
    public String userLocation;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                userLocationType = (Integer) value;
                break;
            case 2:
                userLocation = (String) value;
                break;
            default:
                break;
        }
    }
}
