package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL answer to getCurrentTheme: the session and the group theme now set on it (null when none).
 */
public class CurrentThemeModel implements Marshal {

    @FieldId(1)
    public String sessionId;

    @FieldId(2)
    public GroupThemeModel theme;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                sessionId = (String) value;
                break;
            case 2:
                theme = (GroupThemeModel) value;
                break;
            default:
                break;
        }
    }
}
