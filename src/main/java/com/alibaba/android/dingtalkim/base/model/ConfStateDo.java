/*
 * Carries the outcome of a finished call: its type, connected or missed state, conference id,
 * users, duration, error code and caller uid. It can be written to an Android Parcel, serialized
 * by Java, or mapped to JSON by Gson through the @SerializedName keys. writeToParcel and the
 * Parcel constructor must handle the same seven fields in the same order. CREATOR gives the
 * framework access to that constructor.
 */
package com.alibaba.android.dingtalkim.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 电话结束后产生的状态数据
 */
public class ConfStateDo implements Parcelable, Serializable {
    private static transient IpChange $ipChange;

    /**
     * 电话类型：
     * 音频
     */
    public static final int TYPE_AUDIO = 0;
    /**
     * 电话类型：
     * 视频
     */
    public static final int TYPE_VIDEO = 1;
    /**
     * 电话类型：
     * 系统电话
     */
    public static final int TYPE_SYS = 3;

    /**
     * 电话状态:
     * 接通
     */
    public static final int STATE_CONNECTED = 0;
    /**
     * 电话状态：
     * 未接通
     */
    public static final int STATE_MISSED = 1;

    /**
     * 电话结束的类型，参考 常量
     */
    @SerializedName("type")
    public int type;
    /**
     * 电话的状态类型
     */
    @SerializedName("state")
    public int state;
    /**
     * 如果是电话会议时的会议id
     */
    @SerializedName("confId")
    public String confId;
    // 电话会议的时候，这个数组为空
    @SerializedName("users")
    public Long[] users;
    // 电话的通话时长
    @SerializedName("duration")
    public long duration;
    // 会议过程中产生的ErrorCode
    @SerializedName("errorCode")
    public int errCode;
    /**
     * Only errCode has a JSON key that differs from its field name ("errorCode"); the other keys
     * match.
     */
    @SerializedName("callerUid")
    public long callerUid;

    /**
     * No-arg constructor for building an instance by hand; Gson also uses it when it is present.
     */
    public ConfStateDo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Adding or moving a field on one
     * side only shifts every later read: for example, duration would then be read from bytes meant
     * for another field.
     */
    public ConfStateDo(Parcel in) {
        type = in.readInt();
        state = in.readInt();
        confId = in.readString();
        users = (Long[]) in.readValue(null);
        duration = in.readLong();
        errCode = in.readInt();
        callerUid = in.readLong();
    }

    /**
     * Returns 0 because no file descriptors are written to the Parcel.
     */
    @Override
    public int describeContents() {
        if (AndroidInstantRuntime.support($ipChange, "15787")) {
            return (Integer) $ipChange.ipc$dispatch("15787", new Object[]{this});
        } else {
            return 0;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (AndroidInstantRuntime.support($ipChange, "15825")) {
            $ipChange.ipc$dispatch("15825", new Object[]{this, dest, Integer.valueOf(flags)});
        } else {
            dest.writeInt(type);
            dest.writeInt(state);
            dest.writeString(confId);
            dest.writeValue(users);
            dest.writeLong(duration);
            dest.writeInt(errCode);
            dest.writeLong(callerUid);
        }
    }

    /**
     * Required by Parcelable: the framework calls createFromParcel to rebuild an instance and
     * newArray to allocate typed arrays.
     */
    public static final Parcelable.Creator<ConfStateDo> CREATOR = new Parcelable.Creator<ConfStateDo>() {
        private static transient IpChange $ipChange;

        public ConfStateDo createFromParcel(Parcel in) {
            if (AndroidInstantRuntime.support($ipChange, "15717")) {
                return (ConfStateDo) $ipChange.ipc$dispatch("15717", new Object[]{this, in});
            } else {
                return new ConfStateDo(in);
            }
        }

        public ConfStateDo[] newArray(int size) {
            if (AndroidInstantRuntime.support($ipChange, "15750")) {
                return (ConfStateDo[]) $ipChange.ipc$dispatch("15750", new Object[]{this, Integer.valueOf(size)});
            } else {
                return new ConfStateDo[size];
            }
        }
    };
}
