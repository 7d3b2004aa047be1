package unnamed;

import java.io.Serializable;

/** A person in a ding's member lists. */
public class MemberObject implements Serializable {
    public long uid;
    public String name;
    public String mediaId;
}
