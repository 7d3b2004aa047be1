package unnamed;

import java.util.List;

/**
 * The session the page ends (ProjectionRpc.terminate).
 */
public class TerminateModel {
    public String sessionId;
    public long uid;
    public long deviceUid;
    public List<Long> remoteUids;
}
