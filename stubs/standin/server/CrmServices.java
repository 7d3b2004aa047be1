// Server stand-in: the customer management (CRM) service of the app's long-connection server
// (Adaptor/CrmI): an organisation's customers with their owners and tags, and its tag groups, with
// state in memory. Organisations, members and administrators are those of ContactJoinServices and
// OrgServices. Registered from LwpServer's static block.
package standin.server;

import com.alibaba.android.dingtalk.userbase.idl.CrmCustomerModel;
import com.selrovel.pack.common.Cast;

import unnamed.CrmCustomerListExtModel;
import unnamed.CrmCustomerListModel;
import unnamed.CrmTagGroupModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The first argument of each call is the organisation's id; members only.
 * <ul>
 * <li>"getCrmCustomerList" (org, list type, cursor, size): a page of the list: 0 the caller's own
 * customers, 1 those of the other members, 2 all owned customers, 3 the free ones (no owner); types
 * 1 to 3 are for administrators. The page's flags: firstFlag and secondFlag (all and subordinates'
 * lists) for administrators, thirdFlag (may add) for every member.</li>
 * <li>"searchCustomerV2" (org, keyword, tags, list type, cursor, size): the customers of that list
 * whose name holds the keyword, if given, and that carry, for each entry of tags, one of its space
 * separated tags.</li>
 * <li>"getTagsList" (org): the organisation's tag groups.</li>
 * </ul>
 */
public final class CrmServices {

    private static final Object LOCK = new Object();

    private static final class Customer {
        final String id;
        final long orgId;
        final long owner;
        final String name;
        final List<String> tags;

        Customer(String id, long orgId, long owner, String name, List<String> tags) {
            this.id = id;
            this.orgId = orgId;
            this.owner = owner;
            this.name = name;
            this.tags = tags;
        }
    }

    private static final List<Customer> customers = new ArrayList<>();
    private static final Map<Long, List<CrmTagGroupModel>> tagGroups = new LinkedHashMap<>();
    private static long nextId = 1;

    private CrmServices() {
    }

    // ------------------------------------------------------------------ control, for tests

    /** Adds a customer of the organisation owned by the member (0: a free customer); its id. */
    public static String addCustomer(long orgId, long owner, String name, String... tags) {
        synchronized (LOCK) {
            Customer c = new Customer("c" + nextId++, orgId, owner, name, Arrays.asList(tags));
            customers.add(c);
            return c.id;
        }
    }

    /** Adds a tag group of the organisation (type 0: several tags may be picked, else one). */
    public static void addTagGroup(long orgId, String name, int type, String... tags) {
        CrmTagGroupModel group = new CrmTagGroupModel();
        group.groupName = name;
        group.type = type;
        group.tags = new ArrayList<>(Arrays.asList(tags));
        synchronized (LOCK) {
            tagGroups.computeIfAbsent(orgId, k -> new ArrayList<>()).add(group);
        }
    }

    // ------------------------------------------------------------------ the calls

    static void register() {
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                customers.clear();
                tagGroups.clear();
                nextId = 1;
            }
        });
        LwpServer.serve("/r/Adaptor/CrmI/getCrmCustomerList", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class, String.class, Long.class, Integer.class);
            long orgId = a[0] == null ? 0 : (Long) a[0];
            int type = a[1] == null ? 0 : Integer.parseInt((String) a[1]);
            return page(req, cast, uid, orgId, type, null, null, a[2], a[3]);
        });
        LwpServer.serve("/r/Adaptor/CrmI/searchCustomerV2", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class, String.class, OrgServices.listOf(String.class),
                    Integer.class, Long.class, Integer.class);
            long orgId = a[0] == null ? 0 : (Long) a[0];
            int type = a[3] == null ? 0 : (Integer) a[3];
            @SuppressWarnings("unchecked")
            List<String> tags = (List<String>) a[2];
            return page(req, cast, uid, orgId, type, (String) a[1], tags, a[4], a[5]);
        });
        LwpServer.serve("/r/Adaptor/CrmI/getTagsList", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class);
            long orgId = a[0] == null ? 0 : (Long) a[0];
            if (!ContactJoinServices.isMember(orgId, uid)) {
                return LwpServer.error(req, cast, 403, "403", "not a member of org " + orgId);
            }
            synchronized (LOCK) {
                return LwpServer.ok(req, cast, new ArrayList<>(tagGroups.getOrDefault(orgId, new ArrayList<>())));
            }
        });
    }

    private static LwpWire.Msg page(LwpWire.Msg req, Cast cast, long uid, long orgId, int type, String keyword,
            List<String> tags, Object cursorArg, Object sizeArg) throws Exception {
        if (!ContactJoinServices.isMember(orgId, uid)) {
            return LwpServer.error(req, cast, 403, "403", "not a member of org " + orgId);
        }
        boolean admin = OrgServices.isAdmin(orgId, uid);
        if (type != 0 && !admin) {
            return LwpServer.error(req, cast, 403, "403", "not an administrator of org " + orgId);
        }
        int from = cursorArg == null ? 0 : (int) (long) (Long) cursorArg;
        int size = sizeArg == null || (Integer) sizeArg <= 0 ? 20 : (Integer) sizeArg;
        List<CrmCustomerModel> found = new ArrayList<>();
        synchronized (LOCK) {
            for (Customer c : customers) {
                if (c.orgId == orgId && inList(c, type, uid) && matches(c, keyword, tags)) {
                    found.add(model(c));
                }
            }
        }
        CrmCustomerListModel m = new CrmCustomerListModel();
        m.customers = new ArrayList<>(found.subList(Math.min(from, found.size()), Math.min(from + size, found.size())));
        m.count = found.size();
        m.hasMore = from + size < found.size();
        m.nextCursor = (long) Math.min(from + size, found.size());
        m.extension = new CrmCustomerListExtModel();
        m.extension.firstFlag = admin;
        m.extension.secondFlag = admin;
        m.extension.thirdFlag = true;
        return LwpServer.ok(req, cast, m);
    }

    private static boolean inList(Customer c, int type, long uid) {
        switch (type) {
            case 0:
                return c.owner == uid;
            case 1:
                return c.owner != 0 && c.owner != uid;
            case 2:
                return c.owner != 0;
            default:
                return c.owner == 0;
        }
    }

    private static boolean matches(Customer c, String keyword, List<String> tags) {
        if (keyword != null && !keyword.isEmpty() && !c.name.contains(keyword)) {
            return false;
        }
        if (tags != null) {
            for (String entry : tags) {
                boolean any = false;
                for (String tag : entry.split(" ")) {
                    any |= c.tags.contains(tag);
                }
                if (!any) {
                    return false;
                }
            }
        }
        return true;
    }

    private static CrmCustomerModel model(Customer c) {
        CrmCustomerModel m = new CrmCustomerModel();
        m.customerId = c.id;
        m.name = c.name;
        m.summary = String.join(" ", c.tags);
        return m;
    }
}
