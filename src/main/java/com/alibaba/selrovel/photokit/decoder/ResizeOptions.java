/*
 * Holds an immutable target width and height for decoding or scaling. It compares and hashes by
 * value, so two options with the same size match. isAvailable is the check callers use before
 * acting on a size.
 */
package com.alibaba.selrovel.photokit.decoder;

import com.alibaba.selrovel.photokit.utils.HashCodeUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Locale;

/**
 * Encapsulation of the desired resize resolution.
 */
public class ResizeOptions {

    private static transient /* synthetic */ IpChange $ipChange;

    /**
     * 缩放后的宽
     */
    public final int width;

    /**
     * 缩放后的高
     */
    public final int height;

    /**
     * No validation happens here; zero or negative sizes are allowed and are rejected only by
     * isAvailable.
     */
    public ResizeOptions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object other) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29962")) {
            return ((Boolean) ipChange
                .ipc$dispatch("29962", new Object[] { this, other })).booleanValue();
        }
        if (other == this) {
            return true;
        }
        // instanceof also rejects null, so equals(null) is false.
        if (!(other instanceof ResizeOptions)) {
            return false;
        }
        ResizeOptions that = (ResizeOptions) other;
        return width == that.width && height == that.height;
    }

    @Override
    public int hashCode() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29965")) {
            return ((Integer) ipChange
                .ipc$dispatch("29965", new Object[] { this })).intValue();
        }
        // Built from the same two fields that equals compares, so equal objects get equal hashes.
        return HashCodeUtil.hashCode(width, height);
    }

    /**
     * 判断该缩放选项是否有效
     */
    public boolean isAvailable() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29967")) {
            return ((Boolean) ipChange
                .ipc$dispatch("29967", new Object[] { this })).booleanValue();
        }
        // Both sides must be positive; 0x100 or -1x-1 is not usable.
        return width > 0 && height > 0;
    }

    @Override
    public String toString() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29970")) {
            return (String) ipChange
                .ipc$dispatch("29970", new Object[] { this });
        }
        // A null Locale means no localization is applied, so the text is plain digits such as
        // 640x480.
        return String.format((Locale) null, "%dx%d", width, height);
    }

}
