package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Server model of a device feature switch: its name and whether it shows.
 */
public final class DeviceSwitchModel implements Marshal {

    @FieldId(1)
    public String name;

    @FieldId(2)
    public Boolean show;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                name = (String) value;
                break;
            case 2:
                show = (Boolean) value;
                break;
            default:
                break;
        }
    }
}
