package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL statement (notice text) of a web app for a language and channel: title, content and link.
 */
public class AppStatement implements Marshal {

    @FieldId(1)
    public String appKey;

    @FieldId(2)
    public String title;

    @FieldId(3)
    public String content;

    @FieldId(4)
    public String url;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                appKey = (String) value;
                break;
            case 2:
                title = (String) value;
                break;
            case 3:
                content = (String) value;
                break;
            case 4:
                url = (String) value;
                break;
            default:
                break;
        }
    }
}
