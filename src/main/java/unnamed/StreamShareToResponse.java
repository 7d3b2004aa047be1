/*
 * Holds the conversation ids a live was shared to. decode() fills them from IDL field 1.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;
import java.util.List;

/**
 * IDL answer: the conversations the live was shared to.
 */
public final class StreamShareToResponse implements Marshal {

    @FieldId(1)
    public List<String> sharedCids;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                // Unchecked cast: elements that are not strings fail only when read.
                sharedCids = (List<String>) value;
                break;
            default:
                break;
        }
    }
}
