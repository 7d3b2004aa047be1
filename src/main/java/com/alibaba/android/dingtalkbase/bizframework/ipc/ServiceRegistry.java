/*
 * Holds the fixed names of the services known to the IPC layer and checks whether a given name is
 * one of them.
 */
package com.alibaba.android.dingtalkbase.bizframework.ipc;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class ServiceRegistry {
    public static final java.lang.String SERVICE_DINGVIDEO = "dingvideo";
    public static final java.lang.String SERVICE_FACE_BOX = "facebox";
    public static final java.lang.String SERVICE_FACE_BOX_RPC = "faceboxrpc";
    public static final java.lang.String SERVICE_MAIN = "main";
    public static final java.lang.String SERVICE_USER = "user";
    private static transient IpChange $ipChange;

    /**
     * Exact, case-sensitive match against five names, each written as constant.equals(name), so a
     * null name returns false instead of throwing.
     */
    public static boolean validService(java.lang.String name) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28363")) {
            return ((Boolean) ipChange.ipc$dispatch("28363", new Object[]{name})).booleanValue();
        } else if (SERVICE_USER.equals(name) || "main".equals(name) || SERVICE_DINGVIDEO.equals(name) || SERVICE_FACE_BOX.equals(name) || SERVICE_FACE_BOX_RPC.equals(name)) {
            return true;
        } else {
            return false;
        }
    }
}
