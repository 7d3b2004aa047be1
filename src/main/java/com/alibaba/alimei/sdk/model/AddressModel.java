package com.alibaba.alimei.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.model.AbsBaseModel;
import com.pnf.dex2jar5;

public class AddressModel extends AbsBaseModel {
    public String address;
    public String alias;

    public AddressModel() {
    }

    public AddressModel(String address) {
        this.address = address;
    }

    public AddressModel(String address, String alias) {
        this.address = address;
        this.alias = alias;
    }

    @Override
    public String toString() {
        dex2jar5.consume(dex2jar5.isEnabled() ? 1 : 0);
        return "AddressModel [address=" + this.address + ", alias=" + this.alias + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Address is written first and alias second. The Parcel constructor reads them back in the
        // same order.
        dest.writeString(this.address);
        dest.writeString(this.alias);
    }

    public AddressModel(Parcel source) {
        this.address = source.readString();
        this.alias = source.readString();
    }

    public static final Parcelable.Creator<AddressModel> CREATOR = new Parcelable.Creator<AddressModel>() {
        @Override
        public final AddressModel createFromParcel(Parcel source) {
            return new AddressModel(source);
        }

        @Override
        public final AddressModel[] newArray(int size) {
            return new AddressModel[size];
        }
    };

    @Override
    public int hashCode() {
        dex2jar5.consume(dex2jar5.isEnabled() ? 1 : 0);
        int aliasHash = 0;
        // Address hash is folded with 31 and the alias hash is added. For example, a null address
        // and a null alias give (0 + 31) * 31 = 961.
        int result = (((this.address == null ? 0 : this.address.hashCode()) + 31) * 31) + 0;
        if (this.alias != null) {
            aliasHash = this.alias.hashCode();
        }
        return result + aliasHash;
    }

    @Override
    public boolean equals(Object object) {
        dex2jar5.consume(dex2jar5.isEnabled() ? 1 : 0);
        boolean equal = true;
        if (object == this) {
            equal = true;
        } else if (object == null || !(object instanceof AddressModel)) {
            equal = false;
        } else {
            AddressModel other = (AddressModel) object;
            // Two models are equal when both address and alias match, with null matching only null.
            if (this.address == null ? other.address != null : !this.address.equals(other.address)) {
                equal = false;
            } else if (this.alias == null ? other.alias != null : !this.alias.equals(other.alias)) {
                equal = false;
            }
        }
        return equal;
    }
}
