/*
 * Index-based adapter for WorkStatusObject used through the NormalObjectAdapter interface. The
 * indices follow field-name order: 0 is mBegTime, 1 mColor, 2 mDesc, 3 mEndTime, 4 mTitle and 5
 * mWorkStatus. fillField and readField must agree on this order. The two time slots are primitive
 * longs, so values are unboxed when written and boxed when read.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.obuf.android.normalobject.NormalObjectAdapter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class WorkStatusObject$$Adapter implements NormalObjectAdapter {
    private static transient IpChange $ipChange = null;

    @Override // com.alibaba.obuf.android.normalobject.NormalObjectAdapter
    public void fillField(Object obj, int i, Object obj2) {
        if (AndroidInstantRuntime.support($ipChange, "38963")) {
            $ipChange.ipc$dispatch("38963", new Object[]{this, obj, Integer.valueOf(i), obj2});
            return;
        }
        WorkStatusObject workStatusObject = (WorkStatusObject) obj;
        if (i == 0) {
            workStatusObject.mBegTime = ((Long) obj2).longValue();
        } else if (i == 1) {
            workStatusObject.mColor = (String) obj2;
        } else if (i == 2) {
            workStatusObject.mDesc = (String) obj2;
        } else if (i == 3) {
            workStatusObject.mEndTime = ((Long) obj2).longValue();
        } else if (i == 4) {
            workStatusObject.mTitle = (String) obj2;
        } else if (i == 5) {
            workStatusObject.mWorkStatus = (String) obj2;
        }
    }

    @Override // com.alibaba.obuf.android.normalobject.NormalObjectAdapter
    public Object newInstance() {
        return AndroidInstantRuntime.support($ipChange, "38988") ? $ipChange.ipc$dispatch("38988", new Object[]{this}) : new WorkStatusObject();
    }

    @Override // com.alibaba.obuf.android.normalobject.NormalObjectAdapter
    public Object readField(Object obj, int i) {
        if (AndroidInstantRuntime.support($ipChange, "39000")) {
            return $ipChange.ipc$dispatch("39000", new Object[]{this, obj, Integer.valueOf(i)});
        }
        WorkStatusObject workStatusObject = (WorkStatusObject) obj;
        if (i == 0) {
            return Long.valueOf(workStatusObject.mBegTime);
        }
        if (i == 1) {
            return workStatusObject.mColor;
        }
        if (i == 2) {
            return workStatusObject.mDesc;
        }
        if (i == 3) {
            return Long.valueOf(workStatusObject.mEndTime);
        }
        if (i == 4) {
            return workStatusObject.mTitle;
        }
        if (i != 5) {
            return null;
        }
        return workStatusObject.mWorkStatus;
    }
}
