package ali.mmpc.interfaces;

/**
 * Thrown by the MMPC clients when a conference or projection session can not be set up.
 */
public class ConferenceException extends Exception {

    public ConferenceException(String message) {
        super(message);
    }

    public ConferenceException(String message, Throwable cause) {
        super(message, cause);
    }
}
