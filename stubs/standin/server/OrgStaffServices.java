// Server stand-in: organisations' corp ids and their members' staff ids (the ids third-party and
// in-house pages name people by), with PartyContactI/getOrgEmpInfoByStaffIds on the long-connection
// server; state in memory. Registered from LwpServer's static block.
package standin.server;

import com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Corp ids of the organisations of ContactJoinServices (carried in the log-in profile's
 * organisation details) and the staff ids of their members.
 * <ul>
 * <li>PartyContactI/getOrgEmpInfoByStaffIds(orgId, staffIds): the members of the organisation with
 * those staff ids (uid, staff id, name), for a caller who is a member.</li>
 * </ul>
 */
public final class OrgStaffServices {

    private static final Object LOCK = new Object();
    private static final Map<Long, String> corpIds = new LinkedHashMap<>();
    /** org id to staff id to uid. */
    private static final Map<Long, Map<String, Long>> staff = new LinkedHashMap<>();

    private OrgStaffServices() {
    }

    static void register() {
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                corpIds.clear();
                staff.clear();
            }
        });
        LwpServer.serve("/r/Adaptor/PartyContactI/getOrgEmpInfoByStaffIds", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class, List.class);
            long orgId = a[0] == null ? 0L : (Long) a[0];
            if (!ContactJoinServices.isMember(orgId, uid)) {
                return LwpServer.error(req, cast, 400, "403", "not a member of the organisation");
            }
            List<OrgEmployeeModel> answer = new ArrayList<>();
            synchronized (LOCK) {
                Map<String, Long> ids = staff.getOrDefault(orgId, new LinkedHashMap<>());
                for (Object s : a[1] == null ? new ArrayList<>() : (List<?>) a[1]) {
                    Long member = ids.get(String.valueOf(s));
                    LwpServer.User u = member == null ? null : LwpServer.user(member);
                    if (u != null) {
                        OrgEmployeeModel m = new OrgEmployeeModel();
                        m.uid = u.uid;
                        m.orgId = orgId;
                        m.orgStaffId = String.valueOf(s);
                        m.orgUserName = u.nick;
                        answer.add(m);
                    }
                }
            }
            return LwpServer.ok(req, cast, answer);
        });
    }

    /** The organisation's corp id, or null. */
    static String corpId(long orgId) {
        synchronized (LOCK) {
            return corpIds.get(orgId);
        }
    }

    /** Gives the organisation its corp id. */
    public static void setCorpId(long orgId, String corpId) {
        synchronized (LOCK) {
            corpIds.put(orgId, corpId);
        }
    }

    /** Gives a member of the organisation a staff id. */
    public static void setStaffId(long orgId, long uid, String staffId) {
        synchronized (LOCK) {
            staff.computeIfAbsent(orgId, k -> new LinkedHashMap<>()).put(staffId, uid);
        }
    }
}
