package unnamed;

/** A row of a ding's confirm lists (ConfirmMembersV2Fragment). */
public class MemberItem extends ConfirmMemberItem {
}
