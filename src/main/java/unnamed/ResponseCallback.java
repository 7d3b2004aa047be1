package unnamed;

/**
 * Outcome of a call on the alpha link: the status code (200 on success, -1 when it could not be
 * sent) and the answer body as text.
 */
public interface ResponseCallback {
    void onResult(int code, String data);
}
