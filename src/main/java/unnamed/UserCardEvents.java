package unnamed;

/**
 * The answer of a user card load (UserCardLoader): the card (UserInfoCard) or the failure.
 */
public final class UserCardEvents {

    private UserCardEvents() {
    }

    public interface CardCallback {
        void onDataReceived(Object card);

        void onException(String code, String reason, Throwable exception);
    }
}
