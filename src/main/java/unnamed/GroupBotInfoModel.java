package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL robot count of a group: the robots it has and the most it may have.
 */
public class GroupBotInfoModel implements Marshal {

    @FieldId(1)
    public Integer groupBotCount;

    @FieldId(2)
    public Integer limitBotCount;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                groupBotCount = (Integer) value;
                break;
            case 2:
                limitBotCount = (Integer) value;
                break;
            default:
                break;
        }
    }
}
