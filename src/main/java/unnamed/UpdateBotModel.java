package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

/**
 * IDL robot update: robot id, name, icon and the robot's settings extension.
 */
public class UpdateBotModel implements Marshal {

    @FieldId(1)
    public Long robotId;

    @FieldId(2)
    public String name;

    @FieldId(3)
    public String icon;

    @FieldId(4)
    public Map<String, String> extension;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                robotId = (Long) value;
                break;
            case 2:
                name = (String) value;
                break;
            case 3:
                icon = (String) value;
                break;
            case 4:
                extension = (Map<String, String>) value;
                break;
            default:
                break;
        }
    }
}
