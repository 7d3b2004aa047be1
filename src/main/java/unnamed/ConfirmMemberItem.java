package unnamed;

/** A member of a ding's confirm lists, with when he was last reminded and when he confirmed. */
public class ConfirmMemberItem extends DingMemberObject {
    public long remindTime;
    public long confirmTime;
}
