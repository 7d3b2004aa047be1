/*
 * Builds the mail settings screen and routes each row to its account, signature, notification,
 * pin-to-top, shortcut and list-mode action. onCreate inflates the layout and sets every section
 * from stored preference flags, the user profile and the account manager. It also requests the
 * mail conversation; only when that arrives are the pin-to-top and notification rows shown and
 * wired. Notification state starts from a local preference, is refreshed from a cloud setting and
 * re-applied, and any value the user picks is stored in notificationValue, which onPause pushes
 * back to the cloud. Taps on most rows share one ClickThrottle, and the account-change hooks
 * either finish the screen or rebuild the account rows.
 */
package com.alibaba.alimei.mail.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.sdk.api.SettingApi;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.android.dingtalkbase.widgets.views.SingleItemView;
import com.alibaba.dingtalk.cmailbase.mail.MailInterface;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.AccountHelper;
import unnamed.AccountManager2;
import unnamed.AccountProvider;
import unnamed.AccountUtils;
import unnamed.ActivityUtils;
import unnamed.ApiCallback;
import unnamed.AppContextHolder;
import unnamed.AppLogger;
import unnamed.AttachmentUrlUtil;
import unnamed.ClickThrottle;
import unnamed.CallbackFactory;
import unnamed.DataCallback;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.EmailLogger;
import unnamed.FeatureSwitch;
import android.util.LongSparseArray;
import unnamed.OrgSelectAdapter;
import unnamed.PreferenceHelper;
import unnamed.R;
import unnamed.ShortcutHelper;
import unnamed.ShortcutUtils;
import unnamed.StatisticsTracker;
import unnamed.UrlRouter;
import unnamed.UserInfoManager;
import unnamed.ValueUtils;

/**
 * Activity hosting the settings list; most row state lives in the view fields below, which
 * onCreate looks up once from the layout.
 */
public class CMailSettingsActivity extends MailBaseActivity {

    /**
     * Action codes for performAccountAction, set to 1 and 2 in the constructor; the nick row
     * passes typeAccount and the signature row passes typeSignature.
     */
    private final int typeAccount;
    private final int typeSignature;

    private View nickLayout;
    private View signLayout;
    private View helpRedHot;
    private TextView signRedHot;
    private View mailRedHot;
    private View orgMailLayout;
    private View orgMailDivider;
    private TextView orgMailDesc;
    private View dingtalkMailLayout;
    private View agentMailLayout;
    private View agentMailLine;
    private View addMailLine;
    private TextView dingtalkMail;
    private TextView dingtalkMailDesc;
    private TextView agentMail;
    private TextView agentMailDesc;
    private TextView addMail;

