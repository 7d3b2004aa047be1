/*
 * First stage of opening the complex chooser. It receives a map from uid to org employee for the
 * requested users. If the map has entries, it fetches their full profiles and hands the map and
 * itself to Contact$11$1, which builds the preset user lists and opens the chooser. A null or
 * empty map skips the fetch and opens the chooser with only department presets. A failed lookup
 * logs the message and answers the original request with an error.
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
 * Holds every parameter of one chooser request so the asynchronous callbacks can finish it later.
 */
public class Contact$11 implements ProxyCallback2<HashMap<Long, OrgEmployeeObject>> {
    private static transient IpChange $ipChange;
    /**
     * Plugin instance that opens the chooser and sends the error response.
     */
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
    /**
     * Staff ids to preset as picked, disabled or required. They are read only by Contact$11$1,
     * which matches them against each identity's staffId.
     */
    final List val$pickedUsersList;
    final List val$disabledUsersList;
    final List val$requiredUsersList;
    /**
     * Original request; only its callbackId is used, on the error path.
     */
    final ActionRequest val$req;
    final boolean val$responseUserOnly;
    /**
     * Passed to the chooser only on the empty-map path in onSuccess.
     */
    final boolean val$showRootOrg;
    final String val$title;

    Contact$11(Contact contact, long orgId, int deptId, long labelId, String title, boolean multiple, String limitTips, int maxUsers, boolean responseUserOnly, boolean showRootOrg, boolean enableAutoJumpDepart, FilterObject filterObject, List pickedDeptsList, List disabledDeptsList, List requiredDeptsList, List pickedUsersList, List disabledUsersList, List requiredUsersList, ActionRequest actionRequest) {
        this.contact = contact;
        this.val$orgId = orgId;
        this.val$deptId = deptId;
        this.val$labelId = labelId;
        this.val$title = title;
        this.val$multiple = multiple;
        this.val$limitTips = limitTips;
        this.val$maxUsers = maxUsers;
        this.val$responseUserOnly = responseUserOnly;
        this.val$showRootOrg = showRootOrg;
        this.val$enableAutoJumpDepart = enableAutoJumpDepart;
        this.val$filter = filterObject;
        this.val$pickedDeptsList = pickedDeptsList;
        this.val$disabledDeptsList = disabledDeptsList;
        this.val$requiredDeptsList = requiredDeptsList;
        this.val$pickedUsersList = pickedUsersList;
        this.val$disabledUsersList = disabledUsersList;
        this.val$requiredUsersList = requiredUsersList;
        this.val$req = actionRequest;
    }

    /**
     * Chooses between opening the chooser right away and fetching profiles first, based on whether
     * any uid was resolved.
     */
    @Override
    public void onSuccess(HashMap<Long, OrgEmployeeObject> uidMap) {
        IpChange ipChange = $ipChange;
        // When a hook is installed for this key, it takes the call and the normal body is skipped.
        if (AndroidInstantRuntime.support(ipChange, "65907")) {
            ipChange.ipc$dispatch("65907", new Object[]{this, uidMap});
        } else if (uidMap == null || uidMap.isEmpty()) {
            Contact contact = this.contact;
            long orgId = this.val$orgId;
            int deptId = this.val$deptId;
            long labelId = this.val$labelId;
            String title = this.val$title;
            boolean multiple = this.val$multiple;
            String limitTips = this.val$limitTips;
            int maxUsers = this.val$maxUsers;
            boolean responseUserOnly = this.val$responseUserOnly;
            boolean showRootOrg = this.val$showRootOrg;
            boolean enableAutoJumpDepart = this.val$enableAutoJumpDepart;
            contact.navToComplexChoose(orgId, deptId, labelId, title, multiple, limitTips, maxUsers, responseUserOnly, showRootOrg, enableAutoJumpDepart, this.val$filter, null, null, null, this.val$pickedDeptsList, this.val$disabledDeptsList, this.val$requiredDeptsList);
        } else {
            // The uid keys form the profile query. The map itself travels with the listener so
            // staff ids can be copied back onto the profiles.
            List<Long> uidList = new ArrayList<>();
            uidList.addAll(uidMap.keySet());
            ContactInterface.getInterfaceImpl().getUserProfileListWithThreads(uidList, new Contact$11$1(this, uidMap), false);
        }
    }

    /**
     * Lookup failure ends the request here, and no chooser is opened.
     */
    @Override // com.alibaba.lightapp.runtime.rpc.ProxyCallback2
    public void onException(String traceId, String errorMessage) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65897")) {
            ipChange.ipc$dispatch("65897", new Object[]{this, traceId, errorMessage});
            return;
        }
        Log.e(Plugin.TAG, errorMessage);
        // Error code 4 and the message go into an ERROR response, delivered to the callback id of
        // the original request.
        this.contact.callback(new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(4, errorMessage)), this.val$req.callbackId);
    }
}
