/*
 * Shows a header tip that asks the user to turn on push notifications, using a gold icon and a
 * gold title. The header has two click targets. A tap on the row logs goal "1", calls
 * NotificationSetting.nav2NotificationSettings and broadcasts the hide-tip intent. A tap on the
 * close area logs goal "0", broadcasts the same intent and records the dismissal in a user
 * preference and in a cloud setting. Both listeners are attached in initView, so clicks only work
 * after it has run with an active activity.
 */
package com.alibaba.android.dingtalkim.session.header.holder;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.settings.NotificationSetting;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.session.header.Header;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingService;

import java.util.HashMap;
import java.util.Map;

public class NotificationSettingHeaderHolder extends AbsHeaderHolder implements View.OnClickListener {

    @Override
    public Header getHeader() {
        return Header.NOTIFICATION_SETTING;
    }

    @Override
    void initView() {
        // When the activity is not active, this returns before any text or listener is set, so the
        // header stays blank and does not respond to taps.
        if (!AndTools.isActivityActive(activity)) {
            return;
        }

        TextView iconView = (TextView) view.findViewById(R.id.tv_icon);
        iconView.setText(R.string.icon_notice);
        iconView.setTextColor(activity.getResources().getColor(R.color.common_default_gold_color));

        TextView titleView = (TextView) view.findViewById(R.id.tv_title);
        titleView.setText(R.string.dt_contact_apnNoti_desc);
        titleView.setTextColor(activity.getResources().getColor(R.color.common_default_gold_color));

        View closeView = view.findViewById(R.id.layout_close);
        closeView.setVisibility(View.VISIBLE);
        // The close area has its own listener. As a clickable child of the row, it takes the tap
        // itself, so a close tap runs only this handler.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> args = new HashMap<>();
                // Both handlers report the same control name, and only this goal value tells them
                // apart: "0" means dismissed, and the row handler uses "1".
                args.put("goal", "0");
                DoraemonTools.getStatistics().ctrlClicked("SessionFragmentImplV2", "android_soft_ask_permission_for_push_notification_goal", args);
                LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(new Intent("action_hide_notification_setting_tip"));
                // The dismissal is stored in two places: a per-user local preference, and a cloud
                // setting with scope ALL. The cloud update passes a null callback, so its result
                // is never checked here.
                PreferenceUtils.setUserBoolean("pref_key_close_notification_setting_clicked", true);
                IMEngine.getIMService(CloudSettingService.class).updateString("dt_user", "close_notification_setting_clicked",
                        "true", CloudSetting.EffectScopeType.ALL, null);
            }
        });

        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the row handler checks that the activity is active; the close handler above runs
        // without this check.
        if (!AndTools.isActivityActive(activity)) {
            return;
        }
        Map<String, String> args = new HashMap<>();
        args.put("goal", "1");
        DoraemonTools.getStatistics().ctrlClicked("SessionFragmentImplV2", "android_soft_ask_permission_for_push_notification_goal", args);
        // Navigation happens before the hide broadcast, so the tip is hidden only after the
        // settings navigation call returns.
        NotificationSetting.nav2NotificationSettings(activity);
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(new Intent("action_hide_notification_setting_tip"));
    }

    /**
     * This does nothing because the tip's content is fixed once initView has filled it.
     */
    @Override
    public void refreshView() {
    }
}
