package unnamed;

import java.util.List;

/**
 * A page of the members of a group mailbox, as the participant list reads it.
 */
public class GroupMembersResult {

    public List<GroupMemberItem> members;
}
