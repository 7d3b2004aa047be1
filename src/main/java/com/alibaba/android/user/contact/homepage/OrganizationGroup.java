package com.alibaba.android.user.contact.homepage;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrgInfoObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalkbase.Constants;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.user.contact.utils.ContactUtils;
import com.alibaba.android.user.utils.OrgNodeItemUtils;
import com.alibaba.selrovel.photokit.rules.TFSImageStrategy;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.List;

/**
 * XX组织
 */
public class OrganizationGroup extends Composite {

    private long mOrgId;
    private String mOrgLogo;
    private OrgEmployeeExtensionObject mOrgObject;
    private int mOrgOperation;

    private boolean mCanInvite = false;

    private int mAuthLevel;

    private long mDepartmentId;

    private boolean mShowRedDot;

    public OrganizationGroup(OrgEmployeeExtensionObject orgObj) {
        mOrgObject = orgObj;
        mOrgId = orgObj.orgId;

        if (!TextUtils.isEmpty(mOrgObject.orgName)) {
            setName(mOrgObject.orgName.trim());
        }

        OrgInfoObject orgDetail = mOrgObject.orgDetail;

        if (orgDetail != null) {
            mAuthLevel = orgDetail.authLevel;
        }

        if (UserEngine.getInstance().isCcpOrgAuth(orgObj)) {
            mAuthLevel = 1;
        }

        initExpand(String.valueOf(mOrgId));
        initOrgLogo();
        initDepartmentId();
        initOrgOperation();
        isShowManageRedDot();
        initInviteFlag();
    }

    private void initDepartmentId() {
        List<OrgNodeItemObject> nodeItemObjects = mOrgObject.nodeItemObjectList;
        if (nodeItemObjects != null && nodeItemObjects.size() > 0) {
            mDepartmentId = OrgNodeItemUtils.getDepartmentId(mOrgObject.nodeItemObjectList.get(0));
        }
    }

    private void initInviteFlag() {
        if (mOrgObject != null && mOrgObject.orgDetail != null && mOrgObject.orgDetail.settingsObject != null) {
            mCanInvite = mOrgObject.orgDetail.settingsObject.openInvite;
        } else {
            mCanInvite = false;
        }
    }

    private void initOrgLogo() {
        // 获取组织logo的URL
        mOrgLogo = mOrgObject != null && mOrgObject.orgDetail != null ? mOrgObject.orgDetail.logoMediaId : null;

        if (TextUtils.isEmpty(mOrgLogo)) {
            return;
        }

        if (MediaIdManager.isMediaIdUri(mOrgLogo)) {
            try {
                mOrgLogo = MediaIdManager.transferToHttpUrl(mOrgLogo);
            } catch (MediaIdEncodingException e) {
                e.printStackTrace();
            }
        }

        // 设置图像适应的大小
        mOrgLogo = TFSImageStrategy.getInstance().adapte2PhoneFromDP(
                mOrgLogo, Constants.DEFAULT_ORG_ICON_SIZE, Constants.DEFAULT_ORG_ICON_SIZE);
    }

    private void initOrgOperation() {
        OrgInfoObject orgDetail = mOrgObject.orgDetail;
        if (orgDetail != null) {
            if (orgDetail.managePermission) {
                mOrgOperation = 1;
            } else if (orgDetail.leavePermission) {
                mOrgOperation = (orgDetail.authLevel == 0) ? 2 : 3;
            }
        }
    }

    public boolean canInvite() {
        return mCanInvite;
    }

    public boolean canManage() {
        return UserEngine.getInstance().isCcpOrg(mOrgObject) && mOrgOperation == 1;
    }

    public int getAuthLevel() {
        return mAuthLevel;
    }

    public long getDepartmentId() {
        return mDepartmentId;
    }

    public long getOrgId() {
        return mOrgId;
    }

    public String getOrgLogo() {
        return mOrgLogo;
    }

    public OrgEmployeeExtensionObject getOrgObject() {
        return mOrgObject;
    }

    @Override
    public int getType() {
        return GroupType.Organization.getValue();
    }

    @Override
    public int getUnreadCount() {
        return mShowRedDot ? super.getUnreadCount() + 1 : super.getUnreadCount();
    }

    public int getUserRole() {
        return mOrgObject.role;
    }

    public boolean isShowManageRedDot() {
        boolean showCcpRedDot = false;
        if (canManage()) {
            boolean hasManageAuth = PreferenceUtils.getUserInt(ContactUtils.getOrgAuthNumberKey(mOrgId), 0) > 0;
            boolean hasOrgInvite = PreferenceUtils.getUserBoolean(ContactUtils.getOrgInvitedNumberKey(mOrgId), false);
            if (hasManageAuth || hasOrgInvite) {
                showCcpRedDot = true;
            }
        }
        this.mShowRedDot = showCcpRedDot;
        return mShowRedDot;
    }

    public void setAuthLevel(int authLevel) {
        this.mAuthLevel = authLevel;
    }

    public void setOrgId(long orgId) {
        this.mOrgId = orgId;
    }

    public void setOrgObject(OrgEmployeeExtensionObject orgObject) {
        this.mOrgObject = orgObject;
    }
}
