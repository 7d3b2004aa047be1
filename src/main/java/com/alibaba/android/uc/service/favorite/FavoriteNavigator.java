/*
 * Shows a one-time introduction dialog for the favorite feature and records in preferences that it
 * was shown. checkFirstFavoriteFeature gates the dialog twice: a static flag lets only the first
 * call with a context in the process do any work, and the stored preference stops the dialog on
 * later launches. isFavoriteShowed reads the same preference key.
 */
package com.alibaba.android.uc.service.favorite;

import android.content.Context;
import android.view.View;

import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.widgets.views.CustomDialog;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class FavoriteNavigator {
    private static transient IpChange $ipChange;
    public static final String PREF_KEY_FAVORITE_FIRST_FEATURE = "pref_key_favorite_first_feature";
    /**
     * Cleared by the first checkFirstFavoriteFeature call with a non-null context, whatever that
     * call's outcome, and never set back to true.
     */
    private static boolean firstCheckPending = true;

    private static void showFirstFeatureDialog(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95774")) {
            ipChange.ipc$dispatch("95774", new Object[]{context});
            return;
        }
        // Any exception while building or showing the dialog is printed and swallowed, so
        // checkFirstFavoriteFeature still records the flag and returns true.
        try {
            final CustomDialog dialog = new CustomDialog(context);
            dialog.setSubtitleVisible(false);
            dialog.setImageResource(R.drawable.favorite_first_new_feature);
            dialog.setTitle(ResHelper.getString(com.alibaba.android.ucfeeds.R.string.favorite_content_first_new_feature_title));
            dialog.setTips(ResHelper.getString(com.alibaba.android.ucfeeds.R.string.favorite_content_first_new_feature_content));
            dialog.setBtnText(ResHelper.getString(com.alibaba.android.ucfeeds.R.string.mail_guide_text_i_know_that));
            // The single button only dismisses the dialog, and with outside-touch cancel turned
            // off below, a tap outside does not close it.
            dialog.setSureClickListener(new View.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(View view) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "95771")) {
                        ipChange.ipc$dispatch("95771", new Object[]{this, view});
                        return;
                    }
                    dialog.dismiss();
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean checkFirstFavoriteFeature(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95772")) {
            return ((Boolean) ipChange.ipc$dispatch("95772", new Object[]{context})).booleanValue();
        }
        if (context == null || !firstCheckPending) {
            return false;
        }
        // Cleared before the preference read, so even when the dialog was shown on an earlier
        // launch, later calls in this process return false at once without touching preferences.
        firstCheckPending = false;
        if (PreferenceUtils.getBoolean(context, PREF_KEY_FAVORITE_FIRST_FEATURE)) {
            return false;
        }
        showFirstFeatureDialog(context);
        // Written right after show() is called, not on dismissal, so a dialog that was opened but
        // never closed still counts as shown.
        PreferenceUtils.setBoolean(context, PREF_KEY_FAVORITE_FIRST_FEATURE, true);
        return true;
    }

    public static boolean isFavoriteShowed(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95773")) {
            return ((Boolean) ipChange.ipc$dispatch("95773", new Object[]{context})).booleanValue();
        }
        return PreferenceUtils.getBoolean(context, PREF_KEY_FAVORITE_FIRST_FEATURE);
    }
}
