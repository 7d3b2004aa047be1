/*
 * Shows a screen for picking a mail provider and starts the mail login page for the chosen one.
 * onCreate finds the provider rows, sets their labels and icons through bindItem, and sends every
 * click to onClick. onClick turns the tapped view into a numeric provider code and passes it to
 * openMailLogin, which opens the login page with that code as an extra. When the window attaches
 * and an account is already signed in, a dialog offers to replace it: the account is unbound on
 * the server, then removed locally, and bindThrottle is reset at every end of that chain. A local
 * "mail_login_success" broadcast, registered in onCreate and unregistered in onDestroy, closes the
 * screen.
 */
package com.alibaba.alimei.mail.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.dingtalk.cmailbase.calendar.MailCalendarInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

import java.util.Map;

import unnamed.AccountResult;
import unnamed.AccountUtils;
import unnamed.AccountUtils2;
import unnamed.AccountManager2;
import unnamed.AccountProvider;
import unnamed.ActivityUtils;
import unnamed.ApiCallback;
import unnamed.AppContextHolder;
import unnamed.AppLogger;
import unnamed.AppResources;
import unnamed.AttachmentUrlUtil;
import unnamed.ClickThrottle;
import unnamed.DataCallback;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.MailRpcClient;
import unnamed.StatisticsTracker;
import unnamed.UrlRouter;

public class MultiMailChooserActivity extends MailBaseActivity implements View.OnClickListener {

