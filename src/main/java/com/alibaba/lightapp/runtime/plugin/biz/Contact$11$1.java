/*
 * Takes the user profiles fetched for the uids that Contact$11 resolved and opens the complex
 * chooser with them. Each profile becomes a UserIdentityObject, gets its org staff id and org user
 * name from the uid map, and is sorted by staff id into a picked, disabled or required list. Every
 * other request parameter comes from the enclosing Contact$11's captured fields. If the fetch
 * fails, the chooser still opens with only the department presets.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.MemoryFileHelper;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Second-stage listener created by Contact$11.onSuccess once uids are known. Its only state is the
 * enclosing callback and the uid map.
 */
public class Contact$11$1 implements ApiEventListener<List<UserProfileObject>> {
    private static transient IpChange $ipChange;
    /**
     * Enclosing callback; its captured request parameters are read on every path below.
     */
    final Contact$11 this$0;
    /**
     * Uid-to-employee map from the first lookup, keyed by Long uid and holding OrgEmployeeObject
     * values.
     */
    final HashMap val$uidMap;

    Contact$11$1(Contact$11 contact$11, HashMap hashMap) {
        this.this$0 = contact$11;
        this.val$uidMap = hashMap;
    }

    /**
     * Builds the three user lists and picks one of three ways to call navToComplexChoose,
     * depending on list size, the user limit and a dictionary switch.
     */
    @Override
    public void onDataReceived(List<UserProfileObject> profileList) {
        IpChange ipChange = $ipChange;
        // When a hook is installed for this method's key, it receives this listener and the
        // profiles, and the body below is skipped.
        if (AndroidInstantRuntime.support(ipChange, "65853")) {
            ipChange.ipc$dispatch("65853", new Object[]{this, profileList});
        } else if (profileList != null) {
            // Identities are collected in order: picked users, then disabled users, then required
            // users.
            List<UserIdentityObject> list = new ArrayList<>();
            List<UserIdentityObject> list2 = new ArrayList<>();
            List<UserIdentityObject> list3 = new ArrayList<>();
            for (UserProfileObject profileObj : profileList) {
                // A profile that converts to null is skipped.
                UserIdentityObject identityObj = UserIdentityObject.getUserIdentityObject(profileObj);
                if (identityObj != null) {
                    // The uid is boxed to Long to match the map's keys. A uid missing from the map
                    // leaves the identity's own staffId and orgUserName unchanged.
                    OrgEmployeeObject temp = (OrgEmployeeObject) this.val$uidMap.get(Long.valueOf(identityObj.uid));
                    if (temp != null) {
                        identityObj.staffId = temp.orgStaffId;
                        identityObj.orgUserName = temp.orgUserName;
                    }
                    // The first matching list wins: picked beats disabled, and disabled beats
                    // required. A null list matches nothing, and an identity in none of the three
                    // lists is dropped.
                    if (!(this.this$0.val$pickedUsersList == null || !this.this$0.val$pickedUsersList.contains(identityObj.staffId))) {
                        list.add(identityObj);
                    } else if (this.this$0.val$disabledUsersList != null && this.this$0.val$disabledUsersList.contains(identityObj.staffId)) {
                        list2.add(identityObj);
                    } else if (this.this$0.val$requiredUsersList != null && this.this$0.val$requiredUsersList.contains(identityObj.staffId)) {
                        list3.add(identityObj);
                    }
                }
            }
            // The switch defaults to false, so the memory-file route below is on unless the
            // dictionary sets it to true.
            boolean selectMembersLimitOptimizeClosed = AguaEntry.getInstance().getDictValue("cs_gray_function", "select_members_limit_optimize_closed", Boolean.FALSE).booleanValue();
            // Only unlimited selections (maxUsers zero or below) with strictly more than 1000
            // picked users take this route. For example, 1500 picked with maxUsers 0 qualifies,
            // while exactly 1000, or any positive maxUsers, goes to the plain call at the end.
            if (!selectMembersLimitOptimizeClosed && this.this$0.val$maxUsers <= 0 && list.size() > 1000) {
                // Large picked lists are handed over through a memory file instead of directly
                MemoryFileHelper.FileDescriptorWrapper writeMemoryFileForFd = MemoryFileHelper.writeMemoryFileForFd("select_members_input", list);
                // A null wrapper, a descriptor of zero or less, or a length of zero or less counts
                // as a failed write. The picked list is then passed directly, as on the default
                // path.
                if (writeMemoryFileForFd == null || writeMemoryFileForFd.getFd() <= 0 || writeMemoryFileForFd.getLength() <= 0) {
                    Contact contact = this.this$0.contact;
                    long orgId = this.this$0.val$orgId;
                    int deptId = this.this$0.val$deptId;
                    long labelId = this.this$0.val$labelId;
                    String title = this.this$0.val$title;
                    boolean multiple = this.this$0.val$multiple;
                    String limitTips = this.this$0.val$limitTips;
                    int i2 = this.this$0.val$maxUsers;
                    boolean responseUserOnly = this.this$0.val$responseUserOnly;
                    boolean enableAutoJumpDepart = this.this$0.val$enableAutoJumpDepart;
                    boolean z4 = this.this$0.val$enableAutoJumpDepart;
                    contact.navToComplexChoose(orgId, deptId, labelId, title, multiple, limitTips, i2, responseUserOnly, enableAutoJumpDepart, z4, this.this$0.val$filter, list, list2, list3, this.this$0.val$pickedDeptsList, this.this$0.val$disabledDeptsList, this.this$0.val$requiredDeptsList);
                    return;
                }
                // On success the picked-list argument is null and the descriptor wrapper carries
                // those users. The disabled and required lists are still passed directly.
                this.this$0.contact.navToComplexChoose(this.this$0.val$orgId, this.this$0.val$deptId, this.this$0.val$labelId, this.this$0.val$title, this.this$0.val$multiple, this.this$0.val$limitTips, this.this$0.val$maxUsers, this.this$0.val$responseUserOnly, this.this$0.val$enableAutoJumpDepart, this.this$0.val$enableAutoJumpDepart, this.this$0.val$filter, null, list2, list3, this.this$0.val$pickedDeptsList, this.this$0.val$disabledDeptsList, this.this$0.val$requiredDeptsList, writeMemoryFileForFd);
                return;
            }
            Contact contact3 = this.this$0.contact;
            long orgId = this.this$0.val$orgId;
            int deptId = this.this$0.val$deptId;
            long labelId = this.this$0.val$labelId;
            String title = this.this$0.val$title;
            boolean multiple = this.this$0.val$multiple;
            String limitTips = this.this$0.val$limitTips;
            int i5 = this.this$0.val$maxUsers;
            boolean responseUserOnly = this.this$0.val$responseUserOnly;
            boolean enableAutoJumpDepart = this.this$0.val$enableAutoJumpDepart;
            boolean z8 = this.this$0.val$enableAutoJumpDepart;
            // Default path: all three user lists are passed as built, along with the department
            // presets.
            contact3.navToComplexChoose(orgId, deptId, labelId, title, multiple, limitTips, i5, responseUserOnly, enableAutoJumpDepart, z8, this.this$0.val$filter, list, list2, list3, this.this$0.val$pickedDeptsList, this.this$0.val$disabledDeptsList, this.this$0.val$requiredDeptsList);
        }
    }

