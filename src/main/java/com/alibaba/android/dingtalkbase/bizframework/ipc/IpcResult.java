/*
 * Carries one value of any type, together with its Class, through a Parcel so that callbacks such
 * as IApiEventListener can return results across processes. writeToParcel and readFromParcel use
 * the same order, class then value. Both the CREATOR and the Parcel constructor go through
 * readFromParcel.
 */
package com.alibaba.android.dingtalkbase.bizframework.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class IpcResult<T> implements Parcelable {
    public static final Creator<IpcResult> CREATOR = new Creator<IpcResult>() {
        private static transient IpChange $ipChange;

        public IpcResult createFromParcel(Parcel in) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "27859")) {
                return (IpcResult) ipChange.ipc$dispatch("27859", new Object[]{this, in});
            }
            return new IpcResult(in);
        }

        public IpcResult[] newArray(int size) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "27860")) {
                return (IpcResult[]) ipChange.ipc$dispatch("27860", new Object[]{this, new Integer(size)});
            }
            return new IpcResult[size];
        }
    };
    private static transient IpChange $ipChange;
    /**
     * Written as a Serializable ahead of the value; when reading, its class loader is used to
     * resolve the value.
     */
    private Class clazzType;
    private T value;

    public int describeContents() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27899")) {
            return ((Integer) ipChange.ipc$dispatch("27899", new Object[]{this})).intValue();
        }
        return 0;
    }

    public T getValue() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27909")) {
            return (T) ipChange.ipc$dispatch("27909", new Object[]{this});
        }
        return this.value;
    }

    public void readFromParcel(Parcel in) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27919")) {
            ipChange.ipc$dispatch("27919", new Object[]{this, in});
            return;
        }
        this.clazzType = (Class) in.readSerializable();
        // When clazzType is null, readValue gets a null class loader. The cast to T is unchecked,
        // so a type mismatch surfaces only where the caller uses the value.
        this.value = (T) in.readValue(this.clazzType == null ? null : this.clazzType.getClassLoader());
    }

    public void writeToParcel(Parcel dest, int flags) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27932")) {
            ipChange.ipc$dispatch("27932", new Object[]{this, dest, new Integer(flags)});
            return;
        }
        // writeValue handles only types Parcel supports, such as primitives, strings, Parcelables
        // and Serializables. Any other value makes it throw.
        dest.writeSerializable(this.clazzType);
        dest.writeValue(this.value);
    }

    /**
     * Empty instance with a null class and value, used as the output object that
     * IApiEventListener.Stub fills.
     */
    public IpcResult() {
    }

    public IpcResult(T value, Class clazzType2) {
        this.value = value;
        this.clazzType = clazzType2;
    }

    /**
     * Builds an instance from a Parcel by reusing readFromParcel, so the layout is defined in one
     * place.
     */
    protected IpcResult(Parcel in) {
        readFromParcel(in);
    }
}
