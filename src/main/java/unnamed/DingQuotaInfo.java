package unnamed;

import java.io.Serializable;

/**
 * The org's quota of SMS and phone-call dings: whether only in-app dings may be sent, and how
 * many SMS/call receivers the org has left.
 */
public class DingQuotaInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean onlyCanDingByApp;
    public int remainNumByOrg;
}
