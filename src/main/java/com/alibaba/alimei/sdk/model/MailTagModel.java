/*
 * Describes one mail tag of an account: display name, color, mail counts and sync paging fields,
 * carried as a Parcelable. Whether a tag is the follow, completion or unread tag is decided only
 * by comparing mTagId with fixed strings. Each check exists both as an instance method and as a
 * static version that tolerates null. writeToParcel and the private Parcel constructor must keep
 * the same field order.
 */
package com.alibaba.alimei.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.alimei.framework.model.AbsBaseModel;
import com.pnf.dex2jar5;

import unnamed.Identifiable;

public class MailTagModel extends AbsBaseModel implements Identifiable {

    public long mId;

    public String mDisplayName;

    public String mTagId;

    public long mAccountKey;

    /** 列表显示颜色 */
    public int mColor;

    /** 是否是系统预置的标签 */
    public boolean mSystemTag;

    /** 是否为隐藏标签 */
    public boolean mHidden;

    /** 标签邮件总数 */
    public int mCount;

    /** 标签未读邮件数 */
    public int mUnreadCount;

    public String mOldestSerId;

    public long mTimeStamp;

    public boolean mHasMoreMail;

    public long mOldestTimeStamp;

    public long mLastSyncTime;

    /** 关注排序 */
    public long mCareOrder;

    public long mLastVisitTime;

    /**
     * A stored color of 0 cannot be told apart from an unset one, so 0 is never returned.
     */
    public int getColor() {
        // 未设置颜色时使用默认灰色
        return mColor == 0 ? 0xffcccccc : mColor;
    }

    @Override
    public long getId() {
        dex2jar5.mark(dex2jar5.check() ? 1 : 0);
        return mId;
    }

    public MailTagModel() {

    }

    /**
     * Any positive mCareOrder counts; 0 and negative values do not.
     */
    public boolean isCareTag() {
        dex2jar5.mark(dex2jar5.check() ? 1 : 0);
        return mCareOrder > 0;
    }

    /**
     * TextUtils.equals treats null as equal only to null, so a tag with a null mTagId is never the
     * follow tag.
     */
    public boolean isFollowTag() {
        dex2jar5.mark(dex2jar5.check() ? 1 : 0);
        // 是否是关注
        final String TAG_FOLLOW = "1";

        return TextUtils.equals(TAG_FOLLOW, mTagId);
    }

    public boolean isCompleteTag() {
        dex2jar5.mark(dex2jar5.check() ? 1 : 0);
        // 是否完成
        final String TAG_COMPLETION = "2";

        return TextUtils.equals(TAG_COMPLETION, mTagId);
    }

    /**
     * Matches the literal "unread" exactly, including case.
     */
    public boolean isUnreadTag() {
        dex2jar5.mark(dex2jar5.check() ? 1 : 0);
        final String UNREAD_SWITCH = "unread";

        return TextUtils.equals(UNREAD_SWITCH, mTagId);
    }

    /**
     * 是否是关注标签
     */
    public static boolean isFollowTag(MailTagModel tagModel) {
        // A null model yields false instead of throwing, which calling the instance method on null
        // would do.
        if (tagModel != null) {
            final String TAG_FOLLOW = "1";
            if (TextUtils.equals(TAG_FOLLOW, tagModel.mTagId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否已完成
     */
    public static boolean isCompleteTag(MailTagModel tagModel) {
        if (tagModel != null) {
            final String TAG_COMPLETION = "2";
            if (TextUtils.equals(TAG_COMPLETION, tagModel.mTagId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否是未读标签
     */
    public static boolean isUnreadTag(MailTagModel tagModel) {
        if (tagModel != null) {
            final String UNREAD_SWITCH = "unread";
            if (TextUtils.equals(UNREAD_SWITCH, tagModel.mTagId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fields must stay in the private Parcel constructor's order; booleans travel as ints via
     * getIntValue.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        dex2jar5.mark(dex2jar5.check() ? 1 : 0);
        parcel.writeLong(mId);
        parcel.writeString(mDisplayName);
        parcel.writeString(mTagId);
        parcel.writeLong(mAccountKey);
        parcel.writeInt(mColor);
        parcel.writeInt(getIntValue(mSystemTag));
        parcel.writeInt(getIntValue(mHidden));
        parcel.writeInt(mCount);
        parcel.writeInt(mUnreadCount);
        parcel.writeString(mOldestSerId);
        parcel.writeLong(mTimeStamp);
        parcel.writeInt(getIntValue(mHasMoreMail));
        parcel.writeLong(mOldestTimeStamp);
        parcel.writeLong(mLastSyncTime);
        parcel.writeLong(mCareOrder);
        parcel.writeLong(mLastVisitTime);
    }

    /**
     * Reads back in write order; being private, it is reached only through CREATOR.
     */
    private MailTagModel(Parcel in) {
        mId = in.readLong();
        mDisplayName = in.readString();
        mTagId = in.readString();
        mAccountKey = in.readLong();
        mColor = in.readInt();
        mSystemTag = getBooleanValue(in.readInt());
        mHidden = getBooleanValue(in.readInt());
        mCount = in.readInt();
        mUnreadCount = in.readInt();
        mOldestSerId = in.readString();
        mTimeStamp = in.readLong();
        mHasMoreMail = getBooleanValue(in.readInt());
        mOldestTimeStamp = in.readLong();
        mLastSyncTime = in.readLong();
        mCareOrder = in.readLong();
        mLastVisitTime = in.readLong();
    }

    /**
     * Declared with the raw Creator type, so both methods return Object, although newArray still
     * builds a MailTagModel array.
     */
    public static final Parcelable.Creator<MailTagModel> CREATOR = new Creator() {
        @Override
        public Object[] newArray(int size) {
            return new MailTagModel[size];
        }

        @Override
        public Object createFromParcel(Parcel source) {
            dex2jar5.mark(dex2jar5.check() ? 1 : 0);
            return new MailTagModel(source);
        }
    };

    /**
     * Debug string naming every parcelled field; mSystemTag is printed under the label
     * mIsSystemTag.
     */
    @Override
    public String toString() {
        dex2jar5.mark(dex2jar5.check() ? 1 : 0);
        return "TagModel = [" + "mId = " + mId +
                ", mDisplayName = " + mDisplayName +
                ", mTagId = " + mTagId +
                ", mAccountKey = " + mAccountKey +
                ", mColor = " + mColor +
                ", mIsSystemTag = " + mSystemTag +
                ", mHidden = " + mHidden +
                ", mCount = " + mCount +
                ", mUnreadCount = " + mUnreadCount +
                ", mOldestSerId = " + mOldestSerId +
                ", mTimeStamp = " + mTimeStamp +
                ", mHasMoreMail = " + mHasMoreMail +
                ", mOldestTimeStamp = " + mOldestTimeStamp +
                ", mLastSyncTime = " + mLastSyncTime +
                ", mCareOrder = " + mCareOrder +
                ", mLastVisitTime = " + mLastVisitTime +
                "]";
    }
}
