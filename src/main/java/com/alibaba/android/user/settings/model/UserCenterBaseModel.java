/*
 * Base for user center data sources: callers store string parameters with setParams, which returns
 * this for chaining, then request profile data or sign scores, with results delivered through
 * IUserCenterDataListener.
 */
package com.alibaba.android.user.settings.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public abstract class UserCenterBaseModel {
    private static transient IpChange $ipChange;

    /**
     * Holds the varargs array as passed; null until setParams runs, and an empty array when it is
     * called with no arguments.
     */
    protected String[] mParams;

    public UserCenterBaseModel setParams(String... uids) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77879")) {
            return (UserCenterBaseModel) change.ipc$dispatch("77879", new Object[]{this, uids});
        }
        mParams = uids;
        return this;
    }

    public abstract void requestUserCenterData(IUserCenterDataListener listener);

    public abstract void requestUserCenterSignScores(IUserCenterDataListener listener);

}
