package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL model of the mail service ({@code CMailIService}): one user, in an organisation, whose mail
 * address is asked for.
 */
public final class ReceiverItem implements Marshal {

    @FieldId(1)
    public Long uid;

    @FieldId(2)
    public Long orgId;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                uid = (Long) value;
                break;
            case 2:
                orgId = (Long) value;
                break;
            default:
                break;
        }
    }
}
