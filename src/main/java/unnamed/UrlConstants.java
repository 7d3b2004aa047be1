package unnamed;

/**
 * Pages of the customer management (CRM) micro app opened from the customer screens.
 */
public final class UrlConstants {

    /** The customer management page: corp id, org name, app id and agent id. */
    public static final String CUSTOMER_MANAGE_URL = "https://h5.crm.example/manage/index.html?corpId=%s&orgName=%s&appId=%s&agentId=%d";

    /** The add-customer form; the caller appends "primaryKey=...&corpId=...". */
    public static final String ADD_CUSTOMER_URL = "https://h5.crm.example/customer/add.html?";

    private UrlConstants() {
    }
}