    /**
     * Promotional banner; onCreate shows it only when the "mail_orgmail_dispatch_enable" config is
     * true and hides it otherwise.
     */
    private ImageView freeBanner;
    private View aliItem;
    private View gmailItem;
    private View outlookItem;
    private View qqItem;
    private View qqEnItem;
    private View netease163Item;
    private View netease163EnItem;
    private View netease126Item;
    private View otherItem;
    /**
     * Created in onCreate and set back to null in onDestroy after unregistering, so a second
     * onDestroy skips the unregister.
     */
    private BroadcastReceiver loginReceiver;
    // 帐号添加点击
    ClickThrottle bindThrottle = new ClickThrottle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The page view is recorded before super.onCreate, so it is counted even if later setup
        // fails.
        StatisticsTracker.trackPageEvent("MultiMailChooserActivity","mail_login_view_click",(Map) null);
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_multi_mail_chooser);
        freeBanner = (ImageView) findViewById(AppResources.IdRes.img_en_mail_free_get);
        aliItem = findViewById(AppResources.IdRes.rl_ali_item);
        gmailItem = findViewById(AppResources.IdRes.include_gmail_item);
        outlookItem = findViewById(AppResources.IdRes.include_outlook_item);
        qqItem = findViewById(AppResources.IdRes.include_qq_item);
        qqEnItem = findViewById(AppResources.IdRes.include_qq_en_item);
        netease163Item = findViewById(AppResources.IdRes.include_163_item);
        netease163EnItem = findViewById(AppResources.IdRes.include_163_en_item);
        netease126Item = findViewById(AppResources.IdRes.include_126_item);
        otherItem = findViewById(AppResources.IdRes.include_other_item);

        // These numbers are the same provider codes that onClick passes to openMailLogin, for
        // example 8 for Gmail and 9 for Outlook. aliItem is not passed here, so bindItem sets no
        // label or icon on it.
        bindItem(qqItem,2);
        bindItem(gmailItem,8);
        bindItem(outlookItem,9);
        bindItem(qqEnItem,3);
        bindItem(netease163Item, 4);
        bindItem(netease163EnItem,7);
        bindItem(netease126Item, 5);
        bindItem(otherItem,6);



        // Every row and the banner share this activity as listener, and onClick tells them apart
        // by view id.
        freeBanner.setOnClickListener(this);
        aliItem.setOnClickListener(this);
        qqItem.setOnClickListener(this);
        qqEnItem.setOnClickListener(this);
        netease163Item.setOnClickListener(this);
        netease163EnItem.setOnClickListener(this);
        netease126Item.setOnClickListener(this);
        otherItem.setOnClickListener(this);
        gmailItem.setOnClickListener(this);
        outlookItem.setOnClickListener(this);
        mToolbar.setTitle(getString(AppResources.StringRes2.dt_mail_chose_page_title));
        // The config defaults to false when unset, which keeps the banner hidden. When it is
        // shown, the image follows the display language.
        if (ContactInterface.getInterfaceImpl().getBooleanConfig("mail_orgmail_dispatch_enable", false)) {
            if (DisplayUtils.isEnglishLanguage()) {
                freeBanner.setImageResource(AppResources.DrawableRes.img_en_mail_free_get_en);
            } else {
                freeBanner.setImageResource(AppResources.DrawableRes.cmail_mail_free_get_banner);
            }
            freeBanner.setVisibility(View.VISIBLE);
        } else {
            freeBanner.setVisibility(View.GONE);
        }

        // Closes the chooser once a login succeeds elsewhere. The finishing-or-destroyed check
        // skips finish() when the activity is already on its way out.
        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (!ActivityUtils.isFinishingOrDestroyed(MultiMailChooserActivity.this) && "mail_login_success".equals(action)) {
                    finish();
                }
            }
        };
        // The filter admits only the one action that the receiver also checks.
        IntentFilter filter = new IntentFilter("mail_login_success");
        // Registered with the application context rather than the activity. It must be matched by
        // the unregister in onDestroy, or the receiver would outlive the screen.
        LocalBroadcastHelper.getInstance(AppContextHolder.getInstance().getContext()).registerReceiver(loginReceiver, filter);

    }

    /**
     * Fills a provider row's title and icon from its provider code. A null view is skipped. A code
     * with no case, such as 1, leaves the row as inflated. For example, type 4 gives the personal
     * 163 label and the 163 icon.
     */
    private void bindItem(View view,int type){
        if(view!=null){
            ImageView icon = (ImageView) view.findViewById(AppResources.IdRes.img_mail_icon);
            TextView title = (TextView) view.findViewById(AppResources.IdRes.tv_mail_name);
            switch (type){
                case 2:
                    title.setText(getString(AppResources.StringRes2.dt_mail_supplier_QQ));
                    icon.setImageDrawable(getResources().getDrawable(AppResources.DrawableRes.cmail_mail_qq_icon));
                    break;
                case 3:
                    title.setText(getString(AppResources.StringRes2.dt_mail_supplier_tencentEnt));
                    icon.setImageDrawable(getResources().getDrawable(AppResources.DrawableRes.cmail_mail_qq_en_icon));
                    break;
                case 4:
                    title.setText(getString(AppResources.StringRes2.dt_mail_supplier_163_personal));
                    icon.setImageDrawable(getResources().getDrawable(AppResources.DrawableRes.cmail_mail_163_icon));
                    break;
                case 5:
                    title.setText(getString(AppResources.StringRes2.dt_mail_supplier_126));
                    icon.setImageDrawable(getResources().getDrawable(AppResources.DrawableRes.cmail_mail_126_icon));
                    break;
                case 6:
                    title.setText(getString(AppResources.StringRes2.dt_mail_supplier_others));
                    icon.setImageDrawable(getResources().getDrawable(AppResources.DrawableRes.cmail_mail_other_icon));
                    break;
                case 7:
                    // Passes the string resource id straight to TextView.setText(int), which looks
                    // up the text itself, unlike the other cases that call getString first.
                    title.setText(AppResources.StringRes2.dt_mail_supplier_163ent);
                    icon.setImageDrawable(getResources().getDrawable(AppResources.DrawableRes.cmail_mail_163_en_icon));
                    break;
                case 8:
                    title.setText(getString(AppResources.StringRes2.dt_cmail_gmail));
                    // Gmail and Outlook set the icon by resource id, while the other providers
                    // load a Drawable first; the result shown is the same.
                    icon.setImageResource(AppResources.DrawableRes.cmail_gmail);
                    break;
                case 9:
                    title.setText(getString(AppResources.StringRes2.dt_cmail_outlook));
                    icon.setImageResource(AppResources.DrawableRes.cmail_outlook);
                    break;
            }

        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is removed before super.onDestroy, while the application context lookup is
        // still valid.
        if (loginReceiver != null) {
            LocalBroadcastHelper.getInstance(AppContextHolder.getInstance().getContext()).unregisterReceiver(loginReceiver);
            loginReceiver = null;

        }
        super.onDestroy();
        mLoadingDialog = null;
        otherItem = null;
        netease126Item = null;
        netease163Item = null;
        qqEnItem = null;
        qqItem = null;
        aliItem = null;
    }

    /**
     * Creates the progress dialog lazily the first time and reuses it after that. It can be
     * dismissed by the back key or by a touch outside, so a slow unbind never locks the screen.
     */
    @Override
    public final void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = DDProgressDialog.create(this, null, getString(AppResources.StringRes2.loading), true, true);
            mLoadingDialog.setCanceledOnTouchOutside(true);
            mLoadingDialog.setCancelable(true);
        }
        mLoadingDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Each branch records the provider label and then opens login with its code. For example,
        // include_163_en_item logs "163orgmail" and passes 7, while the ali row passes 1.
        int viewID = v.getId();
        if(AppResources.IdRes.rl_ali_item == viewID){
            StatisticsTracker.trackEventWithValue( "mail_login_choose_mailbox_click","alimail");
            openMailLogin(1);
        }
        else if (AppResources.IdRes.include_qq_item == viewID) {
            StatisticsTracker.trackEventWithValue( "mail_login_choose_mailbox_click","qqmail");
            openMailLogin(2);
        } else if (AppResources.IdRes.include_qq_en_item == viewID) {
            StatisticsTracker.trackEventWithValue( "mail_login_choose_mailbox_click","qqorgmail");
            openMailLogin(3);
        } else if (AppResources.IdRes.include_163_item == viewID) {
            StatisticsTracker.trackEventWithValue( "mail_login_choose_mailbox_click","163mail");
            openMailLogin(4);
        } else if (AppResources.IdRes.include_163_en_item == viewID) {
            StatisticsTracker.trackEventWithValue( "mail_login_choose_mailbox_click","163orgmail");
            openMailLogin(7);
        } else if (AppResources.IdRes.include_126_item == viewID) {
            StatisticsTracker.trackEventWithValue( "mail_login_choose_mailbox_click","126mail");
            openMailLogin(5);
        } else if (AppResources.IdRes.include_gmail_item == viewID) {
            StatisticsTracker.trackEventWithValue("mail_login_choose_mailbox_click","gmail");
            openMailLogin(8);
        } else if (AppResources.IdRes.include_outlook_item == viewID){
            StatisticsTracker.trackEventWithValue("mail_login_choose_mailbox_click","outlook");
            openMailLogin(9);
        } else if (AppResources.IdRes.include_other_item == viewID) {
            StatisticsTracker.trackEventWithValue("mail_login_choose_mailbox_click","other");
            openMailLogin(6);
        } else if (AppResources.IdRes.img_en_mail_free_get == viewID) {
            if (!DisplayUtils.isEnglishLanguage()) {
                StatisticsTracker.trackEvent("mail_login_freemailbox_click");
                UrlRouter.getInstance().openUrl(this, "https://h5.dingtalk.com/buyMailDomain/index.html", null);
            }
        }
    }

    /**
     * Opens the login page for provider code type unless the throttle reports a recent click. The
     * click time is stored before navigating, so a second quick tap on any row is dropped by
     * isTooFrequent.
     */
    private void openMailLogin(final int type) {
        if (!bindThrottle.isTooFrequent()) {
                bindThrottle.lastClickTime = System.currentTimeMillis();
            StatisticsTracker.trackEvent("mail_mailbind_open_click");
            ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(this)
                    .to("https://qr.dingtalk.com/page/mail_login.html", new IntentRewriter() {
                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            // The domain is sent empty, and the provider code travels as
                            // "mail_login_choose". For example, tapping the QQ enterprise row
                            // sends 3.
                            intent.putExtra("domain", "");
                            intent.putExtra("mail_login_choose",type);
                            return intent;
                        }
                    });

        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        AccountManager2.getInstance();
        // The account name is captured once as final, and every callback below acts on that same
        // name.
        final String account = AccountManager2.getCurrentAccountName();
        if (TextUtils.isEmpty(account)) {
            return;
        }
        final DialogHelper.Builder builder = new DialogHelper.Builder(this);
        // The message and buttons ask the user to replace the signed-in account before adding
        // another.
        builder.setMessage(AppResources.StringRes2.dd_mail_del_and_add_account_label);
        builder.setPositiveButton(AppResources.StringRes2.dd_mail_replace, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Only accounts that AccountUtils2 reports as common are logged out here. The other
                // branch only records the event before the unbind.
                if (!AccountUtils2.getInstance().isCommonAccount(account)) {
                    StatisticsTracker.trackEvent("mail_logout_click_almail");
                } else {
                    StatisticsTracker.trackEvent("mail_logout_click_nonalimei");
                    AccountUtils2.getInstance().logout(account, null);
                }
                // The loading dialog shown here is dismissed by whichever end callback runs: a
                // removal success, a removal error or an RPC error.
                MultiMailChooserActivity.this.showLoadingDialog();
                MailRpcClient.getInstance().unbindAccount(account, ((EventButler) Doraemon
                        .getArtifact("EVENTBUTLER")).newCallback(
                        new DataCallback<AccountResult>() {

                            @Override
                            public void onDataReceived(AccountResult data) {
                                // Only an explicit false marks the account invalid. Null data or a
                                // null success flag skip this. Local removal happens in every case
                                // that reaches onDataReceived.
                                if (data != null && data.success != null && !data.success) {
                                    AppContextHolder.getInstance().getContext();
                                    AccountUtils.setAccountInvalid(true);
                                }
                                // Local removal starts only after the server unbind has answered,
                                // so local state is not dropped while the request is still
                                // pending.
                                AccountProvider.getAccountApi().removeAccount(account,
                                        new ApiCallback<Boolean>() {

                                            @Override
                                            public void onSuccess(Boolean result) {
                                                StatisticsTracker.trackEvent("mail_logout_click");
                                                AppLogger.info("handleUnbindAccount", account);
                                                // Announces the logout with the account name under
                                                // "mail_account_logout", so local-broadcast
                                                // listeners can clear their state for that account.
                                                Intent intent = new Intent(
                                                        "action_mail_account_logout");
                                                intent.putExtra("mail_account_logout",
                                                        account);
                                                LocalBroadcastHelper.getInstance(AppContextHolder.getInstance().getContext()).sendBroadcast(
                                                        intent);
                                                // Attachment URL state and the calendar module are
                                                // reset after removal, before the loading dialog
                                                // closes.
                                                AttachmentUrlUtil.reset();
                                                MailCalendarInterface.getInterfaceImpl()
                                                        .onAccountLogout();
                                                MultiMailChooserActivity.this.dismissLoadingDialog();
                                                // Setting the click time to -1 makes the next
                                                // provider tap start from a fresh time, so a tap
                                                // made before the unbind cannot block the next
                                                // login.
                                                bindThrottle.lastClickTime = -1;

                                            }

                                            @Override
                                            public void onException(AlimeiSdkException exception) {
                                                // If local removal fails, the dialog closes and the
                                                // throttle resets, but no logout broadcast is sent
                                                // and the account stays.
                                                MultiMailChooserActivity.this.dismissLoadingDialog();
                                                bindThrottle.lastClickTime = -1;
                                            }

                                        });

                            }

                            @Override
                            public void onProgress(Object tag, int progress) {

                            }

                            @Override
                            public void onException(String code, String msg) {
                                // The server error is shown to the user, and local removal is
                                // skipped on this path.
                                DisplayUtils.showError(code, msg);
                                MultiMailChooserActivity.this.dismissLoadingDialog();
                                bindThrottle.lastClickTime = -1;

                            }
                        }, DataCallback.class,
                        MultiMailChooserActivity.this));
                // The confirm dialog closes as soon as the request is sent; the loading dialog
                // then covers the wait.
                builder.dismiss();
            }
        });
        builder.setNegativeButton(AppResources.StringRes2.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining to replace the account also leaves the chooser. The isDestroyed check
                // avoids calling finish on an activity that is already torn down.
                builder.dismiss();
                if (!isDestroyed()) {
                    finish();
                }
            }
        });
        // Outside touches cannot dismiss this dialog, so the user must choose replace or cancel.
        Dialog dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);
    }
}
