package unnamed;

import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemWrapperObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;

/**
 * The employee read of the debug page's contact load: finds the user's own employee node in the
 * department, keeps its name as the task's employee name and reports it (a failure when the user
 * is not among the nodes).
 */
public class ContactSyncEmployeeCallback implements ApiEventListener<OrgNodeItemWrapperObject> {

    private final ContactSyncTask task;

    public ContactSyncEmployeeCallback(ContactSyncTask task) {
        this.task = task;
    }

    @Override
    public void onDataReceived(OrgNodeItemWrapperObject data) {
        if (data != null && data.orgNodeItemObjectList != null) {
            for (OrgNodeItemObject node : data.orgNodeItemObjectList) {
                if (node != null && node.employeeObject != null && node.employeeObject.uid == task.uid) {
                    task.employeeName = node.employeeObject.orgUserName;
                    task.listener.onSuccess(1, "employee " + task.employeeName);
                    return;
                }
            }
        }
        task.listener.onFailure(1, "employee " + task.uid + " not in org " + task.employeeId);
    }

    @Override
    public void onException(String errorCode, String errorMsg) {
        task.listener.onFailure(1, "employee " + task.uid + ": " + errorCode + " " + errorMsg);
    }
}
