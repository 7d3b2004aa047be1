package com.alibaba.alimei.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.model.AbsBaseModel;
import com.pnf.dex2jar5;

/**
 * Parcelable snapshot of one account's unread total and its new-mail flag.
 */
public class AccountStatusModel extends AbsBaseModel {
    public long allUnreadCount;
    public boolean hasNewMail;

    public AccountStatusModel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dex2jar5.consume(dex2jar5.isEnabled() ? 1 : 0);
        // The boolean goes over as an int through getIntValue. The private Parcel constructor
        // reads the flag first and the count second, so the two must stay in this order.
        dest.writeInt(getIntValue(this.hasNewMail));
        dest.writeLong(this.allUnreadCount);
    }

    private AccountStatusModel(Parcel source) {
        this.hasNewMail = getBooleanValue(source.readInt());
        this.allUnreadCount = source.readLong();
    }

    public static final Parcelable.Creator<AccountStatusModel> CREATOR = new Parcelable.Creator<AccountStatusModel>() {
        @Override
        public final AccountStatusModel createFromParcel(Parcel source) {
            dex2jar5.consume(dex2jar5.isEnabled() ? 1 : 0);
            return new AccountStatusModel(source);
        }

        @Override
        public final AccountStatusModel[] newArray(int size) {
            return new AccountStatusModel[size];
        }
    };
}
