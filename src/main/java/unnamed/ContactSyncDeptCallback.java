package unnamed;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemWrapperObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;

/**
 * The department read of the debug page's contact load: keeps the organisation's name as the
 * task's department name and reports how many nodes the root department holds.
 */
public class ContactSyncDeptCallback implements ApiEventListener<OrgNodeItemWrapperObject> {

    private final ContactSyncTask task;

    public ContactSyncDeptCallback(ContactSyncTask task) {
        this.task = task;
    }

    @Override
    public void onDataReceived(OrgNodeItemWrapperObject data) {
        OrgEmployeeExtensionObject org = ContactInterface.getInterfaceImpl().getCurrentUserMainOrg();
        task.deptName = org == null ? null : org.orgName;
        int count = data == null ? 0 : data.totalCount;
        task.listener.onSuccess(1, "dept " + task.deptName + ": " + count + " nodes");
    }

    @Override
    public void onException(String errorCode, String errorMsg) {
        task.listener.onFailure(1, "dept " + task.deptId + ": " + errorCode + " " + errorMsg);
    }
}
