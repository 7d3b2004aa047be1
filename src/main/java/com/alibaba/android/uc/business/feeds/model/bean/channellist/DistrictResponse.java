/*
 * Wraps a district reply as a status code, a message and a DistrictData payload, each with a
 * getter and a setter. Every accessor first asks AndroidInstantRuntime whether $ipChange supports
 * that accessor's key. If it does, the call goes to ipc$dispatch with this instance first,
 * followed by any argument, and its result is returned in place of the body. Otherwise the field
 * is read or written directly.
 */
package com.alibaba.android.uc.business.feeds.model.bean.channellist;

import com.alibaba.android.uc.business.feeds.model.bean.dataitem.DistrictData;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class DistrictResponse {
    /**
     * Being static, one hook is shared by all instances; being transient and static, it is skipped
     * by Java serialization and by Gson's default field rules.
     */
    private static transient IpChange $ipChange;

    private int status;
    private String message;
    private DistrictData data;

    public DistrictData getData() {
        DistrictData districtData;
        if (AndroidInstantRuntime.support($ipChange, "86565")) {
            return (DistrictData) $ipChange.ipc$dispatch("86565", new Object[]{this});
        }
        districtData = this.data;
        return districtData;
    }

    public String getMessage() {
        String str;
        if (AndroidInstantRuntime.support($ipChange, "86566")) {
            return (String) $ipChange.ipc$dispatch("86566", new Object[]{this});
        }
        str = this.message;
        return str;
    }

    public int getStatus() {
        if (AndroidInstantRuntime.support($ipChange, "86567")) {
            // ipc$dispatch returns Object, so the status comes back boxed as an Integer and is
            // unboxed here.
            return ((Integer) $ipChange.ipc$dispatch("86567", new Object[]{this})).intValue();
        }
        return this.status;
    }

    public void setData(DistrictData districtData) {
        if (AndroidInstantRuntime.support($ipChange, "86568")) {
            $ipChange.ipc$dispatch("86568", new Object[]{this, districtData});
        } else {
            // The given reference is stored as is, null included, and getData later returns that
            // same object.
            this.data = districtData;
        }
    }

    public void setMessage(String str) {
        if (AndroidInstantRuntime.support($ipChange, "86569")) {
            $ipChange.ipc$dispatch("86569", new Object[]{this, str});
        } else {
            this.message = str;
        }
    }

    public void setStatus(int i) {
        if (AndroidInstantRuntime.support($ipChange, "86570")) {
            $ipChange.ipc$dispatch("86570", new Object[]{this, Integer.valueOf(i)});
        } else {
            this.status = i;
        }
    }
}
