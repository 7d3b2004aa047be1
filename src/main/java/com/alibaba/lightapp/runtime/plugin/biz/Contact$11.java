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
 * Holds the arguments of one complex-choose request while the employee lookup runs, then fetches
 * profiles for the users found. The constructor takes the three department lists before the three
 * user lists, each in picked, disabled, required order.
 */
public class Contact$11 implements ProxyCallback2<HashMap<Long, OrgEmployeeObject>> {
    private static transient IpChange $ipChange;
    final Contact contact;
    final boolean val$enableAutoJumpDepart;
    final FilterObject val$filter;
    final boolean val$multiple;
    final long val$orgId;
    final int val$deptId;
    final long val$labelId;
    final String val$limitTips;
    final int val$maxUsers;
    final List val$pickedDeptsList;
    final List val$disabledDeptsList;
    final List val$requiredDeptsList;
    final List val$pickedUsersList;
    final List val$disabledUsersList;
    final List val$requiredUsersList;
    final ActionRequest val$req;
    final boolean val$responseUserOnly;
    final boolean val$showRootOrg;
    final String val$title;

    Contact$11(Contact contact, long j, int i, long j2, String str, boolean z, String str2, int i2, boolean z2, boolean z3, boolean z4, FilterObject filterObject, List list, List list2, List list3, List list4, List list5, List list6, ActionRequest actionRequest) {
        this.contact = contact;
        this.val$orgId = j;
        this.val$deptId = i;
        this.val$labelId = j2;
        this.val$title = str;
        this.val$multiple = z;
        this.val$limitTips = str2;
        this.val$maxUsers = i2;
        this.val$responseUserOnly = z2;
        this.val$showRootOrg = z3;
        this.val$enableAutoJumpDepart = z4;
        this.val$filter = filterObject;
        this.val$pickedDeptsList = list;
        this.val$disabledDeptsList = list2;
        this.val$requiredDeptsList = list3;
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
        if (AndroidInstantRuntime.support(ipChange, "65907")) {
            ipChange.ipc$dispatch("65907", new Object[]{this, uidMap});
        } else if (uidMap == null || uidMap.isEmpty()) {
            Contact contact = this.contact;
            long j = this.val$orgId;
            int i = this.val$deptId;
            long j2 = this.val$labelId;
            String str = this.val$title;
            boolean z = this.val$multiple;
            String str2 = this.val$limitTips;
            int i2 = this.val$maxUsers;
            boolean z2 = this.val$responseUserOnly;
            boolean z3 = this.val$showRootOrg;
            boolean z4 = this.val$enableAutoJumpDepart;
            contact.navToComplexChoose(j, i, j2, str, z, str2, i2, z2, z3, z4, this.val$filter, null, null, null, this.val$pickedDeptsList, this.val$disabledDeptsList, this.val$requiredDeptsList);
        } else {
            // Every uid key is fetched. The map itself goes to Contact$11$1 so each profile can
            // get its staff id and org name back.
            List<Long> uidList = new ArrayList<>();
            uidList.addAll(uidMap.keySet());
            ContactInterface.getInterfaceImpl().getUserProfileListWithThreads(uidList, new Contact$11$1(this, uidMap), false);
        }
    }

    /**
     * A failed lookup opens no chooser. The message is logged and reported to the request's
     * callbackId with error code 4.
     */
    @Override // com.alibaba.lightapp.runtime.rpc.ProxyCallback2
    public void onException(String traceId, String errorMessage) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65897")) {
            ipChange.ipc$dispatch("65897", new Object[]{this, traceId, errorMessage});
            return;
        }
        Log.e(Plugin.TAG, errorMessage);
        this.contact.callback(new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(4, errorMessage)), this.val$req.callbackId);
    }
}
