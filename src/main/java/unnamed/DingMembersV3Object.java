package unnamed;

import java.util.ArrayList;
import java.util.List;

/** One page of a ding's members for one status, and when the members may next be reminded (0: now). */
public class DingMembersV3Object {
    public List<DingMemberObject> members = new ArrayList<DingMemberObject>();
    public long nextRemindTime;
    public boolean hasMore;
}
