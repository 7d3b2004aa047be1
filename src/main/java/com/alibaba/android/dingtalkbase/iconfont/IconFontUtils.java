/*
 * Holds the shared icon typeface, loaded once from assets, and builds the three-state color lists
 * used with the icon drawables and views.
 */
package com.alibaba.android.dingtalkbase.iconfont;

import android.content.res.ColorStateList;
import android.graphics.Typeface;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class IconFontUtils {
    private static transient IpChange $ipChange;

    private static Typeface iconTypeface;

    public static ColorStateList createColorStateList(int i, int i2, int i3) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34973")) {
            return (ColorStateList) ipChange.ipc$dispatch("34973", new Object[]{Integer.valueOf(i), Integer.valueOf(i2), Integer.valueOf(i3)});
        }
        // Entries are checked in order and the first match wins: disabled gives i3, pressed and
        // enabled gives i2, and the empty state set matches everything else with i. For example,
        // an enabled view that is not pressed gets i.
        return new ColorStateList(new int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, new int[0]}, new int[]{i3, i2, i});
    }

    public static Typeface get() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34994")) {
            return (Typeface) ipChange.ipc$dispatch("34994", new Object[0]);
        }
        // The typeface is loaded lazily from the iconfont.ttf asset and cached. If loading throws,
        // the error is printed, null is returned, and the next call tries again.
        if (iconTypeface == null) {
            try {
                iconTypeface = Typeface.createFromAsset(DingtalkBase.getInstance().getApplication().getAssets(), "iconfont.ttf");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return iconTypeface;
    }
}
