/*
 * Entry screen for an organization's manager settings, keyed by the intent's org_id. Tapping the
 * sub-manager cell tracks an event and navigates to the sub-manager settings page, passing org_id.
 * Tapping the change-main-manager cell opens a web page through UrlRouter without passing the org.
 */
package com.alibaba.android.user.contact.managersetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.doraemon.navigator.IntentRewriter;

import unnamed.ContactCallbackFactory;
import unnamed.IntentUtils;
import unnamed.Logger2;
import unnamed.R;
import unnamed.UrlRouter;

/**
 * 子管理设置
 */
public class OrgManagerSettingActivity extends UserBaseActivity implements View.OnClickListener {

    private long orgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_manager_setting);

        // Not validated here; a missing extra is forwarded as 0, and the next screen checks it.
        orgId = IntentUtils.getLongExtra(getIntent(), "org_id", 0L);

        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.dt_contact_subManager_setting));
        }

        //子管理设置
        findViewById(R.id.cell_sub_manager_settings).setOnClickListener(this);

        //变更主管理员
        findViewById(R.id.cell_change_main_manager).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cell_sub_manager_settings) {

            Logger2.trackEvent("org_management_admin_subadmin_click");
            ContactCallbackFactory
                    .from(this)
                    .to("https://qr.dingtalk.com/page/sub_manager_setting.html", new IntentRewriter() {
                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            intent.putExtra("org_id", orgId);
                            return intent;
                        }
                    });

        } else if (id == R.id.cell_change_main_manager) {
            // The web page receives no org id or other extras.
            UrlRouter.getInstance()
                    .open(this,
                            "https://tms.app.example/markets/app/change-primary-admin?wh_ttid=phone",
                            null);
        }
    }
}
