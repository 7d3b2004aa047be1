package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL result of the live calls that answer with one live: whether the call took effect, and the live as it now stands.
 */
public final class CommonResult implements Marshal {

    @FieldId(1)
    public Boolean result;

    @FieldId(2)
    public LiveDetail liveDetail;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                result = (Boolean) value;
                break;
            case 2:
                liveDetail = (LiveDetail) value;
                break;
            default:
                break;
        }
    }
}
