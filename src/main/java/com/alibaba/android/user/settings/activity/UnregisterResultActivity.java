/*
 * Shows the result page after the account is closed. onCreate reads the closing time from the
 * intent, and initView formats it into the page text. Each way out of the page (the confirm
 * button, back, and the up arrow) goes through goToAccountSafety, which opens the account-safety
 * settings page with FLAG_ACTIVITY_CLEAR_TOP and finishes this activity.
 */
package com.alibaba.android.user.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.user.R;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.text.SimpleDateFormat;

/**
 * Description : 注销成功后展示的结果页面
 */
public class UnregisterResultActivity extends UserBaseActivity {
    private static transient IpChange $ipChange;

    private TextView timeText;
    private TextView confirmButton;

    /**
     * Milliseconds read from the "unregister_time" extra; it stays 0 when there is no intent or
     * the extra is missing, and then the page shows the epoch instant.
     */
    private long unregisterTime = 0;

    private void initView() {
        if (AndroidInstantRuntime.support($ipChange, "77041")) {
            $ipChange.ipc$dispatch("77041", new Object[]{this});
            return;
        }
        timeText = (TextView) this.findViewById(R.id.tv_unregister_content);
        confirmButton = (TextView) this.findViewById(R.id.tv_i_know);
        // The pattern comes from a string resource and the default locale is used, so the shown
        // date follows the device's language and time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.st_unregister_time_format));
        // SimpleDateFormat.format accepts a Long and treats it as milliseconds, so unregisterTime
        // is passed without wrapping it in a Date.
        timeText.setText(String.format(getString(R.string.st_unregister_result_content), dateFormat.format(unregisterTime)));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View v) {
                if (AndroidInstantRuntime.support($ipChange, "77026")) {
                    $ipChange.ipc$dispatch("77026", new Object[]{this, v});
                    return;
                }
                goToAccountSafety();
            }
        });
    }

    /**
     * 进入账号安全页面
     */
    private void goToAccountSafety() {
        if (AndroidInstantRuntime.support($ipChange, "77045")) {
            $ipChange.ipc$dispatch("77045", new Object[]{this});
            return;
        }
        // The rewriter adds FLAG_ACTIVITY_CLEAR_TOP to the navigator's intent before it starts, so
        // an existing instance of the target page is brought forward and the activities above it
        // are closed.
        DoraemonTools
                .getNavigator(this)
                .to("https://qr.dingtalk.com/account_safe_settings.html", new IntentRewriter() {
                    private static transient IpChange $ipChange;

                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        if (AndroidInstantRuntime.support($ipChange, "77033")) {
                            return (Intent) $ipChange.ipc$dispatch("77033", new Object[]{this, intent});
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        return intent;
                    }
                });
        // Finishing right after navigating keeps this result page from being reached again with
        // back.
        this.finish();
    }

    @Override
    public void onBackPressed() {
        if (AndroidInstantRuntime.support($ipChange, "77048")) {
            $ipChange.ipc$dispatch("77048", new Object[]{this});
            return;
        }
        // The default back handling runs first, then the same navigation as the confirm button, so
        // back also ends on the account-safety page.
        super.onBackPressed();
        goToAccountSafety();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (AndroidInstantRuntime.support($ipChange, "77050")) {
            $ipChange.ipc$dispatch("77050", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unregister_result);
        Intent intent = getIntent();
        if (intent != null) {
            unregisterTime = intent.getLongExtra("unregister_time", 0);
        }
        // mActionBar comes from the base class; enabling up shows the arrow whose click arrives in
        // onOptionsItemSelected as android.R.id.home.
        mActionBar.setDisplayHomeAsUpEnabled(true);
        initView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (AndroidInstantRuntime.support($ipChange, "77054")) {
            return (boolean) $ipChange.ipc$dispatch("77054", new Object[]{this, item});
        }
        // Only the up arrow is handled here; any item, including home, still goes to the
        // superclass and its result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                goToAccountSafety();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
