package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL model of the mail service ({@code CMailIService}): one member of a group mailbox, its
 * address and name.
 */
public final class GroupMemberItem implements Marshal {

    @FieldId(1)
    public String address;

    @FieldId(2)
    public String name;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                address = (String) value;
                break;
            case 2:
                name = (String) value;
                break;
            default:
                break;
        }
    }
}
