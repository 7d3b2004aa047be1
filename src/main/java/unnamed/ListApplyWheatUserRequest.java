package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL request of the live services (ListApplyWheatUserRequest): the live, in its conversation,
 * whose raised hands the anchor asks for.
 */
public final class ListApplyWheatUserRequest implements Marshal {

    @FieldId(1)
    public String cid;

    @FieldId(2)
    public String liveUuid;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                cid = (String) value;
                break;
            case 2:
                liveUuid = (String) value;
                break;
            default:
                break;
        }
    }
}
