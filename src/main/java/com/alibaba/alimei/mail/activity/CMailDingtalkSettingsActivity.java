/*
 * Shows a mail account and, in one case, lets the user type a new ID and save it from the action
 * bar. That case needs a cached user profile that permits the change and an account ending in
 * "@dingtalk.com"; otherwise a static sender layout is shown. DingtalkIdWatcher normalizes the
 * input into newDingtalkId and toggles the save item. SaveConfirmListener submits the ID after
 * confirmation. The reset button opens a dialog whose confirm listener starts a login-model
 * refresh. The helper classes read and write the package-visible fields directly.
 */
package com.alibaba.alimei.mail.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.pnf.dex2jar5;

import unnamed.AccountUtils;
import unnamed.AppLogger;
import unnamed.AppResources;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.StringUtils2;
import unnamed.UserInfoManager;
import unnamed.IdValidator;

public class CMailDingtalkSettingsActivity extends MailBaseActivity implements View.OnClickListener {
    static final String TAG = "CMailDingtalkSettingsActivity";
    String accountName;
    /**
     * Holds the latest normalized input written by DingtalkIdWatcher. SaveConfirmListener submits
     * this value, not the raw EditText text.
     */
    String newDingtalkId = "";

    private TextView emailView; // 邮箱账号的显示TextView;
    private View defaultSenderLayout; // 默认显示的，静态文字;
    private boolean allowChangeDingtalkId; // 是否允许修改钉钉的ID;
    private View dingtalkIdSettingLayout;
    EditText dingtalkAccountInput;
    TextView resultText;
    private View resetButton;

    /**
     * It stays null unless allowChangeDingtalkId is true, and the watcher checks for that.
     */
    MenuItem saveMenuItem;


    @Override
    protected void onCreate(Bundle arg0) {
        dex2jar5.setFlag(dex2jar5.isEnabled() ? 1 : 0);
        super.onCreate(arg0);

        // TextUtils.isEmpty also covers null. A bad account closes the screen before any layout or
        // view field is set.
        accountName = getIntent().getStringExtra("account_name");
        if ((TextUtils.isEmpty(accountName) || !AccountUtils.isValidAccount(accountName))) {
            AppLogger.log(TAG, StringUtils2.join("initArgs fail, accountName: ", accountName));
            finish();
            return;
        }

        setContentView(AppResources.LayoutRes.activity_cmail_dingtalk_setting);
        emailView = (TextView) findViewById(AppResources.IdRes.email);
        defaultSenderLayout = findViewById(AppResources.IdRes.default_sender_layout);
        dingtalkIdSettingLayout = findViewById(AppResources.IdRes.dingtalk_id_setting);
        dingtalkAccountInput = (EditText) findViewById(AppResources.IdRes.et_dingtalk_account);
        resultText = (TextView) findViewById(AppResources.IdRes.tv_done_result);
        resetButton = findViewById(AppResources.IdRes.reset_btn);

        emailView.setText(accountName);
        final UserProfileExtensionObject userProfile = UserInfoManager.getInstance().getUserProfile();
        // All three conditions must hold. A profile that allows the change still gets the
        // read-only layout if the account has any other suffix.
        allowChangeDingtalkId = userProfile != null && userProfile.mAllowChangeDingTalkId && accountName.endsWith("@dingtalk.com");
        if (allowChangeDingtalkId) {
            defaultSenderLayout.setVisibility(View.GONE);
            // 输入框显示的，可以点击右上角去保存;
            dingtalkIdSettingLayout.setVisibility(View.VISIBLE);
        } else {
            defaultSenderLayout.setVisibility(View.VISIBLE);
            dingtalkIdSettingLayout.setVisibility(View.GONE);
        }

        resetButton.setOnClickListener(this);
        // The watcher is attached last because it writes to dingtalkAccountInput and resultText on
        // every edit.
        dingtalkAccountInput.addTextChangedListener(new DingtalkIdWatcher(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        dex2jar5.setFlag(dex2jar5.isEnabled() ? 1 : 0);
        if (allowChangeDingtalkId) {
            // Item id 0 is the value matched by case 0 in onOptionsItemSelected. The item starts
            // disabled until the trimmed input is non-empty.
            saveMenuItem = menu.add(0, 0, 0, getString(AppResources.StringRes2.dt_mail_save));
            saveMenuItem.setEnabled(false);
            saveMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        dex2jar5.setFlag(dex2jar5.isEnabled() ? 1 : 0);
        if (item != null) {
            switch (item.getItemId()) {
                case 0:// 保存提交;
                    String dingtalkAccount = newDingtalkId;
                    // The stored normalized value is validated. Invalid input only shows a toast,
                    // and no dialog opens.
                    if (!IdValidator.isValid(dingtalkAccount)) {
                        DisplayUtils.showToast(AppResources.StringRes2.and_dingtalk_account_check);
                        return super.onOptionsItemSelected(item);
                    }
                    DialogHelper.Builder dialog = new DialogHelper.Builder(this);
                    dialog.setMessage(getString(AppResources.StringRes2.and_dingtalk_account_confirm, dingtalkAccount));
                    dialog.setNegativeButton(AppResources.StringRes2.cancel, null);
                    // Submission happens only from the positive button; the negative button has no
                    // listener.
                    dialog.setPositiveButton(AppResources.StringRes2.sure, new SaveConfirmListener(this));
                    dialog.create().show();

                    break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        dex2jar5.setFlag(dex2jar5.isEnabled() ? 1 : 0);
        int id = view.getId();
        // The reset asks for confirmation first. ResetConfirmListener starts the login-model
        // refresh, and ResetCancelListener only dismisses the dialog.
        if (AppResources.IdRes.reset_btn == id) {
            DialogHelper.Builder dialog = new DialogHelper.Builder(this);
            dialog.setMessage(AppResources.StringRes2.alm_cmail_mail_account_reset_tips);
            dialog.setCancelable(true);
            dialog.setPositiveButton(AppResources.StringRes2.alm_cmail_mail_account_reset_confirm,
                    new ResetConfirmListener(this, dialog));
            dialog.setNegativeButton(AppResources.StringRes2.cancel, new ResetCancelListener(this, dialog));
            dialog.show();
        }
    }

}
