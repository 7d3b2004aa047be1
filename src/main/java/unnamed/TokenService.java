package unnamed;

/**
 * Token requests of the business-call pages.
 */
public final class TokenService {

    private TokenService() {
    }

    /** The token the server made, or the error code, reason and cause. */
    public interface Callback {
        void onSuccess(Object token);

        void onFailure(String errorCode, String reason, Throwable throwable);
    }
}
