/*
 * Carries cid, liveUuid, type and recordId for the watch time to end, filled in by the IDL layer
 * through decode.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL request ending the watch time started under the same recordId.
 */
public final class EndTimingRequest implements Marshal {

    @FieldId(1)
    public String cid;

    @FieldId(2)
    public String liveUuid;

    @FieldId(3)
    public Integer type;

    @FieldId(4)
    public String recordId;

    @Override
    public void decode(int tag, Object value) {
        // Tags follow the @FieldId numbers; unknown tags are ignored, and a value of the wrong
        // type fails the cast.
        switch (tag) {
            case 1:
                cid = (String) value;
                break;
            case 2:
                liveUuid = (String) value;
                break;
            case 3:
                type = (Integer) value;
                break;
            case 4:
                recordId = (String) value;
                break;
            default:
                break;
        }
    }
}
