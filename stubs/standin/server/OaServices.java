// Server stand-in: the OA part's suite calls (OrgMicroAPPIService, app name "DD", under
// /r/Adaptor/) on the long-connection server, with state in memory. Registered from LwpServer's
// static block.
package standin.server;

import com.alibaba.dingtalk.oabase.idl.TryOutSuiteModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app suites each org may try out, and who manages each org's apps.
 * <ul>
 * <li>OrgMicroAPPI/getSuiteList(orgId, pageIndex, pageSize): a page (from 1) of the org's
 * suites.</li>
 * <li>OrgMicroAPPI/getSuiteInfo(productCode, orgId): one suite of the org by its product code;
 * an unknown code is an error.</li>
 * <li>OrgMicroAPPI/queryUserAuthority(orgId, userId): 1 when the user manages the org's apps, else
 * 0.</li>
 * </ul>
 */
public final class OaServices {

    private static final Object LOCK = new Object();
    /** orgId to its suites by product code. */
    private static final Map<Long, Map<String, TryOutSuiteModel>> suites = new LinkedHashMap<>();
    /** "orgId|uid" of the users who manage an org's apps. */
    private static final Set<String> managers = new LinkedHashSet<>();
    private static long nextSuiteId = 880_001L;

    private OaServices() {
    }

    static void register() {
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                suites.clear();
                managers.clear();
            }
        });
        LwpServer.serve("/r/Adaptor/OrgMicroAPPI/getSuiteList", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class, Integer.class, Integer.class);
            long orgId = a[0] == null ? 0L : (Long) a[0];
            int page = a[1] == null || (Integer) a[1] < 1 ? 1 : (Integer) a[1];
            int size = a[2] == null || (Integer) a[2] <= 0 ? 20 : (Integer) a[2];
            List<TryOutSuiteModel> out = new ArrayList<>();
            synchronized (LOCK) {
                List<TryOutSuiteModel> all = new ArrayList<>(suites.getOrDefault(orgId, new LinkedHashMap<>()).values());
                for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
                    out.add(all.get(i));
                }
            }
            return LwpServer.ok(req, cast, out);
        });
        LwpServer.serve("/r/Adaptor/OrgMicroAPPI/getSuiteInfo", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, String.class, Long.class);
            synchronized (LOCK) {
                Map<String, TryOutSuiteModel> ofOrg = a[1] == null ? null : suites.get((Long) a[1]);
                TryOutSuiteModel suite = ofOrg == null || a[0] == null ? null : ofOrg.get((String) a[0]);
                if (suite == null) {
                    return LwpServer.error(req, cast, 400, "450001", "no such suite");
                }
                return LwpServer.ok(req, cast, suite);
            }
        });
        LwpServer.serve("/r/Adaptor/OrgMicroAPPI/queryUserAuthority", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class, Long.class);
            synchronized (LOCK) {
                return LwpServer.ok(req, cast, managers.contains(a[0] + "|" + a[1]) ? 1 : 0);
            }
        });
    }

    /** A suite the org may try out. */
    public static void addSuite(long orgId, String productCode, String name, String supplier) {
        TryOutSuiteModel suite = new TryOutSuiteModel();
        synchronized (LOCK) {
            suite.id = nextSuiteId++;
            suite.orgId = orgId;
            suite.productCode = productCode;
            suite.name = name;
            suite.supplierName = supplier;
            suite.haveTryOuted = false;
            suites.computeIfAbsent(orgId, k -> new LinkedHashMap<>()).put(productCode, suite);
        }
    }

    /** The user manages the org's apps. */
    public static void addManager(long orgId, long uid) {
        synchronized (LOCK) {
            managers.add(orgId + "|" + uid);
        }
    }
}
