/*
 * Lets the user subscribe or unsubscribe a phone number through a mail RPC call, and shows either
 * a subscribe button or a "subscribed" stamp. The stored preference under prefKey decides which is
 * shown, and updateSubscribeView rereads it on create, on resume and after each successful reply.
 * Tapping the button subscribes straight away when not subscribed; when subscribed it first asks
 * for confirmation and then unsubscribes. scribeCainiaoPhone sends the request, and its callback
 * writes the new state to the preference before refreshing the view. A menu item opens the user's
 * subscription list.
 */
package com.alibaba.alimei.mail.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.pnf.dex2jar5;

import unnamed.AccountHelper;
import unnamed.ActivityUtils;
import unnamed.AppLogger;
import unnamed.AppResources.IdRes;
import unnamed.AppResources.LayoutRes;
import unnamed.AppResources.StringRes2;
import unnamed.CallbackFactory;
import unnamed.DataCallback;
import unnamed.DensityUtil;
import unnamed.DialogHelper;
import unnamed.MailRpcClient;
import unnamed.MailRpcClient.ScribeCallback;
import unnamed.PreferenceHelper;
import unnamed.SettingsManager;
import unnamed.SettingsManager.ConfirmCallback;
import unnamed.SettingsManager.NegativeListener;
import unnamed.SettingsManager.PositiveListener;
import unnamed.StatisticsTracker;

public class CMailSettingsSubscribeCainiaoActivity extends MailBaseActivity {
    /**
     * Key of the stored subscribed flag; it is written only after a successful reply and read
     * whenever the view is refreshed.
     */
    final String prefKey = "pref_key_mail_cainiao_subscribe";
    /**
     * Created with item id 0, which is the id onOptionsItemSelected matches.
     */
    private MenuItem subscribeMenuItem;
    private View subscribeButton;
    /**
     * Cached copy of the preference; updateSubscribeView overwrites it from the preference, so a
     * new state must be stored there and not only here.
     */
    boolean subscribed;

