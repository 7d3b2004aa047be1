/*
 * Carries one job position entry decoded by the IDL layer. decode is called per field with its
 * index and stores the string under the matching @FieldId: 1 code, 2 name, 3 media id, 4 its URL.
 * Unsent fields stay null and other indexes are ignored.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL model of one job position an organisation offers; fields are decoded by index.
 */
public final class JobPositionEntryModel implements Marshal {
    @FieldId(1)
    public String code;
    @FieldId(2)
    public String name;
    @FieldId(3)
    public String mediaId;
    @FieldId(4)
    public String mediaIdUrl;

    @Override
    public void decode(int index, Object object) {
        switch (index) {
            case 1:
                code = (String) object;
                break;
            case 2:
                name = (String) object;
                break;
            case 3:
                mediaId = (String) object;
                break;
            case 4:
                mediaIdUrl = (String) object;
                break;
            default:
                break;
        }
    }
}
