package com.alibaba.android.user.profile.v2;

import android.view.View;

import java.io.Serializable;

/**
 * One row of a profile page: its kind, the text (mContent, or title and value for org info rows),
 * an optional tip, image (resource or media id) and click listener.
 */
public class UserInfoItemObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum UserInfoItemType {
        UserPersonalInfo,
        MyPersonalInfo,
        MyOrgInfo,
        TerminalInfo,
        UserXueXiStudyNum,
        MyQrCodeInfo,
        MyAvatar
    }

    public UserInfoItemType mType;

    public String mContent;
    public String mTip;
    public String mMediaId;
    public int mResId;
    public boolean mHasBottomLine;
    public boolean mHasRightIcon;
    public transient View.OnClickListener mListener;
    /** Listener of the row's second target (e.g. the avatar of an avatar row). */
    public transient View.OnClickListener mSecondListener;

    /** Label and value of an org info row. */
    public String title;
    public String value;

    public boolean showDingCardGuideTip;

    public UserInfoItemObject() {
    }

    public UserInfoItemObject(UserInfoItemType type) {
        this.mType = type;
    }

    public UserInfoItemObject(UserInfoItemType type, String content, View.OnClickListener listener) {
        this.mType = type;
        this.mContent = content;
        this.mListener = listener;
        this.mHasRightIcon = listener != null;
    }
}
