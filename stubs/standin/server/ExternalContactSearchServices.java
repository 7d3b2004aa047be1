// Server stand-in, state in memory: the search of a user's external contacts (contacts outside
// the user's organisations) on the long-connection server (ExternalContactI/multiSearchContacts).
// Registered from LwpServer's static block.
package standin.server;

import com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgNodeItemModel;

import unnamed.ContactModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * ExternalContactI/multiSearchContacts (keyword, pageNum, pageSize): the caller's external
 * contacts ({@link #addContact}) whose name or mobile holds the keyword (ignoring case), in the
 * order they were added, page pageNum (from 0) of pageSize, with how many match in all.
 */
public final class ExternalContactSearchServices {

    private static final Object LOCK = new Object();
    /** Each user's external contacts: name, mobile, company. */
    private static final Map<Long, List<String[]>> contacts = new LinkedHashMap<>();
    private static long nextId = 1;

    private ExternalContactSearchServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/ExternalContactI/multiSearchContacts", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, String.class, Integer.class, Integer.class);
            int page = a[1] == null ? 0 : (Integer) a[1];
            int size = a[2] == null || (Integer) a[2] <= 0 ? 20 : (Integer) a[2];
            return LwpServer.ok(req, cast, search(uid, (String) a[0], page, size));
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                contacts.clear();
            }
        });
    }

    /** An external contact the user keeps. */
    public static void addContact(long owner, String name, String mobile, String company) {
        synchronized (LOCK) {
            contacts.computeIfAbsent(owner, k -> new ArrayList<>()).add(new String[]{name, mobile, company, "ext-s" + nextId++});
        }
    }

    private static ContactModel search(long uid, String keyword, int page, int size) {
        List<String[]> found = new ArrayList<>();
        String k = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        synchronized (LOCK) {
            for (String[] c : contacts.getOrDefault(uid, new ArrayList<>())) {
                if (!k.isEmpty() && (c[0].toLowerCase(Locale.ROOT).contains(k) || c[1].contains(k))) {
                    found.add(c);
                }
            }
        }
        ContactModel out = new ContactModel();
        out.nodeItems = new ArrayList<>();
        out.totalCount = found.size();
        for (int i = page * size; i >= 0 && i < found.size() && i < (page + 1) * size; i++) {
            String[] c = found.get(i);
            OrgEmployeeModel emp = new OrgEmployeeModel();
            emp.orgUserName = c[0];
            emp.orgUserMobile = c[1];
            emp.orgName = c[2];
            emp.orgStaffId = c[3];
            OrgNodeItemModel node = new OrgNodeItemModel();
            node.nodeType = OrgServices.NODE_EMPLOYEE;
            node.employee = emp;
            out.nodeItems.add(node);
        }
        return out;
    }
}
