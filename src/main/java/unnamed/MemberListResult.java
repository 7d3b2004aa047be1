package unnamed;

import java.util.ArrayList;
import java.util.List;

/** One page of a ding's confirm list, and when its members may next be reminded (0: now). */
public class MemberListResult {
    public List<MemberItem> members = new ArrayList<MemberItem>();
    public long nextRemindTime;
}
