/*
 * Second lookup in the friend-choosing flow. It receives the uid-to-employee map for the disabled
 * staff ids, stores the uids and the map on the DisabledItem shared with Contact$2, and then opens
 * the friend chooser with the selection that Contact$2 resolved. A failed lookup logs the message
 * and answers the request with an error instead.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import android.util.Log;

import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.rpc.ProxyCallback2;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Contact$2$1 implements ProxyCallback2<HashMap<Long, OrgEmployeeObject>> {
    private static transient IpChange $ipChange;
    /**
     * Enclosing callback; it supplies the DisabledItem, the chooser parameters and the original
     * request.
     */
    final Contact$2 this$0;
    /**
     * Selected uids already resolved by Contact$2.
     */
    final List val$uidList;
    /**
     * Selected uid-to-employee map from Contact$2. It may be null, and is passed on as it is.
     */
    final HashMap val$uidSelectedMap;

    Contact$2$1(Contact$2 contact$2, List uidList, HashMap hashMap) {
        this.this$0 = contact$2;
        this.val$uidList = uidList;
        this.val$uidSelectedMap = hashMap;
    }

    /**
     * Fills in the disabled users and then opens the chooser. The DisabledItem must be filled
     * first because the same object is passed to chooseFriends.
     */
    @Override
    public void onSuccess(HashMap<Long, OrgEmployeeObject> uidDisabledMap) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65990")) {
            ipChange.ipc$dispatch("65990", new Object[]{this, uidDisabledMap});
            return;
        }
        // A null map yields an empty uid list, while uidDisabledMap below is set to null as
        // received.
        this.this$0.val$disabledItem.uidDisabledList = uidDisabledMap != null ? new ArrayList<>(uidDisabledMap.keySet()) : new ArrayList<>();
        this.this$0.val$disabledItem.uidDisabledMap = uidDisabledMap;
        Contact contact = this.this$0.contact;
        boolean multiple = this.this$0.val$multiple;
        int maxChooseLimit = this.this$0.val$maxChooseLimit;
        long orgId = this.this$0.val$orgId;
        int departmentId = this.this$0.val$departmentId;
        List list = this.val$uidList;
        HashMap hashMap = this.val$uidSelectedMap;
        Contact.DisabledItem disabledItem = this.this$0.val$disabledItem;
        String title = this.this$0.val$title;
        String limitTips = this.this$0.val$limitTips;
        boolean isShowLocal = this.this$0.val$isShowLocal;
        boolean isNeedSearch = this.this$0.val$isNeedSearch;
        // The same argument layout as the direct call in Contact$2: null in the sixth position,
        // and the fixed values choose and true at the end.
        contact.chooseFriends(multiple, maxChooseLimit, orgId, departmentId, list, null, hashMap, disabledItem, title, limitTips, isShowLocal, isNeedSearch, "choose", true);
    }

    /**
     * Failure of the disabled-user lookup ends the request, and no chooser is opened.
     */
    @Override // com.alibaba.lightapp.runtime.rpc.ProxyCallback2
    public void onException(String traceId, String errorMessage) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65985")) {
            ipChange.ipc$dispatch("65985", new Object[]{this, traceId, errorMessage});
            return;
        }
        Log.e(Plugin.TAG, errorMessage);
        // Error code 4 with the message goes to the callback id of the request captured by
        // Contact$2.
        this.this$0.contact.callback(new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(4, errorMessage)), this.this$0.val$req.callbackId);
    }
}
