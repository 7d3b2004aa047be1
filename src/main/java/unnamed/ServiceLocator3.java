package unnamed;

/**
 * Where the log-in pages find the log-in API of the new-device contact check.
 */
public final class ServiceLocator3 {

    private static final LoginApi LOGIN_API = new LoginApi();

    private ServiceLocator3() {
    }

    public static LoginApi getLoginApi() {
        return LOGIN_API;
    }
}
