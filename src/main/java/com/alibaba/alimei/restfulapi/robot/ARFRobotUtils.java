package com.alibaba.alimei.restfulapi.robot;

import com.alibaba.alimei.restfulapi.support.ARFLogger;
import com.alibaba.alimei.restfulapi.tracker.RpcTrackerWriter;

/**
 * Raises alarms about core failures of the REST layer (e.g. the access token could not be
 * refreshed): logged, and committed as a failure to the RPC tracker under "CMail"/"robot_<type>".
 */
public final class ARFRobotUtils {

    private ARFRobotUtils() {
    }

    public static void coreAlarm(String type, String title, String message, String extra) {
        ARFLogger.e("ARFRobot alarm [" + type + "] " + title + ": " + message + (extra == null ? "" : " (" + extra + ")"));
        RpcTrackerWriter.commitFail("CMail", "robot_" + type, title, message, extra);
    }
}
