/*
 * Holds one frequently used contact (a display name, mail address, two pinyin strings, a use count
 * and a modification time) and lets it cross process boundaries as an Android Parcelable. The
 * parcel carries no field names, so writeToParcel and the Parcel constructor must use the same
 * field order. CREATOR is what the framework calls to rebuild instances from that stream.
 */
package com.alibaba.alimei.sdk.model;

import android.os.Parcel;

import com.alibaba.alimei.framework.model.AbsBaseModel;

public class FrequentContactModel extends AbsBaseModel {
    private String displayName;
    private String mailAddress;
    private String pinyinAll;
    private String pinyinInitial;
    /**
     * Kept as an int and written with writeInt, so it round-trips as a 32-bit value.
     */
    private int useCount;
    /**
     * Written and read as a long; the code gives it no unit.
     */
    private long modifyTime;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getMailAddress() {
        return mailAddress;
    }

    public void setMailAddress(String mailAddress) {
        this.mailAddress = mailAddress;
    }

    public String getPinyinAll() {
        return pinyinAll;
    }

    public void setPinyinAll(String pinyinAll) {
        this.pinyinAll = pinyinAll;
    }

    public String getPinyinInitial() {
        return pinyinInitial;
    }

    public void setPinyinInitial(String pinyinInitial) {
        this.pinyinInitial = pinyinInitial;
    }

    public int getUseCount() {
        return useCount;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public FrequentContactModel() {
        super();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(displayName);
        dest.writeString(mailAddress);
        dest.writeString(pinyinAll);
        dest.writeString(pinyinInitial);
        dest.writeInt(useCount);
        dest.writeLong(modifyTime);
    }

    /**
     * Reads values back in exactly the order writeToParcel wrote them; reading out of order would
     * shift every later value into the wrong field.
     */
    public FrequentContactModel(Parcel source) {
        displayName = source.readString();
        mailAddress = source.readString();
        pinyinAll = source.readString();
        pinyinInitial = source.readString();
        useCount = source.readInt();
        modifyTime = source.readLong();
    }


    /**
     * createFromParcel delegates to the Parcel constructor, and newArray returns an array of the
     * given size filled with nulls.
     */
    public static final Creator<FrequentContactModel> CREATOR = new Creator<FrequentContactModel>() {
        public FrequentContactModel createFromParcel(Parcel source) {
            return new FrequentContactModel(source);
        }

        public FrequentContactModel[] newArray(int size) {
            return new FrequentContactModel[size];
        }
    };
}
