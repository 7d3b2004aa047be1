package unnamed;

/** Set-up of the mail REST API: the factory of its requests. */
public final class ApiConfig {

    public static RequestFactory requestFactory;

    private ApiConfig() {
    }
}
