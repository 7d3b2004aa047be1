package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL group theme: theme id, the theme description as JSON text, and its version as text.
 */
public class GroupThemeModel implements Marshal {

    @FieldId(1)
    public String themeId;

    @FieldId(2)
    public String content;

    @FieldId(3)
    public String version;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                themeId = (String) value;
                break;
            case 2:
                content = (String) value;
                break;
            case 3:
                version = (String) value;
                break;
            default:
                break;
        }
    }
}
