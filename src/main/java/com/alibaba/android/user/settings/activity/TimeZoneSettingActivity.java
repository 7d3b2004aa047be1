/*
 * Shows the user's current time zone and offers two actions: open the time zone list page, or set
 * the zone to the device default. Each onResume runs the same SyncManager sync as the list screen
 * and loads the received data through TimeZoneUtils on a task thread. It then shows the current
 * id's display name on the main thread, so a zone picked on the list screen appears on return.
 * onClick dispatches on the view id. The automatic option updates the label at once, then writes
 * the default id to the "user_settings" cloud setting.
 */
package com.alibaba.android.user.settings.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.impl.AccountInterfaceImpl;
import com.alibaba.android.user.model.TimezoneInfosObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingService;

import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.Logger;
import unnamed.MainHandler;
import unnamed.PreferenceHelper;
import unnamed.ResourceIds4;
import unnamed.SyncManager;
import unnamed.TimeZoneUtils;

public class TimeZoneSettingActivity extends UserBaseActivity {
    static final String TAG = TimeZoneSettingActivity.class.getSimpleName();

    TextView timeZoneText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.layout.activity_timezone_home);
        actionBar.setTitle(getString(ResourceIds4.string.dt_setting_timezone));

        // The label is looked up inside the setting_timezone_list row, because its id is the
        // generic form-item tip text id.
        timeZoneText = (TextView) findViewById(ResourceIds4.id.setting_timezone_list).findViewById(ResourceIds4.id.uidic_forms_item_tip_text);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Doing this in onResume rather than onCreate refreshes the label every time the screen
        // returns to the front.
        showLoadingDialog();
        SyncManager syncManager = SyncManager.getInstance();
        // sync time zone data, then show the current time zone
        syncManager.sync(PreferenceHelper.getString("timezone_etag"),
                ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback() {
            @Override
            public void onDataReceived(Object obj) {
                final TimezoneInfosObject object = (TimezoneInfosObject) obj;
                DisplayUtils.getTaskThread(AccountInterfaceImpl.class.getName()).start(new Runnable() {
                    @Override
                    public void run() {
                        // The returned id list is not used here; the current id is read only after
                        // this call has finished.
                        TimeZoneUtils.loadTimeZoneIds(getApplicationContext(), object);

                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                timeZoneText.setText(TimeZoneUtils.getTimeZoneDisplayName(TimeZoneUtils.getCurrentTimeZoneId()));
                                dismissLoadingDialog();
                            }
                        });
                    }
                });
            }

            @Override
            public void onProgress(Object id, int progress) {
            }

            @Override
            public void onException(String code, String reason) {
                Logger.logError(TAG, "get getTimeZoneData err %s %s", code, reason);
                // If the sync fails, the label shows the default zone instead of the stored
                // current one.
                timeZoneText.setText(TimeZoneUtils.getTimeZoneDisplayName(TimeZoneUtils.getDefaultTimeZoneId()));
                dismissLoadingDialog();
                DisplayUtils.showToast(ResourceIds4.string.dt_timezone_sync_failure_title);
            }

        }, DataCallback.class, this));
    }

    /**
     * Chooses between navigating to the list page and the automatic adjustment by view id; any
     * other id is ignored.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds4.id.setting_timezone_list) {
            // navigator to page 'timezone_list.html'
            ((Navigator) Doraemon.getArtifact("NAVIGATOR"))
                    .from(this).to("https://qr.app.example/settings/timezone_list.html");

        } else if (id == ResourceIds4.id.action_auto_timezone_adjustment) {
            // auto adjust timeZone
            final String automaticTimeZoneId = TimeZoneUtils.getDefaultTimeZoneId();
            // The label is set before the cloud update completes. onException shows a toast but
            // leaves this text as it is.
            timeZoneText.setText(TimeZoneUtils.getTimeZoneDisplayName(automaticTimeZoneId));

            showLoadingDialog();
            IMEngine.getIMService(CloudSettingService.class)
                    .updateString("user_settings", "timezone_id", automaticTimeZoneId, CloudSetting.EffectScopeType.ALL,
                            new Callback() {
                                @Override
                                public void onSuccess(Object object) {
                                    // Unlike on the list screen, success keeps this screen open
                                    // with the new label already shown.
                                    dismissLoadingDialog();
                                }

                                @Override
                                public void onException(String code, String msg) {
                                    dismissLoadingDialog();
                                    DisplayUtils.showToast(getString(ResourceIds4.string.dt_timezone_cloudsetting_failure_title));
                                }

                                @Override
                                public void onProgress(Object o, int i) {
                                }
                            });
        }
    }

}
