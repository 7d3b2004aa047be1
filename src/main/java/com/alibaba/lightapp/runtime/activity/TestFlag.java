/*
 * Adds a small text badge to an Activity's layout in every running mode except release. attach and
 * attachHs each build layout params, create a new TestFlag and add it to a FrameLayout looked up
 * by id in the activity: R.id.container for attach and R.id.hs_root_container for attachHs. The
 * content view holding that container must therefore be in place before either is called, since
 * the lookup result is cast straight to FrameLayout.
 */
package com.alibaba.lightapp.runtime.activity;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.lightapp.runtime.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class TestFlag extends TextView
{
    /**
     * Checked at the top of each static method; when AndroidInstantRuntime.support accepts it for
     * that method's key, the call is handed to ipc$dispatch and the body below is skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * Small debug badge: centred text, 2dp padding, 14dp text, red
     * text on a green background.
     */
    public TestFlag(final Context context) {
        super(context);
        this.setGravity(Gravity.CENTER);
        this.setText("Web\u65e7");
        // One pixel value is computed once and reused for all four sides.
        final int dpToPxI = ResHelper.dpToPxI(2.0f);
        this.setPadding(dpToPxI, dpToPxI, dpToPxI, dpToPxI);
        // The dpToPxI result is used as-is and not scaled
        // a second time.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.dpToPxI(14.0f));
        this.setTextColor(-65536);
        this.setBackgroundColor(-16711936);
    }
    
    /**
     * Each call adds another TestFlag; nothing checks whether one is already present.
     */
    public static void attach(final Activity activity) {
        if (AndroidInstantRuntime.support(TestFlag.$ipChange, "52967")) {
            TestFlag.$ipChange.ipc$dispatch("52967", new Object[] { activity });
            return;
        }
        // Release mode returns before any view is created, so the badge only appears in the other
        // running modes.
        if (Doraemon.getRunningMode() == Doraemon.MODE_RELEASE) {
            return;
        }
        // The badge sits at the left edge,
        // vertically centred.
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        ((FrameLayout)activity.findViewById(R.id.container)).addView(new TestFlag(activity), layoutParams);
    }
    
    public static void attachHs(final Activity activity) {
        if (AndroidInstantRuntime.support(TestFlag.$ipChange, "52977")) {
            TestFlag.$ipChange.ipc$dispatch("52977", new Object[] { activity });
            return;
        }
        if (Doraemon.getRunningMode() == Doraemon.MODE_RELEASE) {
            return;
        }
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The 250dp bottom margin lifts the badge above the bottom of
        // hs_root_container.
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.bottomMargin = ResHelper.dpToPxI(250.0f);
        ((FrameLayout)activity.findViewById(R.id.hs_root_container)).addView(new TestFlag(activity), layoutParams);
    }
}
