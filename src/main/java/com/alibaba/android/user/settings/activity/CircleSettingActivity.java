/*
 * Drives a settings screen for the circle feature: an enable toggle and a three-way choice for
 * update alerts, both stored as cloud settings under the dt_function module. onCreate reads the
 * current values through SettingManager and draws them. onClick handles the toggle and the three
 * alert rows by view id, writing changes through CloudSettingService and updating the views at
 * once, without waiting for the server. Successful writes send local broadcasts so other screens
 * can react to the entry or alert change; failures are only logged.
 */
package com.alibaba.android.user.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ToggleButton;

import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingService;
import com.pnf.dex2jar7;

import unnamed.AppLogger2;
import unnamed.CallbackBinder;
import unnamed.LocalBroadcastHelper;
import unnamed.ResourceIds4;
import unnamed.SettingManager;
import unnamed.StringUtils2;

public class CircleSettingActivity extends UserBaseActivity {
    /**
     * Check marks for the three alert options; updateAlertsView keeps exactly one of them visible.
     */
    private View alertsDisableView;
    private View alertsEnableView;
    /**
     * Container of the alert options, shown only while the circle toggle is on.
     */
    private View alertsLayout;
    private View alertsWorkingHoursView;
    private ToggleButton enableToggle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.layout.activity_settings_circle);
        this.alertsLayout = findViewById(ResourceIds4.id.ll_circle_update_alerts);
        this.enableToggle = (ToggleButton) findViewById(ResourceIds4.id.btn_toggle_enable_circle);
        this.alertsEnableView = findViewById(ResourceIds4.id.iv_circle_update_alerts_enable);
        this.alertsWorkingHoursView = findViewById(ResourceIds4.id.iv_circle_update_alerts_disable_during_working_hours);
        this.alertsDisableView = findViewById(ResourceIds4.id.iv_circle_update_alerts_disable);
        String circleEnableValue = SettingManager.getInstance().getSettingValue("dt_function", "circle_entry_enable");
        // A missing or empty value counts as enabled. For example, null checks the toggle and "0"
        // unchecks it and hides the alert options.
        if (TextUtils.isEmpty(circleEnableValue) || "1".equals(circleEnableValue)) {
            this.enableToggle.setChecked(true);
            this.alertsLayout.setVisibility(View.VISIBLE);
        } else {
            this.enableToggle.setChecked(false);
            this.alertsLayout.setVisibility(View.GONE);
        }
        // The alert choice is drawn even while its layout is hidden, so it is already correct if
        // the user re-enables the circle.
        updateAlertsView(SettingManager.getInstance().getSettingValue("dt_function", "circle_update_alerts_setting"));
    }

    /**
     * Maps the stored alert code to a check mark: "3" marks the working-hours option and "2" marks
     * disabled. Anything else, including null or "1", marks enabled.
     */
    private void updateAlertsView(String circleUpdateAlerts) {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        if ("3".equals(circleUpdateAlerts)) {
            this.alertsEnableView.setVisibility(View.GONE);
            this.alertsWorkingHoursView.setVisibility(View.VISIBLE);
            this.alertsDisableView.setVisibility(View.GONE);
        } else if ("2".equals(circleUpdateAlerts)) {
            this.alertsEnableView.setVisibility(View.GONE);
            this.alertsWorkingHoursView.setVisibility(View.GONE);
            this.alertsDisableView.setVisibility(View.VISIBLE);
        } else {
            this.alertsEnableView.setVisibility(View.VISIBLE);
            this.alertsWorkingHoursView.setVisibility(View.GONE);
            this.alertsDisableView.setVisibility(View.GONE);
        }
    }

    /**
     * The view is updated first so the tap shows at once. The cloud write happens only when the
     * value differs from what SettingManager reports: tapping the enabled row while the stored
     * value is "1" sends nothing, while a null stored value always triggers a write.
     */
    private void saveAlertsSetting(String circleUpdateAlerts) {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        updateAlertsView(circleUpdateAlerts);
        String currentValue = SettingManager.getInstance().getSettingValue("dt_function", "circle_update_alerts_setting");
        if (currentValue == null || !currentValue.equals(circleUpdateAlerts)) {
            // On success, a local broadcast announces the red-dot alert change. On failure, the
            // code and reason are logged and the view keeps showing the new choice.
            IMEngine.getIMService(CloudSettingService.class).updateString("dt_function", "circle_update_alerts_setting", circleUpdateAlerts, CloudSetting.EffectScopeType.ALL, CallbackBinder.bind(new Callback() {
                @Override
                public final void onSuccess(Object obj) {
                    dex2jar7.b(dex2jar7.a() ? 1 : 0);
                    LocalBroadcastHelper.getInstance(CircleSettingActivity.this.getApplicationContext()).sendBroadcast(new Intent("action_config_switch_work_circle_red_dot_alert_changed"));
                }

                @Override
                public final void onException(String code, String reason) {
                    dex2jar7.b(dex2jar7.a() ? 1 : 0);
                    AppLogger2.log("circle", "CircleSettingActivity", StringUtils2.concat("updateAlertValue error, code=", code, "; msg=", reason));
                }

                @Override
                public final void onProgress(Object data, int progress) {
                }
            }, Callback.class, this));
        }
    }

    public void onClick(View view) {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        // The toggle has already flipped when onClick runs, so isChecked gives the new state,
        // which is sent as "1" or "0".
        if (view.getId() == ResourceIds4.id.btn_toggle_enable_circle) {
            IMEngine.getIMService(CloudSettingService.class).updateString("dt_function", "circle_entry_enable", this.enableToggle.isChecked() ? "1" : "0", CloudSetting.EffectScopeType.ALL, CallbackBinder.bind(new Callback() {
                @Override
                public final void onSuccess(Object obj) {
                    dex2jar7.b(dex2jar7.a() ? 1 : 0);
                    LocalBroadcastHelper.getInstance(CircleSettingActivity.this.getApplicationContext()).sendBroadcast(new Intent("action_config_switch_work_circle_entry_changed"));
                }

                @Override
                public final void onException(String code, String reason) {
                    dex2jar7.b(dex2jar7.a() ? 1 : 0);
                    AppLogger2.log("circle", "CircleSettingActivity", StringUtils2.concat("updateCircleEnable error, code=", code, "; msg=", reason));
                }

                @Override
                public final void onProgress(Object data, int progress) {
                }
            }, Callback.class, this));
            // The alert layout follows the toggle immediately, whether or not the write later
            // succeeds.
            if (this.enableToggle.isChecked()) {
                this.alertsLayout.setVisibility(View.VISIBLE);
            } else {
                this.alertsLayout.setVisibility(View.GONE);
            }
        } else if (view.getId() == ResourceIds4.id.rl_circle_update_alerts_disable) {
            // Row ids map to the codes updateAlertsView understands: disable is "2", enable is "1"
            // and the working-hours option is "3".
            saveAlertsSetting("2");
        } else if (view.getId() == ResourceIds4.id.rl_circle_update_alerts_enable) {
            saveAlertsSetting("1");
        } else if (view.getId() == ResourceIds4.id.rl_circle_update_alerts_disable_during_working_hours) {
            saveAlertsSetting("3");
        }
    }
}
