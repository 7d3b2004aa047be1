package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL face-to-face group request: the shared number code, the caller's position, and for member sync the last member version known.
 */
public class F2FGroupRequestModel implements Marshal {

    @FieldId(1)
    public String code;

    @FieldId(2)
    public Double latitude;

    @FieldId(3)
    public Double longitude;

    @FieldId(4)
    public Long memberVersion;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                code = (String) value;
                break;
            case 2:
                latitude = (Double) value;
                break;
            case 3:
                longitude = (Double) value;
                break;
            case 4:
                memberVersion = (Long) value;
                break;
            default:
                break;
        }
    }
}
