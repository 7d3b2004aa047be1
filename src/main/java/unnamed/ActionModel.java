package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL action of a check-in notice: title, target url and action type.
 */
public class ActionModel implements Marshal {

    @FieldId(1)
    public String title;

    @FieldId(2)
    public String url;

    @FieldId(3)
    public String type;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                title = (String) value;
                break;
            case 2:
                url = (String) value;
                break;
            case 3:
                type = (String) value;
                break;
            default:
                break;
        }
    }
}
