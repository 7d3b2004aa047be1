package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A ding the user sent lately: its id, its receivers and when it was made.
 */
public class RecentDingObject {

    public final long dingId;
    public final List<Long> uids;
    public final long createAt;

    public RecentDingObject(long dingId, List<Long> uids, long createAt) {
        this.dingId = dingId;
        this.uids = uids == null ? new ArrayList<Long>() : new ArrayList<Long>(uids);
        this.createAt = createAt;
    }
}