    /**
     * Profile fetch failed: the chooser still opens, with the three user lists null and only the
     * department presets kept.
     */
    @Override // com.alibaba.android.dingtalkbase.rpc.ApiEventListener
    public void onException(String traceId, String errorMsg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65869")) {
            ipChange.ipc$dispatch("65869", new Object[]{this, traceId, errorMsg});
            return;
        }
        Contact contact = this.this$0.contact;
        long orgId = this.this$0.val$orgId;
        int deptId = this.this$0.val$deptId;
        long labelId = this.this$0.val$labelId;
        String title = this.this$0.val$title;
        boolean multiple = this.this$0.val$multiple;
        String limitTips = this.this$0.val$limitTips;
        int maxUsers = this.this$0.val$maxUsers;
        boolean responseUserOnly = this.this$0.val$responseUserOnly;
        boolean enableAutoJumpDepart = this.this$0.val$enableAutoJumpDepart;
        boolean z4 = this.this$0.val$enableAutoJumpDepart;
        contact.navToComplexChoose(orgId, deptId, labelId, title, multiple, limitTips, maxUsers, responseUserOnly, enableAutoJumpDepart, z4, this.this$0.val$filter, null, null, null, this.this$0.val$pickedDeptsList, this.this$0.val$disabledDeptsList, this.this$0.val$requiredDeptsList);
    }

    /**
     * Progress reports do nothing beyond the hook dispatch.
     */
    @Override
    public void onProgress(Object request, int percent) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65876")) {
            ipChange.ipc$dispatch("65876", new Object[]{this, request, Integer.valueOf(percent)});
        }
    }
}
