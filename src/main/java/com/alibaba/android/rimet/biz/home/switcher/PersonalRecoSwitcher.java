/*
 * Decides whether to prompt the user about personal recommendations, and shows that prompt.
 * handleRecoTip asks the cloud service for the user's "personal_reco_switch" setting, but only
 * when the remote "persl_reco" enable value is not 0. On success, the response content goes to
 * maybeShowSwitchDialog, which applies a per-user interval and a lifetime cap kept through
 * PreferenceUtilsV2. If both pass, showSwitchDialog builds the dialog. Both buttons report to
 * SwitchTracker and dismiss the dialog, and the open button also navigates to the recommendation
 * settings page.
 */
package com.alibaba.android.rimet.biz.home.switcher;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.alrebex.android.R;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.utils.DateUtil;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtilsV2;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.base.service.cloud.CloudParams;
import com.calteno.open.base.service.cloud.CloudRequestType;
import com.calteno.open.base.service.cloud.CloudResponse;
import com.calteno.open.base.service.cloud.ICloudCallback;
import com.calteno.open.base.service.cloud.ICloudService;
import com.calteno.open.foundation.utils.app.ActivityUtils;
import com.calteno.open.service.hub.ServiceHub;

public class PersonalRecoSwitcher {
    private static transient IpChange $ipChange;

    /**
     * Only content equal to "0" can lead to a prompt; any other string, or null, does nothing. The
     * first qualifying call just stores the current time, so the dialog never appears on the first
     * check.
     */
    private static void maybeShowSwitchDialog(Activity activity, String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44128")) {
            ipChange.ipc$dispatch("44128", new Object[]{activity, str});
        } else if ("0".equals(str)) {
            long userLong = PreferenceUtilsV2.getUserLong("presl_reco_ms");
            long currentTimeMillis = System.currentTimeMillis();
            // A stored time of 0 is taken as the first visit. The time is stored and the method
            // returns without prompting.
            if (userLong == 0) {
                PreferenceUtilsV2.setUserLong("presl_reco_ms", currentTimeMillis);
                return;
            }
            // Compares whole days since the last stored time against the configured "interval".
            // For example, with an interval of 7, a day difference of 6 returns here, and 7 moves
            // on to the limit check.
            if (DateUtil.getDiffDay(userLong, currentTimeMillis) >= AguaEntry.getInstance().getDictValue("persl_reco", "interval", 7).intValue()) {
                int limit = AguaEntry.getInstance().getDictValue("persl_reco", "limit", 5).intValue();
                int shownCount = PreferenceUtilsV2.getUserInt("presl_reco_fre");
                // With a limit of 5, counts 0 through 4 show the dialog, and the fifth showing
                // raises the count to 5, which stops further prompts. The count and time are
                // written after showSwitchDialog returns, even if it returned early or caught an
                // exception. So such an attempt still uses one showing and restarts the interval.
                if (shownCount < limit) {
                    showSwitchDialog(activity);
                    PreferenceUtilsV2.setUserInt("presl_reco_fre", shownCount + 1);
                    PreferenceUtilsV2.setUserLong("presl_reco_ms", currentTimeMillis);
                }
            }
        }
    }

    private static void showSwitchDialog(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44286")) {
            ipChange.ipc$dispatch("44286", new Object[]{activity});
            return;
        }
        TraceUtils.trace("persl_reco", "show personal reco switch dialog");
        // Returns before any view is built, so no dialog window is attached to a destroyed
        // activity. Like every failure here, this is only traced.
        if (ActivityUtils.isDestroy(activity)) {
            TraceUtils.trace("persl_reco", "show personal reco switch dialog fail: activity is destroyed");
            return;
        }
        try {
            final Dialog dialog = new Dialog(activity, R.style.dialogNoTitle);
            View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_personal_reco_switcher, null, false);
            String dictValue = AguaEntry.getInstance().getDictValue("persl_reco", "recom_tip", (String) null);
            // With no configured tip text, the layout's own text in tv_reco_tip stays.
            if (!TextUtils.isEmpty(dictValue)) {
                ((TextView) inflate.findViewById(R.id.tv_reco_tip)).setText(dictValue);
            }
            ((TextView) inflate.findViewById(R.id.tv_open)).setOnClickListener(new View.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(View view) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "44109")) {
                        ipChange.ipc$dispatch("44109", new Object[]{this, view});
                        return;
                    }
                    ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to("dtxuexi://appclient/page/personality_recommend_setting");
                    SwitchTracker.personalRecoClick(true);
                    dialog.dismiss();
                }
            });
            ((TextView) inflate.findViewById(R.id.tv_close)).setOnClickListener(new View.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(View view) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "44120")) {
                        ipChange.ipc$dispatch("44120", new Object[]{this, view});
                        return;
                    }
                    SwitchTracker.personalRecoClick(false);
                    dialog.dismiss();
                }
            });
            // WRAP_CONTENT params make the dialog size to the inflated layout. The exposure event
            // is sent only after show() returns without throwing.
            dialog.addContentView(inflate, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            dialog.show();
            SwitchTracker.personalRecoDialogExposure();
        } catch (Exception e) {
            TraceUtils.trace("persl_reco", "show personal reco switch dialog exception: " + e.getMessage());
        }
    }

    public static void handleRecoTip(final Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44133")) {
            ipChange.ipc$dispatch("44133", new Object[]{activity});
        } else if (AguaEntry.getInstance().getDictValue("persl_reco", "enable", 1).intValue() != 0) {
            CloudParams cloudParams = new CloudParams();
            cloudParams.setModule("user_settings");
            cloudParams.setKey("personal_reco_switch");
            cloudParams.setRequestType(CloudRequestType.Companion.getGET());
            ServiceHub.getService(ICloudService.class).async(cloudParams, new ICloudCallback() {
                private static transient IpChange $ipChange;

                @Override
                public void onException(@NonNull String str, @NonNull String str2) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "44296")) {
                        ipChange.ipc$dispatch("44296", new Object[]{this, str, str2});
                        return;
                    }
                    // A failure only traces both strings; there is no retry and no dialog.
                    TraceUtils.trace("persl_reco", "handle personal reco tip status exception: " + str + "|" + str2);
                }

                @Override
                public void onSuccess(@NonNull CloudResponse cloudResponse) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "44302")) {
                        ipChange.ipc$dispatch("44302", new Object[]{this, cloudResponse});
                        return;
                    }
                    // The activity captured at request time may be destroyed by now;
                    // showSwitchDialog checks for that before building anything.
                    PersonalRecoSwitcher.maybeShowSwitchDialog(activity, cloudResponse.getContent());
                }

                @Override
                public void onProgress(int i) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "44299")) {
                        ipChange.ipc$dispatch("44299", new Object[]{this, Integer.valueOf(i)});
                    }
                }
            });
        }
    }
}
