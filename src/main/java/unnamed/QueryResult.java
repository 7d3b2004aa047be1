package unnamed;

import com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeModel;

/** Answer of an org-employee lookup: the employee record, null when the user is not found. */
public class QueryResult {
    public OrgEmployeeModel orgEmployee;

    public QueryResult() {
    }

    public QueryResult(OrgEmployeeModel orgEmployee) {
        this.orgEmployee = orgEmployee;
    }
}
