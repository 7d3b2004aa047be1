/*
 * Request body for reporting user actions: id 1 holds the list of FeedUserAction entries and id 2
 * a string map of extra parameters, both filled by decode.
 */
package com.alibaba.android.uc.business.feeds.model.network.idl.model;

import com.alibaba.android.uc.business.feeds.model.network.idl.action.FeedUserAction;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;
import java.util.Map;

public final class FeedActionReqParams implements Marshal {
    private static transient /* synthetic */ IpChange $ipChange;
    @FieldId(2)
    public Map<String, String> paramMap;
    @FieldId(1)
    public List<FeedUserAction> user_actions;

    /**
     * The List and Map casts are unchecked, so element types are not verified when stored; any
     * other id leaves both fields unchanged.
     */
    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        if (AndroidInstantRuntime.support($ipChange, "86729")) {
            $ipChange.ipc$dispatch("86729", new Object[]{this, Integer.valueOf(i), obj});
        } else if (i == 1) {
            this.user_actions = (List) obj;
        } else if (i == 2) {
            this.paramMap = (Map) obj;
        }
    }
}
