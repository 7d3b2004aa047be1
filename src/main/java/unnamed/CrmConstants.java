package unnamed;

/**
 * Pages of the customer management (CRM) micro app that the customer lists open.
 */
public final class CrmConstants {

    /** A customer's detail page; the list appends "&corpId=...&customId=..." and the app id. */
    public static final String CUSTOMER_DETAIL_URL = "https://h5.crm.example/customer/detail.html?dd_full_screen=false";

    private CrmConstants() {
    }
}
