package unnamed;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;

/**
 * Checks on the department nodes of an employee.
 */
public final class OrgNodeHelper {

    private OrgNodeHelper() {
    }

    /**
     * A department node that the member may not see: the server sends it without the department
     * (or without its name), so there is nothing to show for it.
     */
    public static boolean isHiddenNode(OrgNodeItemObject node) {
        if (node == null) {
            return true;
        }
        if (node.nodeType == OrgNodeItemObject.NodeType.DEPT
                || node.nodeType == OrgNodeItemObject.NodeType.ORGANIZATION) {
            return node.deptObject == null || TextUtils.isEmpty(node.deptObject.deptName);
        }
        return false;
    }
}
