package unnamed;

import java.util.ArrayList;
import java.util.List;

/** One page (up to 50) of a meeting ding's check-in members. */
public class CheckInPage {
    public List<CheckInMember> memberList = new ArrayList<CheckInMember>();
    public boolean hasMore;
}
