package unnamed;

import java.util.List;

/**
 * A remote projection to add to the session (ProjectionRpc.createRemoteShare).
 */
public class RemoteShareModel {
    public String sessionId;
    public long deviceUid;
    public long uid;
    public List<Long> remoteUids;
}
