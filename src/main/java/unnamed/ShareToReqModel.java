package unnamed;

import java.util.List;

/** Shares a running live from its conversation into the target conversations. */
public final class ShareToReqModel {
    public String cid;
    public String liveUuid;
    public List<ShareTarget> targets;
}
