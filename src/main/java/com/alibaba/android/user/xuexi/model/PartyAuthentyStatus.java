/*
 * Carries a record of organisation names, a member count, an application identifier with its step
 * and type, a status code and a time text. Each field has one getter and one setter with no logic
 * between them. Values go in and out unchanged, with no validation or conversion. Implementing
 * Serializable lets the whole record be passed between components as one object.
 */
package com.alibaba.android.user.xuexi.model;

import java.io.Serializable;

public class PartyAuthentyStatus implements Serializable {

    String mOrgName;
    String mSuperOrgName;
    int mOrgTotal;
    String mName;
    /**
     * Boxed, so it reads back null until set; the int fields below instead start at zero.
     */
    Long mApplyId;
    int applyStep;
    int applyType;
    int mStatus;
    /**
     * Kept as text; nothing here parses or checks its format.
     */
    String mTime;
    String oldSuperOrgName;

    public Long getApplyId() {
        return mApplyId;
    }

    public int getApplyStep() {
        return applyStep;
    }

    public int getApplyType() {
        return applyType;
    }

    public String getName() {
        return mName;
    }

    public String getOldSuperOrgName() {
        return oldSuperOrgName;
    }

    public String getOrgName() {
        return mOrgName;
    }

    public int getOrgTotal() {
        return mOrgTotal;
    }

    public int getStatus() {
        return mStatus;
    }

    public String getSuperOrgName() {
        return mSuperOrgName;
    }

    public String getTime() {
        return mTime;
    }

    public void setApplyId(Long applyId) {
        mApplyId = applyId;
    }

    public void setApplyStep(int applyStep) {
        this.applyStep = applyStep;
    }

    public void setApplyType(int applyType) {
        this.applyType = applyType;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setOldSuperOrgName(String oldSuperOrgName) {
        this.oldSuperOrgName = oldSuperOrgName;
    }

    public void setOrgName(String orgName) {
        this.mOrgName = orgName;
    }

    public void setOrgTotal(int orgTotal) {
        this.mOrgTotal = orgTotal;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public void setSuperOrgName(String superOrgName) {
        this.mSuperOrgName = superOrgName;
    }

    public void setTime(String time) {
        this.mTime = time;
    }
}
