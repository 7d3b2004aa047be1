package unnamed;

/**
 * Result of looking up the phone's MAC address: the value, or an error code and reason.
 */
public interface ClientMacCallback<T> {
    void onSuccess(T mac);

    void onFailure(int code, String reason);
}
