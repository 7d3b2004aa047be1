/*
 * First stage of opening the complex selected-picker. It receives the uid-to-employee map for the
 * requested users. If the map has entries, it fetches their profiles with getUserProfileList and
 * passes the map to Contact$12$1, which sorts the users into preset lists and opens the picker. A
 * null or empty map opens the picker at once without preset users. A lookup failure logs and
 * answers the request with an error.
 */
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
 * Holds every parameter of one selected-picker request, including mode and delete confirmation,
 * for the asynchronous callbacks.
 */
public class Contact$12 implements ProxyCallback2<HashMap<Long, OrgEmployeeObject>> {
    private static transient IpChange $ipChange;
    /**
     * These three values are passed unchanged to navToComplexSelectedPicker on every path that
     * opens it.
     */
    final boolean val$deleteNeedConfirm;
    final String val$deleteConfirmDesc;
    final String val$deleteConfirmTitle;
    final Contact contact;
    final FilterObject val$filter;
    final List val$pickedDeptsList;
    final List val$disabledDeptsList;
    final List val$requiredDeptsList;
    final boolean val$multiple;
    /**
     * Passed first to navToComplexSelectedPicker on every path that opens it.
     */
    final int val$mode;
    final long val$orgId;
    final long val$labelId;
    final String val$limitTips;
    final int val$maxUsers;
    /**
     * Staff ids to preset as picked, disabled or required. They are matched against identities
     * only in Contact$12$1.
     */
    final List val$pickedUsersList;
    final List val$disabledUsersList;
    final List val$requiredUsersList;
    final boolean val$responseUserOnly;
    final ActionRequest val$req;
    final int val$deptId;
    final String val$title;

    Contact$12(Contact contact, int mode, long orgId, int deptId, long labelId, String title, boolean multiple, String limitTips, int maxUsers, boolean responseUserOnly, FilterObject filterObject, List pickedDeptsList, List disabledDeptsList, List requiredDeptsList, boolean deleteNeedConfirm, String deleteConfirmTitle, String deleteConfirmDesc, List pickedUsersList, List disabledUsersList, List requiredUsersList, ActionRequest actionRequest) {
        this.contact = contact;
        this.val$mode = mode;
        this.val$orgId = orgId;
        this.val$deptId = deptId;
        this.val$labelId = labelId;
        this.val$title = title;
        this.val$multiple = multiple;
        this.val$limitTips = limitTips;
        this.val$maxUsers = maxUsers;
        this.val$responseUserOnly = responseUserOnly;
        this.val$filter = filterObject;
        this.val$pickedDeptsList = pickedDeptsList;
        this.val$disabledDeptsList = disabledDeptsList;
        this.val$requiredDeptsList = requiredDeptsList;
        this.val$deleteNeedConfirm = deleteNeedConfirm;
        this.val$deleteConfirmTitle = deleteConfirmTitle;
        this.val$deleteConfirmDesc = deleteConfirmDesc;
        this.val$pickedUsersList = pickedUsersList;
        this.val$disabledUsersList = disabledUsersList;
        this.val$requiredUsersList = requiredUsersList;
        this.val$req = actionRequest;
    }

    /**
     * Opens the picker directly or fetches profiles first, depending on whether the lookup
     * returned any uid.
     */
    @Override
    public void onSuccess(HashMap<Long, OrgEmployeeObject> uidMap) {
        IpChange ipChange = $ipChange;
        // When a hook is installed for this key, it takes the call and the normal body is skipped.
        if (AndroidInstantRuntime.support(ipChange, "65970")) {
            ipChange.ipc$dispatch("65970", new Object[]{this, uidMap});
        } else if (uidMap == null || uidMap.isEmpty()) {
            Contact contact = this.contact;
            int mode = this.val$mode;
            long orgId = this.val$orgId;
            int deptId = this.val$deptId;
            long labelId = this.val$labelId;
            String title = this.val$title;
            boolean multiple = this.val$multiple;
            String limitTips = this.val$limitTips;
            int maxUsers = this.val$maxUsers;
            boolean responseUserOnly = this.val$responseUserOnly;
            boolean deleteNeedConfirm = this.val$deleteNeedConfirm;
            String deleteConfirmTitle = this.val$deleteConfirmTitle;
            String deleteConfirmDesc = this.val$deleteConfirmDesc;
            contact.navToComplexSelectedPicker(mode, orgId, deptId, labelId, title, multiple, limitTips, maxUsers, responseUserOnly, this.val$filter, null, null, null, this.val$pickedDeptsList, this.val$disabledDeptsList, this.val$requiredDeptsList, deleteNeedConfirm, deleteConfirmTitle, deleteConfirmDesc);
        } else {
            // The uid keys form the profile query, and the full map goes to the listener for the
            // staff-id copy-back.
            List<Long> uidList = new ArrayList<>();
            uidList.addAll(uidMap.keySet());
            ContactInterface.getInterfaceImpl().getUserProfileList(uidList, new Contact$12$1(this, uidMap));
        }
    }

    /**
     * Lookup failure ends the request without opening the picker.
     */
    @Override // com.alibaba.lightapp.runtime.rpc.ProxyCallback2
    public void onException(String traceId, String errorMessage) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65963")) {
            ipChange.ipc$dispatch("65963", new Object[]{this, traceId, errorMessage});
            return;
        }
        Log.e(Plugin.TAG, errorMessage);
        // Error code 4 and the message go into an ERROR response, sent to the original request's
        // callback id.
        this.contact.callback(new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(4, errorMessage)), this.val$req.callbackId);
    }
}