    private boolean showFirstTime;
    /**
     * Assigned only after the conversation request succeeds, so it stays null until then;
     * onDestroy null-checks it before clearing its listener.
     */
    View stickyContainer;
    ToggleButton conversationStickyToggle;
    private ToggleButton desktopStickyToggle;
    ToggleButton conversationToggle;
    private View desktopStickyContainer;
    private View mailNotificationLayout;
    private View folderNotificationLayout;
    private ToggleButton mailNoticeToggle;
    private View mailNoticeAccess;
    private View placeholderView;
    private LinearLayout placeholderLayout;
    private ToggleButton placeholderToggle;
    private LinearLayout accountHelpLayout;
    private SingleItemView upgradeItem;
    private SingleItemView otherItem;
    private TextView subscribeRedDot;
    private View subscribeItem;
    /**
     * Cached copies of the two "new" preference flags, which default to true, so the dot on each
     * item shows until that item is tapped once.
     */
    private boolean hasNewUpgrade;
    private boolean hasNewOther;
    /**
     * Shared by settingsClickListener, the pin-to-top container and the upgrade/other/subscribe
     * listener: each accepted tap stamps lastClickTime with the current time, and the pin-to-top
     * callbacks set it back to -1 once the server replies.
     */
    ClickThrottle clickGuard = new ClickThrottle();
    /**
     * One listener for several rows, dispatched by comparing the tapped view against the fields; a
     * view that matches no branch is ignored but still stamps the throttle time.
     */
    private View.OnClickListener settingsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!clickGuard.isThrottled()) {
                clickGuard.lastClickTime = System.currentTimeMillis();

                // With exactly one account the current account opens directly; with several a
                // chooser lists every account name; with none only a debug line is logged.
                if (view == nickLayout) {
                    AccountManager2 mAm2 = AccountManager2.getInstance();
                    List<String> mails = mAm2.getAccountNames();
                    if (mails != null && !mails.isEmpty()) {
                        if (mails.size() == 1) {
                            performAccountAction(typeAccount, AccountHelper.getCurrentAccount());
                        } else {
                            //设置中心显示根据 邮箱账户选择打开的页面
                            DialogHelper.Builder builder = new DialogHelper.Builder(CMailSettingsActivity.this);
                            // The names are copied into an array so the dialog's item position
                            // maps straight to an account name.
                            final String[] ss = new String[mails.size()];
                            mails.toArray(ss);
                            builder.setCancelable(true);
                            builder.setTitle(R.string.dt_mail_setting_choose_account);
                            builder.setItems(ss, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Guards the position against the array bounds before it is
                                    // used as an index.
                                    if (which < ss.length) {
                                        performAccountAction(typeAccount, ss[which]);
                                    }
                                }
                            });
                            builder.show().setCanceledOnTouchOutside(true);
                        }
                    } else {
                        AppLogger.debug("CMailAccountsActivity", "showMailChooseDialog loginMails.isEmpty");
                    }
                } else if (view == signLayout) {
                    // Same account choice as the nick row, but the chosen account opens the
                    // signature page instead.
                    AccountManager2 mAm2 = AccountManager2.getInstance();
                    List<String> mails = mAm2.getAccountNames();
                    if (mails == null || mails.isEmpty()) {
                        AppLogger.debug("CMailAccountsActivity", "showMailChooseDialog loginMails.isEmpty");
                    } else {
                        if (mails.size() == 1) {
                            performAccountAction(typeSignature, AccountHelper.getCurrentAccount());
                        } else {
                            //设置中心显示根据 邮箱账户选择打开的页面
                            DialogHelper.Builder builder = new DialogHelper.Builder(CMailSettingsActivity.this);
                            final String[] ss = new String[mails.size()];
                            mails.toArray(ss);
                            builder.setCancelable(true);
                            builder.setTitle(R.string.dt_mail_setting_choose_account);
                            builder.setItems(ss, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which < ss.length) {
                                        performAccountAction(typeSignature, ss[which]);
                                    }
                                }
                            });
                            builder.show().setCanceledOnTouchOutside(true);
                        }
                    }
                    // Runs in every branch, including an empty account list, so one tap
                    // permanently hides the signature dot; onCreate reads the same flag to decide
                    // whether the dot shows.
                    PreferenceHelper.putBoolean("pref_key_mail_new_signature", true);
                    StatisticsTracker.track("mail_signatureV2_Entrance");
                    signRedHot.setVisibility(View.GONE);
                } else if (view == accountHelpLayout) {
                    // Opens the help page through the router, then hides the help dot and stores
                    // the flag that marks it as seen.
                    UrlRouter.getInstance().open(CMailSettingsActivity.this, "https://support.example/router.htm?scene=dd_dy", null, false, false);
                    helpRedHot.setVisibility(View.GONE);
                    PreferenceHelper.putBoolean("pref_key_has_show_account_help", true);
                } else if (view == orgMailLayout) {
                    StatisticsTracker.track("mail_setting_orgmail_manage");
                    // orgMails holds only the organizations found in onCreate where the user has
                    // role 1. Exactly one entry dispatches straight away; otherwise a chooser
                    // lists them and the chosen position goes to dispatchOrgMail, which
                    // range-checks it.
                    if (orgMails.size() == 1) {
                        dispatchOrgMail(0);
                    } else {
                        OrgSelectAdapter adapter = new OrgSelectAdapter(CMailSettingsActivity.this, orgMails);
                        DialogHelper.Builder builder = new DialogHelper.Builder(CMailSettingsActivity.this);
                        builder.setCancelable(true);
                        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dispatchOrgMail(which);
                            }
                        });
                        builder.setTitle(R.string.dt_mail_orgmail_select);
                        builder.show().setCanceledOnTouchOutside(true);
                    }
                    // Shares this key with onCreate, so the mail dot stays hidden on later visits
                    // once the org-mail row has been tapped.
                    PreferenceHelper.putBoolean("pref_key_mail_domain_manager", true);
                    mailRedHot.setVisibility(View.GONE);
                } else if (view == dingtalkMailLayout) {
                    Bundle params = new Bundle();
                    AccountManager2 am2 = AccountManager2.getInstance();
                    // The page receives the current account name under "account_name" so it knows
                    // which address to edit.
                    params.putString("account_name", am2.getAccountName());
                    openPage("/page/mail_dingtalk_setting.html", params);
                    StatisticsTracker.track("mail_account_setting_addr_click");
                } else if (view == agentMailLayout) {
                    StatisticsTracker.track("mail_account_setting_backup_click");
                    // The backup account name is read back from the label that
                    // updateAccountSection filled in, so that method must have run before this row
                    // can be tapped.
                    AccountHelper.openBackupAccount(view.getContext(), agentMail.getText().toString());
                } else if (view == addMail) {
                    StatisticsTracker.track("mail_setting_add_account_click");
                    AccountHelper.openAddAccount(view.getContext());
                } else if (view == folderNotificationLayout) {
                    StatisticsTracker.track("mail_setting_notification_switch_click");
                    AccountHelper.openNotificationSettings(view.getContext());
                }
            }
        }
    };


    List<OrgSelectAdapter.OrgItem> orgMails = new ArrayList<>();
    private LongSparseArray<OrgSelectAdapter.OrgItem> orgMailMap = new LongSparseArray<OrgSelectAdapter.OrgItem>();
    DDProgressDialog progressDialog;
    Conversation conversation;

    /**
     * Fixes the two action codes; performAccountAction compares against these values, so they must
     * stay distinct.
     */
    public CMailSettingsActivity() {
        typeAccount = 1;
        typeSignature = 2;
        showFirstTime = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // When launched from a push guide, the whole extras bundle is forwarded to the
        // notification settings page before this screen's layout is set.
        if (intent != null && intent.getExtras() != null && intent.getExtras().getBoolean("guide_push", false)) {
            openPage("/page/mail_notification_setting.html", intent.getExtras());
        }

        setContentView(R.layout.alm_cmail_fragment_mail_settings);
        // The conversation callback is built through the EVENTBUTLER artifact with this activity
        // as its owner, and the request itself is issued further down once the conversation id is
        // known.
        Callback<Conversation> cb = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversion) {
                // The result arrives asynchronously, so nothing is touched once the activity is
                // finishing or destroyed.
                if (!ActivityUtils.isFinishingOrDestroyed(CMailSettingsActivity.this)) {
                    conversation = conversion;
                    if (null != conversation) {
                        conversationStickyToggle = (ToggleButton) findViewById(R.id.conversation_sticky_toggle);
                        // A positive getTop() value marks the conversation as pinned. The toggle
                        // is made unclickable so the surrounding container handles every tap.
                        conversationStickyToggle.setChecked(conversation.getTop() > 0);
                        conversationStickyToggle.setClickable(false);


                        stickyContainer = findViewById(R.id.rl_sticky_container);
                        stickyContainer.setVisibility(View.VISIBLE);
                        stickyContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(!clickGuard.isThrottled()) {
                                    clickGuard.lastClickTime = System.currentTimeMillis();
                                    // The state before the tap is captured here; the success
                                    // callback flips the toggle to its opposite, and a failure
                                    // leaves it unchanged.
                                    final boolean isChecked = conversationStickyToggle.isChecked();
                                    Callback<Long> top = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new Callback<Long>() {
                                        @Override
                                        public void onSuccess(Long aLong) {
                                            // The loading dialog is dismissed on both outcomes,
                                            // and its dismiss listener re-enables the container.
                                            if (null != progressDialog && progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                            conversationStickyToggle.setChecked(!isChecked);
                                            StatisticsTracker.track(conversationStickyToggle.isChecked());
                                            // Setting lastClickTime back to -1 stops the throttle
                                            // from counting the request time, so a new tap is
                                            // accepted right after the reply.
                                            clickGuard.lastClickTime = -1;
                                        }

                                        @Override
                                        public void onProgress(Long aLong, int i) {
                                        }

                                        @Override
                                        public void onException(String s, String s1) {
                                            if (null != progressDialog && progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                            AppLogger.error("mConversation.stayOnTop", s, s1);
                                            clickGuard.lastClickTime = -1;


                                        }
                                    }, Callback.class, CMailSettingsActivity.this);
                                    // The container stays disabled while the request runs, so a
                                    // second tap cannot send a second stayOnTop; the progress
                                    // dialog's dismiss or cancel listener turns it back on.
                                    stickyContainer.setClickable(false);
                                    stickyContainer.setEnabled(false);
                                    // Requests the opposite of the current state, for example
                                    // unpinned (false) asks to pin (true).
                                    conversation.stayOnTop(!isChecked, top);
                                    // Only when pinning is the conversation also made visible.
                                    if (null != conversation && !isChecked) {
                                        conversation.updateToVisible();
                                    }
                                    // The progress dialog is created lazily once and reused on
                                    // later taps, so its dismiss and cancel listeners are attached
                                    // only at creation.
                                    if (null == progressDialog) {
                                        progressDialog = DDProgressDialog.show(
                                                CMailSettingsActivity.this, null, getString(R.string.loading), true, true);
                                        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                stickyContainer.setClickable(true);
                                                stickyContainer.setEnabled(true);
                                            }
                                        });
                                        // Cancelling the dialog also re-enables the container,
                                        // even though the stayOnTop reply may still be pending.
                                        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                stickyContainer.setClickable(true);

                                                stickyContainer.setEnabled(true);
                                            }
                                        });


                                    }
                                    // A reused dialog that was dismissed earlier has to be shown
                                    // again here.
                                    if (!progressDialog.isShowing()) {
                                        progressDialog.show();
                                    }
                                }
                            }
                        });
                        // The divider lines around the pin-to-top and notification rows are
                        // revealed only together with those rows; each lookup is null-checked
                        // before use.
                        View line = findViewById(R.id.line);
                        if (null != line) {
                            line.setVisibility(View.VISIBLE);
                        }
                        line = findViewById(R.id.line3);
                        if (null != line) {
                            line.setVisibility(View.VISIBLE);
                        }

                        mailNotificationLayout = findViewById(R.id.setting_mail_notification);
                        mailNotificationLayout.setVisibility(View.VISIBLE);
                        // The notification toggle is not clickable itself; taps on its row decide
                        // its state.
                        mailNoticeToggle = (ToggleButton) findViewById(R.id.mailnotice_toggle);
                        mailNoticeToggle.setClickable(false);
                        mailNoticeAccess = findViewById(R.id.mailnotice_access);
                        mailNoticeAccess.setVisibility(View.VISIBLE);
                        // The later setOnClickListener call on the same row replaces this one, so
                        // taps on the notification row reach toggleNotification.
                        mailNotificationLayout.setOnClickListener(settingsClickListener);
                        folderNotificationLayout = findViewById(R.id.setting_mail_folder_notification);
                        folderNotificationLayout.setVisibility(View.VISIBLE);
                        folderNotificationLayout.setOnClickListener(settingsClickListener);
                        mailNoticeToggle.setVisibility(View.VISIBLE);
                        mailNotificationLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                toggleNotification();
                            }
                        });

                        // Start from the locally stored notification setting, then sync it from the server
                        String value = null;
                        // The preference is first read as a string. If that throws, it is read as
                        // an int and turned into text, for example a stored 1 becomes "1". If both
                        // reads fail, value stays null, which updateNotificationToggle treats as
                        // on.
                        try {
                            value = PreferenceHelper.getString(AppContextHolder.getInstance().getContext(), "pref_key_mail_notification");
                        } catch (Throwable t1) {
                            try {
                                value = String.valueOf(PreferenceHelper.getInt(AppContextHolder.getInstance().getContext(), "pref_key_mail_notification", 0));
                            } catch (Throwable t2) {
                            }
                        }
                        // Passing true also starts the cloud fetch, which may later overwrite this
                        // locally derived state.
                        updateNotificationToggle(value, true);


                    } else {
                        AppLogger.error("CMailAccountsActivity", "Get a null cmail conversation object");
                    }
                }
            }

            @Override
            public void onProgress(Conversation data, int progress) {
            }

            @Override
            public void onException(String code, String reason) {
                AppLogger.error("Get cmail conversation object error: ", code, reason);
            }
        }, Callback.class, this);


        ConversationService conversationService = IMEngine.getIMService(ConversationService.class);
        // The conversation id is derived from the current user's uid, and getConversation delivers
        // the result to cb above.
        final String cid = AccountHelper.getConversationId(AppContextHolder.getInstance().getUserInfo().getCurrentUid());

        conversationService.getConversation(cb, cid);

        // Both flags default to true, so each dot shows until its item is tapped and the flag is
        // stored as false.
        hasNewUpgrade = PreferenceHelper.getBoolean(AppContextHolder.getInstance().getContext(), "pref_key_account_upgrade_new", true);
        hasNewOther = PreferenceHelper.getBoolean(AppContextHolder.getInstance().getContext(), "pref_key_account_other_new", true);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!clickGuard.isThrottled()) {
                    clickGuard.lastClickTime = System.currentTimeMillis();

                    Bundle params = new Bundle();
                    MainModuleInterface module = MainModuleInterface.getInstance();

                    // Each item opens a web page through the main module, and its dot and stored
                    // flag are cleared on the first tap only.
                    if (v == upgradeItem) {
                        params.putString("url", "https://tms.mailapp.example/markets/mailapp/mailupgrade?spm=0.0.0.0.zpuBbW&dd_share=false");
                        module.nav2WebViewPage(CMailSettingsActivity.this, params);
                        if (hasNewUpgrade) {
                            upgradeItem.setDotNoticeViewVisibility(View.GONE);
                            PreferenceHelper.putBoolean(AppContextHolder.getInstance().getContext(), "pref_key_account_upgrade_new", false);
                            hasNewUpgrade = false;
                        }
                    } else if (v == otherItem) {
                        params.putString("url", "https://tms.mailapp.example/markets/mailapp/mailother?spm=0.0.0.0.zpuBbW&dd_share=false");
                        StatisticsTracker.track("mail_login_other_click");
                        module.nav2WebViewPage(CMailSettingsActivity.this, params);
                        if (hasNewOther) {
                            otherItem.setDotNoticeViewVisibility(View.GONE);
                            PreferenceHelper.putBoolean(AppContextHolder.getInstance().getContext(), "pref_key_account_other_new", false);
                            hasNewOther = false;
                        }
                    } else if (v.getId() == R.id.subscribe_item) {
                        subscribeRedDot.setVisibility(View.GONE);
                        if (FeatureSwitch.isKnowledgeAcademyEnabled()) {
                            PreferenceHelper.putBoolean("pref_key_mail_subscribe_square_first_time", false);
                        } else {
                            PreferenceHelper.putBoolean("pref_key_mail_cainiao_subscribe_is_setting_frist_time", false);
                        }
                        AccountHelper.openSubscribe(CMailSettingsActivity.this);
                    }
                }
            }
        };
        upgradeItem = (SingleItemView) findViewById(R.id.setting1);
        if (hasNewUpgrade) {
            upgradeItem.setDotNoticeViewVisibility(View.VISIBLE);
        }
        upgradeItem.setOnClickListener(listener);
        otherItem = (SingleItemView) findViewById(R.id.setting2);
        otherItem.setOnClickListener(listener);

        subscribeRedDot = (TextView) findViewById(R.id.subscribe_item_red_dot);
        subscribeItem = findViewById(R.id.subscribe_item);

        // The second call overrides the first, so the subscribe row always starts hidden here,
        // whatever the guide flag says.
        subscribeItem.setVisibility(ContactInterface.getInstance().isSubscribeGuideDisabled() ? View.GONE : View.VISIBLE);
        subscribeItem.setVisibility(View.GONE);

        // The switch picks both the hint text and the first-time flag behind the dot. In the other
        // branch the dot also requires that no subscription has been set up yet.
        if (FeatureSwitch.isKnowledgeAcademyEnabled()) {
            subscribeRedDot.setHint(getString(R.string.dt_mail_knowledge_academy_guide_tip));
            if (PreferenceHelper.getBoolean("pref_key_mail_subscribe_square_first_time", true)) {
                subscribeRedDot.setVisibility(View.VISIBLE);
            }
        } else {
            subscribeRedDot.setHint(getString(R.string.cmail_subscribe_cainiao_express_comment));
            if (PreferenceHelper.getBoolean("pref_key_mail_cainiao_subscribe_is_setting_frist_time", true)
                    && !PreferenceHelper.getBoolean("pref_key_mail_cainiao_subscribe", false)) {
                subscribeRedDot.setVisibility(View.VISIBLE);
            }
        }
        subscribeItem.setOnClickListener(listener);

        // Both items are hidden even though their listeners and dots were set up above.
        upgradeItem.setVisibility(View.GONE);
        otherItem.setVisibility(View.GONE);
        if (hasNewOther) {
            otherItem.setDotNoticeViewVisibility(View.VISIBLE);
        }
        //帮助
        accountHelpLayout = (LinearLayout) findViewById(R.id.setting0);
        helpRedHot = findViewById(R.id.help_red_hot);
        signRedHot = (TextView) findViewById(R.id.sign_red_hot);
        mailRedHot = findViewById(R.id.mail_red_hot);
        accountHelpLayout.setOnClickListener(settingsClickListener);
        accountHelpLayout.setVisibility(View.GONE);

        PreferenceHelper.getBoolean("pref_key_has_show_account_help", false);
        // The help dot is always hidden here, while the help row itself was hidden just above.
        helpRedHot.setVisibility(View.GONE);
        // Sign
        boolean hasShowSign = PreferenceHelper.getBoolean("pref_key_mail_new_signature", false);
        // The signature dot shows until the signature row has been tapped once, which stores this
        // flag.
        if (hasShowSign) {
            signRedHot.setVisibility(View.GONE);
        } else {
            signRedHot.setVisibility(View.VISIBLE);
            if(!FeatureSwitch.isSignatureV2Enabled()) {
                signRedHot.setText("");
            }
        }
        // The dot's text is cleared whatever the branch above decided, so only its visibility
        // varies.
        signRedHot.setText("");

        // The mail dot shows until the org-mail row has been tapped once, which stores this flag.
        boolean hasShowDomain = PreferenceHelper.getBoolean("pref_key_mail_domain_manager", false);
        if (hasShowDomain) {
            mailRedHot.setVisibility(View.GONE);
        } else {
            mailRedHot.setVisibility(View.VISIBLE);
        }
        orgMailLayout = findViewById(R.id.org_mail_layout);
        orgMailDivider = findViewById(R.id.org_mail_divider);
        orgMailDesc = (TextView) findViewById(R.id.org_mail_desc);

        UserProfileExtensionObject mUserProfile = AttachmentUrlUtil.getUserProfile();
        // Rebuilds the org list from the profile, skipping null entries and keeping only employees
        // with role 1. The map is keyed by orgId, so a repeated orgId keeps its last item in the
        // map while the list holds both.
        if (mUserProfile != null && mUserProfile.orgEmployees != null && mUserProfile.orgEmployees.size() != 0) {
            orgMails.clear();
            orgMailMap.clear();
            for (OrgEmployeeExtensionObject oe : mUserProfile.orgEmployees) {
                if (oe == null) {
                    continue;
                }

                if (oe.role == 1) {
                    OrgSelectAdapter.OrgItem item = new OrgSelectAdapter.OrgItem(oe.orgId, oe.orgName, null);
                    orgMails.add(item);
                    orgMailMap.put(item.orgId, item);
                }
            }

            // The org-mail row and its divider are hidden whenever the profile has org entries, so
            // the row's tap handler is reached only if some other path shows it.
            orgMailLayout.setVisibility(View.GONE);
            orgMailDivider.setVisibility(View.GONE);
        }

        nickLayout = findViewById(R.id.nick_layout);
        nickLayout.setOnClickListener(settingsClickListener);
        signLayout = findViewById(R.id.sign_layout);
        signLayout.setOnClickListener(settingsClickListener);
        dingtalkMail = (TextView) findViewById(R.id.dingtalk_mail);
        dingtalkMailDesc = (TextView) findViewById(R.id.dingtalk_mail_desc);
        agentMail = (TextView) findViewById(R.id.agent_mail);
        addMail = (TextView) findViewById(R.id.add_mail);
        dingtalkMailLayout = findViewById(R.id.ll_dingtalk_mail);
        addMailLine = findViewById(R.id.add_mail_line);
        agentMailLayout = findViewById(R.id.agent_mail_layout);
        agentMailLine = findViewById(R.id.agent_mail_line);
        agentMailDesc = (TextView) findViewById(R.id.agent_mail_desc);
        // Must run after the account views above are looked up, because it sets their visibility
        // and text.
        updateAccountSection();

        // The desktop shortcut row appears only when the feature is supported and the device runs
        // an API level below 26.
        if (FeatureSwitch.isDesktopShortcutSupported() && Build.VERSION.SDK_INT < 26) {
            desktopStickyToggle = (ToggleButton) findViewById(R.id.desktop_sticky_toggle);
            // The initial state comes from whether a shortcut with the app's mail name and
            // shortcut intent already exists.
            desktopStickyToggle.setChecked(
                    ShortcutUtils.hasShortcut(AppContextHolder.getInstance().getContext(),
                            AppContextHolder.getInstance().getContext().getString(R.string.dingtalk_mail),
                            ShortcutHelper.createShortcutIntent()));

            // Checking adds the shortcut. Unchecking broadcasts the launcher's uninstall action
            // with the same name and intent that were used to detect it, so both must match what
            // addShortcut created.
            desktopStickyToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        ShortcutHelper.addShortcut();
                    } else {
                        Intent shortcutIntent = ShortcutHelper.createShortcutIntent();
                        String shortcutName = AppContextHolder.getInstance().getContext().getString(R.string.dingtalk_mail);
                        Context context = AppContextHolder.getInstance().getContext();
                        Intent uninstallIntent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
                        uninstallIntent.putExtra("android.intent.extra.shortcut.NAME", shortcutName);
                        uninstallIntent.putExtra("duplicate", false);
                        uninstallIntent.putExtra("android.intent.extra.shortcut.INTENT", shortcutIntent);
                        context.sendBroadcast(uninstallIntent);
                    }
                }
            });
            desktopStickyContainer = findViewById(R.id.rl_sticky_desktop);
            desktopStickyContainer.setVisibility(View.VISIBLE);
            findViewById(R.id.line4).setVisibility(View.VISIBLE);
        }


        // Mail list shown as conversations (0) or as single mails (1)
        conversationToggle = (ToggleButton) findViewById(R.id.mail_conversation_toggle);
        View certationViewContainer = findViewById(R.id.mail_conversatin_toggle_container);

        // List type 0 means conversation mode and 1 means single mails; without a setting API the
        // code falls back to 0 and logs a warning.
        int type = 0;
        SettingApi settingApi = AccountProvider.getSettingApi(null);
        if (settingApi != null) {
            type = settingApi.getShownType();
        } else {
            EmailLogger.warn("CMailAccountsActivity", "obtain settingApi fail, so set mail list showType to conversation");
        }
        // Checked means conversation mode, and the toggle is made unclickable so the container
        // handles taps.
        conversationToggle.setChecked(type == 0);
        conversationToggle.setClickable(false);
        certationViewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle is flipped optimistically before the server call, for example checked
                // to unchecked sends type 1.
                boolean isChecked = !conversationToggle.isChecked();
                conversationToggle.setChecked(isChecked);

                int type = isChecked ? 0 : 1;
                // With no setting API the flipped toggle stays as it is and only a warning is
                // logged.
                SettingApi settingApi = AccountProvider.getSettingApi(null);
                if (settingApi != null) {
                    settingApi.setShownType(type, new ApiCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean result) {
                            if (!isDestroyed()) {
                                // A false or null result undoes the optimistic flip and shows a
                                // toast. An exception is logged and also undoes the flip.
                                if (!ValueUtils.getBooleanOrDefault(result, false)) {
                                    conversationToggle.setChecked(!conversationToggle.isChecked());
                                    DisplayUtils.showToast(R.string.set_import_errer);
                                }
                            }
                        }

                        @Override
                        public void onException(AlimeiSdkException exception) {
                            AppLogger.error("CMailAccountsActivity", exception);
                            if (!isDestroyed()) {
                                conversationToggle.setChecked(!conversationToggle.isChecked());
                            }
                        }
                    });
                } else {
                    EmailLogger.warn("CMailAccountsActivity", "setting conversation model fail for settingApi is null");
                }
            }
        });

        // The download-detail row opens its config page through the router; both the row and its
        // divider are shown only when that feature switch is on.
        findViewById(R.id.mail_download_detail_toggle_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlRouter.open(CMailSettingsActivity.this, "mailapp://qr.mailapp.example/mail/downladDetailConfig.html", (Bundle) null);
            }
        });
        // Hides the subscribe row again when the guide is disabled, though it was already set to
        // GONE earlier in onCreate.
        if (ContactInterface.getInstance().isSubscribeGuideDisabled()) {
            subscribeItem.setVisibility(View.GONE);
        }
        if(FeatureSwitch.isDownloadDetailEnabled()) {
            findViewById(R.id.mail_download_detail_divider).setVisibility(View.VISIBLE);
            findViewById(R.id.mail_download_detail_toggle_container).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses which account rows show. Without a DingTalk account only the agent row is shown.
     * With one, the DingTalk row is shown and a second account adds the agent row, while a single
     * account offers the add-mail row instead. onAccountUpdated and the other account hooks call
     * it again to refresh the rows.
     */
    private void updateAccountSection() {
        if (!AccountManager2.getInstance().hasDingTalkAccount()) {
            dingtalkMailLayout.setVisibility(View.GONE);
            addMailLine.setVisibility(View.GONE);
            agentMailLine.setVisibility(View.GONE);
            addMail.setVisibility(View.GONE);
            agentMailLayout.setVisibility(View.VISIBLE);
            // The agent address fills the label that the agent row's tap handler later reads.
            agentMail.setText(AccountManager2.getInstance().getAgentAccountName());
            agentMailLayout.setOnClickListener(settingsClickListener);
            // The agent row's description is the organization name for that address, or the
            // personal-mail text when none is found.
            String orgName = AttachmentUrlUtil.getOrgName(AccountManager2.getInstance().getAgentAccountName());
            if (!TextUtils.isEmpty(orgName)) {
                agentMailDesc.setText(orgName);
            } else {
                agentMailDesc.setText(R.string.dd_cmail_personal_mail);
            }
        } else {
            List<String> mails = AccountManager2.getInstance().getAccountNames();
            // A DingTalk account with no account names at all closes the screen.
            if (mails == null || mails.isEmpty()) {
                AppLogger.error("CMailAccountsActivity", "mails.isEmpty()");
                finish();
                return;
            }
            if (mails.size() > 0) {
                addMail.setVisibility(View.GONE);
                agentMailLayout.setVisibility(View.GONE);
                agentMailLine.setVisibility(View.GONE);
                addMail.setVisibility(View.GONE);
                dingtalkMailLayout.setVisibility(View.VISIBLE);
                AccountManager2 am2 = AccountManager2.getInstance();
                dingtalkMail.setText(am2.getAccountName());
                UserProfileExtensionObject mUser = UserInfoManager.getInstance().getUserProfile();
                View nextIcon = findViewById(R.id.prefix_next_icon);
                dingtalkMailLayout.setOnClickListener(settingsClickListener);
                dingtalkMailDesc.setVisibility(View.VISIBLE);
                nextIcon.setVisibility(View.VISIBLE);
                // The description tells whether the user may change the DingTalk address prefix,
                // based on a profile flag.
                if (mUser != null && mUser.mAllowChangeDingTalkId) {
                    dingtalkMailDesc.setText(R.string.dt_mail_set_mail_prefix);
                } else {
                    dingtalkMailDesc.setText(R.string.dt_mail_dingding_personal);
                }
                // Two or more accounts: the second row shows the agent account. One account: the
                // add-mail row is offered instead.
                if (mails.size() > 1) {
                    addMailLine.setVisibility(View.GONE);
                    agentMailLine.setVisibility(View.VISIBLE);
                    agentMailLayout.setVisibility(View.VISIBLE);
                    agentMail.setText(am2.getAgentAccountName());
                    agentMailLayout.setOnClickListener(settingsClickListener);
                    String orgName = AttachmentUrlUtil.getOrgName(AccountManager2.getInstance().getAgentAccountName());
                    if (!TextUtils.isEmpty(orgName)) {
                        agentMailDesc.setText(orgName);
                    } else {
                        agentMailDesc.setText(R.string.dd_cmail_personal_mail);
                    }
                } else {
                    addMail.setVisibility(View.VISIBLE);
                    addMailLine.setVisibility(View.VISIBLE);
                    addMail.setOnClickListener(settingsClickListener);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Locale mLocal = AppContextHolder.getInstance().getUserInfo().getLocale();
        if (mLocal != null && !TextUtils.isEmpty(mLocal.toString())) {
            "zh_cn".equalsIgnoreCase(mLocal.toString());
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only menu item id 0 is handled; it opens the feedback page, and super still runs for
        // every item.
        switch (item.getItemId()) {
            case 0:
                StatisticsTracker.track("mail_login_login_feedback_click");
                UrlRouter.getInstance().open(CMailSettingsActivity.this, "https://reservation.mailapp.example/assistant?from=mailapp_mail", null, false, false);
                break;
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Maps the stored value to a notification state: "00", "0" and "02" mean off, and anything
     * else, including "01", "1" and null, means on. For example "02" gives off and "01" gives on.
     * The conversation is updated only when its state differs, and when async is true the cloud
     * value is fetched and applied afterwards.
     */
    protected final void updateNotificationToggle(String value, boolean async) {
        final boolean on = !"01".equals(value) && ("00".equals(value) || "0".equals(value) || "02".equals(value)) ? false : true;
        Conversation con = conversation;
        if (con != null) {
            if (con.isNotificationEnabled() != on) {
                con.updateNotification(on, null);
            }
        }

        // Runs even before the conversation exists, but mailNoticeToggle is assigned only inside
        // the conversation callback, so this method needs that callback to have run.
        mailNoticeToggle.setChecked(on);
        // The recursive call below passes false, so a fetched value is applied once and does not
        // start another fetch.
        if (async) {
            CloudSettingService cloudSettingService = IMEngine.getIMService(CloudSettingService.class);
            Callback<String> callback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new Callback<String>() {
                @Override
                public void onSuccess(String value) {
                    // A non-empty cloud value is stored locally and re-applied; an empty value or
                    // an error puts the toggle back to the state derived before the fetch.
                    if (!TextUtils.isEmpty(value)) {
                        PreferenceHelper.putString(AppContextHolder.getInstance().getContext(), "pref_key_mail_notification", value);
                        if (!ActivityUtils.isFinishingOrDestroyed(CMailSettingsActivity.this)) {
                            updateNotificationToggle(value, false);
                        }
                    } else {
                        mailNoticeToggle.setChecked(on);
                    }
                }

                @Override
                public void onProgress(String s, int i) {
                }

                @Override
                public void onException(String s, String s1) {
                    mailNoticeToggle.setChecked(on);
                }
            }, Callback.class, CMailSettingsActivity.this);

            // Reads the "xpn" key under "dingding_mail", the same key that onPause writes.
            cloudSettingService.getString("dingding_mail", "xpn", callback);

        }
    }

    /**
     * Inverts the current state. A checked toggle gives "00", which maps to off, and an unchecked
     * one gives "01", which maps to on. The value is stored locally and applied at once, and the
     * cloud write waits for onPause.
     */
    protected final void toggleNotification() {
        synchronized (CMailSettingsActivity.this) {
            boolean on = mailNoticeToggle.isChecked();
            notificationValue = on ? "00" : "01";
            if (conversation != null) {
                // The conversation is told the new state directly, so the later
                // updateNotificationToggle call finds it already matching.
                conversation.updateNotification(!on, null);
            }
            StatisticsTracker.track(on ? "mail_all_notice_on" : "mail_all_notice_off");
            PreferenceHelper.putString(AppContextHolder.getInstance().getContext(), "pref_key_mail_notification", notificationValue);

            updateNotificationToggle(notificationValue, false);
        }
    }

    /**
     * Null until the user toggles notifications; once set it is not cleared, so every later pause
     * sends it to the cloud again.
     */
    private String notificationValue;

    @Override
    protected void onPause() {
        super.onPause();
        // Pushes the chosen value to the cloud setting for all scopes; a success is ignored and a
        // failure is only logged.
        if (notificationValue != null) {
            Callback<CloudSetting> callback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new Callback<CloudSetting>() {
                @Override
                public void onSuccess(CloudSetting cloudSetting) {

                }

                @Override
                public void onProgress(CloudSetting cloudSetting, int i) {

                }

                @Override
                public void onException(String s, String s1) {
                    AppLogger.error("updateString, set mail notice error", s, s1);
                }
            }, Callback.class, this);
            CloudSettingService cloudSettingService = IMEngine.getIMService(CloudSettingService.class);

            cloudSettingService.updateString("dingding_mail", "xpn", notificationValue, CloudSetting.EffectScopeType.ALL, callback);
        }
    }

    @Override
    protected void onDestroy() {
        // Listeners are cleared and the loading indicator hidden before the base class tears down.
        if (mailNotificationLayout != null) {
            mailNotificationLayout.setOnClickListener(null);
        }
        if (stickyContainer != null) {
            stickyContainer.setOnClickListener(null);
        }
        hideLoading();
        super.onDestroy();
    }

    /**
     * This hook and the two below behave the same: without a DingTalk account the screen closes,
     * otherwise the account rows are rebuilt.
     */
    @Override
    protected final void onAccountUpdated() {
        if (!AccountManager2.getInstance().hasDingTalkAccount()) {
            finish();
        } else {
            updateAccountSection();
        }
    }

    @Override
    protected final void logoutAndExit() {
        if (!AccountManager2.getInstance().hasDingTalkAccount()) {
            finish();
        } else {
            updateAccountSection();
        }
    }

    @Override
    protected final void checkAccountValid(String accountName) {
        if (!AccountManager2.getInstance().hasDingTalkAccount()) {
            finish();
        } else {
            updateAccountSection();
        }
    }

    /**
     * typeAccount opens the account page. typeSignature tracks a different event for DingTalk and
     * for other accounts, then opens the V2 or legacy signature page depending on the feature
     * switch. Any other type does nothing.
     */
    private void performAccountAction(int type, String accountName) {
        if (type == typeAccount) {
            AccountHelper.openMailAccount(this, accountName);
        } else if (type == typeSignature) {
            boolean isDingTalkAccount = AccountUtils.isDingTalkAccount(accountName);
            if (isDingTalkAccount) {
                StatisticsTracker.track("mail_account_setting_sign_click");
            } else {
                StatisticsTracker.track("mail_account_setting_backup_sign_click");
            }
            if(FeatureSwitch.isSignatureV2Enabled()) {
                AccountHelper.openSignatureV2(this, accountName);
            } else {
                AccountHelper.openSignature(this, accountName, -1L);
            }
        }
    }

    /**
     * Works only for an index inside orgMails. Without a network connection it shows an error
     * toast; otherwise it shows loading and asks the mail interface for the org's account name.
     */
    private void dispatchOrgMail(int which) {
        if (orgMails != null && !orgMails.isEmpty() && which < orgMails.size() && which >= 0) {
            StatisticsTracker.track("mail_org_dispatch_status");

            if (!DisplayUtils.isNetworkConnected(CMailSettingsActivity.this)) {
                DisplayUtils.showToast(R.string.dt_cmail_network_error);
            } else {
                showLoading();
                DataCallback<String> callback = CallbackFactory.wrap(new DataCallback<String>() {
                    @Override
                    public void onDataReceived(String data) {
                        // A reply that arrives after the activity is finishing returns at once,
                        // without hiding the loading indicator.
                        if (ActivityUtils.isFinishingOrDestroyed(CMailSettingsActivity.this)) {
                            return;
                        }

                        hideLoading();

                        // The returned string is opened through the router as a URL; an empty
                        // string only hides the loading indicator.
                        if (!TextUtils.isEmpty(data)) {
                            UrlRouter.getInstance().open(CMailSettingsActivity.this, data, null, false, false);
                        }
                    }

                    @Override
                    public void onProgress(Object progressString, int progress) {

                    }

                    @Override
                    public void onException(String reason, String errorInfo) {
                        if (ActivityUtils.isFinishingOrDestroyed(CMailSettingsActivity.this)) {
                            return;
                        }

                        hideLoading();
                        DisplayUtils.showError(reason, errorInfo);
                    }
                }, DataCallback.class, CMailSettingsActivity.this);
                // The request is keyed by the orgId of the chosen entry, so the list order must
                // match the positions the chooser passes in.
                MailInterface.getInstance().fetchAccountName(orgMails.get(which).orgId, callback);
            }
        }
    }
}
