package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL answer of stopping a live: the conversation it was stopped in.
 */
public final class StopLiveResponse implements Marshal {

    @FieldId(1)
    public String cid;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                cid = (String) value;
                break;
            default:
                break;
        }
    }
}
