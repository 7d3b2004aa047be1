package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * A conversation a live is shared into: its id, the sharer's name there and the conversation's
 * share extension (as the IM part gives it, may be null).
 */
public final class ShareTarget implements Marshal {

    @FieldId(1)
    public String cid;

    @FieldId(2)
    public String nickname;

    @FieldId(3)
    public String extra;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                cid = (String) value;
                break;
            case 2:
                nickname = (String) value;
                break;
            case 3:
                extra = (String) value;
                break;
            default:
                break;
        }
    }
}
