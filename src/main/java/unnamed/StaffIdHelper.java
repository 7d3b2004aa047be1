package unnamed;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeModel;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;

import java.util.List;

/**
 * Staff ids of picked people: each user takes the staff id of the organisation's employee entry
 * with the same uid (as OrgDataLoader.getOrgEmpInfoByUids answers them).
 */
public final class StaffIdHelper {

    private StaffIdHelper() {
    }

    /** Returns how many of the users got a staff id. */
    public static int setStaffIdForUserIdentityObject(List<UserIdentityObject> users, List<?> employees) {
        if (users == null || employees == null) {
            return 0;
        }
        int count = 0;
        for (UserIdentityObject user : users) {
            if (user == null) {
                continue;
            }
            for (Object item : employees) {
                OrgEmployeeModel employee = item instanceof OrgEmployeeModel ? (OrgEmployeeModel) item : null;
                if (employee != null && employee.uid != null && employee.uid == user.uid
                        && !TextUtils.isEmpty(employee.orgStaffId)) {
                    user.staffId = employee.orgStaffId;
                    count++;
                    break;
                }
            }
        }
        return count;
    }
}
