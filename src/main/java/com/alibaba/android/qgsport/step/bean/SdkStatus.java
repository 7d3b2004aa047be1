/*
 * Records what a step source reported: an int code and message, set together by setStatus, and a
 * separate permission flag. isHealthAppNotSupport reads only the code and hasPermission reads only
 * the flag, so the two answers can disagree.
 */
package com.alibaba.android.qgsport.step.bean;

import com.alibaba.android.qgsport.step.strategy.sources.IStepSources;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class SdkStatus {
    /**
     * One shared, mutable instance; setStatus or setPermission on it is seen by every user of
     * DEFAULT.
     */
    public static SdkStatus DEFAULT = new SdkStatus();
    private static transient IpChange $ipChange;
    /**
     * Starts at -1002, which isHealthAppNotSupport does not accept, so a fresh status reports
     * false there.
     */
    @IStepSources.HEALTH_PERMISSION
    public int code = -1002;
    public boolean isPermission;
    public String msg;

    public boolean hasPermission() {
        if (AndroidInstantRuntime.support($ipChange, "31364")) {
            return ((Boolean) $ipChange.ipc$dispatch("31364", new Object[]{this})).booleanValue();
        }
        return this.isPermission;
    }

    /**
     * True for exactly 201, 202 and -1001. For example, setStatus(202, msg) makes this true and
     * leaves isPermission unchanged.
     */
    public boolean isHealthAppNotSupport() {
        if (AndroidInstantRuntime.support($ipChange, "31375")) {
            return ((Boolean) $ipChange.ipc$dispatch("31375", new Object[]{this})).booleanValue();
        }
        int code = this.code;
        if (code == 201 || code == 202 || code == -1001) {
            return true;
        }
        return false;
    }

    public void setPermission(boolean isPermission) {
        if (AndroidInstantRuntime.support($ipChange, "31384")) {
            $ipChange.ipc$dispatch("31384", new Object[]{this, Boolean.valueOf(isPermission)});
            return;
        }
        this.isPermission = isPermission;
    }

    public void setStatus(int code, String msg) {
        if (AndroidInstantRuntime.support($ipChange, "31395")) {
            $ipChange.ipc$dispatch("31395", new Object[]{this, Integer.valueOf(code), msg});
            return;
        }
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        if (AndroidInstantRuntime.support($ipChange, "31404")) {
            return (String) $ipChange.ipc$dispatch("31404", new Object[]{this});
        }
        return "SdkStatus{code=" + this.code + ", msg='" + this.msg + "', isPermission=" + this.isPermission + '}';
    }
}
