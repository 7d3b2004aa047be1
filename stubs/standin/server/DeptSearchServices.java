// Server stand-in, state in memory: the server's search of the departments of the orgs
// (SearchI/searchDept). Registered from LwpServer's static block.
package standin.server;

import com.alibaba.android.search.model.idl.objects.DeptSearchObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.DeptSearchResult;

/**
 * SearchI/searchDept (key, corpId, location, startNum): the departments a test adds
 * ({@link #addDept}) whose name holds the key (ignoring case), in the order they were added, from
 * startNum, at most PAGE_SIZE of them, with hasMore when more follow.
 */
public final class DeptSearchServices {

    static final int PAGE_SIZE = 20;

    private static final Object LOCK = new Object();
    private static final List<DeptSearchObject> depts = new ArrayList<>();

    private DeptSearchServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/SearchI/searchDept", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, String.class, String.class, String.class, Integer.class);
            return LwpServer.ok(req, cast, search((String) a[0], a[3] == null ? 0 : ((Number) a[3]).intValue()));
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                depts.clear();
            }
        });
    }

    /** A department of an org, with its member count and manager. */
    public static void addDept(long orgId, String orgName, long deptId, String deptName, int memberCount, String managerName) {
        DeptSearchObject d = new DeptSearchObject();
        d.orgId = orgId;
        d.orgName = orgName;
        d.deptId = deptId;
        d.deptName = deptName;
        d.memberCount = memberCount;
        d.managerName = managerName;
        synchronized (LOCK) {
            depts.add(d);
        }
    }

    private static DeptSearchResult search(String key, int start) {
        DeptSearchResult out = new DeptSearchResult();
        out.items = new ArrayList<>();
        String k = key == null ? "" : key.trim().toLowerCase(Locale.ROOT);
        synchronized (LOCK) {
            int seen = 0;
            for (DeptSearchObject d : depts) {
                if (k.isEmpty() || !d.deptName.toLowerCase(Locale.ROOT).contains(k) || seen++ < start) {
                    continue;
                }
                if (out.items.size() == PAGE_SIZE) {
                    out.hasMore = true;
                    break;
                }
                out.items.add(d);
            }
        }
        return out;
    }
}
