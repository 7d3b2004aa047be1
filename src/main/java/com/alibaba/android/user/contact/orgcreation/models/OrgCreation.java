/*
 * Holds the state of a multi-step organization creation flow: name, region, invite code, current
 * step, next department id, template and the department tree. It is Serializable, so all of this,
 * including the boss list, is kept together when the object is serialized. updateBossList must run
 * before getOrgDeptNodeObjectList. The first collects the boss-flagged members of checked, named
 * departments. The second pushes that list into each top-level department and then converts the
 * tree. If updateBossList was never called, mBossList is null and no boss flags are propagated.
 */
package com.alibaba.android.user.contact.orgcreation.models;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.idl.OrganizationModel;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptNodeObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.user.utils.UserTraceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OrgCreation implements Serializable {

    private static final long serialVersionUID = 4316832169344666930L;

    private String mOrgName;// 企业名称
    private String mRegion;// 地区
    private int mCurrentStep = 0; //第一步
    private String mInviteCode;// 加入企业邀请码
    /**
     * Starts at 1; nothing in this class changes it, so callers must read and advance it through
     * the getter and setter.
     */
    private long mMaxDeptId = 1; //最大的可用的部门ID
    private List<OrgDeptViewModel> mOrgDeptList; //部门列表
    private long mTemplateId;
    private String mTemplateIconUrl;

    /**
     * Starts as an empty set, so the getter returns null only after setSelectedBosses(null);
     * membership uses UserIdentityObject equality.
     */
    private Set<UserIdentityObject> mSelectedBosses = new HashSet<UserIdentityObject>();

    public int getCurrentStep() {
        return mCurrentStep;
    }

    public String getInviteCode() {
        return mInviteCode;
    }

    public long getMaxDeptId() {
        return mMaxDeptId;
    }

    public List<OrgDeptViewModel> getOrgDeptList() {
        return mOrgDeptList;
    }

    /**
     * Returns null when no department list is set, otherwise a new list with one node per kept
     * top-level department.
     */
    public List<OrgDeptNodeObject> getOrgDeptNodeObjectList() {
        if (mOrgDeptList == null) {
            return null;
        }

        List<OrgDeptNodeObject> ret = new ArrayList<>();
        int num = 0;
        for (OrgDeptViewModel viewModel : mOrgDeptList) { //一级部门
            // A null, unchecked or unnamed top-level department is dropped together with its whole
            // subtree, and its bosses are not counted.
            if (viewModel != null && viewModel.isChecked() && !TextUtils.isEmpty(viewModel.getDeptName())) {
                // Marks every member of this subtree who equals a collected boss, so a person
                // flagged boss in one department becomes boss in every department here that lists
                // them.
                viewModel.updateBoss(mBossList);
                ret.add(viewModel.toOrgDeptNodeObject());
                // Read after toOrgDeptNodeObject because that call recomputes the count; e.g. one
                // boss member plus a sub-department with two gives 3.
                num += viewModel.getBossCount();
            }
        }

        // num is the boss total over all kept top-level subtrees and is passed as the formatted
        // argument.
        UserTraceUtil.clickStatistics("org_create_finsh_manager_click", "num=%d", num);
        return ret;
    }

    public String getOrgName() {
        return mOrgName;
    }

    /**
     * Only name, region and invite code are copied; template, step and departments are not.
     */
    public OrganizationModel getOrganizationModel() {
        OrganizationModel organizationModel = new OrganizationModel();
        organizationModel.orgName = mOrgName;
        organizationModel.region = mRegion;
        organizationModel.inviteCode = mInviteCode;
        return organizationModel;
    }

    public String getRegion() {
        return mRegion;
    }

    public Set<UserIdentityObject> getSelectedBosses() {
        return mSelectedBosses;
    }

    public String getTemplateIconUrl() {
        return mTemplateIconUrl;
    }

    public long getTemplateId() {
        return mTemplateId;
    }

    public void setCurrentStep(int currentStep) {
        mCurrentStep = currentStep;
    }

    public void setInviteCode(String inviteCode) {
        mInviteCode = inviteCode;
    }

    public void setMaxDeptId(long maxDeptId) {
        mMaxDeptId = maxDeptId;
    }

    public void setOrgDeptList(List<OrgDeptViewModel> orgDeptList) {
        mOrgDeptList = orgDeptList;
    }

    public void setOrgName(String orgName) {
        mOrgName = orgName;
    }

    public void setRegion(String region) {
        mRegion = region;
    }

    public void setSelectedBosses(Set<UserIdentityObject> selectedBosses) {
        mSelectedBosses = selectedBosses;
    }

    public void setTemplateIconUrl(String templateIconUrl) {
        mTemplateIconUrl = templateIconUrl;
    }

    public void setTemplateId(long templateId) {
        mTemplateId = templateId;
    }

    /**
     * Null until the first updateBossList call; later calls clear and reuse the same list.
     */
    private List<OrgCreationUserModel> mBossList;//选中部门对应的老板列表

    public void updateBossList() {
        if (mBossList == null) {
            mBossList = new ArrayList<>();
        } else {
            mBossList.clear();
        }
        updateBossList(mOrgDeptList);
    }

    /**
     * Recurses only into checked, named departments, handling children before the department's own
     * members. The contains check, which compares identity objects, keeps a boss who appears in
     * several departments to a single entry.
     */
    private void updateBossList(List<OrgDeptViewModel> list) {
        if (list == null || list.size() <= 0) {
            return;
        }

        for (OrgDeptViewModel viewModel : list) {
            if (viewModel != null && viewModel.isChecked() && !TextUtils.isEmpty(viewModel.getDeptName())) {
                updateBossList(viewModel.getSubDepts());//先更新子部门的

                List<OrgCreationUserModel> userModels = viewModel.getDeptMembers();
                if (userModels != null && userModels.size() > 0) {//再更新自己的
                    for (OrgCreationUserModel userModel : userModels) {
                        if (userModel != null && userModel.isBoss() && !mBossList.contains(userModel)) {
                            mBossList.add(userModel);
                        }
                    }
                }
            }
        }
    }
}
