/*
 * Static helpers that read an OrgNodeItemObject according to its nodeType (EMPLOYEE, DEPT or
 * ORGANIZATION, LABEL) and return its id, key, key type, name or display text. The class keeps no
 * state, so methods can be called in any order. Dept and organization nodes are also sorted into
 * numbered XueXi key types (10 to 13) by getXueXiOrgNodeKeyType, based on dept id 6 and the dept
 * setting, and the boolean predicates below each compare against a subset of those codes. Org
 * names and details come from the current user's profile extension, fetched through UserEngine on
 * every call.
 */
package com.alibaba.android.user.utils;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.LabelObject;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptSettingObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.dingtalk.userbase.model.OrgInfoObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject.NodeType;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;

import java.util.List;

/**
 * 组织树节点工具方法
 */
public class OrgNodeItemUtils {

    /**
     * Builds the root marker: a LABEL node whose label id is -1. isRootLabelObject recognises this
     * shape, and getKey turns id -1 into a null key, so a root label never produces a key string.
     */
    public static OrgNodeItemObject createRootLabelObject(long supportEmptyDept) {
        OrgNodeItemObject nodeItemObject = new OrgNodeItemObject();
        nodeItemObject.nodeType = NodeType.LABEL;
        nodeItemObject.labelObject = new LabelObject();
        nodeItemObject.labelObject.id = -1L;
        return nodeItemObject;
    }

    /**
     * 从树节点数据源中去除学习组织部门数据
     *
     * @param orgDeptList
     */
    public static void filterXueXiOrgDept(List<OrgDeptObject> orgDeptList) {
        // Scans until it reaches the first entry with dept id 6. Only that one entry is removed,
        // so any later entry with the same id stays. An empty list leaves the loop at once and
        // nothing changes.
        boolean flag = false;
        int i = 0;
        while (i < orgDeptList.size()) {
            OrgDeptObject orgDeptObject = orgDeptList.get(i);
            if (orgDeptObject.deptId == 6L) {
                flag = true;
                break;
            }
            i++;
        }
        if (flag) {
            // The removal runs after the scan ends, so the list is never changed while it is being
            // indexed. Because i is an int, remove(int) deletes by position, not by object.
            orgDeptList.remove(i);
        }

    }

    /**
     * 从组织树节点数据源中去除学习组织部门数据
     *
     * @param nodeItemObjectList
     */
    public static void filterXueXiOrgNode(List<OrgNodeItemObject> nodeItemObjectList) {
        boolean flag = false;
        int i = 0;
        while (i < nodeItemObjectList.size()) {
            OrgNodeItemObject nodeItemObject = nodeItemObjectList.get(i);
            // Nodes without a deptObject, such as employees and labels, are skipped and are never
            // removed.
            if (nodeItemObject.deptObject != null && nodeItemObject.deptObject.deptId == 6L) {
                flag = true;
                break;
            }
            i++;
        }
        if (flag) {
            nodeItemObjectList.remove(i);
        }
    }

    /**
     * At most one branch matches a given nodeType. For employee nodes the value returned is the
     * uid. A null node or a node with no matching data returns 0, and the root label from
     * createRootLabelObject returns -1.
     */
    public static long getDepartmentId(OrgNodeItemObject nodeItem) {
        long departmentId = 0;
        if (nodeItem != null && nodeItem.nodeType == NodeType.EMPLOYEE && nodeItem.employeeObject != null) {
            departmentId = nodeItem.employeeObject.uid;
        }
        if (nodeItem != null && (nodeItem.nodeType == NodeType.DEPT || nodeItem.nodeType == NodeType.ORGANIZATION)
                && nodeItem.deptObject != null) {
            departmentId = nodeItem.deptObject.deptId;
        }
        if (nodeItem != null && nodeItem.nodeType == NodeType.LABEL && nodeItem.labelObject != null) {
            departmentId = nodeItem.labelObject.id;
        }
        return departmentId;
    }

