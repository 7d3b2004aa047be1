package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL malfunction config of web apps: whether reporting is on and the config JSON.
 */
public class AppMalfunctionConfig implements Marshal {

    @FieldId(1)
    public Boolean enable;

    @FieldId(2)
    public String config;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                enable = (Boolean) value;
                break;
            case 2:
                config = (String) value;
                break;
            default:
                break;
        }
    }
}
