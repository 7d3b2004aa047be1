/*
 * A row holder for one business-conference participant. ShowType picks the row style, mUser
 * carries the participant as a plain Object, and the constructor clears every status flag and
 * field.
 */
package com.alibaba.android.teleconf.data;

public class TeleBusinessConfUserObject {

    public enum ShowType {NormalType, NormalNoNickType, NormalStatusType, TailType, ExtraTailType}

    public ShowType mShowType;
    /**
     * Typed as Object, so readers must cast to whatever the creator stored.
     */
    public Object mUser = null;

    public boolean mDeleteState;

    public static class StatusType {
        public String statusName;
        public int showColor;
    }

    public boolean mBeActive;
    public boolean mBeLowVersion;
    public boolean mBeClient;
    public StatusType mUserStatus;
    public String mUserExtraStatus;

    public boolean mShowDingCard;

    public TeleBusinessConfUserObject(ShowType showType) {
        mShowType = showType;
        mDeleteState = false;
        mUserStatus = null;
        mUserExtraStatus = null;
        mBeActive = false;
        mBeLowVersion = false;
        mBeClient = false;
        mShowDingCard = false;
    }
}
