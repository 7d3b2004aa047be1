/*
 * Shows settings for another logged-in device of the user: its name and icon, a logout action, a
 * message switch and an icon that opens a conversation. onCreate quits at once when
 * DeviceStatusModel lists no online device, and the StatusNotifyListener it registers does the
 * same when a later status push leaves none. onDestroy unregisters that listener and dismisses any
 * dialogs still open. The device type comes from the launching intent or, failing that, from the
 * model. The message switch is read from and written to SettingManager under "wk_xpn"/"switch",
 * and updateNoticeState keeps noticeOn and the icons in step with it.
 */
package com.alibaba.android.rimet.biz.im.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.AccountInterface;
import com.alibaba.android.dingtalkbase.models.DeviceStatusModel;
import com.alibaba.android.dingtalkbase.models.DeviceStatusModel.DeviceType;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.rimet.BaseActivity;
import com.alibaba.android.rimet.R;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.im.DeviceStatus;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.IMStatus;
import com.alibaba.wukong.im.StatusNotifyListener;
import com.alibaba.wukong.settings.CloudSetting;

import java.util.List;

import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.ImageTintHelper;
import unnamed.SettingManager;
import unnamed.TintedIconDrawable;

public class DeviceStatusSettingsActivity extends BaseActivity {

    private static final String TAG = DeviceStatusSettingsActivity.class.getSimpleName();

    /**
     * deviceName  设备型号名字
     */
    String deviceName;

    /**
     * noticeOn  消息开关
     */
    boolean noticeOn = false;

    /**
     * deviceType 设备型号code
     */
    int deviceType = 0;

    /**
     * deviceImage 设备型号图标
     */
    private ImageView deviceImage;

    /**
     * noticeView 消息开关图标
     */
    private ImageView noticeView;

    /**
     * Icon whose click runs openDeviceListener.
     */
    private ImageView fileView;


    /**
     * Built once in onCreate, only while still null, and attached to fileView.
     */
    private View.OnClickListener openDeviceListener = null;

    /**
     * Created on the first confirmed logout and reused after that; dismissed on a kickout error
     * and in onDestroy.
     */
    DDProgressDialog progressDialog;

    /**
     * Built on the first logout tap and reused for later taps, so its message keeps the deviceName
     * from that first build.
     */
    private DialogHelper.Builder confirmDialog;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no online device the activity finishes before the layout is set, so none of the
        // views below are created.
        if (!hasOnlineDevice()) {
            finish();
            return;
        }
        setContentView(R.layout.device_settings);

        // 1. get intent data
        Intent intent = getIntent();
        if (intent != null) {
            // -1 marks a missing extra and sends the next step to the model's current device type.
            deviceType = intent.getIntExtra("intent_key_device_type", -1);
        }
        // Without the extra, both the type code and its display name come from DeviceStatusModel's
        // enum; with a known code, only the name is looked up through DeviceType.valueOf.
        if (deviceType == -1) {
            DeviceStatusModel model = DeviceStatusModel.getInstance();
            DeviceType deviceTypeEnum;
            deviceTypeEnum = model.getDeviceTypeEnum();
            deviceType = deviceTypeEnum.getCode();
            deviceName = getString(deviceTypeEnum.getNameRes());
        } else {
            DeviceStatusModel.getInstance();
            deviceName = getString(DeviceType.valueOf(deviceType).getNameRes());

        }


        TextView statusDeviceType = (TextView) findViewById(R.id.statusDeviceType);
        // deviceName fills the placeholder of each formatted string here and in the dialogs below.
        statusDeviceType.setText(getString(R.string.btn_text_is_online, deviceName));
        deviceImage = (ImageView) findViewById(R.id.status_image);

        noticeView = (ImageView) findViewById(R.id.notice_img);
        // Starts with the off colours; for non-iPad types updateNoticeState may replace it further
        // down.
        TintedIconDrawable noticeDrawable = this.createStatusDrawable(R.string.ic_ding_notice,false);
        noticeView.setImageDrawable(noticeDrawable);


