/*
 * Fills the city-service reply from the wire, one field per decode call: id 1 goes to city, 2 to
 * bizType, 3 to canService and 4 to tips. Other ids are ignored.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Server model telling whether a reservation business serves a city.
 */
public final class CityServiceModel implements Marshal {

    @FieldId(1)
    public String city;

    @FieldId(2)
    public String bizType;

    @FieldId(3)
    public Boolean canService;

    @FieldId(4)
    public String tips;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                city = (String) value;
                break;
            case 2:
                bizType = (String) value;
                break;
            case 3:
                // canService is a boxed Boolean, so a reply without field 3 leaves it null rather
                // than false.
                canService = (Boolean) value;
                break;
            case 4:
                tips = (String) value;
                break;
            default:
                break;
        }
    }
}
