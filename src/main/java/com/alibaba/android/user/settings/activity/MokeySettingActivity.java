/*
 * Settings page for the user's Mokey, offering modify, reset and a reset-approval list with a
 * pending count on the list entry. The count comes from three sources, all routed through
 * updateApproveCount: the stored user preference read in initView, the RPC answer from
 * queryMokeyResetApproveStatus, and local broadcasts caught by approveChangeReceiver. The receiver
 * is registered in onCreate and unregistered in onDestroy. Clicks go through one throttled
 * listener that requires a network connection before any action or tracking.
 */
package com.alibaba.android.user.settings.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.AccountInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.user.R;
import com.alibaba.android.user.login.trust.TrustManage;
import com.alibaba.android.user.utils.MokeySeerUtil;
import com.alibaba.android.user.utils.UserTraceUtil;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.seer.adapter.TrackerHelper;

/**
 * Mokey设置页
 */
public class MokeySettingActivity extends DingtalkBaseActivity {
    /**
     * Profile captured once in onCreate. The modify and reset actions are skipped when it is null.
     */
    private UserProfileExtensionObject userProfile;
    private RelativeLayout approveListLayout;
    private TextView approveCountView;
    /**
     * The count is read from the extra key sp_mokey_reset_approve_change. A missing extra counts
     * as 0, which hides the badge.
     */
    private BroadcastReceiver approveChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                int count = intent.getIntExtra("sp_mokey_reset_approve_change", 0);
                updateApproveCount(count);
            }
        }
    };

    /**
     * Returns without effect until initView has assigned both views. The list entry is hidden
     * whenever MokeySeerUtil reports degrade, whatever the count.
     */
    private void updateApproveCount(int count) {
        if (approveListLayout == null || approveCountView == null) {
            return;
        }

        if (MokeySeerUtil.isNeedDegrade()) {
            approveListLayout.setVisibility(View.GONE);
        } else {
            approveListLayout.setVisibility(View.VISIBLE);
        }

        // A count of zero keeps the text at 0 but makes the badge INVISIBLE, so it keeps its
        // space. A count of 3 shows 3 and makes it visible. Negative values are shown as given.
        if (count == 0) {
            approveCountView.setText("0");
            approveCountView.setVisibility(View.INVISIBLE);
        } else {
            approveCountView.setText(String.valueOf(count));
            approveCountView.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        RelativeLayout modifyItem = (RelativeLayout) findViewById(R.id.rl_mokey_modify);
        RelativeLayout resetItem = (RelativeLayout) findViewById(R.id.rl_mokey_reset);
        approveListLayout = (RelativeLayout) findViewById(R.id.rl_mokey_approve_list);
        approveCountView = (TextView) findViewById(R.id.tv_mokey_approve_count);
        // Seeds the badge from the user preference stored under the same key the broadcast extra
        // uses, so the page shows a value before the RPC below returns.
        updateApproveCount(PreferenceUtils.getUserInt("sp_mokey_reset_approve_change", 0));
        modifyItem.setOnClickListener(optionClickListener);
        resetItem.setOnClickListener(optionClickListener);
        approveListLayout.setOnClickListener(optionClickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView. Later clicks use this snapshot rather than reading the
        // profile again.
        userProfile = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
        setContentView(R.layout.activity_account_mokey_setting);
        mActionBar.setTitle(R.string.dt_mokey_modify_pwd);
        TrackerHelper.putPageArgs(this, "biz_type", "user_center");
        IntentFilter filter = new IntentFilter();
        filter.addAction("mokey_reset_approve_change");
        // Local registration, paired with the unregister in onDestroy. Only the
        // mokey_reset_approve_change action reaches the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(approveChangeReceiver, filter);
        initView();
        ApiEventListener<Integer> modeyApproveStatusListener = new ApiEventListener<Integer>() {
            @Override
            public void onDataReceived(Integer integer) {
                // convertInteger turns the boxed server value into a primitive before it updates
                // the badge.
                int count = ConvertVoUtil.convertInteger(integer);
                updateApproveCount(count);
            }

            @Override
            public void onException(String errorCode, String errorInfo) {
                // Errors are only traced, and the badge keeps whatever count it already shows.
                UserTraceUtil.traceMokeyReset(StringUtils.getAppendString("MokeySettingActivity queryMokeyResetApproveStatus exception s:", errorCode,
                        "s1:", errorInfo));
            }

            @Override
            public void onProgress(Object data, int progress) {

            }
        };
        AccountInterface.getInterfaceImpl().queryMokeyResetApproveStatus(modeyApproveStatusListener);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the field after unregistering makes a repeated onDestroy skip a second
        // unregister.
        if (approveChangeReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(approveChangeReceiver);
            approveChangeReceiver = null;
        }
    }

    /**
     * Field initializers run during construction, so this listener already exists when initView
     * attaches it in onCreate, even though it is declared later. ThrottleClickListener routes
     * clicks to onSafeClick.
     */
    ThrottleClickListener optionClickListener = new ThrottleClickListener() {
        @Override
        public void onSafeClick(View v) {
            int id = v.getId();
            if (id == R.id.rl_mokey_modify) {
                // Every branch checks connectivity first and returns after a toast, so no click is
                // tracked while offline.
                if (!AndTools.isNetworkConnected(MokeySettingActivity.this)) {
                    AndTools.showToast(R.string.st_net_error);
                    return;
                }
                if (userProfile != null) {
                    // A new TrustManage bound to this activity is created for each click, with
                    // empty callbacks, and modifyPin receives the user's uid.
                    TrustManage manage = new TrustManage(MokeySettingActivity.this);
                    manage.setOnAuthCallback(new TrustManage.OnAuthCallback() {
                        @Override
                        public void onFailed(String errorCode, String errorMessage) {

                        }

                        @Override
                        public void onSuccess(String ks) {

                        }
                    });
                    manage.modifyPin(userProfile.uid);
                }
                MokeySeerUtil.click("my_mokey_setting_modify_mokey_btn");
            } else if (id == R.id.rl_mokey_reset) {
                if (!AndTools.isNetworkConnected(MokeySettingActivity.this)) {
                    AndTools.showToast(R.string.st_net_error);
                    return;
                }

                // Same pattern as modify, but it calls resetMokey. The tracking event is still
                // sent when the profile is null.
                if (userProfile != null) {
                    TrustManage manage = new TrustManage(MokeySettingActivity.this);
                    manage.setOnAuthCallback(new TrustManage.OnAuthCallback() {
                        @Override
                        public void onFailed(String errorCode, String errorMessage) {

                        }

                        @Override
                        public void onSuccess(String ks) {

                        }
                    });
                    manage.resetMokey(userProfile.uid);
                }
                MokeySeerUtil.click("my_mokey_setting_reset_mokey_btn");
            } else if (id == R.id.rl_mokey_approve_list) {
                if (!AndTools.isNetworkConnected(MokeySettingActivity.this)) {
                    AndTools.showToast(R.string.st_net_error);
                    return;
                }
                // Opens the approval-list route. The rewriter returns the intent unchanged and
                // adds no extras.
                DoraemonTools.getNavigator(MokeySettingActivity.this).to("dtxuexi://appclient/page/admin_auth_key_approve_list", new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        return intent;
                    }
                });
                MokeySeerUtil.click("my_mokey_reset_approve_btn");
            }

        }
    };

    @Override
    protected String getPageName() {
        return "mokey_admin_operate_page";
    }
}
