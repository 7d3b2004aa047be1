package unnamed;

import java.util.List;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Server model of a group of customer tags.
 */
public final class CrmTagGroupModel implements Marshal {

    @FieldId(1)
    public String groupName;

    @FieldId(2)
    public Integer type;

    @FieldId(3)
    public List<String> tags;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                groupName = (String) value;
                break;
            case 2:
                type = (Integer) value;
                break;
            case 3:
                tags = (List<String>) value;
                break;
            default:
                break;
        }
    }
}
