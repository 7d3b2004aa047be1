package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL model of one key/value line of a business card; fields are decoded by index.
 */
public final class CardInfoModel implements Marshal {
    @FieldId(1)
    public String key;
    @FieldId(2)
    public String value;

    @Override
    public void decode(int index, Object object) {
        switch (index) {
            case 1:
                key = (String) object;
                break;
            case 2:
                value = (String) object;
                break;
            default:
                break;
        }
    }
}
