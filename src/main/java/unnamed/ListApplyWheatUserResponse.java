package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;
import java.util.List;

/**
 * IDL answer of the live services (ListApplyWheatUserResponse): the uids of the viewers who
 * raised a hand to join the anchor on the microphone, oldest first.
 */
public final class ListApplyWheatUserResponse implements Marshal {

    @FieldId(1)
    public List<Long> uids;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int tag, Object value) {
        if (tag == 1) {
            uids = (List<Long>) value;
        }
    }
}
