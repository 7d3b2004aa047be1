// Server stand-in, state in memory: the search of a user's external contacts (the external
// contacts of the user's organisations, kept by ExternalServices) on the long-connection server
// (ExternalContactI/multiSearchContacts). Registered from LwpServer's static block.
package standin.server;

import com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgNodeItemModel;

import unnamed.ContactModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * ExternalContactI/multiSearchContacts (keyword, pageNum, pageSize): the external contacts of the
 * caller's organisations ({@link ExternalServices}) whose name or mobile holds the keyword
 * (ignoring case), in the order they were added, page pageNum (from 0) of pageSize, with how many match in all.
 */
public final class ExternalContactSearchServices {

    private ExternalContactSearchServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/ExternalContactI/multiSearchContacts", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, String.class, Integer.class, Integer.class);
            int page = a[1] == null ? 0 : (Integer) a[1];
            int size = a[2] == null || (Integer) a[2] <= 0 ? 20 : (Integer) a[2];
            return LwpServer.ok(req, cast, search(uid, (String) a[0], page, size));
        });
    }

    private static ContactModel search(long uid, String keyword, int page, int size) {
        List<OrgEmployeeModel> found = new ArrayList<>();
        String k = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        for (OrgEmployeeModel c : ExternalServices.contactsOf(uid)) {
            if (!k.isEmpty() && (c.orgUserName.toLowerCase(Locale.ROOT).contains(k) || c.orgUserMobile.contains(k))) {
                found.add(c);
            }
        }
        ContactModel out = new ContactModel();
        out.nodeItems = new ArrayList<>();
        out.totalCount = found.size();
        for (int i = page * size; i >= 0 && i < found.size() && i < (page + 1) * size; i++) {
            OrgEmployeeModel c = found.get(i);
            OrgEmployeeModel emp = new OrgEmployeeModel();
            emp.orgUserName = c.orgUserName;
            emp.orgUserMobile = c.orgUserMobile;
            emp.orgName = c.companyName;
            emp.orgStaffId = c.orgStaffId;
            OrgNodeItemModel node = new OrgNodeItemModel();
            node.nodeType = OrgServices.NODE_EMPLOYEE;
            node.employee = emp;
            out.nodeItems.add(node);
        }
        return out;
    }
}
