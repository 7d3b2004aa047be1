package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL answer of a replay share: whether the server took it.
 */
public final class ShareToResponse implements Marshal {

    @FieldId(1)
    public Boolean result;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                result = (Boolean) value;
                break;
            default:
                break;
        }
    }
}
