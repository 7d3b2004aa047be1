package unnamed;

/**
 * State of an org being created across the creation steps: the org id once the server gave one
 * (0 before) and the chosen name.
 */
public class OrgCreateHelper {

    public long orgId;
    private String orgName;

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgName() {
        return orgName;
    }
}
