/*
 * Holds how many robots a group has and the most it may have, and tells whether one more can be
 * added.
 */
package com.alibaba.android.dingtalkim.base.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;

public class GroupRobotInfo implements Serializable {
    private static final long serialVersionUID = -1304950971046383334L;
    private static transient IpChange $ipChange;
    public int mGroupRobotCount;
    public int mLimitRobotCount;

    public GroupRobotInfo(int mGroupRobotCount, int mLimitRobotCount) {
        this.mGroupRobotCount = mGroupRobotCount;
        this.mLimitRobotCount = mLimitRobotCount;
    }

    public boolean canAdd() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17687")) {
            return ((Boolean) ipChange.ipc$dispatch("17687", new Object[]{this})).booleanValue();
        }
        // The test is strictly greater than. With a limit of 5, a count of 4 gives true and a
        // count of 5 gives false; a limit of 0 refuses any non-negative count.
        return this.mLimitRobotCount > this.mGroupRobotCount;
    }
}
