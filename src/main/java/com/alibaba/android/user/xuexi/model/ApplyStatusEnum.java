/*
 * Maps integer application status codes to enum constants, each with a label that ResHelper
 * supplies when the enum class is initialized. getByValue searches values() in order, getDesc(int)
 * builds on it and falls back to an empty string, and isSuccessStatus treats only codes 2 and 6 as
 * success.
 */
package com.alibaba.android.user.xuexi.model;

import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.user.R;

public enum ApplyStatusEnum {
    /**
     * ERROR keeps an empty label and does not look one up through ResHelper like the other
     * constants.
     */
    ERROR(0, ""),
    PENDING(1, ResHelper.getString(R.string.dt_study_auth_party_org_wait)),
    AGREE(2, ResHelper.getString(R.string.dt_study_auth_party_org_agreed)),
    REJECT(3, ResHelper.getString(R.string.dt_study_auth_party_org_rejected)),
    EXPIRE(4, ResHelper.getString(R.string.dt_study_auth_party_org_expired)),
    REMOVE_AUTH(5, ResHelper.getString(R.string.dt_study_remove_auth_party_org)),
    COMMIT(6,ResHelper.getString(R.string.dt_study_apply_commit)),
    CLOSE(7, ResHelper.getString(R.string.dt_org_apply_form_closed_tag));

    private int mStatus;
    private String mDesc;

    private ApplyStatusEnum(int status, String desc) {
        mStatus = status;
        mDesc = desc;
    }

    /**
     * Returns the first constant whose current status equals the argument, or null when none does;
     * for example 3 yields REJECT and 9 yields null.
     */
    public static ApplyStatusEnum getByValue(int status) {
        for (ApplyStatusEnum e : values()) {
            if (e.getStatus() == status) {
                return e;
            }
        }
        return null;
    }

    public static boolean isSuccessStatus(int status) {
        return status == AGREE.getStatus() || status == COMMIT.getStatus();
    }

    public String getDesc() {
        return mDesc;
    }

    public int getStatus() {
        return mStatus;
    }

    /**
     * Enum constants are single shared instances, so these setters change the constant for every
     * caller, and getByValue and isSuccessStatus then follow the new code.
     */
    public void setDesc(String desc) {
        mDesc = desc;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    /**
     * Unknown codes give an empty string rather than null; getDesc(9) finds no constant and
     * returns the empty string.
     */
    public static String getDesc(int status) {
        ApplyStatusEnum statusEnum = getByValue(status);
        if (statusEnum != null) {
            return statusEnum.getDesc();
        }
        return "";
    }

}
