/*
 * Handles the reply to loading the preselected users of a complex contact choice and then opens
 * the friend chooser. The keys of the returned uid-to-employee map become the selected uid list.
 * When staff ids of disabled users were given, a Contact$5$1 is chained to resolve them first, and
 * that callback opens the chooser; otherwise the chooser opens here directly. The fields hold the
 * chooser settings and the request, so both callbacks pass the same values through. The
 * disabledItem object is shared and is filled in by the chained callback.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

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

public class Contact$5 implements ProxyCallback2<HashMap<Long, OrgEmployeeObject>> {
    private static transient IpChange $ipChange;
    final Contact contact;
    final List departmentList;
    final int departmentId;
    final Contact.DisabledItem disabledItem;
    final boolean isNeedSearch;
    final boolean isShowLocal;
    final String limitTips;
    final int maxChooseLimit;
    final long orgId;
    final ActionRequest request;
    final String title;
    final String corpId;
    /**
     * Staff ids of the users to show as disabled; an empty list skips the second lookup entirely.
     */
    final List userDisabledList;

    Contact$5(Contact contact, List userDisabledList, String corpId, Contact.DisabledItem disabledItem, int maxChooseLimit, long orgId, int departmentId, List departmentList, String title, String limitTips, boolean isShowLocal, boolean isNeedSearch, ActionRequest request) {
        this.contact = contact;
        this.userDisabledList = userDisabledList;
        this.corpId = corpId;
        this.disabledItem = disabledItem;
        this.maxChooseLimit = maxChooseLimit;
        this.orgId = orgId;
        this.departmentId = departmentId;
        this.departmentList = departmentList;
        this.title = title;
        this.limitTips = limitTips;
        this.isShowLocal = isShowLocal;
        this.isNeedSearch = isNeedSearch;
        this.request = request;
    }

    @Override
    public void onException(String errorCode, String errorMessage) {
        if (AndroidInstantRuntime.support($ipChange, "66143")) {
            $ipChange.ipc$dispatch("66143", new Object[]{this, errorCode, errorMessage});
            return;
        }
        // Any failure ends the request with error code 4 and the service's message, sent to the
        // request's callback id.
        this.contact.callback(new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(4, errorMessage)), this.request.callbackId);
    }

    @Override
    public void onSuccess(HashMap<Long, OrgEmployeeObject> uidSelectedMap) {
        if (AndroidInstantRuntime.support($ipChange, "66150")) {
            $ipChange.ipc$dispatch("66150", new Object[]{this, uidSelectedMap});
            return;
        }
        // A null map gives an empty list. Key order follows HashMap iteration, not the order in
        // which the ids were requested; for example, {205→B, 101→A} may yield [101, 205].
        List uidList = uidSelectedMap != null ? new ArrayList<>(uidSelectedMap.keySet()) : new ArrayList<>();
        if (!this.userDisabledList.isEmpty()) {
            // Disabled users are given by staff id and must be resolved to uids first
            UserDataProxy userDataSource = this.contact.mUserDataSource;
            if (userDataSource != null) {
                // The uid list and map are handed on, so the chooser opened by Contact$5$1 shows
                // the same preselection as the direct path.
                userDataSource.getUidEmployeListMapByCorpIdAndStaffId(this.corpId, this.userDisabledList, new Contact$5$1(this, uidList, uidSelectedMap));
            }
        } else {
            // No disabled users were given, so disabledItem is passed as it stands, and this path
            // fills in no uid lists on it.
            this.contact.chooseFriends(true, this.maxChooseLimit, this.orgId, this.departmentId, uidList, this.departmentList, uidSelectedMap, this.disabledItem, this.title, this.limitTips, this.isShowLocal, this.isNeedSearch, "ComplexChoose", false);
        }
    }
}
