/*
 * Carries one quota entry (type, remain, used and total counters, a timestamp, two texts, a
 * version and a QuotaDetailObject) between QuotaModel, app code and Android Parcels. Two
 * constructors read a QuotaModel and differ only in where lastTime comes from. toIDLModel writes
 * the entry back, mapping lastTime to the model's timeStamp. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order, with detail carried as a
 * Serializable.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.dingtalk.userbase.idl.QuotaModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class QuotaObject implements Parcelable {
    private static transient IpChange $ipChange;
    public int type;
    public long remain;
    public long total;
    /**
     * Maps to QuotaModel.timeStamp in both directions, unless the two-argument constructor
     * replaces it with a value supplied by the caller.
     */
    public long lastTime;
    public String title;
    public String desc;
    public long used;
    public int version;
    /**
     * Filled by QuotaDetailObject.fromIDLModel, whose shown body returns an empty object rather
     * than null when the detail model is missing. It is null after the no-argument constructor or
     * when the source model is null.
     */
    public QuotaDetailObject detail;

    public QuotaObject() {
    }

    /**
     * A null model leaves every field at its default, including a null detail.
     */
    public QuotaObject(QuotaModel model) {
        if (model != null) {
            this.type = ConvertVoUtil.convertInteger(model.type);
            this.remain = ConvertVoUtil.convertLong(model.remain);
            this.total = ConvertVoUtil.convertLong(model.total);
            this.lastTime = ConvertVoUtil.convertLong(model.timeStamp);
            this.title = model.title;
            this.desc = model.desc;
            this.used = ConvertVoUtil.convertLong(model.used);
            this.version = ConvertVoUtil.convertInteger(model.version);
            this.detail = QuotaDetailObject.fromIDLModel(model.detailQuotaModel);
        }
    }

    /**
     * Works like the one-argument constructor except that lastTime takes timestamp; for example,
     * passing 1000 gives lastTime 1000 whatever timeStamp the model held. timestamp is ignored
     * when model is null.
     */
    public QuotaObject(QuotaModel model, long timestamp) {
        if (model != null) {
            this.type = ConvertVoUtil.convertInteger(model.type);
            this.remain = ConvertVoUtil.convertLong(model.remain);
            this.total = ConvertVoUtil.convertLong(model.total);
            this.lastTime = timestamp;
            this.title = model.title;
            this.desc = model.desc;
            this.used = ConvertVoUtil.convertLong(model.used);
            this.version = ConvertVoUtil.convertInteger(model.version);
            this.detail = QuotaDetailObject.fromIDLModel(model.detailQuotaModel);
        }
    }

    /**
     * detail is converted even when it is null, because QuotaDetailObject.toIDLModel then returns
     * a fresh model, so detailQuotaModel is set to an object on the shown path.
     */
    public QuotaModel toIDLModel() {
        if (AndroidInstantRuntime.support($ipChange, "34871")) {
            return (QuotaModel) $ipChange.ipc$dispatch("34871", new Object[]{this});
        }
        QuotaModel model = new QuotaModel();
        model.type = this.type;
        model.remain = this.remain;
        model.total = this.total;
        model.timeStamp = this.lastTime;
        model.title = this.title;
        model.desc = this.desc;
        model.used = this.used;
        model.version = this.version;
        model.detailQuotaModel = QuotaDetailObject.toIDLModel(this.detail);
        return model;
    }

    /**
     * Returning 0 tells Parcel consumers that the object holds no special contents such as file
     * descriptors.
     */
    @Override
    public int describeContents() {
        if (AndroidInstantRuntime.support($ipChange, "34863")) {
            return ((Integer) $ipChange.ipc$dispatch("34863", new Object[]{this})).intValue();
        }
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The condition is inverted compared with the other methods, so the field writes run when
        // no replacement is reported. The write order (int, three longs, two strings, long, int,
        // serializable) is the Parcel layout and must match the Parcel constructor exactly. flags
        // is not used.
        if (!AndroidInstantRuntime.support($ipChange, "34880")) {
            dest.writeInt(this.type);
            dest.writeLong(this.remain);
            dest.writeLong(this.total);
            dest.writeLong(this.lastTime);
            dest.writeString(this.title);
            dest.writeString(this.desc);
            dest.writeLong(this.used);
            dest.writeInt(this.version);
            // Goes through Java serialization, which is why QuotaDetailObject implements
            // Serializable.
            dest.writeSerializable(this.detail);
            return;
        }
        $ipChange.ipc$dispatch("34880", new Object[]{this, dest, Integer.valueOf(flags)});
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. Reordering either side
     * would shift every later field into the wrong member.
     */
    protected QuotaObject(Parcel in) {
        this.type = in.readInt();
        this.remain = in.readLong();
        this.total = in.readLong();
        this.lastTime = in.readLong();
        this.title = in.readString();
        this.desc = in.readString();
        this.used = in.readLong();
        this.version = in.readInt();
        this.detail = (QuotaDetailObject) in.readSerializable();
    }

    /**
     * Required by Parcelable. Android calls it to rebuild QuotaObject instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<QuotaObject> CREATOR = new Parcelable.Creator<QuotaObject>() {
        private static transient IpChange $ipChange;

        public QuotaObject createFromParcel(Parcel source) {
            if (!AndroidInstantRuntime.support($ipChange, "34807")) {
                return new QuotaObject(source);
            }
            return (QuotaObject) $ipChange.ipc$dispatch("34807", new Object[]{this, source});
        }

        public QuotaObject[] newArray(int size) {
            if (!AndroidInstantRuntime.support($ipChange, "34813")) {
                return new QuotaObject[size];
            }
            return (QuotaObject[]) $ipChange.ipc$dispatch("34813", new Object[]{this, Integer.valueOf(size)});
        }
    };
}
