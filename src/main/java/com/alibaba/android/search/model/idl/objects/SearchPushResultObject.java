/*
 * Top of the push conversion chain: it turns a SearchPushResult into a group part and a user part.
 * Each part is converted by its own result class, down to single intimacy entries.
 */
package com.alibaba.android.search.model.idl.objects;

import com.alibaba.android.search.model.idl.models.SearchPushResult;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;

public class SearchPushResultObject implements Serializable {

    private static transient IpChange $ipChange;

    public PushGroupResultObject pushGroupResultObject;

    public PushUserResultObject pushUserResultObject;

    /**
     * Null input gives null. Otherwise both parts are set independently and each is null when its
     * half of the model is null, so a result may carry only users or only groups.
     */
    public static final SearchPushResultObject fromIdl(SearchPushResult idlModel) {
        if (AndroidInstantRuntime.support($ipChange, "48689")) {
            return (SearchPushResultObject) $ipChange.ipc$dispatch("48689", new Object[]{idlModel});
        }
        if (idlModel == null) {
            return null;
        }
        SearchPushResultObject searchPushResultObject = new SearchPushResultObject();
        searchPushResultObject.pushGroupResultObject = PushGroupResultObject.fromIdl(idlModel.pushGroupResult);
        searchPushResultObject.pushUserResultObject = PushUserResultObject.fromIdl(idlModel.pushUserResult);
        return searchPushResultObject;
    }

    private static final long serialVersionUID = -2047553164165357246L;
}
