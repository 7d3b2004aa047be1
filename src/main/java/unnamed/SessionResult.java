package unnamed;

/**
 * The server's answer to opening a session or a remote projection: code (null or 200 done), its
 * description and the session id.
 */
public class SessionResult {
    public Integer code;
    public String desc;
    public String sessionId;
}
