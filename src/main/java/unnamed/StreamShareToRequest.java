/*
 * Holds the fields of a live-share request. Each field is tagged with an IDL field id, and
 * decode() fills a field from the value read for that id.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;
import java.util.List;

/**
 * IDL request sharing a running live from its conversation into other conversations (targets).
 */
public final class StreamShareToRequest implements Marshal {

    @FieldId(1)
    public String cid;

    @FieldId(2)
    public String liveUuid;

    @FieldId(3)
    public List<ShareTarget> targets;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int tag, Object value) {
        // Unknown tags are ignored, so newer fields do not break decoding.
        switch (tag) {
            case 1:
                cid = (String) value;
                break;
            case 2:
                liveUuid = (String) value;
                break;
            case 3:
                // The cast checks only that the value is a List. Its elements are not checked
                // until they are used.
                targets = (List<ShareTarget>) value;
                break;
            default:
                break;
        }
    }
}
