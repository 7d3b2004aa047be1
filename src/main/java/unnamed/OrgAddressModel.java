/*
 * Address record of an org: the record's id, the org id, a name, the address text, latitude,
 * longitude and a city code. decode maps each tag from 1 to 7 onto the field with that FieldId and
 * ignores the rest.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Server model of an org's address: the place, its coordinates and the org.
 */
public final class OrgAddressModel implements Marshal {

    @FieldId(1)
    public Long id;

    @FieldId(2)
    public Long orgId;

    @FieldId(3)
    public String name;

    @FieldId(4)
    public String address;

    /**
     * Boxed, so null means the coordinate never arrived, which callers can tell apart from 0.0.
     */
    @FieldId(5)
    public Double latitude;

    @FieldId(6)
    public Double longitude;

    @FieldId(7)
    public String cityCode;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                id = (Long) value;
                break;
            case 2:
                orgId = (Long) value;
                break;
            case 3:
                name = (String) value;
                break;
            case 4:
                address = (String) value;
                break;
            case 5:
                // Coordinates must arrive as Double, because any other boxed type makes the cast
                // throw ClassCastException.
                latitude = (Double) value;
                break;
            case 6:
                longitude = (Double) value;
                break;
            case 7:
                cityCode = (String) value;
                break;
            default:
                break;
        }
    }
}
