package unnamed;

/**
 * Statistics and the activity-bound callback proxies, as CallbackFactory.
 */
public final class ServiceHub extends CallbackFactory {

    private ServiceHub() {
    }

    public static CallbackFactory getCallbackProxy() {
        return getCallbackManager();
    }
}
