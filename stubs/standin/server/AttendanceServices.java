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
import unnamed.ManageCalSettingModel;
import unnamed.ManagerCalDayModel;
import unnamed.ManagerCalTabModel;
import unnamed.ManagerCalTextModel;
import unnamed.ManagerCalendarModel;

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
 * <li>DeptAttendanceStatisticsI/getManageCalSetting(orgId): the caller's standing in the org's
 * manager calendar: boss (OrgServices.isBoss), admin role 1 (OrgServices.isAdmin).</li>
 * <li>DeptAttendanceStatisticsI/getManagerCalFullInfos(orgId, deptId, start, end, day): the days
 * of [start, end) on which members of the department (its whole subtree; -1 is the whole org)
 * have attendance, and the department's statistics of that day.</li>
 * <li>DeptAttendanceStatisticsI/getManagerCalDayFullInfos(orgId, deptId, day): the statistics of
 * that day: a level-1 tab named after the department (or org) holding one list tab per
 * attendance state of the org that members are in, with the state's name and its number.</li>
 * <li>DeptAttendanceStatisticsI/getManageCalendarOrgData(orgId, day): the whole org's statistics
 * tab of that day.</li>
 * <li>PersonCalI/getPersonCalDayFullInfos(day): the caller's own attendance of that day: a level-1
 * tab per org holding the state's name and the day's state text.</li>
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
    /** "orgId|itemType" to the name of that attendance state in the org's rules. */
    private static final Map<String, String> stateNames = new LinkedHashMap<>();
    private static long nextDeptId = 770_001L;

    private AttendanceServices() {
    }

    static void register() {
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                depts.clear();
                records.clear();
                stateNames.clear();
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
        LwpServer.serve("/r/Adaptor/DeptAttendanceStatisticsI/getManageCalSetting", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class);
            long orgId = a[0] == null ? 0L : (Long) a[0];
            ManageCalSettingModel m = new ManageCalSettingModel();
            m.isBoss = OrgServices.isBoss(orgId, uid);
            m.adminRoleIds = new ArrayList<>();
            if (OrgServices.isAdmin(orgId, uid)) {
                m.adminRoleIds.add(1);
            }
            return LwpServer.ok(req, cast, m);
        });
        LwpServer.serve("/r/Adaptor/DeptAttendanceStatisticsI/getManagerCalFullInfos", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class, Long.class, Long.class, Long.class, Long.class);
            long orgId = a[0] == null ? 0L : (Long) a[0];
            long deptId = a[1] == null ? 0L : (Long) a[1];
            long end = a[3] == null ? 0L : (Long) a[3];
            ManagerCalendarModel m = new ManagerCalendarModel();
            m.oid = orgId;
            m.uid = uid;
            m.dayToCalendarEventMap = new LinkedHashMap<>();
            synchronized (LOCK) {
                List<Long> members = members(orgId, deptId);
                if (members == null) {
                    return LwpServer.error(req, cast, 400, "460001", "no such department");
                }
                m.deptName = scopeName(orgId, deptId);
                for (long day = dayStart(a[2] == null ? 0L : (Long) a[2]); day < end; day = nextDay(day)) {
                    for (long member : members) {
                        if (records.containsKey(orgId + "|" + member + "|" + day)) {
                            m.dayToCalendarEventMap.put(day, Boolean.TRUE);
                            break;
                        }
                    }
                }
                m.currentDayManagerCalendar = dayModel(orgId, deptId, members, a[4] == null ? 0L : (Long) a[4]);
            }
            return LwpServer.ok(req, cast, m);
        });
        LwpServer.serve("/r/Adaptor/DeptAttendanceStatisticsI/getManagerCalDayFullInfos", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class, Long.class, Long.class);
            long orgId = a[0] == null ? 0L : (Long) a[0];
            long deptId = a[1] == null ? 0L : (Long) a[1];
            synchronized (LOCK) {
                List<Long> members = members(orgId, deptId);
                if (members == null) {
                    return LwpServer.error(req, cast, 400, "460001", "no such department");
                }
                return LwpServer.ok(req, cast, dayModel(orgId, deptId, members, a[2] == null ? 0L : (Long) a[2]));
            }
        });
        LwpServer.serve("/r/Adaptor/DeptAttendanceStatisticsI/getManageCalendarOrgData", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class, Long.class);
            long orgId = a[0] == null ? 0L : (Long) a[0];
            synchronized (LOCK) {
                ManagerCalDayModel day = dayModel(orgId, -1L, members(orgId, -1L), a[1] == null ? 0L : (Long) a[1]);
                return LwpServer.ok(req, cast, day.levelTabs.isEmpty() ? null : day.levelTabs.get(0));
            }
        });
        LwpServer.serve("/r/Adaptor/PersonCalI/getPersonCalDayFullInfos", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class);
            long day = dayStart(a[0] == null ? 0L : (Long) a[0]);
            ManagerCalDayModel m = new ManagerCalDayModel();
            m.day = day;
            m.levelTabs = new ArrayList<>();
            synchronized (LOCK) {
                for (Map.Entry<String, Record> e : records.entrySet()) {
                    String[] key = e.getKey().split("\\|");
                    if (Long.parseLong(key[1]) != uid || Long.parseLong(key[2]) != day) {
                        continue;
                    }
                    long orgId = Long.parseLong(key[0]);
                    ManagerCalTabModel state = tab(201, 2, stateName(orgId, e.getValue().itemType),
                            e.getValue().statusText);
                    ManagerCalTabModel org = tab(0, 1, ContactJoinServices.orgName(orgId));
                    org.calTabModels.add(state);
                    m.levelTabs.add(org);
                }
            }
            return LwpServer.ok(req, cast, m);
        });
    }

    /** The members of the department's subtree (-1: of the whole org), or null for no such department. */
    private static List<Long> members(long orgId, long deptId) {
        List<Long> members = new ArrayList<>();
        for (Map.Entry<Long, Dept> e : depts.entrySet()) {
            Dept d = e.getValue();
            if (d.orgId == orgId && (deptId == -1L || e.getKey() == deptId || isUnder(d, deptId))) {
                for (long m : d.members) {
                    if (!members.contains(m)) {
                        members.add(m);
                    }
                }
            }
        }
        Dept dept = depts.get(deptId);
        return deptId == -1L || dept != null && dept.orgId == orgId ? members : null;
    }

    private static boolean isUnder(Dept d, long deptId) {
        for (Dept p = depts.get(d.parentId); p != null; p = depts.get(p.parentId)) {
            if (depts.get(deptId) == p) {
                return true;
            }
        }
        return false;
    }

    private static String scopeName(long orgId, long deptId) {
        return deptId == -1L ? ContactJoinServices.orgName(orgId) : depts.get(deptId).name;
    }

    /** The statistics of the day: per state of the org, the number of the members in it. */
    private static ManagerCalDayModel dayModel(long orgId, long deptId, List<Long> members, long millis) {
        long day = dayStart(millis);
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        for (long member : members) {
            Record r = records.get(orgId + "|" + member + "|" + day);
            if (r != null) {
                counts.merge(r.itemType, 1, Integer::sum);
            }
        }
        ManagerCalDayModel m = new ManagerCalDayModel();
        m.day = day;
        m.levelTabs = new ArrayList<>();
        if (!counts.isEmpty()) {
            ManagerCalTabModel top = tab(0, 1, scopeName(orgId, deptId));
            for (Map.Entry<Integer, Integer> c : counts.entrySet()) {
                top.calTabModels.add(tab(201, 2, stateName(orgId, c.getKey()), String.valueOf(c.getValue())));
            }
            m.levelTabs.add(top);
        }
        return m;
    }

    private static String stateName(long orgId, int itemType) {
        String name = stateNames.get(orgId + "|" + itemType);
        return name != null ? name : String.valueOf(itemType);
    }

    private static ManagerCalTabModel tab(int styleType, int level, String... texts) {
        ManagerCalTabModel tab = new ManagerCalTabModel();
        tab.styleType = styleType;
        tab.level = level;
        tab.textModels = new ArrayList<>();
        for (String text : texts) {
            ManagerCalTextModel t = new ManagerCalTextModel();
            t.content = text;
            tab.textModels.add(t);
        }
        tab.calTabModels = new ArrayList<>();
        return tab;
    }

    private static long nextDay(long day) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(day);
        c.add(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis();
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

    /** Names the org's attendance state of that item type (e.g. late). */
    public static void nameState(long orgId, int itemType, String name) {
        synchronized (LOCK) {
            stateNames.put(orgId + "|" + itemType, name);
        }
    }

    /** The member's attendance on the day of dayMillis: its item type and state text. */
    public static void record(long orgId, long uid, long dayMillis, int itemType, String statusText) {
        synchronized (LOCK) {
            records.put(orgId + "|" + uid + "|" + dayStart(dayMillis), new Record(itemType, statusText));
        }
    }
}
