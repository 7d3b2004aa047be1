package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * IDL model of the mail service ({@code CMailIService}): a page of the members of a group mailbox.
 */
public final class GroupMembersInfo implements Marshal {

    @FieldId(1)
    public List<GroupMemberItem> members;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                members = (List<GroupMemberItem>) value;
                break;
            default:
                break;
        }
    }
}
