/*
 * Finishes the selected-contacts step once the disabled users have been looked up by staff id. The
 * returned map fills the shared disabled item, and then the friend chooser opens with the
 * selection captured in the earlier step. If the lookup fails, the request ends with an error
 * response and the chooser is not opened.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.rpc.ProxyCallback2;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Contact$5$1 implements ProxyCallback2<HashMap<Long, OrgEmployeeObject>> {
    private static transient IpChange $ipChange;
    final Contact$5 parent;
    /**
     * Uids of the preselected users, taken from the keys of uidSelectedMap by the enclosing
     * callback, in HashMap key order.
     */
    final List uidList;
    final HashMap uidSelectedMap;

    Contact$5$1(Contact$5 parent, List uidList, HashMap uidSelectedMap) {
        this.parent = parent;
        this.uidList = uidList;
        this.uidSelectedMap = uidSelectedMap;
    }

    @Override
    public void onException(String errorCode, String errorMessage) {
        // When the runtime reports a replacement for this method, the call is handed to it and the
        // body below is skipped; every callback in these classes starts with the same guard.
        if (AndroidInstantRuntime.support($ipChange, "66117")) {
            $ipChange.ipc$dispatch("66117", new Object[]{this, errorCode, errorMessage});
            return;
        }
        // Sends error code 4 with the service's message to the request's callback id; the chooser
        // is never opened on this path.
        this.parent.contact.callback(new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(4, errorMessage)), this.parent.request.callbackId);
    }

    @Override
    public void onSuccess(HashMap<Long, OrgEmployeeObject> uidDisabledMap) {
        if (AndroidInstantRuntime.support($ipChange, "66124")) {
            $ipChange.ipc$dispatch("66124", new Object[]{this, uidDisabledMap});
            return;
        }
        // A null result becomes an empty list, so uidDisabledList is never null after this line,
        // while uidDisabledMap keeps the null. For example, a map {12→E} gives the list [12].
        this.parent.disabledItem.uidDisabledList = uidDisabledMap != null ? new ArrayList<>(uidDisabledMap.keySet()) : new ArrayList<>();
        this.parent.disabledItem.uidDisabledMap = uidDisabledMap;
        this.parent.contact.chooseFriends(true, this.parent.maxChooseLimit, this.parent.orgId, this.parent.departmentId, this.uidList, this.parent.departmentList, this.uidSelectedMap, this.parent.disabledItem, this.parent.title, this.parent.limitTips, this.parent.isShowLocal, this.parent.isNeedSearch, "ComplexChoose", false);
    }
}
