/*
 * Represents one node of the editable department tree: id, name, checked and own-department flags,
 * members and sub-departments. fromOrgDeptNodeObject builds the tree from node objects, and
 * toOrgDeptNodeObject turns it back while counting bosses across the subtree. updateBoss marks
 * members who appear in a given boss list. Departments are equal when their ids match, whatever
 * their names or contents.
 */
package com.alibaba.android.user.contact.orgcreation.models;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.OrgDeptNodeObject;
import com.alibaba.android.dingtalk.userbase.model.OrgMemberObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrgDeptViewModel implements Serializable {

    private static final long serialVersionUID = 8316832339344336730L;

    private long mDeptId;
    private String mDeptName;
    private boolean mIsChecked;
    private boolean mIsMyDept;
    private ArrayList<OrgCreationUserModel> mDeptMembers;
    private List<OrgDeptViewModel> mSubDepts;
    /**
     * Valid only right after toOrgDeptNodeObject; being transient, it is 0 again after
     * deserialization.
     */
    private transient int mBossCount;

    /**
     * Copies only id, name and sub-departments; members are not copied, and the checked and
     * own-department flags stay false. A null node gives null, and null children are skipped.
     */
    public static OrgDeptViewModel fromOrgDeptNodeObject(OrgDeptNodeObject orgDeptNodeObject) {
        if (orgDeptNodeObject == null) {
            return null;
        }

        OrgDeptViewModel orgDeptViewModel = new OrgDeptViewModel();
        orgDeptViewModel.setDeptId(orgDeptNodeObject.id);
        orgDeptViewModel.setDeptName(orgDeptNodeObject.name);

        List<OrgDeptNodeObject> nodeObjList = orgDeptNodeObject.subDepts;
        // An empty or null child list leaves mSubDepts null rather than empty.
        if (nodeObjList != null && nodeObjList.size() > 0) {
            orgDeptViewModel.mSubDepts = new ArrayList<OrgDeptViewModel>(orgDeptNodeObject.subDepts.size());
            for (OrgDeptNodeObject model : orgDeptNodeObject.subDepts) {
                OrgDeptViewModel viewModel = fromOrgDeptNodeObject(model);
                if (viewModel == null) {
                    continue;
                }
                orgDeptViewModel.mSubDepts.add(viewModel);
            }
        }

        return orgDeptViewModel;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        OrgDeptViewModel viewModel = (OrgDeptViewModel) o;
        return mDeptId == viewModel.mDeptId;
    }

    public int getBossCount() {
        return mBossCount;
    }

    public long getDeptId() {
        return mDeptId;
    }

    public ArrayList<OrgCreationUserModel> getDeptMembers() {
        return mDeptMembers;
    }

    public String getDeptName() {
        return mDeptName;
    }

    public List<OrgDeptViewModel> getSubDepts() {
        return mSubDepts;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int; e.g. id 5 gives 5, and ids differing only where the
        // halves cancel collide.
        return (int) (mDeptId ^ (mDeptId >>> 32));
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public boolean isMyDept() {
        return mIsMyDept;
    }

    public void setChecked(boolean isChecked) {
        mIsChecked = isChecked;
    }

    public void setDeptId(long deptId) {
        mDeptId = deptId;
    }

    public void setDeptMembers(ArrayList<OrgCreationUserModel> deptMembers) {
        mDeptMembers = deptMembers;
    }

    public void setDeptName(String deptName) {
        mDeptName = deptName;
    }

    public void setMyDept(boolean isMyDept) {
        mIsMyDept = isMyDept;
    }

    public void setSubDepts(List<OrgDeptViewModel> subDepts) {
        mSubDepts = subDepts;
    }

    // 转换时同时统计本部门及子部门的老板数
    public OrgDeptNodeObject toOrgDeptNodeObject() {
        // Reset first so repeated conversions do not keep adding to an earlier total.
        mBossCount = 0;
        OrgDeptNodeObject result = new OrgDeptNodeObject();
        result.id = mDeptId;
        result.name = mDeptName;

        if (mSubDepts != null && mSubDepts.size() > 0) {
            result.subDepts = new ArrayList<OrgDeptNodeObject>(mSubDepts.size());
            for (OrgDeptViewModel subDept : mSubDepts) {
                // Sub-departments are kept whether or not they are checked; only a missing name
                // drops one, along with its subtree and its bosses.
                if (TextUtils.isEmpty(subDept.getDeptName())) {//清理掉没有部门名称的子部门
                    continue;
                }
                OrgDeptNodeObject orgDeptNodeObject = subDept.toOrgDeptNodeObject();
                result.subDepts.add(orgDeptNodeObject);
                // The child's count is read after its own conversion, so it already covers the
                // child's whole subtree.
                mBossCount += subDept.getBossCount();
            }
        }

        if (mDeptMembers != null && mDeptMembers.size() > 0) {
            result.members = new ArrayList<OrgMemberObject>(mDeptMembers.size());
            for (OrgCreationUserModel userModel : mDeptMembers) {
                // Each member node carries this department's id and the member's current boss
                // flag.
                result.members.add(OrgMemberObject.fromUserIdentityObject(mDeptId, userModel.isBoss(), userModel.getUserIdentityObject()));
                if (userModel.isBoss()) {
                    mBossCount += 1;
                }
            }
        }

        return result;
    }

    /**
     * A null or empty list changes nothing; this only ever sets flags to true and never clears
     * them.
     */
    public void updateBoss(List<OrgCreationUserModel> userModels) {
        if (userModels == null || userModels.size() <= 0) {
            return;
        }

        updateBoss(userModels, this);
    }

    /**
     * Walks every sub-department first, whether checked or named or not, then this department's
     * members.
     */
    private void updateBoss(List<OrgCreationUserModel> userModels, OrgDeptViewModel model) {
        if (model == null) {
            return;
        }

        if (model.getSubDepts() != null && model.getSubDepts().size() > 0) {
            for (OrgDeptViewModel viewModel : model.getSubDepts()) {
                updateBoss(userModels, viewModel);
            }
        }

        if (model.getDeptMembers() != null && model.getDeptMembers().size() > 0) {
            for (OrgCreationUserModel userModel : model.getDeptMembers()) {
                // contains compares identity objects, so a member matches a boss entry taken from
                // any department.
                if (userModel != null && userModels.contains(userModel)) {
                    userModel.setIsBoss(true);
                }
            }
        }
    }
}
