/*
 * Carries a province reply made of an int status, a message string and a LocationItem payload,
 * each exposed through a getter and a setter. Each accessor checks AndroidInstantRuntime.support
 * for its own key on the shared $ipChange. When that check passes, ipc$dispatch receives this
 * instance plus any argument, and its result replaces the normal body. Otherwise the accessor
 * simply reads or assigns the field.
 */
package com.alibaba.android.uc.business.feeds.model.bean.channellist;

import com.alibaba.android.uc.service.dataservice.feeds.LocationItem;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class ProvResponse {
    /**
     * The field is static, so it is shared across instances. Because it is also transient, it
     * stays out of Java serialization and out of Gson's default field mapping.
     */
    private static transient IpChange $ipChange;

    private int status;
    private String message;
    private LocationItem data;

    public LocationItem getData() {
        LocationItem locationItem;
        if (AndroidInstantRuntime.support($ipChange, "86571")) {
            return (LocationItem) $ipChange.ipc$dispatch("86571", new Object[]{this});
        }
        locationItem = this.data;
        return locationItem;
    }

    public String getMessage() {
        String str;
        if (AndroidInstantRuntime.support($ipChange, "86572")) {
            return (String) $ipChange.ipc$dispatch("86572", new Object[]{this});
        }
        str = this.message;
        return str;
    }

    public int getStatus() {
        if (AndroidInstantRuntime.support($ipChange, "86573")) {
            return ((Integer) $ipChange.ipc$dispatch("86573", new Object[]{this})).intValue();
        }
        return this.status;
    }

    public void setData(LocationItem locationItem) {
        if (AndroidInstantRuntime.support($ipChange, "86574")) {
            $ipChange.ipc$dispatch("86574", new Object[]{this, locationItem});
        } else {
            // No copy is made: the caller's LocationItem, or null, is kept and handed back by
            // getData.
            this.data = locationItem;
        }
    }

    public void setMessage(String str) {
        if (AndroidInstantRuntime.support($ipChange, "86575")) {
            $ipChange.ipc$dispatch("86575", new Object[]{this, str});
        } else {
            this.message = str;
        }
    }

    public void setStatus(int i) {
        if (AndroidInstantRuntime.support($ipChange, "86576")) {
            // The int is boxed with Integer.valueOf because dispatch arguments travel in an Object
            // array.
            $ipChange.ipc$dispatch("86576", new Object[]{this, Integer.valueOf(i)});
        } else {
            this.status = i;
        }
    }
}
