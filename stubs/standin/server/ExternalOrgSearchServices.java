// Server stand-in, state in memory: the search of an org's external organisations (the companies
// its external contacts belong to) on the long-connection server (SearchI). Registered from
// LwpServer's static block.
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.ExternalOrgObject;
import unnamed.ExternalSearchResult;

/**
 * SearchI/searchExternalByOrg (key, corpId, orgId, location, startNum): the external
 * organisations of the org ({@link #addExternalOrg}) whose name holds the key (ignoring case), in
 * the order they were added, at most {@link #PAGE_SIZE} from row startNum, with how many match in
 * all (totalCount).
 */
public final class ExternalOrgSearchServices {

    static final int PAGE_SIZE = 20;

    private static final Object LOCK = new Object();
    /** org id to its external organisations, in the order they were added */
    private static final Map<Long, List<ExternalOrgObject>> orgs = new LinkedHashMap<>();
    /** The keys of each search, in order. */
    private static final List<String> searched = new ArrayList<>();

    private ExternalOrgSearchServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/SearchI/searchExternalByOrg", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, String.class, String.class, Long.class, String.class, Integer.class);
            long orgId = a[2] == null ? 0 : ((Number) a[2]).longValue();
            int start = a[4] == null ? 0 : ((Number) a[4]).intValue();
            return LwpServer.ok(req, cast, search((String) a[0], orgId, start));
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                orgs.clear();
                searched.clear();
            }
        });
    }

    /** An external organisation of the org, with its number of external contacts. */
    public static void addExternalOrg(long orgId, long externalOrgId, String name, int memberCount) {
        ExternalOrgObject o = new ExternalOrgObject();
        o.orgId = externalOrgId;
        o.name = name;
        o.memberCount = memberCount;
        o.itemCount = memberCount;
        o.lastModify = String.valueOf(System.currentTimeMillis());
        synchronized (LOCK) {
            orgs.computeIfAbsent(orgId, k -> new ArrayList<>()).add(o);
        }
    }

    /** The keys the searches asked for, in order. */
    public static List<String> searched() {
        synchronized (LOCK) {
            return new ArrayList<>(searched);
        }
    }

    private static ExternalSearchResult search(String key, long orgId, int start) {
        ExternalSearchResult result = new ExternalSearchResult();
        result.orgList = new ArrayList<>();
        synchronized (LOCK) {
            searched.add(key);
            String k = key == null ? "" : key.toLowerCase(Locale.ROOT);
            List<ExternalOrgObject> all = orgs.get(orgId);
            int total = 0;
            if (!k.isEmpty() && all != null) {
                for (ExternalOrgObject o : all) {
                    if (o.name == null || !o.name.toLowerCase(Locale.ROOT).contains(k)) {
                        continue;
                    }
                    if (total >= start && result.orgList.size() < PAGE_SIZE) {
                        result.orgList.add(o);
                    }
                    total++;
                }
            }
            result.totalCount = total;
        }
        return result;
    }
}
