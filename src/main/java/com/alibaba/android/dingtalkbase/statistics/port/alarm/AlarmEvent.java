/*
 * Holds one alarm as a monitor name, a monitor code and a JSON argument object, identified by
 * AlarmType.ALARM's code 2001.
 */
package com.alibaba.android.dingtalkbase.statistics.port.alarm;

import com.alibaba.android.dingtalkbase.statistics.port.IAlarm;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import org.json.JSONObject;

public class AlarmEvent implements IAlarm {
    /**
     * When this is set and AndroidInstantRuntime.support accepts a method's key, the call goes to
     * ipc$dispatch and the method's own body is skipped.
     */
    private static transient IpChange $ipChange;

    public String monitorName;
    public String monitorCode;
    public JSONObject args;

    @Override
    public int eventId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "47505")) {
            return ((Integer) ipChange.ipc$dispatch("47505", new Object[]{this})).intValue();
        }
        // Every AlarmEvent that is not dispatched reports 2001, whatever its fields hold.
        return AlarmType.ALARM .code;
    }
}
