package com.alibaba.lightapp.runtime.plugin.biz;

import android.util.Log;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.FilterObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.rpc.ProxyCallback2;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the arguments of one complex selected-picker request while the employee lookup runs. The
 * constructor order is the department lists, then the delete-confirm settings, then the user
 * lists, each list group in picked, disabled, required order.
 */
public class Contact$12 implements ProxyCallback2<HashMap<Long, OrgEmployeeObject>> {
    private static transient IpChange $ipChange;
    final boolean val$deleteNeedConfirm;
    final String val$deleteConfirmDesc;
    final String val$deleteConfirmTitle;
    final Contact contact;
    final FilterObject val$filter;
    final List val$pickedDeptsList;
    final List val$disabledDeptsList;
    final List val$requiredDeptsList;
    final boolean val$multiple;
    final int val$mode;
    final long val$orgId;
    final long val$labelId;
    final String val$limitTips;
    final int val$maxUsers;
    final List val$pickedUsersList;
    final List val$disabledUsersList;
    final List val$requiredUsersList;
    final boolean val$responseUserOnly;
    final ActionRequest val$req;
    final int val$deptId;
    final String val$title;

    Contact$12(Contact contact, int i, long j, int i2, long j2, String str, boolean z, String str2, int i3, boolean z2, FilterObject filterObject, List list, List list2, List list3, boolean z3, String str3, String str4, List list4, List list5, List list6, ActionRequest actionRequest) {
        this.contact = contact;
        this.val$mode = i;
        this.val$orgId = j;
        this.val$deptId = i2;
        this.val$labelId = j2;
        this.val$title = str;
        this.val$multiple = z;
        this.val$limitTips = str2;
        this.val$maxUsers = i3;
        this.val$responseUserOnly = z2;
        this.val$filter = filterObject;
        this.val$pickedDeptsList = list;
        this.val$disabledDeptsList = list2;
        this.val$requiredDeptsList = list3;
        this.val$deleteNeedConfirm = z3;
        this.val$deleteConfirmTitle = str3;
        this.val$deleteConfirmDesc = str4;
        this.val$pickedUsersList = list4;
        this.val$disabledUsersList = list5;
        this.val$requiredUsersList = list6;
        this.val$req = actionRequest;
    }

    @Override
    public void onSuccess(HashMap<Long, OrgEmployeeObject> uidMap) {
        IpChange ipChange = $ipChange;
        // When the runtime reports support for this key, the call goes to ipc$dispatch and nothing
        // below runs.
        if (AndroidInstantRuntime.support(ipChange, "65970")) {
            ipChange.ipc$dispatch("65970", new Object[]{this, uidMap});
        } else if (uidMap == null || uidMap.isEmpty()) {
            Contact contact = this.contact;
            int i = this.val$mode;
            long j = this.val$orgId;
            int i2 = this.val$deptId;
            long j2 = this.val$labelId;
            String str = this.val$title;
            boolean z = this.val$multiple;
            String str2 = this.val$limitTips;
            int i3 = this.val$maxUsers;
            boolean z2 = this.val$responseUserOnly;
            boolean z3 = this.val$deleteNeedConfirm;
            String str3 = this.val$deleteConfirmTitle;
            String str4 = this.val$deleteConfirmDesc;
            contact.navToComplexSelectedPicker(i, j, i2, j2, str, z, str2, i3, z2, this.val$filter, null, null, null, this.val$pickedDeptsList, this.val$disabledDeptsList, this.val$requiredDeptsList, z3, str3, str4);
        } else {
            // Profiles are requested for every resolved uid. The map is passed on so staff ids can
            // be matched to the profiles.
            List<Long> uidList = new ArrayList<>();
            uidList.addAll(uidMap.keySet());
            ContactInterface.getInterfaceImpl().getUserProfileList(uidList, new Contact$12$1(this, uidMap));
        }
    }

    /**
     * On a lookup error no picker opens. The message is logged, and code 4 goes back to the
     * request's callbackId.
     */
    @Override // com.alibaba.lightapp.runtime.rpc.ProxyCallback2
    public void onException(String traceId, String errorMessage) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65963")) {
            ipChange.ipc$dispatch("65963", new Object[]{this, traceId, errorMessage});
            return;
        }
        Log.e(Plugin.TAG, errorMessage);
        this.contact.callback(new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(4, errorMessage)), this.val$req.callbackId);
    }
}
