package com.alibaba.android.dingtalk.userbase.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One personal status of a user, parsed with Gson from the "ownness" entry of the profile
 * extension: the status text, the emoji key of its icon, and the org it applies to.
 */
public class PersonStatusObject implements Serializable {

    private static final long serialVersionUID = 3561870424529146807L;

    @Expose
    public String status;

    @Expose
    public String icon;

    @Expose
    public long startTime;

    @Expose
    public long endTime;

    @Expose
    public PersonStatusObjectExt ext;

    /**
     * The org the status belongs to, 0 when the status holds for every org.
     */
    public long getOrgId() {
        return ext == null ? 0L : ext.orgId;
    }

    /**
     * A status without an end time never expires.
     */
    public boolean isValid(long now) {
        if (startTime > 0 && now < startTime) {
            return false;
        }
        return endTime <= 0 || now <= endTime;
    }
}
