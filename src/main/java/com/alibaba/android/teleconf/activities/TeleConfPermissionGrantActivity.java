/*
 * Shows a consent screen for contact matching with agree and cancel actions. Agreeing grants the
 * permission through ContactInterface, notifies PermissionGrantHelper and closes the page, while
 * cancelling only closes it. Each tap also logs a statistics event. The static opener navigates to
 * this page through the Navigator and adds a clear-top flag.
 */
package com.alibaba.android.teleconf.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

import unnamed.CallbackFactory;
import unnamed.PermissionGrantHelper;
import unnamed.R;

/**
 * @description: 避权授权页面
 */
public class TeleConfPermissionGrantActivity extends DingtalkBaseActivity implements View.OnClickListener {
    private TextView agreeAndGrantView;
    private TextView cancelView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teleconf_permission_grant);
        // The action bar may be absent, so the title is set only when it exists.
        if (mActionBar != null) {
            mActionBar.setTitle(R.string.dt_conference_call_permission);
        }
        agreeAndGrantView = (TextView) findViewById(R.id.agree_and_grant);
        cancelView = (TextView) findViewById(R.id.cancel);
        agreeAndGrantView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Agree grants first, then notifies the helper, then finishes; cancel only finishes,
        // leaving the permission unchanged.
        if (v.getId() == R.id.agree_and_grant) {
            CallbackFactory.getStatistics().ctrlClicked("call_record_contact_match_agree_click");
            // 确认授权
            ContactInterface.getInstance().grantContactMatchPermission();
            PermissionGrantHelper.onGranted();
            finish();

        } else if (v.getId() == R.id.cancel) {
            CallbackFactory.getStatistics().ctrlClicked("call_record_contact_match_later_click");
            // 暂不授权
            finish();

        }
    }

    public static void openPermissionGrant(final Context context) {
        // A null context makes the call a no-op.
        if (context == null) {
            return;
        }
        ((Navigator) Doraemon.getArtifact("NAVIGATOR"))
                .from(context)
                .to("https://qr.app.example/page/permissionGrant", new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        // With FLAG_ACTIVITY_CLEAR_TOP, if this page is already running in the
                        // task, the activities above it are closed rather than a second copy being
                        // stacked on top.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        return intent;
                    }
                });
    }
}
