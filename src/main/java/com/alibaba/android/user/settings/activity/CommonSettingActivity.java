/*
 * Builds a screen of general settings whose switches each read a stored value on start and write
 * it back when toggled. Values come from three stores: local preferences, the cloud setting cache
 * with scope ALL, and LandscapeUtils. Most listeners ignore isChecked and instead read the stored
 * value again and write its opposite, so the store, not the switch, decides the new state. Search
 * highlighting is the exception: it writes isChecked, and when offline it reverts the switch
 * without saving. Row clicks are dispatched by view id in onClick.
 */
package com.alibaba.android.user.settings.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.userbase.tools.CareModeManager;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.CloudSettingMemCache;
import com.alibaba.android.dingtalkbase.utils.DDRomUtils;
import com.alibaba.android.dingtalkbase.utils.LandscapeUtils;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.alibaba.android.user.R;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.utils.AguaUtils;
import com.alibaba.android.user.utils.UserLogUtil;
import com.alibaba.android.user.views.UserSwitchView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.doraemon.utils.NetworkUtils;
import com.alibaba.wukong.settings.CloudSetting;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

/**
 * 常用设置
 */

public class CommonSettingActivity extends UserBaseActivity {

    public static final int REQUEST_PERMISSION_CODE = 10;

    private UserSwitchView oneLineModeSwitch;
    private UserSwitchView landscapeSwitch;
    private UserSwitchView fullScreenVoiceSwitch;
    private UserSwitchView bailingRefreshSoundSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_setting);
        mActionBar.setTitle(R.string.setting_common);

        // The network diagnosis row is shown only when AguaUtils.isShowNetDetect is true.
        RelativeLayout rlNetDetector = (RelativeLayout)findViewById(R.id.rl_setting_one_key_net_detector);
        if(AguaUtils.isShowNetDetect()){
            rlNetDetector.setVisibility(View.VISIBLE);
        }else{
            rlNetDetector.setVisibility(View.GONE);
        }



        oneLineModeSwitch = (UserSwitchView) findViewById(R.id.sv_setting_one_line_mode);
        landscapeSwitch = (UserSwitchView) findViewById(R.id.sv_setting_landscape);
        fullScreenVoiceSwitch = (UserSwitchView) findViewById(R.id.sv_setting_full_screen_voice);
        bailingRefreshSoundSwitch = (UserSwitchView) findViewById(R.id.sv_bailing_refresh_sound_close);

        TextView tvFullScreenVoiceTip = (TextView) findViewById(R.id.tv_setting_full_screen_voice_tip);
        tvFullScreenVoiceTip.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));

        // The init methods use the switch fields, so the findViewById calls above must run before
        // them.
        initSearchHighlighting();
        initOneLineMode();

        initLandscape();
        initFullScreenVoice();
        initBailingRefreshSound();
        initFontSetting();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns false below KitKat, and also below N_MR1 unless one of the two ROM checks in
     * DDRomUtils matches. Otherwise the result is whether the overlay permission is missing. For
     * example, SDK 24 on another ROM gives false, while SDK 26 without the permission gives true.
     */
    public static boolean needApplyPermission() {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return false;
        }
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            if (!DDRomUtils.isMiuiRom() && !DDRomUtils.isMeizuRom()) {
                return false;
            }
        }
        return !PermissionCompat.hasSelfPermissions(DingtalkBase.getInstance().getApplication(), Manifest.permission.SYSTEM_ALERT_WINDOW);

    }

    private void initBailingRefreshSound() {
        // The default is "0", so a missing preference shows the switch off; any value other than
        // "0" shows it on.
        String isClosed = PreferenceUtils.getString(getApplicationContext(), "bailing_refresh_sound", "0");

        bailingRefreshSoundSwitch.setChecked(!"0".equals(isClosed), false);
        bailingRefreshSoundSwitch.setOnCheckedChangeListener(new UserSwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckChanged(View v, boolean isChecked) {
                String isClosed = PreferenceUtils.getString(getApplicationContext(), "bailing_refresh_sound", "0");
                // Only "0" becomes "1"; every other stored value, including unexpected ones,
                // becomes "0".
                if ("0".equals(isClosed)) {
                    PreferenceUtils.setString(getApplicationContext(), "bailing_refresh_sound", "1");
                }else {
                    PreferenceUtils.setString(getApplicationContext(), "bailing_refresh_sound", "0");
                }
            }
        });
    }

    private void initFontSetting() {
        View v = findViewById(R.id.rl_setting_font);
        // The font row is hidden when the local care-mode switch is on, and the value read is
        // traced for diagnosis.
        boolean careModeLocalSwitch = CareModeManager.getLocalSwitch();
        TraceUtilsV2.traceInfo("CommonSettingActivity", TOCTrackerMsgBean.builder()
                .setMsg("careModeLocalSwitch = " + careModeLocalSwitch)
                .build());
        if (careModeLocalSwitch) {
            v.setVisibility(View.GONE);
        } else {
            v.setVisibility(View.VISIBLE);
        }
    }

    private void initFullScreenVoice() {
        String isClosed = CloudSettingMemCache.getInstance().getValue("user_settings", "full_screen_voice");

        // On only when the value is exactly "1"; a null or empty value shows off.
        fullScreenVoiceSwitch.setChecked("1".equals(isClosed), false);
        fullScreenVoiceSwitch.setOnCheckedChangeListener(new UserSwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckChanged(View v, boolean isChecked) {
                String isClosed = CloudSettingMemCache.getInstance().getValue("user_settings", "full_screen_voice");
                // Flips "1" to "0" and anything else to "1", so an unset value is switched on at
                // the first toggle.
                if ("1".equals(isClosed)) {
                    CloudSettingMemCache.getInstance().setValue("user_settings", "full_screen_voice", "0", CloudSetting.EffectScopeType.ALL);
                    UserLogUtil.logI("CommonSettingActivity", "FullScreenVoice is open by user");
                }else {
                    CloudSettingMemCache.getInstance().setValue("user_settings", "full_screen_voice", "1", CloudSetting.EffectScopeType.ALL);
                    UserLogUtil.logI("CommonSettingActivity", "FullScreenVoice is close by user");
                }
            }
        });
    }

    /**
     * 横屏初始化
     */
    private void initLandscape() {
        // The row is hidden when landscape is unsupported, but the switch is still set up below.
        findViewById(R.id.rl_setting_landscape).setVisibility(LandscapeUtils
                .isSupportLandscapeMode() ? View.VISIBLE : View.GONE);
        landscapeSwitch.setChecked(LandscapeUtils.isLandscapeMode(this), false);
        landscapeSwitch.setOnCheckedChangeListener(new UserSwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckChanged(View v, boolean isChecked) {
                // Reads the current mode instead of isChecked, so the stored mode is always
                // inverted.
                boolean isLandscape = LandscapeUtils.isLandscapeMode(CommonSettingActivity.this);
                LandscapeUtils.setLandscapeMode(CommonSettingActivity.this, !isLandscape);
                // Applies the new orientation to this screen right away rather than waiting for
                // the next launch.
                LandscapeUtils.setActivityOrientation(CommonSettingActivity.this);
            }
        });
    }

    private void initOneLineMode() {

        boolean isOneLine = PreferenceUtils.getBoolean(this, "im_input_one_line_mode");
        oneLineModeSwitch.setChecked(isOneLine, false);
        oneLineModeSwitch.setOnCheckedChangeListener(new UserSwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckChanged(View v, boolean isChecked) {
                boolean isOneLine = PreferenceUtils.getBoolean(CommonSettingActivity.this, "im_input_one_line_mode");
                PreferenceUtils.setBoolean(CommonSettingActivity.this,
                        "im_input_one_line_mode", !isOneLine);

                UserLogUtil.logD("CommonSettingActivity","OneLineMode isOneLine = " + !isOneLine);
            }
        });
    }

    private void initSearchHighlighting() {
        ((TextView) findViewById(R.id.tv_setting_search_highlighting)).setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));

        final UserSwitchView buttonView = (UserSwitchView) findViewById(R.id.sv_setting_search_highlighting);

        String value = CloudSettingMemCache.getInstance().getValue("user_settings", "enable_search_word_highlighting");
        // Highlighting counts as on by default: null or empty gives true, "1" gives true, and any
        // other value, such as "0", gives false.
        boolean isOpen = TextUtils.isEmpty(value) || "1".equals(value);

        buttonView.setChecked(isOpen, false);
        UserLogUtil.logD("CommonSettingActivity", "searchSmartHighlightingButton isOpen: " + isOpen);

        // The switch itself is passed along so the handler can set it back.
        buttonView.setOnCheckedChangeListener((view, isChecked) -> onSearchHighlightingChanged(buttonView, view, isChecked));
    }

    private void onSearchHighlightingChanged(UserSwitchView buttonView, View view, boolean isChecked) {
        // Without a network the switch is put back to its previous state and a toast is shown;
        // nothing is written to the cloud setting.
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            buttonView.setChecked(!isChecked, false);
            AndTools.showToast(R.string.st_common_network_exception);
        } else {
            // Stores "1" or "0" straight from isChecked, matching the parse in
            // initSearchHighlighting.
            CloudSettingMemCache.getInstance().setValue(
                    "user_settings",
                    "enable_search_word_highlighting",
                    isChecked ? "1" : "0",
                    CloudSetting.EffectScopeType.ALL);

            UserLogUtil.logD("CommonSettingActivity", "searchSmartHighlightingButton_check_change isOpen: " + isChecked);
        }
    }


    @Override
    protected String getPageName() {
        return "my_common_page";
    }


    /**
     * Dispatches on the clicked view's id; an id that matches no branch does nothing. The turbo
     * row starts an activity directly, while the other rows go through the NAVIGATOR artifact with
     * a route string.
     */
    public void onClick(View v) {

        int vID = v.getId();

        if (vID == R.id.rl_setting_font) {
            Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
            navigator.from(this)
                    .to("https://qr.dingtalk.com/font_setting.html");
        }else if (vID == R.id.rl_setting_one_key_turbo) {
            Intent intent = new Intent(this, OneKeyTurboActivity.class);
            startActivity(intent);
        }else if (vID == R.id.rl_setting_one_key_net_detector) {
            Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
            navigator.from(this)
                    .to("dingtalk://dingtalkclient/page/flutter_net_diagnosis");
        }else if (vID == R.id.rl_setting_play) {
            Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
            navigator.from(this)
                    .to("https://qr.dingtalk.com/video_settings.html");
        }
    }
}
