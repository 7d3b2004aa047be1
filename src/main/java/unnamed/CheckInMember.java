package unnamed;

/** A member of a meeting ding in the check-in lists (checked in, or not yet). */
public class CheckInMember extends MemberObject {
    public int signUpStatus;
}
