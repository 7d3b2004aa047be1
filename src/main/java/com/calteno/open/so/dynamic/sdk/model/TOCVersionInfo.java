/*
 * Carries an app's display version name, version code and build id as a small value object. It is
 * built with all three values at once and can be changed later through setters. Every accessor and
 * toString first asks AndroidInstantRuntime.support about the shared static $ipChange and a
 * per-method key, and hand the call to ipc$dispatch when that reports true.
 */
package com.calteno.open.so.dynamic.sdk.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.so.dynamic.sdk.api.ITOCModel;

/**
 * desc: Version information
 */
public class TOCVersionInfo implements ITOCModel {
    /**
     * One static hook is shared by every instance and checked at the top of each method except the
     * constructor.
     */
    private static transient IpChange $ipChange;
    /**
     * App display version number
     */
    private String versionName;
    /**
     * App version number
     */
    private int versionCode;
    /**
     * App build number
     */
    private int buildId;

    /**
     * The constructor is the only member without the support check, so it assigns all three fields
     * directly. versionName may be null, and neither number is range-checked.
     */
    public TOCVersionInfo(String versionName, int versionCode, int buildId) {
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.buildId = buildId;
    }

    public int getBuildId() {
        if(AndroidInstantRuntime.support(TOCVersionInfo.$ipChange, "11956")){
            // The Object returned by ipc$dispatch is unboxed to int, so the dispatched code must
            // return an Integer.
            return (int)TOCVersionInfo.$ipChange.ipc$dispatch("11956",new Object[] {this});
        }
        return buildId;
    }

    public int getVersionCode() {
        if(AndroidInstantRuntime.support(TOCVersionInfo.$ipChange, "12001")){
            return (int)TOCVersionInfo.$ipChange.ipc$dispatch("12001",new Object[] {this});
        }
        return versionCode;
    }

    public String getVersionName() {
        if(AndroidInstantRuntime.support(TOCVersionInfo.$ipChange, "12025")){
            return (String)TOCVersionInfo.$ipChange.ipc$dispatch("12025",new Object[] {this});
        }
        return versionName;
    }

    public void setBuildId(int buildId) {
        if(AndroidInstantRuntime.support(TOCVersionInfo.$ipChange, "12089")){
            // When dispatched, buildId is left unchanged here, and the else branch alone writes
            // the field. The other two setters follow the same rule.
            TOCVersionInfo.$ipChange.ipc$dispatch("12089",new Object[] {this,buildId});
        }else {
            this.buildId = buildId;
        }
    }

    public void setVersionCode(int versionCode) {
        if(AndroidInstantRuntime.support(TOCVersionInfo.$ipChange, "12128")){
            TOCVersionInfo.$ipChange.ipc$dispatch("12128",new Object[] {this,versionCode});
        }else {
            this.versionCode = versionCode;
        }
    }

    public void setVersionName(String versionName) {
        if(AndroidInstantRuntime.support(TOCVersionInfo.$ipChange, "12183")){
            TOCVersionInfo.$ipChange.ipc$dispatch("12183",new Object[] {this,versionName});
        }else {
            this.versionName = versionName;
        }
    }

    @Override
    public String toString() {
        if(AndroidInstantRuntime.support(TOCVersionInfo.$ipChange, "12192")){
            return (String)TOCVersionInfo.$ipChange.ipc$dispatch("12192",new Object[] {this});
        }
        // For example, new TOCVersionInfo("1.2", 12, 345) prints TOCVersionInfo{versionName='1.2',
        // versionCode=12, buildId=345}, and a null name prints as versionName='null'.
        return "TOCVersionInfo{" +
                "versionName='" + versionName + '\'' +
                ", versionCode=" + versionCode +
                ", buildId=" + buildId +
                '}';
    }
}
