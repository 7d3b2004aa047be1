/*
 * Converts a paged list of profile models into UserProfileObject values, together with the total
 * count, next cursor and conversation id that came with them.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.UserProfileModel;
import com.alibaba.android.dingtalk.userbase.idl.UserProfileModelList;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserProfileObjectList implements Serializable {
    private static transient IpChange $ipChange;

    public List<UserProfileObject> values;
    public long totalCount;
    public long nextCursor;
    public String conversationId;

    /**
     * Never returns null. A null model yields an empty result with null values and zero counts,
     * and a model whose values list is null leaves values null rather than empty. Each element
     * goes through UserProfileObject.fromIDLModel and is added without a null check.
     */
    public static UserProfileObjectList fromIdlModel(UserProfileModelList lIdlModel) {
        if (AndroidInstantRuntime.support($ipChange,"38726")) {
            return (UserProfileObjectList) $ipChange.ipc$dispatch("38726", new Object[]{lIdlModel});
        }
        UserProfileObjectList result = new UserProfileObjectList();
        if (lIdlModel != null) {
            if (lIdlModel.values != null) {
                result.values = new ArrayList<UserProfileObject>();
                for (UserProfileModel md : lIdlModel.values) {
                    result.values.add(UserProfileObject.fromIDLModel(md));
                }
            }
            result.totalCount = ConvertVoUtil.convertLong(lIdlModel.totalCount);
            result.nextCursor = ConvertVoUtil.convertLong(lIdlModel.nextCursor);
            result.conversationId = lIdlModel.conversationId;
        }
        return result;
    }
}