    // action 1 subscribes, action 3 unsubscribes
    static void scribeCainiaoPhone(final CMailSettingsSubscribeCainiaoActivity activity, DingtalkBaseActivity outScope, final int action) {
        // Only subscribe attempts are counted here; unsubscribe attempts record no event.
        if (action == 1) {
            StatisticsTracker.trackEvent("mail_cainiaov2_Subscribe");
        }
        DataCallback newCallback = CallbackFactory.getInstance().newCallback(new DataCallback() {
            @Override
            public final void onDataReceived(Object obj) {
                dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
                String str = (String) obj;
                // null data means the request succeeded
                if (str == null) {
                    // Action 1 gives true and action 3 gives false; any other value would also
                    // store false.
                    activity.subscribed = action == 1;
                    // Stored before the destroyed check, so the new state is kept even if the
                    // screen has already closed.
                    PreferenceHelper.putBoolean(activity.prefKey, activity.subscribed);
                    AppLogger.log("CMailSettingsSubscribeCainiaoActivity", "caiNiaoScribePhone data == null");
                    // Toast and view update need a live activity and are skipped once it is
                    // destroyed.
                    if (!ActivityUtils.isActivityDestroyed(activity)) {
                        if (action == 1) {
                            DensityUtil.showToast(activity.getString(StringRes2.mail_guide_subscribe_success));
                        } else {
                            DensityUtil.showToast(activity.getString(StringRes2.mail_guide_unsubscribe_success));
                        }
                        // Rereads the value just stored, so the button and stamp swap.
                        activity.updateSubscribeView();
                    }
                } else {
                    // A non-null string is a failure: the field and the preference keep their old
                    // value.
                    AppLogger.log("CMailSettingsSubscribeCainiaoActivity", "caiNiaoScribePhone data != null");
                    if (!ActivityUtils.isActivityDestroyed(activity)) {
                        if (action == 1) {
                            DensityUtil.showToast(activity.getString(StringRes2.mail_guide_subscribe_failure));
                        } else {
                            DensityUtil.showToast(activity.getString(StringRes2.mail_guide_unsubscribe_failure));
                        }
                    }
                    // The same failure event covers failed subscribes and failed unsubscribes.
                    StatisticsTracker.trackEvent("mail_cainiao_guide_sub_fail");
                }
            }

            @Override
            public final void onProgress(Object data, int arg1) {
            }

            @Override
            public final void onException(String err, String reason) {
                // The exception path only logs and counts; no toast is shown and the state is left
                // as it was.
                AppLogger.log("CMailSettingsSubscribeCainiaoActivity", err, reason);
                StatisticsTracker.trackEvent("mail_cainiao_guide_sub_fail");
            }
        }, DataCallback.class, outScope);
        MailRpcClient rpcClient = MailRpcClient.getInstance();
        AppLogger.log("MailRPC", "caiNiaoScribePhone");
        // The action code is passed on unchanged; the reply reaches newCallback through the
        // ScribeCallback wrapper.
        rpcClient.mailService.caiNiaoScribePhone(action, new ScribeCallback(rpcClient, newCallback));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.alm_cmail_fragment_mail_settings_subscribe_cainiao);
        this.subscribeButton = findViewById(IdRes.subscribe_button);
        // The default false means a user with no stored value sees the subscribe button.
        this.subscribed = PreferenceHelper.getBoolean(this.prefKey, false);
        updateSubscribeView();
        this.subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
                // When already subscribed, unsubscribing only happens from the dialog's onConfirm,
                // never straight from the tap.
                if (CMailSettingsSubscribeCainiaoActivity.this.subscribed) {
                    SettingsManager settingsManager = SettingsManager.getInstance();
                    final CMailSettingsSubscribeCainiaoActivity activity = CMailSettingsSubscribeCainiaoActivity.this;
                    ConfirmCallback confirmCallback = new ConfirmCallback() {
                        @Override
                        public final void onConfirm() {
                            dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
                            CMailSettingsSubscribeCainiaoActivity.scribeCainiaoPhone(activity, activity, 3);
                        }
                    };
                    DialogHelper.Builder builder = new DialogHelper.Builder(activity);
                    builder.setCancelable(true);
                    builder.setTitle(settingsManager.context.getString(StringRes2.dt_mail_cainiao_confrim_unsubscribe));
                    builder.setMessage(StringRes2.dt_mail_cainiao_confrim_unsubscribe_comment);
                    builder.setPositiveButton(settingsManager.context.getString(StringRes2.dt_mail_cainiao_confrim_ok), new PositiveListener(settingsManager, confirmCallback, builder));
                    builder.setNegativeButton(settingsManager.context.getString(StringRes2.dt_mail_cainiao_confrim_cancel), new NegativeListener(settingsManager, builder));
                    // The dialog can be dismissed with the back key or by touching outside it, and
                    // neither sends a request.
                    builder.show().setCanceledOnTouchOutside(true);
                    return;
                }
                // Not subscribed: subscribe at once with action 1, with no confirmation.
                CMailSettingsSubscribeCainiaoActivity.scribeCainiaoPhone(CMailSettingsSubscribeCainiaoActivity.this, CMailSettingsSubscribeCainiaoActivity.this, 1);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        this.subscribeMenuItem = menu.add(0, 0, 0, getString(StringRes2.dt_cmail_my_subscribe));
        // 2 is the "always show as action" flag, so the item sits in the action bar.
        this.subscribeMenuItem.setShowAsAction(2);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on resume picks up a preference change made while this screen was hidden.
        updateSubscribeView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                StatisticsTracker.trackEvent("mail_cainiaov2_MySubscription");
                AccountHelper.openMySubscription(this, null);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    final void updateSubscribeView() {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        // Rereading here keeps the field, the view and the stored value in step.
        this.subscribed = PreferenceHelper.getBoolean(this.prefKey, false);
        if (this.subscribed) {
            // The button keeps its layout space while the stamp is shown.
            this.subscribeButton.setVisibility(View.INVISIBLE);
            findViewById(IdRes.subscribe_stamp).setVisibility(View.VISIBLE);
            return;
        }
        this.subscribeButton.setVisibility(View.VISIBLE);
        // The stamp is made invisible rather than gone, so it keeps its layout space.
        findViewById(IdRes.subscribe_stamp).setVisibility(View.INVISIBLE);
    }
}
