package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;
import java.util.List;

/**
 * IDL users matched by a micro-app rule: user ids and whether more follow.
 */
public class RuleUser implements Marshal {

    @FieldId(1)
    public List<Long> uids;

    @FieldId(2)
    public Boolean hasMore;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                uids = (List<Long>) value;
                break;
            case 2:
                hasMore = (Boolean) value;
                break;
            default:
                break;
        }
    }
}
