package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL user setting of the work assistant: whether it is on and its remind options JSON.
 */
public class WorkAssistantSetting implements Marshal {

    @FieldId(1)
    public Boolean enable;

    @FieldId(2)
    public String options;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                enable = (Boolean) value;
                break;
            case 2:
                options = (String) value;
                break;
            default:
                break;
        }
    }
}
