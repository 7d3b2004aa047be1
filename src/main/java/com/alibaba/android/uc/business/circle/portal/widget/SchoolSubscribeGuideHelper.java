/*
 * Decides whether the one-time subscription guide should appear, finds the channel tab text inside
 * the given tab layout, and lays a SchoolSubscribeGuideWidget over the activity's decor view,
 * pointing at that tab. Two static flags hold shared state. shouldShowGuide starts from a shared
 * preference and drops to false once the guide is shown. hasPendingRecord marks that the
 * preference still has to be written to false, which recordHasShowGuide does when the guide is
 * dismissed or the fragment view is destroyed.
 */
package com.alibaba.android.uc.business.circle.portal.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.base.model.STSharedPreferences;
import com.alibaba.android.uc.business.circle.portal.SchoolCircleTracker;
import com.alibaba.android.uc.business.circle.portal.SchoolPortalTabHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.foundation.utils.ui.ViewUtils;

public class SchoolSubscribeGuideHelper {
    /**
     * A fixed id lets an earlier overlay be found in the decor view and removed before a new one
     * is added.
     */
    private final static int guideViewId = ViewUtils.generateViewId();

    /**
     * Read once when the class loads; it defaults to true while the preference has never been
     * written.
     */
    private static boolean shouldShowGuide = STSharedPreferences.getGlobalSP().getBoolean("show_school_sub_guide", true);
    /**
     * True between showing the guide and writing the preference, so the write happens only once.
     */
    private static boolean hasPendingRecord = false;

    @Nullable
    private static Pair<TextView, Rect> findAnchorInfo(ViewGroup root) {
        final TextView tv = findChannelTextView(root);
        if (tv == null) {
            return null;
        }

        final Rect location = ViewUtils.getViewScreenLocation(tv);
        if (location == null) {
            return null;
        }

        return new Pair<>(tv, location);
    }

    @Nullable
    private static TextView findChannelTextView(ViewGroup sroot) {
        if (sroot == null) {
            return null;
        }

        final int count = sroot.getChildCount();
        if (count <= 0) {
            return null;
        }
        for (int i = 0; i < count; ++i) {
            View v = sroot.getChildAt(i);
            View temp = v;
            if (v instanceof ViewGroup) {
                temp = findChannelTextView((ViewGroup) v);
            }

            if (temp instanceof TextView) {
                TextView tv = (TextView) temp;
                // The whole text must equal SchoolPortalTabHelper.getChannelTabName().
                if (tv.getText() != null && tv.getText().toString().equals(SchoolPortalTabHelper.getChannelTabName())) {
                    return tv;
                }
            }
        }

        return null;
    }

    public static boolean needShowGuide() {
        // Both the local flag and the "need_show" value under "circle_sub_guide" from AguaEntry
        // (default true) must be true.
        return shouldShowGuide && AguaEntry.getInstance().getDictValue("circle_sub_guide", "need_show", true);
    }

    public static void recordHasShowGuide() {
        // With no pending record nothing is written, so calling this when no guide was shown
        // leaves the preference untouched.
        if (hasPendingRecord) {
            hasPendingRecord = false;
            STSharedPreferences.getGlobalSP().setBoolean("show_school_sub_guide", false);
        }
    }

    public static void showGuide(final ViewGroup root) {
        // Goes on if the guide is still wanted, or if it was shown but not yet recorded, so a
        // later call before recording can show it again.
        if (!shouldShowGuide && !hasPendingRecord) {
            return;
        }

        if (root == null || !(root.getContext() instanceof Activity)) {
            return;
        }

        Activity context = (Activity) root.getContext();
        // Avoids adding views to the window of a finishing or destroyed activity.
        if (context.isFinishing() || context.isDestroyed()) {
            return;
        }

        final ViewGroup decorView = (ViewGroup) context.getWindow().getDecorView();

        Pair<TextView, Rect> pair = findAnchorInfo(root);
        if (pair == null) {
            return;
        }

        // The flags change only after an anchor is found, so a failed lookup leaves the guide
        // eligible for the next change.
        shouldShowGuide = false;
        hasPendingRecord = true;

        // Clears any earlier overlay with the same id before the new one is added.
        ViewUtils.removeViewFromParent(decorView.findViewById(guideViewId));
        SchoolSubscribeGuideWidget guideWidget = new SchoolSubscribeGuideWidget(context);
        guideWidget.setId(guideViewId);
        guideWidget.setAnchorInfo(pair);
        // Filling the decor view lets the overlay and its dimmed background cover the whole
        // window.
        decorView.addView(guideWidget, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        guideWidget.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                SchoolCircleTracker.trackClick("page_top_mdl", "notice_iknow_btn");
                // Tapping the button removes the overlay and writes the preference at once,
                // without waiting for onDestroyView.
                ViewUtils.removeViewFromParent(decorView.findViewById(guideViewId));
                recordHasShowGuide();
            }
        });
    }
}
