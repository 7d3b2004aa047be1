package unnamed;

import java.util.List;

/**
 * A confirm event of one ding: the users who confirmed, when they confirmed, and when the event
 * was made (compared with a member's last remind time).
 */
public class ConfirmStatusObject {
    public long dingId;
    public List<Long> ids;
    public long confirmTime;
    public long timestamp;

    public ConfirmStatusObject() {
    }

    public ConfirmStatusObject(long dingId, List<Long> ids, long confirmTime, long timestamp) {
        this.dingId = dingId;
        this.ids = ids;
        this.confirmTime = confirmTime;
        this.timestamp = timestamp;
    }
}
