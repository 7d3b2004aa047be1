/*
 * Shows one switch that turns a per-app debug mode on or off in user preferences. onCreate takes
 * appId from the intent extras and closes the screen when it is empty. Otherwise the switch starts
 * from the stored boolean under the app's debug key. Turning it on stores true plus the mini app's
 * origin URL under a second key, and turning it off removes both keys.
 */
package com.alibaba.lightapp.about;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtilsV2;
import com.alibaba.android.dingtalkbase.utils.TypeFaceUtil;
import com.alibaba.lightapp.about.weiget.SwitchButton;
import com.alibaba.lightapp.nebula.MiniAppStackManager;
import com.alibaba.lightapp.nebula.utils.MiniAppDebugger;
import com.alibaba.lightapp.nebula.utils.MiniAppTrace;
import com.alibaba.lightapp.runtime.R;

public class MiniAppDebugSettingsActivity extends DingtalkBaseActivity
        implements View.OnClickListener, SwitchButton.OnCheckedChangeListener {
    private IconFontTextView backButton;
    private SwitchButton settingSwitch;
    private String appId;

    private void initView() {
        TextView title = findViewById(R.id.tv_title);
        title.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        backButton = findViewById(R.id.ift_back);
        backButton.setOnClickListener(this);
        settingSwitch = findViewById(R.id.sb_mini_switch);
        settingSwitch.setOnCheckedChangeListener(this);
        // The starting position comes from the stored flag for this appId's debug key.
        settingSwitch.setChecked(PreferenceUtilsV2.getUserBoolean(MiniAppDebugger.getDebugPrefsKey(appId)));
    }

    @Override
    public void onCheckedChanged(SwitchButton button, boolean isChecked) {
        // Only changes from settingSwitch are handled; any other button is ignored.
        if (this.settingSwitch != button) {
            return;
        }
        if (isChecked) {
            PreferenceUtilsV2.setUserBoolean(MiniAppDebugger.getDebugPrefsKey(appId), true);
            // The origin URL comes from the stack manager's info for this appId and is saved under
            // the URL key next to the flag.
            PreferenceUtilsV2.setUserString(MiniAppDebugger.getDebugPrefsUrl(appId),
                    MiniAppStackManager.getInstance().getMiniAppInfo(appId).originUrl);
        } else {
            // Turning off deletes both entries instead of writing false and an empty URL.
            PreferenceUtilsV2.removeUserData(MiniAppDebugger.getDebugPrefsKey(appId));
            PreferenceUtilsV2.removeUserData(MiniAppDebugger.getDebugPrefsUrl(appId));
        }
        MiniAppTrace.traceInfo("MiniAppDebug", "appid is: " + appId + " debug settings: " + isChecked);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mini_app_debug_settings);
        hideToolbar();
        appId = getIntent().getStringExtra("appId");
        MiniAppTrace.traceInfo("MiniAppDebug", "appid is: " + appId);
        // The appId is traced before this check, so an empty value still shows up in the log
        // before the screen closes.
        if (TextUtils.isEmpty(appId)) {
            finish();
            return;
        }
        initView();
    }
}
