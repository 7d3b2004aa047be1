package unnamed;

import java.io.Serializable;

/**
 * A member found by the new retail member search, as the app keeps it.
 */
public class NewRetailMemberObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public long uid;
    public String nick;
    public String avatar;
    public String extra;
}
