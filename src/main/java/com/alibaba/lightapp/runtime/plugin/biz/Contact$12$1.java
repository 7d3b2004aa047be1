/*
 * Takes the user profiles fetched for the uids that Contact$12 resolved and opens the complex
 * selected-picker with them. Each profile becomes a UserIdentityObject, gets its staff id and org
 * user name from the uid map, and is sorted by staff id into a picked, disabled or required list.
 * The mode, the delete-confirmation settings and all other parameters come from the enclosing
 * Contact$12. If the fetch fails, the picker still opens without preset users.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Second-stage listener created by Contact$12.onSuccess. Unlike the chooser path, it never uses a
 * memory file.
 */
public class Contact$12$1 implements ApiEventListener<List<UserProfileObject>> {
    private static transient IpChange $ipChange;
    /**
     * Enclosing callback; its captured request parameters are read on both the success path and
     * the error path.
     */
    final Contact$12 this$0;
    /**
     * Uid-to-employee map from the first lookup, keyed by Long uid.
     */
    final HashMap val$uidMap;

    Contact$12$1(Contact$12 contact$12, HashMap hashMap) {
        this.this$0 = contact$12;
        this.val$uidMap = hashMap;
    }

    /**
     * Builds the three identity lists and makes one call to navToComplexSelectedPicker.
     */
    @Override
    public void onDataReceived(List<UserProfileObject> profileList) {
        IpChange ipChange = $ipChange;
        // When a hook is installed for this key, it receives this listener and the profiles, and
        // the body is skipped.
        if (AndroidInstantRuntime.support(ipChange, "65932")) {
            ipChange.ipc$dispatch("65932", new Object[]{this, profileList});
        } else if (profileList != null) {
            List<UserIdentityObject> pickedUserIdentityList = new ArrayList<>();
            List<UserIdentityObject> disabledUserIdentityList = new ArrayList<>();
            List<UserIdentityObject> requiredUserIdentityList = new ArrayList<>();
            for (UserProfileObject profileObj : profileList) {
                // A profile that converts to null is skipped.
                UserIdentityObject identityObj = UserIdentityObject.getUserIdentityObject(profileObj);
                if (identityObj != null) {
                    // The boxed uid looks up the employee entry. Without an entry, the identity
                    // keeps its own staffId and orgUserName.
                    OrgEmployeeObject temp = (OrgEmployeeObject) this.val$uidMap.get(Long.valueOf(identityObj.uid));
                    if (temp != null) {
                        identityObj.staffId = temp.orgStaffId;
                        identityObj.orgUserName = temp.orgUserName;
                    }
                    // Membership in the picked list is checked first, so a staff id also listed as
                    // disabled or required ends up only in the picked list. Disabled is checked
                    // before required. A null list matches nothing, and an identity in none of the
                    // three lists is dropped.
                    if (this.this$0.val$pickedUsersList == null || !this.this$0.val$pickedUsersList.contains(identityObj.staffId)) {
                        if (this.this$0.val$disabledUsersList != null && this.this$0.val$disabledUsersList.contains(identityObj.staffId)) {
                            disabledUserIdentityList.add(identityObj);
                        } else if (this.this$0.val$requiredUsersList != null && this.this$0.val$requiredUsersList.contains(identityObj.staffId)) {
                            requiredUserIdentityList.add(identityObj);
                        }
                    } else {
                        pickedUserIdentityList.add(identityObj);
                    }
                }
            }
            // The picked, disabled and required lists are all passed directly, whatever their
            // size.
            Contact contact = this.this$0.contact;
            int i = this.this$0.val$mode;
            long orgId = this.this$0.val$orgId;
            int deptId = this.this$0.val$deptId;
            long labelId = this.this$0.val$labelId;
            String str = this.this$0.val$title;
            boolean multiple = this.this$0.val$multiple;
            String limitTips = this.this$0.val$limitTips;
            int maxUsers = this.this$0.val$maxUsers;
            boolean responseUserOnly = this.this$0.val$responseUserOnly;
            boolean deleteNeedConfirm = this.this$0.val$deleteNeedConfirm;
            String deleteConfirmTitle = this.this$0.val$deleteConfirmTitle;
            String deleteConfirmDesc = this.this$0.val$deleteConfirmDesc;
            contact.navToComplexSelectedPicker(i, orgId, deptId, labelId, str, multiple, limitTips, maxUsers, responseUserOnly, this.this$0.val$filter, pickedUserIdentityList, disabledUserIdentityList, requiredUserIdentityList, this.this$0.val$pickedDeptsList, this.this$0.val$disabledDeptsList, this.this$0.val$requiredDeptsList, deleteNeedConfirm, deleteConfirmTitle, deleteConfirmDesc);
        }
    }

    /**
     * Profile fetch failed: the picker opens with the three user lists null, keeping the
     * department presets and delete-confirmation settings.
     */
    @Override // com.alibaba.android.dingtalkbase.rpc.ApiEventListener
    public void onException(String traceId, String errorMsg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65943")) {
            ipChange.ipc$dispatch("65943", new Object[]{this, traceId, errorMsg});
            return;
        }
        Contact contact = this.this$0.contact;
        int mode = this.this$0.val$mode;
        long orgId = this.this$0.val$orgId;
        int deptId = this.this$0.val$deptId;
        long labelId = this.this$0.val$labelId;
        String title = this.this$0.val$title;
        boolean multiple = this.this$0.val$multiple;
        String limitTips = this.this$0.val$limitTips;
        int maxUsers = this.this$0.val$maxUsers;
        boolean responseUserOnly = this.this$0.val$responseUserOnly;
        boolean deleteNeedConfirm = this.this$0.val$deleteNeedConfirm;
        String deleteConfirmTitle = this.this$0.val$deleteConfirmTitle;
        String deleteConfirmDesc = this.this$0.val$deleteConfirmDesc;
        contact.navToComplexSelectedPicker(mode, orgId, deptId, labelId, title, multiple, limitTips, maxUsers, responseUserOnly, this.this$0.val$filter, null, null, null, this.this$0.val$pickedDeptsList, this.this$0.val$disabledDeptsList, this.this$0.val$requiredDeptsList, deleteNeedConfirm, deleteConfirmTitle, deleteConfirmDesc);
    }

    /**
     * Progress reports do nothing beyond the hook dispatch.
     */
    @Override
    public void onProgress(Object request, int percent) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65946")) {
            ipChange.ipc$dispatch("65946", new Object[]{this, request, Integer.valueOf(percent)});
        }
    }
}
