package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.dingtalk.oabase.models.MicroAPPObject;

/**
 * Helpers of the workbench (function) search results: opens a function by its app id and gives
 * the signed-in user's main org corp id and staff id, which fill the placeholders of a function
 * URL.
 */
public final class FunctionHelper {

    private FunctionHelper() {
    }

    /**
     * Opens the micro app whose id is functionId at its URL. Does nothing when no OA service is
     * registered, or the app is not known or has no URL.
     */
    public static void open(int functionId, Activity activity) {
        if (activity == null || functionId <= 0) {
            return;
        }
        OAInterface oa = OAInterface.getInstance();
        if (oa == null) {
            return;
        }
        MicroAPPObject app = oa.getAppById(String.valueOf(functionId));
        if (app == null) {
            return;
        }
        String url = oa.getAppUrl(app);
        if (TextUtils.isEmpty(url)) {
            url = app.homepage;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        oa.openAppPage(activity, url, app.name);
    }

    /** Corp id of the signed-in user's main org, or null when there is none. */
    public static String getCorpId() {
        OrgEmployeeExtensionObject employee = ContactInterface.getInstance().getMainOrgEmployee();
        if (employee == null || employee.orgDetail == null) {
            return null;
        }
        return employee.orgDetail.corpId;
    }

    /** Staff id of the signed-in user in the main org, or null when there is none. */
    public static String getStaffId() {
        OrgEmployeeExtensionObject employee = ContactInterface.getInstance().getMainOrgEmployee();
        return employee == null ? null : employee.orgStaffId;
    }
}
