/*
 * Shows a screen of six video playback switches: auto mute, auto play, screen rotation, live room
 * floating window, live background play and fill playback. Each switch is backed by a preference
 * key that its init method reads once to set the starting state and that its listener writes on
 * every change. onCreate looks up all six switch fields from the layout and then calls the init
 * methods, which need those fields to be set first. Some listeners also send a tracking event. A
 * tips row asks for the overlay permission and is hidden or shown again according to the
 * permission result.
 */
package com.alibaba.android.user.settings.activity;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.permission.compat.avoid.AvoidOnRequestPermission;
import com.alibaba.android.dingtalk.permission.compat.avoid.PermissionCallbackAdapter;
import com.alibaba.android.dingtalkbase.floatwindow.FloatWindowUtil;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.ThrottleClickListener;
import com.alibaba.android.user.R;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.settings.utils.VideoSettingTracker;
import com.alibaba.android.user.utils.AguaUtils;
import com.alibaba.android.user.views.UserSwitchView;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;

/**
 * 视频相关设置
 * 1.视频自动静音播放
 * 2.视频自动播放
 * 3.屏幕旋转
 * 4.直播间悬浮窗设置
 * 5.直播后台播放
 * 6.填充播放
 */
public class VideoSettingActivity extends UserBaseActivity {
    /**
     * Every method first passes this field and its own string key to
     * AndroidInstantRuntime.support. When that returns true, the call goes to ipc$dispatch with
     * this and the arguments, and the rest of the method body is skipped. Each anonymous listener
     * class declares its own field of the same name and makes the same check.
     */
    private static transient IpChange $ipChange;

    /**
     * Request code passed along with the overlay permission request that the floating tips action
     * starts.
     */
    public static final int REQUEST_PERMISSION_CODE = 10;
    /**
     * These switch fields are null until onCreate assigns them from the layout. The init methods
     * read them without a null check.
     */
    private UserSwitchView liveRoomFloatingAutoSwitch;
    private UserSwitchView autoPlaySwitch;
    private UserSwitchView screenRotateSwitch;
    private UserSwitchView autoMutePlaySwitch;
    private UserSwitchView livePlayBackgroundSwitch;
    private UserSwitchView stationFillOptSwitch;

