/*
 * Runs the privacy settings screen: onCreate inflates the layout, sets the two switches from their
 * stored values and hides entries that the AguaEntry dictionary turns off, and onClick dispatches
 * each row tap by view id to a navigation target. The auth-org switch is read from a local
 * preference but written through CloudSettingService, and the preference is updated only once the
 * server write succeeds. The join-team switch is both read from and written to the
 * "dt_user"/"join_team_setting" cloud setting. Its state is reported through Seer when the screen
 * opens and again on every change.
 */
package com.alibaba.android.user.settings.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.user.R;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.utils.EnvUtil;
import com.alibaba.android.user.views.UserSwitchView;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingService;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.adapter.event.StateEvent;
import com.calteno.open.seer.annotation.Page;

@Page(bizType = "user_center")
public class PrivateActivity extends UserBaseActivity {

    /**
     * Shows the permission-management row and its tip only when SDK_INT > 23, that is API 24 and
     * above; on 23 and below they keep whatever visibility the layout gives them.
     */
    private void showPermissionEntries() {
        if (Build.VERSION.SDK_INT > 23) {
            findViewById(R.id.rl_permission_management).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_permission_management_tip).setVisibility(View.VISIBLE);
        }
    }

    /**
     * A release running mode always gets the production page. Otherwise a non-online environment
     * gets the pre-release page and an online one falls back to production. For example, a debug
     * build where EnvUtil.isOnline() is false opens the pre-release address.
     */
    private String getPersonalInfoUrl() {
        if (Doraemon.getRunningMode() == Doraemon.MODE_RELEASE) {
            return "https://im-pages.app.example/personal-info-h5/index.html?showmenu=false";
        }
        if (!EnvUtil.isOnline()) {
            // 预发环境
            return "https://im-pages-pre.staging.example/daily/personal-info-h5/index.html?showmenu=false";
        }
        return "https://im-pages.app.example/personal-info-h5/index.html?showmenu=false";
    }

    @Override
    protected String getPageName() {
        return "my_privacy_page";
    }

    /**
     * Compares the clicked view's id against each row in turn; an id not listed here falls through
     * with no action.
     */
    public void onClick(final View view) {
        if (view.getId() == R.id.rl_black_list) {
            ((Navigator) Doraemon.getArtifact("NAVIGATOR"))
                .from(this)
                .to("https://qr.messenger.example/settings/black_list.html", new IntentRewriter() {
                    // The rewriter hands back the intent it receives, so the navigation uses the
                    // intent as the Navigator built it.
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        return intent;
                    }
                });
        } else if (view.getId() == R.id.rl_auth_manager) {
            ((Navigator) Doraemon.getArtifact("NAVIGATOR"))
                .from(this)
                .to("clientapp://appclient/page/open_auth_list");
        } else if (view.getId() == R.id.rl_permission_management) {
            // The permission and recommendation rows go through helpers that log a Seer click
            // event before navigating; the other rows navigate without tracking.
            openPermissionSetting();
        } else if (view.getId() == R.id.rl_manager_personal_reco) {
            openRecommendSetting();
        } else if (view.getId() == R.id.rl_add_me) {
            ((Navigator)Doraemon.getArtifact("NAVIGATOR"))
                    .from(this)
                    .to("clientapp://appclient/page/add_me_as_friend_way", new IntentRewriter() {
                                @Override
                                public Intent onIntentRewrite(Intent intent) {
                                    return intent;
                                }
                            });
        } else if (view.getId() == R.id.personal_info_download) {
            // The address comes from getPersonalInfoUrl, so the target page depends on the running
            // mode and environment at click time.
            Uri uri = Uri.parse(getPersonalInfoUrl());
            MainModuleInterface.getInterfaceImpl().navigateFromUrlInternally(this, uri, null);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_private);
        mActionBar.setTitle(getString(R.string.setting_privacy));

        // Only a stored value of exactly 1 counts as on; a missing preference reads as 0 and shows
        // the switch off.
        boolean showAuthContact =
                PreferenceUtils.getInt(PrivateActivity.this, "pref_key_auth_org", 0) == 1;
        UserSwitchView authSwitch = (UserSwitchView) findViewById(R.id.sv_toggle_see_auth);
        // The initial state is set before the listener is attached, so restoring it cannot trigger
        // a save.
        authSwitch.setChecked(showAuthContact, false);
        authSwitch.setOnCheckedChangeListener(new UserSwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckChanged(View checkBox, boolean isChecked) {
                if (isChecked) {
                    // Checked maps to 1 and unchecked to 0, the same encoding onCreate reads back
                    // from the preference.
                    saveAuthOrgVisibility(1);
                } else {
                    saveAuthOrgVisibility(0);
                }
            }
        });

        showPermissionEntries();

        UserSwitchView joinTeamSwitch = (UserSwitchView) findViewById(R.id.sv_toggle_join_team_settings);
        CloudSetting setting = IMEngine.getIMService(CloudSettingService.class)
                .getSetting("dt_user", "join_team_setting");
        // A null setting or an empty value is treated as off. Otherwise only the exact string "1"
        // counts as on, so a value such as "2" also shows off and is tracked as "0".
        if (setting == null || TextUtils.isEmpty(setting.getValue())) {
            // 无设置值时默认关闭
            joinTeamSwitch.setChecked(false, false);
            trackAddConfirmState("0");
        } else {
            boolean joinTeamSettingIsChecked = "1".equals(setting.getValue());
            joinTeamSwitch.setChecked(joinTeamSettingIsChecked, false);
            trackAddConfirmState(joinTeamSettingIsChecked ? "1" : "0");
        }
        // Attached after the initial setChecked call, so only user changes reach
        // saveJoinTeamSetting.
        joinTeamSwitch.setOnCheckedChangeListener(new UserSwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckChanged(View checkBox, boolean b) {
                saveJoinTeamSetting(b);
            }
        });
        TypefaceManager.setTextViewDefaultFont((TextView) findViewById(R.id.tv_manager_personal_reco_tip));
        TypefaceManager.setTextViewDefaultFont((TextView) findViewById(R.id.tv_permission_management_tip));

        // Both dictionary lookups default to 1, so an entry is hidden only when the dictionary
        // explicitly returns 0.
        Integer dictValue = AguaEntry.getInstance().getDictValue("persl_reco", "enable", 1);
        if (dictValue == 0) {
            findViewById(R.id.rl_manager_personal_reco).setVisibility(View.GONE);
            findViewById(R.id.tv_manager_personal_reco_tip).setVisibility(View.GONE);
        }

        // The same variable is reused for the second flag; a 0 here hides only the download row,
        // since no tip is tied to it.
        dictValue = AguaEntry.getInstance().getDictValue("per_info_wl", "enable", 1);
        if (dictValue == 0) {
            findViewById(R.id.personal_info_download).setVisibility(View.GONE);
        }
    }

    /**
     * 保存 AuthOrgVisibility 到本地及服务端
     */
    private void saveAuthOrgVisibility(final int authOrg) {
        // The server write comes first, and the local preference changes only in onSuccess.
        // Exceptions and progress are ignored, so a failed update leaves the stored preference at
        // its old value.
        IMEngine.getIMService(CloudSettingService.class)
            .updateString(
                "dt_org",
                "show_auth_org",
                String.valueOf(authOrg),
                CloudSetting.EffectScopeType.ALL,
                new Callback<CloudSetting>() {
                    @Override
                    public void onSuccess(CloudSetting value) {
                        PreferenceUtils.setInt(PrivateActivity.this, "pref_key_auth_org", authOrg);
                    }

                    @Override
                    public void onException(String code, String reason) {
                    }

                    @Override
                    public void onProgress(CloudSetting data, int progress) {
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only delegates to the base class; this screen does not inspect the permission results
        // itself.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Logs a click with only an element name, then opens the permission setting manager page.
     */
    private void openPermissionSetting() {
        ClickEvent event = new ClickEvent();
        event.setElement("system_auth_entrance_btn");
        Seer.getTracker().click(event);
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(PrivateActivity.this)
                .to("clientapp://appclient/page/permission_setting_manager");
    }

    /**
     * Unlike the permission helper, this click event also carries a module name before it
     * navigates to the recommendation settings page.
     */
    private void openRecommendSetting() {
        ClickEvent event = new ClickEvent();
        event.setModule("micro_app_mdl");
        event.setElement("manage_recommend_entrance_btn");
        Seer.getTracker().click(event);
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(PrivateActivity.this)
                .to("clientapp://appclient/page/personality_recommend_setting");
    }

    /**
     * Reports the join-team state as "1" for on or "0" for off, under a fixed event name.
     */
    private void trackAddConfirmState(String result) {
        StateEvent stateEvent = new StateEvent();
        stateEvent.setName("my_privacy_addconfirm_state");
        stateEvent.setResult(result);
        Seer.getTracker().state(stateEvent);
    }

    /**
     * The state is tracked before the cloud write, and no callback is passed, so the event reports
     * the new value whether or not the update succeeds.
     */
    private void saveJoinTeamSetting(boolean settingIsChecked) {
        String joinTeamSettingValue = settingIsChecked ? "1" : "0";
        trackAddConfirmState(joinTeamSettingValue);

        IMEngine.getIMService(CloudSettingService.class)
                .updateString(
                        "dt_user",
                        "join_team_setting",
                        joinTeamSettingValue,
                        CloudSetting.EffectScopeType.ALL,
                        null);
    }
}
