// Server stand-in: the OA part's attendance statistics calls (DeptAttendanceStatisticsIService, app
// name "DD", under /r/Adaptor/) on the long-connection server, with state in memory. Registered
// from LwpServer's static block.
package standin.server;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.selrovel.pack.common.Cast;

import unnamed.AttendanceNodeModel;

/**
 * An org's departments, their members and each member's attendance state per day.
 * <ul>
 * <li>DeptAttendanceStatisticsI/getUserNodesFromCurDeptOneDay(orgId, deptId, day, appId, subAppId,
 * itemType, start, size, containSubDept): a page of the department's nodes on that day whose
 * attendance is of the item type: with containSubDept its direct sub-departments that hold such
 * members (with their number, counting the whole subtree) first, then its direct members in that
 * state (with the day's state text).</li>
 * <li>DeptAttendanceStatisticsI/getNodesFromDirectDeptOneDay(orgId, deptId, day, appId, subAppId,
 * itemType, start, size): the same without the sub-departments.</li>
 * </ul>
 * An unknown department is an error.
 */
public final class AttendanceServices {

    public static final int NODE_MEMBER = 0;
    public static final int NODE_DEPT = 1;

    private static final class Dept {
        final long orgId;
        final long parentId;
        final String name;
        final List<Long> members = new ArrayList<>();

        Dept(long orgId, long parentId, String name) {
            this.orgId = orgId;
            this.parentId = parentId;
            this.name = name;
        }
    }

    private static final class Record {
        final int itemType;
        final String statusText;

        Record(int itemType, String statusText) {
            this.itemType = itemType;
            this.statusText = statusText;
        }
    }

    private static final Object LOCK = new Object();
    private static final Map<Long, Dept> depts = new LinkedHashMap<>();
    /** "orgId|uid|dayStart" to the member's attendance of that day. */
    private static final Map<String, Record> records = new LinkedHashMap<>();
    private static long nextDeptId = 770_001L;

    private AttendanceServices() {
    }

    static void register() {
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                depts.clear();
                records.clear();
            }
        });
        LwpServer.serve("/r/Adaptor/DeptAttendanceStatisticsI/getUserNodesFromCurDeptOneDay", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class, Long.class, Long.class, String.class, String.class,
                    Integer.class, Integer.class, Integer.class, Boolean.class);
            return nodes(req, cast, a, Boolean.TRUE.equals(a[8]));
        });
        LwpServer.serve("/r/Adaptor/DeptAttendanceStatisticsI/getNodesFromDirectDeptOneDay", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class, Long.class, Long.class, String.class, String.class,
                    Integer.class, Integer.class, Integer.class);
            return nodes(req, cast, a, false);
        });
    }

    private static LwpWire.Msg nodes(LwpWire.Msg req, Cast cast, Object[] a, boolean withSubDepts)
            throws Exception {
        long orgId = a[0] == null ? 0L : (Long) a[0];
        long deptId = a[1] == null ? 0L : (Long) a[1];
        long day = dayStart(a[2] == null ? 0L : (Long) a[2]);
        int itemType = a[5] == null ? 0 : (Integer) a[5];
        int start = a[6] == null || (Integer) a[6] < 0 ? 0 : (Integer) a[6];
        int size = a[7] == null || (Integer) a[7] <= 0 ? 20 : (Integer) a[7];
        List<AttendanceNodeModel> all = new ArrayList<>();
        synchronized (LOCK) {
            Dept dept = depts.get(deptId);
            if (dept == null || dept.orgId != orgId) {
                return LwpServer.error(req, cast, 400, "460001", "no such department");
            }
            if (withSubDepts) {
                for (Map.Entry<Long, Dept> e : depts.entrySet()) {
                    if (e.getValue().parentId != deptId) {
                        continue;
                    }
                    int count = countIn(e.getKey(), day, itemType);
                    if (count > 0) {
                        all.add(node(NODE_DEPT, e.getKey(), e.getValue().name, null, count));
                    }
                }
            }
            for (long member : dept.members) {
                Record r = records.get(orgId + "|" + member + "|" + day);
                if (r != null && r.itemType == itemType) {
                    LwpServer.User user = LwpServer.user(member);
                    all.add(node(NODE_MEMBER, member, user == null ? String.valueOf(member) : user.nick,
                            r.statusText, 1));
                }
            }
        }
        List<AttendanceNodeModel> page = new ArrayList<>();
        for (int i = start; i < all.size() && i < start + size; i++) {
            page.add(all.get(i));
        }
        return LwpServer.ok(req, cast, page);
    }

    /** Members of the department and all its sub-departments in the state on that day. */
    private static int countIn(long deptId, long day, int itemType) {
        Dept dept = depts.get(deptId);
        int count = 0;
        for (long member : dept.members) {
            Record r = records.get(dept.orgId + "|" + member + "|" + day);
            if (r != null && r.itemType == itemType) {
                count++;
            }
        }
        for (Map.Entry<Long, Dept> e : depts.entrySet()) {
            if (e.getValue().parentId == deptId) {
                count += countIn(e.getKey(), day, itemType);
            }
        }
        return count;
    }

    private static AttendanceNodeModel node(int type, long id, String name, String statusText, int count) {
        AttendanceNodeModel node = new AttendanceNodeModel();
        node.nodeType = type;
        node.nodeId = id;
        node.name = name;
        node.statusText = statusText;
        node.count = count;
        return node;
    }

    private static long dayStart(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** A department of the org under parentId (0 for a top department); returns its id. */
    public static long addDept(long orgId, long parentId, String name) {
        synchronized (LOCK) {
            long id = nextDeptId++;
            depts.put(id, new Dept(orgId, parentId, name));
            return id;
        }
    }

    /** Puts the user in the department. */
    public static void addMember(long deptId, long uid) {
        synchronized (LOCK) {
            depts.get(deptId).members.add(uid);
        }
    }

    /** The member's attendance on the day of dayMillis: its item type and state text. */
    public static void record(long orgId, long uid, long dayMillis, int itemType, String statusText) {
        synchronized (LOCK) {
            records.put(orgId + "|" + uid + "|" + dayStart(dayMillis), new Record(itemType, statusText));
        }
    }
}
