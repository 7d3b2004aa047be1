package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The signed-in employee's standing in the attendance (manager) calendar of an org: boss or not,
 * the admin roles held (1 is the main admin), and the number of subscriptions by push type (1 is
 * the employee message push).
 */
public class CalendarAdminInfo {

    public boolean boss;
    public List<Integer> adminRoleIds;
    /** Never null; a push type the server left out counts 0. */
    public Map<Integer, Integer> subscribeCounts = new HashMap<Integer, Integer>();

    public boolean isBoss() {
        return boss;
    }
}
