/*
 * Holds three counters for a user, copied from a UserOverageModel by fromIdl or set by index
 * through UserOverageObject$$Adapter. The fields are public, and @Expose lets Gson include them
 * when it is set to require that annotation.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.UserOverageModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

@Deprecated
public class UserOverageObject implements Serializable {
    private static transient IpChange $ipChange;

    /**
     * A fixed serialVersionUID keeps stored serialized forms readable; changing it makes older
     * data fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -7954254475012864798L;

    @Expose
    public int dingTimes = 0;

    @Expose
    public long callMins = 0;

    /**
     * Starts at -1, unlike the zero counters, and stays -1 when fromIdl gets a null model.
     */
    @Expose
    public int userRightsLevel = -1;

    public static UserOverageObject fromIdl(UserOverageModel object) {
        if (AndroidInstantRuntime.support($ipChange, "35526")) {
            return (UserOverageObject) $ipChange.ipc$dispatch("35526", new Object[]{object});
        }
        UserOverageObject vo = new UserOverageObject();
        // A null model yields a fresh object with defaults dingTimes 0, callMins 0 and
        // userRightsLevel -1 instead of failing.
        if (object != null) {
            vo.dingTimes = ConvertVoUtil.convertInteger(object.dingTimes);
            vo.callMins = ConvertVoUtil.convertLong(object.callMins);
            vo.userRightsLevel = ConvertVoUtil.convertInteger(object.userRightsLevel);
        }
        return vo;
    }

}
