package unnamed;

/**
 * Gives the proxy of an RPC service interface ({@link IdlService}); the same lookup as
 * {@link ServiceLocator}.
 */
public final class IdlServiceFactory {

    private IdlServiceFactory() {
    }

    public static <T> T get(Class<T> serviceClass) {
        return ServiceLocator.getService(serviceClass);
    }
}
