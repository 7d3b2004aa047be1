package unnamed;

/**
 * The projection session the page asks the server to open (ProjectionRpc.createSession).
 */
public class CreateSessionModel {
    public long uid;
    public Long orgId;
    public int type;
    public String sessionId;
    public boolean quick;
}
