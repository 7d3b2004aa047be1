package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL request stopping a live in one conversation (the nickname is the stopper's name there).
 */
public final class StopLiveRequest implements Marshal {

    @FieldId(1)
    public String cid;

    @FieldId(2)
    public String liveUuid;

    @FieldId(3)
    public String nickname;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                cid = (String) value;
                break;
            case 2:
                liveUuid = (String) value;
                break;
            case 3:
                nickname = (String) value;
                break;
            default:
                break;
        }
    }
}
