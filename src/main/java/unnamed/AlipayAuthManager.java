package unnamed;

/**
 * Asks the server to sign the Alipay account-authorisation parameters for a user; the signed
 * string is what the Alipay SDK's auth task takes.
 */
public final class AlipayAuthManager {
    private static final AlipayAuthManager INSTANCE = new AlipayAuthManager();

    private AlipayAuthManager() {
    }

    public static AlipayAuthManager getInstance() {
        return INSTANCE;
    }

    /** The signed auth info for uid arrives in callback.onDataReceived as a String. */
    @SuppressWarnings("rawtypes")
    public void getAuthInfo(long uid, DataCallback<String> callback) {
        String params = StringUtils2.concat(AlipayAccountManager.getInstance().getAuthInfo(), "&target_id=", String.valueOf(uid));
        RequestManager.getInstance().requestAuthSign(params, (DataCallback) callback);
    }
}
