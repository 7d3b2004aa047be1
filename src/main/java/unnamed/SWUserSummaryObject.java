package unnamed;

import java.io.Serializable;

/**
 * One org's entry of the smart-work summary shown on the "mine" page.
 */
public class SWUserSummaryObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public long mOrgId;
    public String mOrgName;
    public String mTitle;
    public String mDesc;
    public String mUrl;

    /** Null for null input; a missing org id becomes 0. */
    public static SWUserSummaryObject fromIDLModel(SWPersonOrgIdl idl) {
        if (idl == null) {
            return null;
        }
        SWUserSummaryObject object = new SWUserSummaryObject();
        object.mOrgId = idl.orgId == null ? 0L : idl.orgId;
        object.mOrgName = idl.orgName;
        object.mTitle = idl.title;
        object.mDesc = idl.desc;
        object.mUrl = idl.url;
        return object;
    }
}
