/*
 * Lists alarm kinds with their numeric ids; ALARM, with id 2001, is the only one.
 */
package com.alibaba.android.dingtalkbase.statistics.port.alarm;

public enum AlarmType {

    ALARM(2001);

    int code;

    AlarmType(int code) {
        this.code = code;
    }


}
