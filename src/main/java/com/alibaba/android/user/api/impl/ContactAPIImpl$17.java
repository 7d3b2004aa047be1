/*
 * Relays employee lookup results to a wrapped listener while collecting them and caching their
 * names. onDataReceived appends each batch to userList when both are non-null, builds
 * OrgUserNameObject entries from each item's employeeBaseModel and passes them to
 * OrgUserNameCache.add, then hands userList to listener, or the raw batch if userList is null.
 * Errors pass to listener unchanged, and progress is not forwarded.
 */
package com.alibaba.android.user.api.impl;

import com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeBaseModel;
import com.alibaba.android.dingtalk.userbase.idl.UserEmployeeInfoModel;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.user.cache.OrgUserNameCache;
import com.alibaba.android.user.model.OrgUserNameObject;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

public class ContactAPIImpl$17 implements ApiEventListener<List<UserEmployeeInfoModel>> {
    private static transient IpChange $ipChange;
    /**
     * Downstream listener. Every callback checks it for null, so it may be left unset.
     */
    ApiEventListener listener;
    /**
     * Shared accumulator. Each received batch is appended, so repeated onDataReceived calls
     * deliver the growing list, not just the latest batch.
     */
    List userList;

    @Override
    public void onException(String str, String str2) {
        // When a replacement implementation is registered in $ipChange for this method key, the
        // call goes to it and the body below is skipped.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "13005")) {
            change.ipc$dispatch("13005", new Object[]{this, str, str2});
            return;
        }
        ApiEventListener apiEventListener = this.listener;
        if (apiEventListener != null) {
            apiEventListener.onException(str, str2);
        }
    }

    @Override
    public void onDataReceived(List<UserEmployeeInfoModel> list) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "12973")) {
            change.ipc$dispatch("12973", new Object[]{this, list});
            return;
        }
        List list2 = this.userList;
        if (!(list2 == null || list == null)) {
            list2.addAll(list);
            List<OrgUserNameObject> arrayList = new ArrayList<>();
            for (UserEmployeeInfoModel userEmployeeInfoModel : list) {
                // Items without employeeBaseModel are still added to userList but left out of the
                // name cache.
                if (userEmployeeInfoModel.employeeBaseModel != null) {
                    OrgEmployeeBaseModel orgEmployeeBaseModel = userEmployeeInfoModel.employeeBaseModel;
                    // The Long fields orgId, uid and ver are unboxed here, so a null in any of
                    // them throws NullPointerException.
                    arrayList.add(new OrgUserNameObject(orgEmployeeBaseModel.orgId.longValue(), userEmployeeInfoModel.employeeBaseModel.uid.longValue(), orgEmployeeBaseModel.name, orgEmployeeBaseModel.namePinyin, orgEmployeeBaseModel.nick, orgEmployeeBaseModel.nickPinyin, orgEmployeeBaseModel.ver.longValue()));
                }
            }
            // An empty batch still reaches this call, with an empty list.
            OrgUserNameCache.add(arrayList);
        }
        // Also reached when list is null: with userList set the listener gets the unchanged
        // accumulator, otherwise it gets null.
        if (this.listener != null) {
            if (this.userList != null) {
                this.listener.onDataReceived(this.userList);
            } else {
                this.listener.onDataReceived(list);
            }
        }
    }

    @Override
    public void onProgress(Object obj, int i) {
        // Progress is never passed to listener. Only a registered replacement can act on it.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "13059")) {
            change.ipc$dispatch("13059", new Object[]{this, obj, i});
        }
    }
}
