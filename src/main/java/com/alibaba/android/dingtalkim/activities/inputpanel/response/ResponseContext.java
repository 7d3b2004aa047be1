/*
 * Plain holder that pairs a Message with an int type, set and read through its accessors.
 * ResponsePlugin keeps one for callers to fetch later. Until the setters run, message is null and
 * type is 0.
 */
package com.alibaba.android.dingtalkim.activities.inputpanel.response;

import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class ResponseContext {
    private static transient IpChange $ipChange;
    private Message message;
    /**
     * Any int is accepted; nothing here checks its range or meaning.
     */
    private int type;

    public Message getMessage() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55986")) {
            return (Message) ipChange.ipc$dispatch("55986", new Object[]{this});
        }
        return message;
    }

    public int getType() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55992")) {
            return (Integer) ipChange.ipc$dispatch("55992", new Object[]{this});
        }
        return type;
    }

    public void setMessage(Message message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55999")) {
            ipChange.ipc$dispatch("55999", new Object[]{this, message});
            return;
        }
        this.message = message;
    }

    public void setType(int type) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56004")) {
            ipChange.ipc$dispatch("56004", new Object[]{this, Integer.valueOf(type)});
            return;
        }
        this.type = type;
    }
}
