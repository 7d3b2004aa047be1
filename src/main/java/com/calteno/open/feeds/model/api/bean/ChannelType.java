/*
 * Parcelable value for a channel: an integer type, a display name and two flags, whether the
 * channel can be edited and whether it uses a database cache. Equality and hashing cover all four
 * fields. writeToParcel and the Parcel constructor use the same field order, type, editable byte,
 * name, cache byte, and must stay in step.
 */
package com.calteno.open.feeds.model.api.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class ChannelType implements Parcelable {
    /**
     * When this is set and reports support for a method's key, that method passes its arguments to
     * ipc$dispatch and returns the result in place of its own body.
     */
    private static transient IpChange $ipChange;

    /**
     * Lets the framework rebuild instances through the protected Parcel constructor and allocate
     * typed arrays.
     */
    public static final Parcelable.Creator<ChannelType> CREATOR = new Parcelable.Creator<ChannelType>() {
        private static transient IpChange $ipChange;

        @Override
        public ChannelType createFromParcel(Parcel source) {
            IpChange ipChange$ = $ipChange;
            boolean hasSwitch = AndroidInstantRuntime.support(ipChange$, "2660");
            if (hasSwitch) {
                return (ChannelType) ipChange$.ipc$dispatch("2660", new Object[]{this, source});
            }
            return new ChannelType(source);
        }

        @Override
        public ChannelType[] newArray(int size) {
            IpChange ipChange$ = $ipChange;
            boolean hasSwitch = AndroidInstantRuntime.support(ipChange$, "2716");
            if (hasSwitch) {
                return (ChannelType[]) ipChange$.ipc$dispatch("2716", new Object[]{this, size});
            }
            return new ChannelType[size];
        }
    };
    /**
     * Channel ID; compared in equals and hashed together with the other three fields.
     */
    public int type;
    public String name;
    public boolean needDbCache;
    /**
     * 频道类型是否需要可编辑
     */
    public boolean channelEditable;

    /**
     * 基础构造参数
     *
     * @param type 频道ID，客户端ID
     * @param name 频道名字，频道在侧边栏展示
     */

    public ChannelType(int type, String name) {
        // The two-argument form gives a channel that is not editable and not cached: both flags
        // are false.
        this(type, name, false, false);
    }

    /**
     * 如果 canEditable = true，表示该频道位置可编辑
     */
    public ChannelType(int type, boolean canEditable, String name) {
        // The argument order differs from the four-argument constructor, with name last here, and
        // needDbCache is always true; for example ChannelType(3, true, "x") gives
        // channelEditable=true and needDbCache=true.
        this(type, name, canEditable, true);
    }

    public ChannelType(int type, String name, boolean channelEditable, boolean needDbCache) {
        this.type = type;
        this.name = name;
        this.channelEditable = channelEditable;
        this.needDbCache = needDbCache;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a byte of 1 means true and
     * any other value means false.
     */
    protected ChannelType(Parcel in) {
        type = in.readInt();
        channelEditable = (in.readByte() == 1);
        name = in.readString();
        needDbCache = (in.readByte() == 1);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        IpChange ipChange$ = $ipChange;
        boolean hasSwitch = AndroidInstantRuntime.support(ipChange$, "2989");
        if (hasSwitch) {
            return (boolean) ipChange$.ipc$dispatch("2989", new Object[]{this, obj});
        }
        boolean result = obj instanceof ChannelType;
        if (result) {
            ChannelType param = (ChannelType) obj;
            // TextUtils.equals treats two null names as equal, so channels with null names can
            // still be equal.
            result &= TextUtils.equals(name, param.name);
            result &= type == param.type;
            result &= channelEditable == param.channelEditable;
            result &= needDbCache == param.needDbCache;
        }
        return result;
    }

    @Override
    public int hashCode() {
        IpChange ipChange$ = $ipChange;
        boolean hasSwitch = AndroidInstantRuntime.support(ipChange$, "3141");
        if (hasSwitch) {
            return (Integer) ipChange$.ipc$dispatch("3141", new Object[]{this});
        }
        // Hashes a joined string of the same four fields that equals compares, so equal objects
        // give equal hashes; a null name becomes the text "null" here.
        return (name + "|" + type + "|" + channelEditable + "|" + needDbCache).hashCode();
    }

    @Override
    public int describeContents() {
        IpChange ipChange$ = $ipChange;
        boolean hasSwitch = AndroidInstantRuntime.support(ipChange$, "2959");
        if (hasSwitch) {
            return (int) ipChange$.ipc$dispatch("2959", new Object[]{this});
        }
        // Zero, because no special contents such as file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        IpChange ipChange$ = $ipChange;
        boolean hasSwitch = AndroidInstantRuntime.support(ipChange$, "3198");
        if (hasSwitch) {
            ipChange$.ipc$dispatch("3198", new Object[]{this, dest, flags});
            return;
        }
        // This order must match the Parcel constructor; moving one write shifts every later read.
        dest.writeInt(type);
        dest.writeByte((byte) (channelEditable ? 1 : 0));
        dest.writeString(name);
        dest.writeByte((byte) (needDbCache ? 1 : 0));
    }
}
