package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL answer of starting a live: the live's uuid and the address its stream is pushed to.
 */
public final class StartLiveResponse implements Marshal {

    @FieldId(1)
    public String liveUuid;

    @FieldId(2)
    public String liveUrl;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                liveUuid = (String) value;
                break;
            case 2:
                liveUrl = (String) value;
                break;
            default:
                break;
        }
    }
}
