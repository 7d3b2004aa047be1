package unnamed;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.rimet.biz.home.activity.DummyWukongTesting;

/**
 * The contact load of the debug page (DummyWukongTesting): the current user's main organisation,
 * whose root department the page reads twice, once for the department and once for the user's
 * own employee node. The two callbacks keep the names they read and report to the page's
 * listener. (The mail contact folders' sync base is MailContactSyncTask.)
 */
public class ContactSyncTask {

    public final DummyWukongTesting.ResultListener listener;
    /** The organisation whose root department is read for the department (0 without one). */
    public final long deptId;
    /** The organisation whose root department is read for the user's employee node. */
    public final long employeeId;
    public final long uid;
    public String deptName;
    public String employeeName;

    public ContactSyncTask(DummyWukongTesting.ResultListener listener) {
        this.listener = listener;
        OrgEmployeeExtensionObject org = ContactInterface.getInterfaceImpl().getCurrentUserMainOrg();
        deptId = org == null ? 0 : org.orgId;
        employeeId = deptId;
        uid = DingtalkBase.getInstance().getBaseDDContext().getCurrentUid();
    }
}
