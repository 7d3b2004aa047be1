package unnamed;

import java.io.Serializable;

/**
 * An org whose external contacts the signed-in user can see, as the external contact search
 * returns it: the org's name, how many external contacts and entries it holds, and when its list
 * last changed (as the server formats it).
 */
public class ExternalOrgObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public int memberCount;
    public int itemCount;
    public String lastModify;
}
