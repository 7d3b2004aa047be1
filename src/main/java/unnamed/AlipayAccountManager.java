package unnamed;

/**
 * The parameters this app sends when asking the server for an Alipay authorisation sign: the
 * app's Alipay app id and the scope it asks for. The server signs them; the Alipay SDK then runs
 * the authorisation with that sign.
 */
public class AlipayAccountManager {
    private static final AlipayAccountManager INSTANCE = new AlipayAccountManager();

    private String appId = "";
    private String scope = "kuaijie";

    public static AlipayAccountManager getInstance() {
        return INSTANCE;
    }

    public void setAppId(String appId) {
        this.appId = appId == null ? "" : appId;
    }

    public void setScope(String scope) {
        this.scope = scope == null ? "" : scope;
    }

    /** The unsigned authorisation parameters, e.g. "apiname=com.alipay.account.auth&app_id=...". */
    public String getAuthInfo() {
        return StringUtils2.concat("apiname=com.alipay.account.auth&app_name=mc&biz_type=openservice&product_id=APP_FAST_LOGIN",
                "&app_id=", appId, "&scope=", scope, "&auth_type=AUTHACCOUNT&method=alipay.open.auth.sdk.code.get");
    }
}
