package unnamed;

/**
 * The session id handed to the projector (command 8).
 */
public class SessionIdPayload {
    public String sessionId;

    public SessionIdPayload(String sessionId) {
        this.sessionId = sessionId;
    }
}