    /**
     * The mute state is stored as the string "0" or "1" under auto_mute_play_switch_status. It is
     * not stored as a boolean like most of the other switches here.
     */
    private void initAutoMutePlay() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77148")) {
            change.ipc$dispatch("77148", new Object[]{this});
            return;
        }
        // 初始化播放开关
        String autoMuteStatus = PreferenceUtils.getString(getApplicationContext(), "auto_mute_play_switch_status", "0");
        // Any stored value other than "0" turns the switch on. For example, "1" gives on, while a
        // missing key falls back to "0" and gives off.
        boolean switchOn = !"0".equals(autoMuteStatus);
        autoMutePlaySwitch.setChecked(switchOn, false);

        /**
         * 是否选择静音设置监听
         */
        autoMutePlaySwitch.setOnCheckedChangeListener(new UserSwitchView.OnCheckedChangeListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onCheckChanged(View v, boolean isChecked) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "77124")) {
                    change.ipc$dispatch("77124", new Object[]{this, v, isChecked});
                    return;
                }
                // Both flags are set to true on every change, marking that the user has touched
                // this switch. Nothing in this class resets them.
                PreferenceUtils.setBoolean(getApplicationContext(), "auto_mute_play_btn_click_status", true);
                PreferenceUtils.setBoolean(getApplicationContext(), "auto_mute_play_btn_is_clicked", true);
                // The stored string is flipped instead of being written from isChecked: "0"
                // becomes "1", and any other value becomes "0".
                if ("0".equals(PreferenceUtils.getString(getApplicationContext(), "auto_mute_play_switch_status", "0"))) {
                    PreferenceUtils.setString(getApplicationContext(), "auto_mute_play_switch_status", "1");
                } else {
                    PreferenceUtils.setString(getApplicationContext(), "auto_mute_play_switch_status", "0");
                }
                // The tracked state comes from the switch itself, not from the string just
                // written.
                trackMuteState(autoMutePlaySwitch.isChecked());
            }
        });

    }

    /**
     * The auto play switch is stored as a string: "wifi" shows the switch on and
     * "cellular_and_wifi" shows it off.
     */
    private void initAutoPlay() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77150")) {
            change.ipc$dispatch("77150", new Object[]{this});
            return;
        }
        findViewById(R.id.rl_setting_auto_play).setVisibility(View.VISIBLE); // 视频自动播放始终展示
        // 初始化播放开关
        String autoPlayStatus = PreferenceUtils.getString(getApplicationContext(), "autoPlayStatus");
        // A missing or empty value is replaced with "wifi" and the switch is turned on, so the
        // listener toggles from a known value. A stored value that is neither string leaves the
        // switch in its layout state.
        if (TextUtils.isEmpty(autoPlayStatus)) {
            PreferenceUtils.setString(getApplicationContext(), "autoPlayStatus", "wifi");
            autoPlaySwitch.setChecked(true, false);
        } else if ("cellular_and_wifi".equals(autoPlayStatus)) {
            autoPlaySwitch.setChecked(false, false);
        } else if ("wifi".equals(autoPlayStatus)) {
            autoPlaySwitch.setChecked(true, false);
        }

        /**
         * 当使用流量自动播放监听
         */
        autoPlaySwitch.setOnCheckedChangeListener(new UserSwitchView.OnCheckedChangeListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onCheckChanged(View v, boolean isChecked) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "77127")) {
                    change.ipc$dispatch("77127", new Object[]{this, v, isChecked});
                    return;
                }

                // Toggles between the two strings. For example, "wifi" becomes
                // "cellular_and_wifi", while "cellular_and_wifi" or any other value becomes
                // "wifi".
                if ("wifi".equals(PreferenceUtils.getString(getApplicationContext(), "autoPlayStatus"))) {
                    PreferenceUtils.setString(getApplicationContext(), "autoPlayStatus", "cellular_and_wifi");
                } else {
                    PreferenceUtils.setString(getApplicationContext(), "autoPlayStatus", "wifi");
                }
            }
        });

    }

    /**
     * Background play is a boolean preference that defaults to true when it has never been
     * written.
     */
    private void initLivePlayBackground() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77152")) {
            change.ipc$dispatch("77152", new Object[]{this});
            return;
        }

        TextView tv_live_play_background_desc = ((TextView) findViewById(R.id.tv_live_play_background_desc));
        // The description view may not be in the layout, so its typeface is set only when the
        // lookup finds it.
        if (tv_live_play_background_desc != null) {
            tv_live_play_background_desc.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        }

        // 初始化
        boolean livePlayBackgroundState = PreferenceUtils.getBoolean(getApplicationContext(), "livePlayBackgroundConfig", true);
        livePlayBackgroundSwitch.setChecked(livePlayBackgroundState, true);

        // 点击
        livePlayBackgroundSwitch.setOnCheckedChangeListener(new UserSwitchView.OnCheckedChangeListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onCheckChanged(View v, boolean isChecked) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "77135")) {
                    change.ipc$dispatch("77135", new Object[]{this, v, isChecked});
                    return;
                }
                // Writes isChecked directly, so after each change the preference matches the
                // switch.
                PreferenceUtils.setBoolean(getApplicationContext(), "livePlayBackgroundConfig", isChecked);
                // 点击打点
                VideoSettingTracker.onLivePlayBackgroundItemClickEvent(isChecked);
            }
        });
    }

    /**
     * When no value is stored yet, the starting state comes from
     * AguaUtils.isLiveFloatingEnableDefault instead of a fixed default.
     */
    private void initLiveRoomFloating() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77153")) {
            change.ipc$dispatch("77153", new Object[]{this});
            return;
        }
        // 初始化
        boolean liveRoomFloatingConfig = PreferenceUtils.getBoolean(getApplicationContext(), "liveRoomAutoFloatingConfig", AguaUtils.isLiveFloatingEnableDefault());
        liveRoomFloatingAutoSwitch.setChecked(liveRoomFloatingConfig, false);

        // 点击
        liveRoomFloatingAutoSwitch.setOnCheckedChangeListener(new UserSwitchView.OnCheckedChangeListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onCheckChanged(View v, boolean isChecked) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "77115")) {
                    change.ipc$dispatch("77115", new Object[]{this, v, isChecked});
                    return;
                }
                PreferenceUtils.setBoolean(getApplicationContext(), "liveRoomAutoFloatingConfig", isChecked);
                // 点击打点
                VideoSettingTracker.onMuteItemClickEvent(isChecked);
            }
        });

        // 权限提示
        TextView live_room_floating_hint_text = ((TextView) findViewById(R.id.live_room_floating_hint_text));
        if (live_room_floating_hint_text != null) {
            live_room_floating_hint_text.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        }
        // The tips row is visible only when FloatWindowUtil.needApplyPermission() and
        // AguaUtils.enableFloatingVideo() are both true. This is checked once here. After that,
        // only the permission callbacks below change the row's visibility.
        findViewById(R.id.ll_setting_live_room_floating_tips).setVisibility((FloatWindowUtil.needApplyPermission() && AguaUtils.enableFloatingVideo()) ? View.VISIBLE : View.GONE);
        TextView go_setting = ((TextView) findViewById(R.id.ll_setting_live_room_floating_tips_action));
        if (go_setting != null) {
            go_setting.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            go_setting.setOnClickListener(new ThrottleClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onSafeClick(View view) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "77123")) {
                        change.ipc$dispatch("77123", new Object[]{this, view});
                        return;
                    }
                    // Asks for Android's SYSTEM_ALERT_WINDOW (draw over other apps) permission
                    // under REQUEST_PERMISSION_CODE. The result comes back through the grant or
                    // onDenied callback of this adapter, not through an activity result override
                    // in this class.
                    AvoidOnRequestPermission.requestPermissions(VideoSettingActivity.this, REQUEST_PERMISSION_CODE, new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW}, new PermissionCallbackAdapter() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void grant() {
                            IpChange change = $ipChange;
                            if (AndroidInstantRuntime.support(change, "77117")) {
                                change.ipc$dispatch("77117", new Object[]{this});
                                return;
                            }
                            // Once the permission is granted, the tips row is no longer needed and
                            // is hidden.
                            findViewById(R.id.ll_setting_live_room_floating_tips).setVisibility(View.GONE);
                        }

                        @Override
                        public void onDenied() {
                            IpChange change = $ipChange;
                            if (AndroidInstantRuntime.support(change, "77120")) {
                                change.ipc$dispatch("77120", new Object[]{this});
                                return;
                            }
                            // The adapter's own denial handling runs first, then the tips row is
                            // shown again so the user can retry.
                            super.onDenied();
                            findViewById(R.id.ll_setting_live_room_floating_tips).setVisibility(View.VISIBLE);
                        }
                    });
                }
            });
        }
    }

    /**
     * The rotation row is hidden when AguaUtils.screenRotateEnable() is false. The switch is still
     * set up and gets its listener either way.
     */
    private void initScreenRotate() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77156")) {
            change.ipc$dispatch("77156", new Object[]{this});
            return;
        }

        // 是否显示
        findViewById(R.id.rl_setting_screen_rotate).setVisibility(AguaUtils.screenRotateEnable() ? View.VISIBLE : View.GONE);

        // 初始化
        boolean screenRotateConfig = PreferenceUtils.getBoolean(getApplicationContext(), "screenRotateConfig", true);
        screenRotateSwitch.setChecked(screenRotateConfig, false);

        screenRotateSwitch.setOnCheckedChangeListener(new UserSwitchView.OnCheckedChangeListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onCheckChanged(View v, boolean isChecked) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "77130")) {
                    change.ipc$dispatch("77130", new Object[]{this, v, isChecked});
                    return;
                }
                PreferenceUtils.setBoolean(getApplicationContext(), "screenRotateConfig", isChecked);
            }
        });
    }

    /**
     * Fill playback defaults to off, unlike the background play and rotation switches, which
     * default to on.
     */
    private void initStationFill() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77157")) {
            change.ipc$dispatch("77157", new Object[]{this});
            return;
        }
        // 初始化
        boolean liveRoomStationFillConfig = PreferenceUtils.getBoolean(getApplicationContext(), "stationFillOptConfig", false);
        stationFillOptSwitch.setChecked(liveRoomStationFillConfig, true);

        // 点击
        stationFillOptSwitch.setOnCheckedChangeListener(new UserSwitchView.OnCheckedChangeListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onCheckChanged(View v, boolean isChecked) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "77141")) {
                    change.ipc$dispatch("77141", new Object[]{this, v, isChecked});
                    return;
                }
                PreferenceUtils.setBoolean(getApplicationContext(), "stationFillOptConfig", isChecked);
                // 点击打点
                VideoSettingTracker.onTvFillFullscreenItemClickEvent(isChecked);
            }
        });
    }

    /**
     * Sends a click event under module card_defult_mdl. The element name is picked by isOpen: true
     * gives mute_state_open_btn and false gives mute_state_close_btn.
     */
    private void trackMuteState(boolean isOpen) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77161")) {
            change.ipc$dispatch("77161", new Object[]{this, isOpen});
            return;
        }
        ClickEvent event = new ClickEvent();
        event.setModule("card_defult_mdl");
        event.setElement(isOpen ? "mute_state_open_btn" : "mute_state_close_btn");
        Seer.getTracker().click(event);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77158")) {
            change.ipc$dispatch("77158", new Object[]{this, bundle});
            return;
        }
        // super.onCreate runs before the layout is set and before any view lookup, following the
        // usual activity order.
        super.onCreate(bundle);
        setContentView(R.layout.activity_video_setting);
        mActionBar.setTitle(R.string.st_live_room_floating_setting_title);
        // All switch lookups happen here, before any init call, because each init method uses its
        // switch field right away and would fail on a null field.
        liveRoomFloatingAutoSwitch = (UserSwitchView) findViewById(R.id.sv_setting_live_room_floating_auto);
        autoPlaySwitch = (UserSwitchView) findViewById(R.id.sv_setting_auto_play);
        autoMutePlaySwitch = (UserSwitchView) findViewById(R.id.sv_setting_auto_mute_play);
        screenRotateSwitch = (UserSwitchView) findViewById(R.id.sv_setting_screen_rotate);
        livePlayBackgroundSwitch = (UserSwitchView) findViewById(R.id.sv_setting_live_play_background);
        stationFillOptSwitch = (UserSwitchView) findViewById(R.id.sv_setting_station_play_fill_opt);

        RelativeLayout mLiveFloating = (RelativeLayout) findViewById(R.id.rl_setting_live_room_floating_auto);
        // The floating row's visibility depends only on enableFloatingVideo. initLiveRoomFloating
        // still sets up the switch inside it when the row is gone.
        if (AguaUtils.enableFloatingVideo()) {
            mLiveFloating.setVisibility(View.VISIBLE);
        } else {
            mLiveFloating.setVisibility(View.GONE);
        }

        // Each init method touches only its own switch and preference key, so their relative order
        // does not change any stored value.
        initAutoMutePlay();
        initAutoPlay();
        initScreenRotate();
        initLiveRoomFloating();
        initLivePlayBackground();
        initStationFill();
    }

    @Override
    protected void onDestroy() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77160")) {
            change.ipc$dispatch("77160", new Object[]{this});
            return;
        }
        // No state of its own to release; it only delegates to the base class.
        super.onDestroy();
    }

    @Override
    protected String getPageName() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77146")) {
            return (String) change.ipc$dispatch("77146", new Object[]{this});
        }

        // Returns a fixed page name that overrides the base activity's getPageName, unless the
        // dispatch above handles the call.
        return "my_video_setting_page";
    }
}
