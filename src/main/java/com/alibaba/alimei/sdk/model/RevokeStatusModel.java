/*
 * Stores a status record keyed by mServerId, with total and processed counts, a status int, and a
 * list of failed Item entries, each an int error code plus an email string. The record is passed
 * as a Parcelable. The list is written with writeList and read back with readArrayList using
 * Item's class loader, so each element travels as its own Parcelable.
 */
package com.alibaba.alimei.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.model.AbsBaseModel;
import com.pnf.dex2jar5;

import java.util.List;

import unnamed.Identifiable;

public class RevokeStatusModel extends AbsBaseModel implements Identifiable {

    public long mId;

    public String mServerId;

    public int mTotalCount;

    public int mProcessCount;

    /**
     * May be null after unparcelling, because readArrayList returns null when null was written.
     */
    public List<Item> mFailedItemList;

    public int mStatus;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dex2jar5.mark(dex2jar5.check() ? 1 : 0);
        dest.writeLong(mId);
        dest.writeString(mServerId);
        dest.writeInt(mTotalCount);
        dest.writeInt(mProcessCount);
        dest.writeList(mFailedItemList);
        dest.writeInt(mStatus);
    }

    @Override
    public long getId() {
        dex2jar5.mark(dex2jar5.check() ? 1 : 0);
        return mId;
    }

    public RevokeStatusModel() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them.
     */
    private RevokeStatusModel(Parcel in) {
        mId = in.readLong();
        mServerId = in.readString();
        mTotalCount = in.readInt();
        mProcessCount = in.readInt();
        mFailedItemList = in.readArrayList(Item.class.getClassLoader());
        mStatus = in.readInt();
    }

    public static final Creator<RevokeStatusModel> CREATOR = new Creator<RevokeStatusModel>() {
        @Override
        public RevokeStatusModel createFromParcel(Parcel source) {
            dex2jar5.mark(dex2jar5.check() ? 1 : 0);
            return new RevokeStatusModel(source);
        }

        @Override
        public RevokeStatusModel[] newArray(int size) {
            return new RevokeStatusModel[size];
        }
    };

    /**
     * Item is Parcelable on its own so that writeList can write each element with its class name
     * and readArrayList can rebuild it through Item.CREATOR.
     */
    public static class Item implements Parcelable {

        public int errCode;

        public String email;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(errCode);
            dest.writeString(email);
        }

        /**
         * Reads errCode and then email, matching writeToParcel.
         */
        private Item(Parcel in) {
            errCode = in.readInt();
            email = in.readString();
        }


        public Item() {
        }

        public static final Creator<Item> CREATOR = new Creator<Item>() {
            @Override
            public Item createFromParcel(Parcel source) {
                dex2jar5.mark(dex2jar5.check() ? 1 : 0);
                return new Item(source);
            }

            @Override
            public Item[] newArray(int size) {
                return new Item[size];
            }
        };
    }
}
