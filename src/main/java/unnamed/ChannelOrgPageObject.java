package unnamed;

import java.io.Serializable;
import java.util.List;

/**
 * An organisation's public home page as the search finds it: the organisation (corp id, icon,
 * name, and the token that opens the page), its lines of business and its product titles.
 */
public class ChannelOrgPageObject implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The organisation the home page belongs to. */
    public static class OrgInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        public String corpId;
        public String icon;
        public String orgName;
        public String token;
    }

    public OrgInfo orgInfo;
    public List<String> businessList;
    public List<String> productTitleList;
}
