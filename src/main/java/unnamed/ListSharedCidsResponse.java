package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;
import java.util.List;

/**
 * IDL answer: the conversations the live is linked to now, and those where it was stopped.
 */
public final class ListSharedCidsResponse implements Marshal {

    @FieldId(1)
    public List<String> sharedCids;

    @FieldId(2)
    public List<String> stoppedCids;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                sharedCids = (List<String>) value;
                break;
            case 2:
                stoppedCids = (List<String>) value;
                break;
            default:
                break;
        }
    }
}
