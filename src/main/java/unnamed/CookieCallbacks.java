package unnamed;

/**
 * Callbacks of the cookie facade.
 */
public final class CookieCallbacks {

    private CookieCallbacks() {
    }

    /** Result of refreshing the authorized cookie of a url. */
    public interface RefreshCallback {
        /** The cookie now set for the url's domain. */
        void onSuccess(String uidTokenCookie);

        void onFail(String code, String reason);
    }
}