        fileView = (ImageView) findViewById(R.id.file_img);
        // The file icon keeps the off colour scheme.
        TintedIconDrawable fileDrawable = this.createStatusDrawable(R.string.ic_ding_file, false);
        fileView.setImageDrawable(fileDrawable);

        TextView pcLogout =(TextView) findViewById(R.id.status_logout);
        pcLogout.setText(getString(R.string.btn_logout, deviceName));
        pcLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmDialog == null) {
                    confirmDialog = new DialogHelper.Builder(DeviceStatusSettingsActivity.this);
                    // Cancel only dismisses; the positive button carries out the logout.
                    confirmDialog.setMessage(getString(R.string.confirm_logout, deviceName)).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton(R.string.logout, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Without a network no kickout is sent and only a toast appears.
                            if (DisplayUtils.isNetworkAvailable(DeviceStatusSettingsActivity.this)) {
                                // Logout type 0 is used unless the device is an iPad, which uses
                                // 3; the value goes straight to AuthService.kickout.
                                final int AUTH_DEVICE_LOGOUT_ALL = 0;
                                int logoutType = AUTH_DEVICE_LOGOUT_ALL;
                                if (deviceType == DeviceType.DEVICE_TYPE_IPAD.getCode()) {
                                    logoutType = 3;
                                }
                                // onSuccess does nothing, so the progress dialog stays up until an
                                // error arrives or onDestroy runs; statusListener finishing the
                                // activity after a push with no online device is what ends the
                                // screen.
                                AuthService.getInstance().kickout(logoutType, null, new Callback<Void>() {
                                    @Override
                                    public void onSuccess(Void data) {

                                    }

                                    @Override
                                    public void onProgress(Void data, int progress) {
                                    }

                                    @Override
                                    public void onException(String code, String reason) {
                                        // The callback can arrive after the activity is gone, and
                                        // then the toast and dismiss are skipped.
                                        if (!isDestroyed()) {
                                            DisplayUtils.showToast(reason);
                                            if (progressDialog != null) {
                                                progressDialog.dismiss();
                                            }
                                        }
                                    }
                                });
                                // The dialog is shown after the kickout call is issued; its
                                // message is set only on first creation.
                                if (progressDialog == null) {
                                    progressDialog = new DDProgressDialog(DeviceStatusSettingsActivity.this);
                                    progressDialog.setMessage(getString(R.string.confirming_logout, deviceName));
                                }
                                progressDialog.show();
                            } else {
                                DisplayUtils.showToastRes(R.string.network_exception_message);
                            }
                        }
                    });
                }
                if (confirmDialog != null) {
                    confirmDialog.show();
                }
            }
        });

        // 3. monitor status
        IMEngine.registerListener(statusListener);

        // 4. hide sync or not, on or off
        if (deviceType == DeviceType.DEVICE_TYPE_IPAD.getCode()) {
            // An iPad gets the fixed on-state image and no sync section, and its notice icon gets
            // no click listener.
            deviceImage.setImageResource(R.drawable.dt_ic_ddder_settings_ipad_status_on);
            findViewById(R.id.sync_config).setVisibility(View.GONE);
        } else {
            // A stored "0" means messages on: on becomes false for "0", and updateNoticeState(!on)
            // then sets noticeOn true. Any other value, including none, calls
            // updateNoticeState(false), which leaves noticeOn false and the icon as built above.
            boolean on = !"0".equals(SettingManager.getInstance().getValue("wk_xpn", "switch"));
            this.updateNoticeState(!on);

            noticeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips noticeOn and stores it with the same encoding: switching on writes
                    // "0", switching off writes "1", for EffectScopeType.ALL.
                    boolean on = !noticeOn;
                    updateNoticeState(on);
                    SettingManager.getInstance().setValue("wk_xpn", "switch", on ? "0" : "1", CloudSetting.EffectScopeType.ALL);
                }
            });
        }
        if (openDeviceListener == null) {
            openDeviceListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: an open id of 100 gives "100:4248001", while 5000000 gives
                    // "4248001:5000000".
                    long currentUid = AuthService.getInstance().getOpenId();
                    // conversation id is both uids joined by ':', smaller uid first
                    String conversationIdentifier ;
                    if (currentUid < 4248001L) {
                        conversationIdentifier = currentUid +":4248001";
                    }else {
                        conversationIdentifier = "4248001:"+currentUid;
                    }
                    IMInterface.getInstance().openConversation(DeviceStatusSettingsActivity.this, conversationIdentifier);
                }
            };
        }
        fileView.setOnClickListener(openDeviceListener);
    }

    /**
     * Builds a TintedIconDrawable from the icon string resource, tinted by a two-entry
     * ColorStateList; the on flag swaps which of the two settings colours is used when pressed and
     * which by default.
     */
    private TintedIconDrawable createStatusDrawable(int icon ,boolean on)  {
        int pressTintColor;
        int defaultTintColor;
        if (on){
            pressTintColor =getResources().getColor(R.color.dt_ic_ddder_settings_status_more_icon_color);
            defaultTintColor=getResources().getColor(R.color.dt_ic_ddder_settings_status_on_icon_color);

        }else {
            pressTintColor =getResources().getColor(R.color.dt_ic_ddder_settings_status_on_icon_color);
            defaultTintColor=getResources().getColor(R.color.dt_ic_ddder_settings_status_more_icon_color);
        }

        int [] colors = new int[]{pressTintColor,defaultTintColor};
        // ColorStateList takes the first matching state set, so the pressed-and-enabled entry must
        // come before the empty set, which matches any state and serves as the default.
        int [][] states = new int[][]{
                new int[]{android.R.attr.state_pressed,android.R.attr.state_enabled},
                new int[]{}
        };

        ColorStateList colorStateList = new ColorStateList(states,colors);
        TintedIconDrawable statusDrawable =new TintedIconDrawable(getString(icon),colorStateList);

        float pxSizeHistoryType = 24.0F;

        // 24 dp converted to pixels for this screen.
        statusDrawable.iconSize = (DisplayUtils.dp2px(this, pxSizeHistoryType));
        return statusDrawable;
    }

    private StatusNotifyListener statusListener = new StatusNotifyListener() {
        @Override
        public void onDeviceStatusReceived(final List<DeviceStatus> statuses) {
            // Pushes after destruction are ignored; otherwise the screen closes as soon as the
            // online list is null or empty.
            if (!isDestroyed()) {
                if (!hasOnlineDevice()) {
                    finish();
                    return;
                }
            }
        }

        @Override
        public void onStatusChanged(final IMStatus status) {
        }
    };

    @Override
    protected void onDestroy() {
        // Unregistering first stops status pushes from reaching a destroyed activity; the dialogs
        // are dismissed so they do not outlive it.
        IMEngine.unregisterListener(statusListener);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        super.onDestroy();
    }


    /**
     * Switching on always redraws the icon with the on colours, the checked background and a
     * selected device image; switching off acts only while noticeOn is true, so false on an
     * already-off state changes nothing.
     */
    final void updateNoticeState(boolean on) {
        if (on) {
            noticeOn = true;
            TintedIconDrawable noticeDrawable = this.createStatusDrawable(R.string.ic_ding_notice,on);
            noticeView.setImageDrawable(noticeDrawable);
            ImageTintHelper.setBackground(noticeView, getResources().getDrawable(R.drawable.dt_ic_ddder_settings_rightitemui_btn_checkbox_on));
            deviceImage.setSelected(on);
        } else if (noticeOn) {
            noticeOn = false;
            TintedIconDrawable noticeDrawable = this.createStatusDrawable(R.string.ic_ding_notice,on);
            noticeView.setImageDrawable(noticeDrawable);
            ImageTintHelper.setBackground(noticeView, getResources().getDrawable(R.drawable.dt_ic_ddder_settings_rightitemui_btn_checkbox_off));
            deviceImage.setSelected(on);
        }
    }

    /** True when any logged-in device reports online. */
    private static boolean hasOnlineDevice() {
        // A null list counts the same as an empty one.
        List<DeviceType> online = DeviceStatusModel.getInstance().getOnlineDeviceList();
        return online != null && !online.isEmpty();
    }
}
