/*
 * Exposes one shared uploader through getInstance, created lazily by a holder class. Two post
 * overloads accept either raw alarm parts (id, stack text, monitor code, JSON args) or a whole
 * IAlarm. Each public method first asks AndroidInstantRuntime.support with its own key. When the
 * answer is true, the method passes this and its arguments to the IpChange object.
 */
package com.alibaba.android.dingtalkbase.statistics.port.alarm;

import com.alibaba.android.dingtalkbase.statistics.port.IAlarm;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import org.json.JSONObject;

public class AlarmUploader {
    private static transient IpChange $ipChange;

    /**
     * The JVM initializes this holder, and so the instance, only when getInstance first reads it,
     * and class initialization is thread-safe.
     */
    private static final class SingletonHolder {
        static final AlarmUploader instance = new AlarmUploader();
    }

    public static AlarmUploader getInstance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48580")) {
            return (AlarmUploader) ipChange.ipc$dispatch("48580", new Object[0]);
        }
        return SingletonHolder.instance;
    }

    /**
     * Private, so getInstance is the only way to obtain an uploader.
     */
    private AlarmUploader() {
    }

    public void post(int alarmId, String stackInfo, String monitorCode, JSONObject args) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48586")) {
            ipChange.ipc$dispatch("48586", new Object[]{this, Integer.valueOf(alarmId), stackInfo, monitorCode, args});
        }
    }

    public void post(IAlarm event) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48583")) {
            ipChange.ipc$dispatch("48583", new Object[]{this, event});
        }
    }
}
