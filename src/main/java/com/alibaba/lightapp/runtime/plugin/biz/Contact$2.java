/*
 * Entry callback of the friend-choosing flow. It gets the uid-to-employee map for the preselected
 * users and turns its keys into the selected uid list. If no disabled staff ids were given, it
 * opens the chooser directly. Otherwise it first resolves those ids through the user data source,
 * and Contact$2$1 fills the DisabledItem and opens the chooser. Errors in the lookup are logged
 * and returned to the request as an ERROR response with code 4.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import android.util.Log;

import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.rpc.ProxyCallback2;
import com.alibaba.lightapp.runtime.rpc.proxy.UserDataProxy;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the chooser parameters for one request across one or two asynchronous lookups.
 */
public class Contact$2 implements ProxyCallback2<HashMap<Long, OrgEmployeeObject>> {
    private static transient IpChange $ipChange;
    final Contact contact;
    /**
     * Shared with Contact$2$1, which writes the disabled uids and map into it before the chooser
     * opens.
     */
    final Contact.DisabledItem val$disabledItem;
    final int val$departmentId;
    final boolean val$isNeedSearch;
    final boolean val$isShowLocal;
    final String val$limitTips;
    final int val$maxChooseLimit;
    final boolean val$multiple;
    final long val$orgId;
    final ActionRequest val$req;
    final String val$title;
    /**
     * Staff ids to disable in the chooser. The list must not be null, since isEmpty is called on
     * it directly.
     */
    final List val$userDisabledList;
    /**
     * Corp id used, together with the disabled staff ids, to resolve uids.
     */
    final String val$corpId;

    Contact$2(Contact contact, List userDisabledList, String corpId, Contact.DisabledItem disabledItem, boolean multiple, int maxChooseLimit, long orgId, int departmentId, String title, String limitTips, boolean isShowLocal, boolean isNeedSearch, ActionRequest actionRequest) {
        this.contact = contact;
        this.val$userDisabledList = userDisabledList;
        this.val$corpId = corpId;
        this.val$disabledItem = disabledItem;
        this.val$multiple = multiple;
        this.val$maxChooseLimit = maxChooseLimit;
        this.val$orgId = orgId;
        this.val$departmentId = departmentId;
        this.val$title = title;
        this.val$limitTips = limitTips;
        this.val$isShowLocal = isShowLocal;
        this.val$isNeedSearch = isNeedSearch;
        this.val$req = actionRequest;
    }

    /**
     * Builds the selection and either opens the chooser or starts the disabled-user lookup.
     */
    @Override
    public void onSuccess(HashMap<Long, OrgEmployeeObject> uidSelectedMap) {
        IpChange ipChange = $ipChange;
        // When a hook is installed for this key, it takes the call and the normal body is skipped.
        if (AndroidInstantRuntime.support(ipChange, "66012")) {
            ipChange.ipc$dispatch("66012", new Object[]{this, uidSelectedMap});
            return;
        }
        // A null map gives an empty selection rather than a null list, though the map itself is
        // still passed on as null.
        List<Long> uidList = uidSelectedMap != null ? new ArrayList<>(uidSelectedMap.keySet()) : new ArrayList<>();
        // When disabled staff ids are present, they must be resolved to uids before the chooser
        // can show them as disabled.
        if (!this.val$userDisabledList.isEmpty()) {
            // Resolve the disabled staff ids to uids before opening the picker
            UserDataProxy mUserDataSource = this.contact.mUserDataSource;
            if (mUserDataSource != null) {
                // Contact$2$1 carries the selected uids and map so the final call matches the
                // direct path below.
                mUserDataSource.getUidEmployeListMapByCorpIdAndStaffId(this.val$corpId, this.val$userDisabledList, new Contact$2$1(this, uidList, uidSelectedMap));
                return;
            }
            // With no data source the method returns here, without opening the chooser or sending
            // a callback.
            return;
        }
        Contact contact = this.contact;
        boolean multiple = this.val$multiple;
        int maxChooseLimit = this.val$maxChooseLimit;
        long orgId = this.val$orgId;
        int departmentId = this.val$departmentId;
        Contact.DisabledItem disabledItem = this.val$disabledItem;
        String title = this.val$title;
        String limitTips = this.val$limitTips;
        boolean isShowLocal = this.val$isShowLocal;
        boolean isNeedSearch = this.val$isNeedSearch;
        // No disabled users: the DisabledItem is passed as captured, without a lookup.
        contact.chooseFriends(multiple, maxChooseLimit, orgId, departmentId, uidList, null, uidSelectedMap, disabledItem, title, limitTips, isShowLocal, isNeedSearch, "choose", true);
    }

    @Override // com.alibaba.lightapp.runtime.rpc.ProxyCallback2
    public void onException(String traceId, String errorMessage) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66006")) {
            ipChange.ipc$dispatch("66006", new Object[]{this, traceId, errorMessage});
            return;
        }
        Log.e(Plugin.TAG, errorMessage);
        // Error code 4 and the message go into an ERROR response for the original request's
        // callback id.
        this.contact.callback(new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(4, errorMessage)), this.val$req.callbackId);
    }
}
