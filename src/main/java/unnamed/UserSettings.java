package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/** IDL model of the user's circle settings: the album covers to choose from and the chosen one. */
public final class UserSettings implements Marshal {

    @FieldId(1)
    public List<String> mediaIds;

    @FieldId(2)
    public String coverMediaId;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                mediaIds = (List<String>) value;
                break;
            case 2:
                coverMediaId = (String) value;
                break;
            default:
                break;
        }
    }
}
