package unnamed;

import android.app.Activity;

import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.user.contact.organization.impl.OrgNavigatorInterfaceImpl;

/**
 * Opens the page that adds one employee by hand (name and mobile) to a department.
 */
public class ManualAddHelper {

    public void start(Activity activity, OrgNodeItemObject node, long orgId, String orgName) {
        new OrgNavigatorInterfaceImpl().navigatorAddEmployee(activity, node, orgId, orgName);
    }
}
