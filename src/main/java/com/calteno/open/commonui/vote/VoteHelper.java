/*
 * Static helpers for vote views: sizing icons and text, checking vote status, looking up colors
 * and formatting percentages. No state is kept. Every method first hands the call to the IpChange
 * dispatcher when AndroidInstantRuntime supports its key, and otherwise runs its own body.
 */
package com.calteno.open.commonui.vote;

import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public final class VoteHelper {
    private static transient IpChange $ipChange;

    public static void configIconSize(View view, int i) {
        ViewGroup.LayoutParams layoutParams;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25608")) {
            ipChange.ipc$dispatch("25608", new Object[]{view, i});
        } else if (view != null && i > 0 && (layoutParams = view.getLayoutParams()) != null) {
            layoutParams.height = i;
            layoutParams.width = i;
            view.setLayoutParams(layoutParams);
        }
    }

    public static void configTextSize(TextView textView, int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25614")) {
            ipChange.ipc$dispatch("25614", new Object[]{textView, i});
        } else if (textView != null && i > 0) {
            // The size is in pixels, not sp.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) i);
        }
    }

    /**
     * Returns true only for 2 (UN_VOTED). NOT_START, FINISHED and any other value return false.
     */
    public static boolean canVote(@VoteStatus int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25553")) {
            return ((Boolean) ipChange.ipc$dispatch("25553", new Object[]{i})).booleanValue();
        } else if (2 == i) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The one-entry state array {i} is matched against the list. With the list that
     * MultiVoteConfig.setItemTextConfig builds, i = 16842910 gives the enabled color and any other
     * value gives the disabled one. A null list, or a list with no matching entry, yields
     * -16777216.
     */
    @ColorInt
    public static int getColorForState(ColorStateList colorStateList, int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25626")) {
            return ((Integer) ipChange.ipc$dispatch("25626", new Object[]{colorStateList, i})).intValue();
        } else if (colorStateList == null) {
            return -16777216;
        } else {
            return colorStateList.getColorForState(new int[]{i}, -16777216);
        }
    }

    public static int getColorWithAlpha(@ColorInt int i, float f) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25634")) {
            return ((Integer) ipChange.ipc$dispatch("25634", new Object[]{i, f})).intValue();
        }
        // f is scaled by 255 and truncated, so 0.5 gives 127. Only f between 0 and 1 produces an
        // alpha within the 0 to 255 range that ColorUtils accepts.
        return ColorUtils.setAlphaComponent(i, (int) (f * 255.0f));
    }

    public static boolean needsShowResult(@NonNull boolean z, @VoteStatus int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25645")) {
            return ((Boolean) ipChange.ipc$dispatch("25645", new Object[]{z, i})).booleanValue();
        } else if (3 != i || !z) {
            return false;
        } else {
            return true;
        }
    }

    public static String percentFormat(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25670")) {
            return (String) ipChange.ipc$dispatch("25670", new Object[]{str});
        }
        // Appends the sign without rounding or a separator, so "45.5" becomes "45.5%". String
        // concatenation turns null into "null%".
        return str + "%";
    }
}
