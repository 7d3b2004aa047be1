package unnamed;

/** A member of one ding, with the status the list was filtered by. */
public class DingMemberObject extends MemberObject {
    public int status;
}
