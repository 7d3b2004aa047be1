package unnamed;

/** The connection class that the mail API's service client is made from. */
public final class ConnectionHolder {

    public static Class<?> connection;

    private ConnectionHolder() {
    }
}
