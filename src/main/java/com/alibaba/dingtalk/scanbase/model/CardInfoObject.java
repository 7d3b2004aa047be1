/*
 * App-side copy of one recognized card entry, with key and value exposed to Gson and transferable
 * through Parcelable or Serializable. fromIDLModel and toIDLModel copy the two strings to and from
 * the wire-level CardInfo. writeToParcel and the Parcel constructor, reached through CREATOR,
 * carry the same two strings. Each method first defers to the static IpChange dispatcher when
 * AndroidInstantRuntime supports its id.
 */
package com.alibaba.dingtalk.scanbase.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.dingtalk.scanbase.idl.model.CardInfo;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CardInfoObject implements
        Serializable, Parcelable
{
    private static transient IpChange $ipChange;

    /**
     * Fixed, so Java serialization treats objects written with this value as the same class
     * version.
     */
    private static final long serialVersionUID = 2998676467368014785L;

    @Expose
    public String   key;

    @Expose
    public String   value;


    public CardInfoObject()
    {

    }


    /**
     * A null model yields null rather than an empty object; otherwise both strings are copied by
     * reference, nulls included.
     */
    public static CardInfoObject fromIDLModel(CardInfo idlModel)
    {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1490")) {
            return (CardInfoObject) ipChange.ipc$dispatch("1490", new Object[]{idlModel});
        }
        if (idlModel == null)
        {
            return null;
        }

        CardInfoObject object = new CardInfoObject();
        object.key = idlModel.key;
        object.value = idlModel.value;

        return object;
    }


    /**
     * Always returns a new CardInfo, even when key and value are null.
     */
    public CardInfo toIDLModel()
    {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1545")) {
            return (CardInfo) ipChange.ipc$dispatch("1545", new Object[]{this});
        }
        CardInfo idlModel = new CardInfo();
        idlModel.key = key;
        idlModel.value = value;

        return idlModel;
    }

    @Override
    public int describeContents() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1401")) {
            return (Integer) ipChange.ipc$dispatch("1401", new Object[]{this});
        }
        // Only plain strings are written, with no file descriptors, so the content flags are 0.
        return 0;
    }

    /**
     * Rebuilds instances on the receiving side through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<CardInfoObject> CREATOR = new Parcelable.Creator<CardInfoObject>() {
        private static transient IpChange $ipChange;

        @Override
        public CardInfoObject createFromParcel(Parcel source) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "1221")) {
                return (CardInfoObject) ipChange.ipc$dispatch("1221", new Object[]{this, source});
            }
            return new CardInfoObject(source);
        }

        @Override
        public CardInfoObject[] newArray(int size) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "1321")) {
                return (CardInfoObject[]) ipChange.ipc$dispatch("1321", new Object[]{this, size});
            }
            return new CardInfoObject[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1619")) {
            ipChange.ipc$dispatch("1619", new Object[]{this, dest, flags});
            return;
        }
        // Writes key then value, which must match the read order in the Parcel constructor;
        // swapping either side would swap the fields.
        dest.writeString(this.key);
        dest.writeString(this.value);
    }

    /**
     * Parcel.readString returns null for a string written as null, so null fields survive the
     * round trip.
     */
    protected CardInfoObject(Parcel in) {
        this.key = in.readString();
        this.value = in.readString();
    }
}