    public static OrgDeptObject getDeptObject(OrgNodeItemObject deptNode, long orgId) {
        if (null != deptNode && null != deptNode.deptObject) {
            return deptNode.deptObject;
        } else {
            //没有deptObject数据，用虚拟分组填充
            OrgDeptObject deptObject = new OrgDeptObject();
            // May be null when orgId is not positive or no profile entry matches, so the virtual
            // group can have a null name.
            deptObject.deptName = getOwnOrgName(orgId);
            deptObject.orgId = orgId;
            deptObject.deptId = -1L;
            return deptObject;
        }
    }

    /**
     * For an employee, the text is the name of the first dept in deptList and may itself be null.
     * An employee with no depts gets "". A label's name is returned as is, including null.
     */
    public static String getDisplayName(OrgNodeItemObject nodeItem) {
        String displayName = "";
        if (nodeItem != null && nodeItem.nodeType == NodeType.EMPLOYEE && nodeItem.employeeObject != null) {
            if (nodeItem.employeeObject.deptList != null && nodeItem.employeeObject.deptList.size() > 0) {
                return nodeItem.employeeObject.deptList.get(0).deptName;
            }
        } else if (nodeItem != null && (nodeItem.nodeType == NodeType.DEPT || nodeItem.nodeType == NodeType.ORGANIZATION)
                && nodeItem.deptObject != null) {
            // A null name gives "", as DepartmentItem appends the member count to the result.
            return nodeItem.deptObject.deptName != null ? nodeItem.deptObject.deptName : displayName;
        } else if (nodeItem != null && nodeItem.nodeType == NodeType.LABEL && nodeItem.labelObject != null) {
            return nodeItem.labelObject.name;
        }
        return displayName;
    }

    public static String getDisplayTips(OrgNodeItemObject nodeItem) {
        return getDisplayTips(nodeItem, null);
    }

    /**
     * Differs from getDisplayName: null employee or dept names become hint, and an unmatched or
     * null node gives null, not "". An employee with an empty deptList also gets hint. A label's
     * name gets no hint fallback.
     */
    public static String getDisplayTips(OrgNodeItemObject nodeItem, String hint) {
        String displayName = null;
        if (nodeItem != null && nodeItem.nodeType == NodeType.EMPLOYEE && nodeItem.employeeObject != null) {
            if (nodeItem.employeeObject.deptList != null && nodeItem.employeeObject.deptList.size() > 0) {
                displayName = nodeItem.employeeObject.deptList.get(0).deptName;
            }
            if (displayName == null) {
                return hint;
            } else {
                return displayName;
            }
        } else if (nodeItem != null && (nodeItem.nodeType == NodeType.DEPT || nodeItem.nodeType == NodeType.ORGANIZATION)
                && nodeItem.deptObject != null) {
            if(nodeItem.deptObject.deptName == null) {
                return hint;
            } else {
                return nodeItem.deptObject.deptName;
            }
        } else if (nodeItem != null && nodeItem.nodeType == NodeType.LABEL && nodeItem.labelObject != null) {
            return nodeItem.labelObject.name;
        }
        return displayName;
    }

    /**
     * Pairs with getKeyType. Key type 1 uses the uid as a string, key type 2 uses orgStaffId, dept
     * and organization nodes use the dept id, and labels use the label id.
     */
    public static String getKey(OrgNodeItemObject nodeItem) {
        String key = null;
        if (nodeItem != null && nodeItem.nodeType == NodeType.EMPLOYEE && nodeItem.employeeObject != null) {
            if (nodeItem.employeeObject.uid != 0) {
                key = String.valueOf(nodeItem.employeeObject.uid);
            } else {
                // 没有uid的员工用orgStaffId
                key = nodeItem.employeeObject.orgStaffId;
            }
        } else if (nodeItem != null && (nodeItem.nodeType == NodeType.DEPT || nodeItem.nodeType == NodeType.ORGANIZATION)
                && nodeItem.deptObject != null) {
            key = String.valueOf(nodeItem.deptObject.deptId);
        } else if (nodeItem != null && nodeItem.nodeType == NodeType.LABEL && nodeItem.labelObject != null) {
            key = String.valueOf(nodeItem.labelObject.id);
            // Example: the root label's id -1 becomes "-1", which equals String.valueOf(-1), so
            // the key is null.
            if (String.valueOf(-1).equals(key)) {
                key = null;
            }
        }
        return key;
    }

