package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL model of the mail service ({@code CMailIService}): one page of the members of a group
 * mailbox, from an offset.
 */
public final class GroupMembersRequest implements Marshal {

    @FieldId(1)
    public String groupEmail;

    @FieldId(2)
    public Integer offset;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                groupEmail = (String) value;
                break;
            case 2:
                offset = (Integer) value;
                break;
            default:
                break;
        }
    }
}