    /**
     * Codes: 0 means unmatched, 1 an employee with a uid, 2 an employee with uid 0, and 3 any
     * LABEL node, even one with a null labelObject. Dept and organization nodes take the XueXi
     * code instead, so an ordinary dept (id other than 6) gets 0.
     */
    public static int getKeyType(OrgNodeItemObject nodeItem) {
        int keyType = 0;
        if (nodeItem != null && nodeItem.nodeType == NodeType.EMPLOYEE && nodeItem.employeeObject != null) {
            if (nodeItem.employeeObject.uid == 0) {
                // 没有uid的员工
                keyType = 2;
            } else {
                keyType = 1;
            }
        } else if (nodeItem != null && (nodeItem.nodeType == NodeType.DEPT || nodeItem.nodeType == NodeType.ORGANIZATION)
                && nodeItem.deptObject != null) {
            return getXueXiOrgNodeKeyType(nodeItem);
        } else if (nodeItem != null && nodeItem.nodeType == NodeType.LABEL) {
            keyType = 3;
        }
        return keyType;
    }

    public static String getName(OrgNodeItemObject nodeItem) {
        String name = null;
        if (nodeItem != null && nodeItem.nodeType == NodeType.EMPLOYEE && nodeItem.employeeObject != null) {

            // A non-empty alias from the user profile takes precedence over orgUserName.
            // TextUtils.isEmpty treats null and "" alike.
            if (nodeItem.userProfileObject != null && !TextUtils.isEmpty(nodeItem.userProfileObject.alias)) {
                return nodeItem.userProfileObject.alias;
            }

            return nodeItem.employeeObject.orgUserName;
        } else if (nodeItem != null && (nodeItem.nodeType == NodeType.DEPT || nodeItem.nodeType == NodeType.ORGANIZATION)
                && nodeItem.deptObject != null) {
            return nodeItem.deptObject.deptName;
        } else if (nodeItem != null && nodeItem.nodeType == NodeType.LABEL && nodeItem.labelObject != null) {
            name = nodeItem.labelObject.name;
        }
        return name;
    }

    /**
     * 从本地读取组织信息
     *
     * @param orgId
     */
    public static OrgInfoObject getOrgDetailFromLocal(long orgId) {
        // Returns null when orgId is not positive, when there is no profile extension, when the
        // employee list is null or empty, or when nothing matches. Null entries are skipped, and
        // the first entry whose orgId matches wins.
        if (orgId <= 0) {
            return null;
        }
        UserProfileExtensionObject extension = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
        if (extension == null) {
            return null;
        }
        List<OrgEmployeeExtensionObject> employeeExtensionObjectList = extension.orgEmployees;
        if (employeeExtensionObjectList == null || employeeExtensionObjectList.isEmpty()) {
            return null;
        }
        for (OrgEmployeeExtensionObject employee : employeeExtensionObjectList) {
            if (employee == null) {
                continue;
            }
            if (employee.orgId == orgId) {
                return employee.orgDetail;
            }
        }
        return null;
    }

    /**
     * 根据组织id，获取组织名称
     * @param orgId 组织id
     */
    public static String getOwnOrgName(long orgId) {
        String orgName = null;
        // With a non-positive orgId the profile is not read and null is returned. Otherwise the
        // result is the orgName of the first employee entry whose orgId matches.
        if(orgId > 0) {
            UserProfileExtensionObject extension = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
            if (extension == null) {
                return orgName;
            }
            List<OrgEmployeeExtensionObject> employees = extension.orgEmployees;
            if (null != employees && employees.size() > 0) {
                for (OrgEmployeeObject employeeExtensionObject : employees) {
                    if(employeeExtensionObject.orgId == orgId) {
                        return employeeExtensionObject.orgName;
                    }
                }
            }
        }
        return orgName;
    }

    /**
     * 获取学习组织节点类型，非学习组织节点返回0
     * 学习组织节点类型：自有部门-10，父级部门-11，组织节点-12，子级组织-13
     *
     * @param nodeItem
     */
    public static int getXueXiOrgNodeKeyType(OrgNodeItemObject nodeItem) {
        // Returns 0 for a null node, a null nodeType or a null deptObject, and for any DEPT node
        // whose id is not 6.
        int keyType = 0;
        if (nodeItem == null || nodeItem.nodeType == null || nodeItem.deptObject == null) {
            return 0;
        }
        if (nodeItem.nodeType == NodeType.ORGANIZATION) {
            // An ORGANIZATION node gets 13 when its dept id is 6, otherwise 12.
            keyType = nodeItem.deptObject == null || nodeItem.deptObject.deptId == 6L ? 13 : 12;
        } else if (nodeItem.nodeType == NodeType.DEPT && nodeItem.deptObject.deptId == 6L) {
            // Example: a DEPT node with id 6 and isCcpParentDept true gets 11. That makes
            // isXueXiParentNodeItem, needToHideFootviewDept and useNewInterface all return true.
            // With no setting, or with the flag false, the node gets 10.
            OrgDeptSettingObject orgDeptSettingObject = nodeItem.deptObject.deptSetting;
            if (orgDeptSettingObject == null) {
                keyType = 10;
            } else if (orgDeptSettingObject.isCcpParentDept) {
                // 父级部门
                keyType = 11;
            } else {
                // 自有部门
                keyType = 10;
            }
        }
        return keyType;
    }

    /**
     * 学习组织子级组织节点
     *
     * @param nodeItem
     */
    public static boolean isChildXueXiOrganization(OrgNodeItemObject nodeItem) {
        // True for every ORGANIZATION node, whatever its dept id. That includes nodes with a null
        // deptObject, which getXueXiOrgNodeKeyType scores as 0.
        return nodeItem != null && nodeItem.nodeType != null && nodeItem.nodeType == NodeType.ORGANIZATION;
    }

    /**
     * 我方部门
     *
     * @param nodeItem
     */
    public static boolean isMyPartyXueXiDept(OrgNodeItemObject nodeItem) {
        return getXueXiOrgNodeKeyType(nodeItem) == 10;
    }

    /**
     * 父级分组或者子级组织
     *
     * @param nodeItem
     */
    public static boolean isParentOrChildrenNode(OrgNodeItemObject nodeItem) {
        // Checks the same set of codes as useNewInterface (11, 12, 13). needToHideFootviewDept
        // instead uses 10, 11 and 13, leaving out 12.
        int keyType = getXueXiOrgNodeKeyType(nodeItem);
        return keyType == 11 || keyType == 12 || keyType == 13;
    }

    public static boolean isXueXiChildrenNodeItem(OrgNodeItemObject nodeItem) {
        return getXueXiOrgNodeKeyType(nodeItem) == 13;
    }

    public static boolean isXueXiNodeItem(OrgNodeItemObject nodeItem) {
        // Non-zero for a DEPT node with id 6 and for any ORGANIZATION node that has a deptObject.
        return getXueXiOrgNodeKeyType(nodeItem) != 0;
    }

    public static boolean isXueXiParentNodeItem(OrgNodeItemObject nodeItem) {
        return getXueXiOrgNodeKeyType(nodeItem) == 11;
    }

    public static boolean needToHideFootviewDept(OrgNodeItemObject nodeItem) {
        int keyType = getXueXiOrgNodeKeyType(nodeItem);
        return keyType == 11 || keyType == 13 || keyType == 10;
    }

    public static boolean useNewInterface(OrgNodeItemObject nodeItem) {
        int keyType = getXueXiOrgNodeKeyType(nodeItem);
        // 用新的接口
        return keyType == 11 || keyType == 12 || keyType == 13;
    }

    /**
     * A LABEL node counts as root when its labelObject is null or its id is -1. Any other node
     * type, or any other id, is not root.
     */
    public static boolean isRootLabelObject(OrgNodeItemObject root) {
        if (root == null) {
            return false;
        }
        if (root.nodeType != NodeType.LABEL) {
            return false;
        }
        if (root.labelObject == null) {
            return true;
        }
        if (root.labelObject.id != -1) {
            return false;
        }
        return true;
    }

}
