/*
 * Implements the mail module's interface on top of a mail SDK. Most entry points return early
 * until start-up has set initialized, then hand off to account, compose, navigation or send-queue
 * helpers. Start-up takes two calls: setMailEnabled wires loggers, networking and the send queue,
 * then clearData configures the SDK, prunes large databases, registers bundles, sets initialized
 * and attaches push and data-change listeners. resetState makes both calls in that order. A static
 * lock lets clearData replay a prepare made before start-up. Mail-to-chat methods load a mail's
 * detail, compare its addresses with the chat side, then open the chat or forward the mail.
 */
package com.alibaba.alimei.cmail.impl;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;

import com.alibaba.alimei.emailcommon.api.CommonEmailSdk;
import com.alibaba.alimei.framework.SDKError;
import com.alibaba.alimei.framework.datasource.DataGroupModel;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.perf.MonitorPriority;
import com.alibaba.alimei.idl.service.CMailIService;
import com.alibaba.alimei.lwp.LWPServiceClientImpl;
import com.alibaba.alimei.mail.AlimeiEncrypt;
import com.alibaba.alimei.orm.AlimeiOrm;
import com.alibaba.alimei.restfulapi.AlimeiResfulApi;
import com.alibaba.alimei.restfulapi.support.ARFLogger;
import com.alibaba.alimei.restfulapi.support.RFLogConfig;
import com.alibaba.alimei.restfulapi.support.Settings;
import com.alibaba.alimei.sdk.api.MailApi;
import com.alibaba.alimei.sdk.api.SettingApi;
import com.alibaba.alimei.sdk.model.FolderGroupPushModel;
import com.alibaba.alimei.sdk.model.FolderModel;
import com.alibaba.alimei.sdk.model.MailDetailModel;
import com.alibaba.alimei.sdk.model.MailGroupModel;
import com.alibaba.alimei.sdk.threadpool.ThreadPriority;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.models.dos.mail.MailDo;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dingtalk.cmailbase.mail.MailInterface;
import com.alibaba.dingtalk.cmailbase.mail.model.CMailExtData;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.doraemon.utils.NetworkUtils;
import com.alibaba.mtl.appmonitor.model.Dimension;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.Measure;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AccountHelper;
import unnamed.AccountManager;
import unnamed.AccountManager2;
import unnamed.AccountMasker;
import unnamed.AccountProvider;
import unnamed.AccountUtils;
import unnamed.AccountUtils2;
import unnamed.AddressEntry;
import unnamed.AddressParser;
import unnamed.AlarmLogger;
import unnamed.ApiCallback;
import unnamed.ApiConfig;
import unnamed.AppContextHolder;
import unnamed.AppLogger;
import unnamed.AppLogger2;
import unnamed.AttachmentCache;
import unnamed.AttachmentUrlUtil;
import unnamed.AuthConfig;
import unnamed.ConfigManager;
import unnamed.ConnectionFactory;
import unnamed.ConnectionHolder;
import unnamed.ContactBundle;
import unnamed.ConversationForwarder;
import unnamed.DataCallback;
import unnamed.DataChangeObserver;
import unnamed.DatabaseHolder;
import unnamed.DatabaseProvider;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.DynamicEncryptor;
import unnamed.EmailAddressParser;
import unnamed.EncryptionRegistry;
import unnamed.Encryptor;
import unnamed.EnvironmentConfig;
import unnamed.ErrorLogger;
import unnamed.ForwardMailCallback;
import unnamed.FullFlowTracker;
import unnamed.GuideState;
import unnamed.GuideStateCallback;
import unnamed.InitBundle;
import unnamed.LoadCallback;
import unnamed.LoadMailPageTask;
import unnamed.LocalBroadcastHelper;
import unnamed.LoggerConfig;
import unnamed.MailActionListener;
import unnamed.MailAppConfig;
import unnamed.MailBridgeTask;
import unnamed.MailBundle;
import unnamed.MailChangedPush;
import unnamed.MailInvoker;
import unnamed.MailRpcClient;
import unnamed.MailSendController;
import unnamed.MailSendQueue;
import unnamed.MailSendResultListener;
import unnamed.MailSendTask;
import unnamed.MainHandler;
import unnamed.ModuleGenerator;
import unnamed.ModuleRegistration;
import unnamed.MonitorLogger;
import unnamed.NewOrgMailPush;
import unnamed.NotificationCallback;
import unnamed.OrgEmailUrlCallback;
import unnamed.OrmTraceLogger;
import unnamed.PreferenceHelper;
import unnamed.PushCenter;
import unnamed.PushManager;
import unnamed.R;
import unnamed.ReaderConfig;
import unnamed.ReceivedMessageTask;
import unnamed.RemoveOrgMailPush;
import unnamed.RequestFactory;
import unnamed.RichTextSupport;
import unnamed.RpcLogger;
import unnamed.SdkConfig;
import unnamed.SdkInitializer;
import unnamed.ServiceBundle;
import unnamed.ServiceLocator;
import unnamed.SettingsManager;
import unnamed.StatisticsLogger;
import unnamed.StatisticsTracker;
import unnamed.StringJoinUtils;
import unnamed.SwitchProvider;
import unnamed.SyncBundle;
import unnamed.TagPacker;
import unnamed.TaskExecutor;
import unnamed.TaskExecutor2;
import unnamed.TraceLogger;
import unnamed.UriUtils;
import unnamed.UrlRouter;
import unnamed.UserExtInfo;
import unnamed.UserInfoManager;
import unnamed.ValueUtils;

public class MailInterfaceImpl extends MailInterface {
    /**
     * Guards the handoff between prepare and the end of clearData. prepare reads initialized and
     * sets logoutPending under this lock, and clearData reads logoutPending under it after setting
     * initialized. A mail-list request made during start-up is therefore opened once start-up
     * completes instead of being dropped.
     */
    private static final Object lock = new Object();


    /**
     * Wall-clock start time set by setMailEnabled. clearData subtracts it from the current time to
     * report the CMailInit total: set at 1000 ms and finished at 1450 ms gives 450. If
     * setMailEnabled has not run, the field is still 0 and the reported value is the raw current
     * time.
     */
    private long initStartTime;


    /**
     * Becomes true only when clearData reaches the point after bundle registration. Nearly every
     * public entry point checks it first. clearData and setMailEnabled both return early once it
     * is true, so neither start-up step repeats on an initialized instance.
     */
    private    boolean initialized = false;

    /**
     * Set by prepare when it is called before start-up; clearData opens the mail list when it
     * finds this true.
     */
    private boolean logoutPending = false;
    /**
     * Makes the address-parser setup in initMailSdkAsync happen on the first call per instance
     * only.
     */
    private boolean firstUseChecked  = false;
    /**
     * Whether the app is visible. It is seeded from the lifecycle monitor in setMailEnabled and
     * updated by onAppForeground and onAppBackground. It decides whether background mail-detail
     * downloads are cancelled or started.
     */
    private boolean onForeground = false;
    private boolean spareFlag = false;
    /**
     * Assigned in clearData just before the push listener is added, and used by that listener to
     * send local broadcasts; it is null until clearData reaches that point.
     */
    LocalBroadcastHelper localBroadcastManager;

    /**
     * Hands the application to the email SDK holder and to the SDK initializer; unlike most
     * methods here it runs without the initialized check.
     */
    @Override
    public void init(Application app) {
        CommonEmailSdk.app = app;
        SdkInitializer.init(app);
    }

    /**
     * Opens the mail list at once when start-up is done; otherwise it records the request in
     * logoutPending so clearData opens the list after setting initialized. The check and the flag
     * write share the lock with clearData's read, so the two cannot interleave.
     */
    @Override
    public final void prepare() {
        final Context context = AppContextHolder.getInstance().getContext();
        synchronized (lock) {
            if (initialized) {
                AccountHelper.openMailList(context);
            } else {
                logoutPending = true;
            }
        }
    }


    /**
     * Like most entry points here, it logs and does nothing until clearData has set initialized,
     * then passes the account to the account helper.
     */
    @Override
    public final void logoutAccount(final Context context, final String accountName) {
        if (!initialized) {
            AppLogger.logUninitialized();
            return;
        }
        AccountHelper.logout(context, accountName);
    }

    /**
     * Once initialized, navigates to the login flow with mode 0 and a true flag.
     */
    @Override
    public final void gotoLogin(Context context, boolean tryGotoLogin) {

        if (!initialized) {
            AppLogger.logUninitialized();
            return;
        }
        AccountHelper.navigateLogin(context, 0, true);
    }

    /**
     * Runs a first-use check, then the login flow. Every outcome of the check ends in
     * navigateLogin(context, 0, callback), so the check only decides what is stored and logged,
     * not whether login opens. Sources are tried in order: a cached preference, network
     * availability, the limited-user and existing-email test, and finally a remote user-ext
     * lookup.
     */
    @Override
    public final void initMailSdkAsync(final Context context, final DataCallback<Void> callback) {
        if (!initialized) {
            AppLogger.logUninitialized();
            return;
        }
        // Installs an address parser built from the account email reported by AccountUtils, when
        // that email is non-empty. The flag is set even when the email is empty, so a later call
        // does not retry.
        if (!firstUseChecked) {
            String dingTalkEmail = AccountUtils.getDingTalkEmail();
            if (!TextUtils.isEmpty(dingTalkEmail)) {
                AddressParser parser = new EmailAddressParser(dingTalkEmail);
                AccountUtils2.setAddressParser(parser);
            }
            firstUseChecked = true;
        }
        // Shared completion for all branches below. Both the data path and the exception path open
        // the login flow, so a failed check still reaches login.
        DataCallback<Boolean> mChecker = new DataCallback<Boolean>() {
            @Override
            public void onDataReceived(Boolean isFirstUseDingMail) {
                AccountHelper.navigateLogin(context, 0, callback);
            }

            @Override
            public void onProgress(Object data, int progress) {
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                AppLogger.log("checkFirstUseDingMail", errorCode, errorMsg);
                AccountHelper.navigateLogin(context, 0, callback);
            }
        };

        SettingsManager manager = SettingsManager.getInstance();
        // A stored answer skips the remote lookup: once a successful lookup has saved the freshmen
        // flag, its value goes straight to the checker.
        if (manager.prefs.containsKey("pref_key_freshmen_login")) {
            mChecker.onDataReceived(manager.getPref("pref_key_freshmen_login"));
            return;
        }
        // Without a network the lookup is skipped and the exception path runs with code "-1",
        // which still opens login.
        if (!NetworkUtils.isNetWorkAvailable(context)) {
            mChecker.onException("-1", "network can not available");
            return;
        }

        // Limited users, and users who already have a current email, are treated as not first-time
        // without any remote call.
        ContactInterface.getInstance();
        if (ContactInterface.isLimitedUser()  || !TextUtils.isEmpty(AttachmentUrlUtil.getCurrentEmail())) {
            mChecker.onDataReceived(false);
            return;
        }
        // Only an activity of this base type gets a loading dialog, and only if it is not
        // destroyed. The settings manager's pending flag is set whenever the context is of that
        // type, destroyed or not.
        if (context instanceof DingtalkBaseActivity) {
            DingtalkBaseActivity activity = (DingtalkBaseActivity) context;
            if (null != activity && !activity.isDestroyed()) {
                activity.showLoadingDialog();
            }
            manager.userInfoPending = true;
        }
        AppLogger.log("MailInterfaceImpl", "checking user ext for freshmen");
        ServiceLocator.getService(
                CMailIService.class).getUserExtInfo(new LoadCallback<UserExtInfo>() {
            @Override
            public void onLoadSuccess(UserExtInfo userExtInfo) {
                boolean isFirst = false;
                // A missing result, or a firstOpen that is not true, counts as not first-time and
                // stores nothing. When it is true, the four freshmen preferences are written
                // before the checker runs, so the next call takes the cached branch above.
                if (userExtInfo != null && ValueUtils.getBoolean(userExtInfo.firstOpen, false)) {
                    isFirst = true;
                    manager.setPref("pref_key_first_open_dingmail", Boolean.valueOf(true));
                    manager.setPref("pref_key_freshmen_login", Boolean.valueOf(true));
                    manager.setPref("pref_key_freshmen_is_admin", userExtInfo.isAdmin);
                    manager.setPref("pref_key_freshmen_admin_url", userExtInfo.adminUrl);
                }
                AppLogger.log("getUserExtInfo",
                        StringJoinUtils.join(new String[]{"isFirst: ", String.valueOf(isFirst)}));
                if (mChecker != null) {
                    mChecker.onDataReceived(isFirst);
                }
            }

            @Override
            public void onException(String errorCode, String errorMessage, Throwable throwable) {
                // A failed lookup is passed to the checker as not first-time, which still opens
                // login.
                AppLogger.log("getUserExtInfo", errorCode, errorMessage);
                if (mChecker != null) {
                    mChecker.onDataReceived(false);
                }
            }
        });
    }

    /**
     * Passes the org id and new address to the helper once initialized, together with the caller's
     * listener.
     */
    @Override
    public final void bindDistributedMail(Context context, String orgId, String newDistributedMail, DataCallback<Void> listener) {
        if (!initialized) {
            AppLogger.logUninitialized();
            return;
        }
        AccountHelper.bindDistributed(context, orgId, newDistributedMail, listener);
    }

    /**
     * Opens the mail with no conversation, mode 0 and the helper's default callback.
     */
    @Override
    public final void showMail(Context context, MailDo mailDo) {
        if (!initialized) {
            AppLogger.logUninitialized();
            return;
        }
        AccountHelper.openMail(context, mailDo, null, 0, AccountHelper.getDefaultCallback());
    }

    /**
     * Opens the mail in mode 3 with no conversation and the helper's default callback.
     */
    @Override
    public final void showMailAt(Context context, MailDo mailDo, int type) {
        if (!initialized) {
            AppLogger.logUninitialized();
            return;
        }
        AccountHelper.openMail(context, mailDo, null, 3, AccountHelper.getDefaultCallback());
    }

    /**
     * Unlike showMail, it passes the conversation and the caller's type through to the helper.
     */
    @Override
    public final void forwardMail(Context context, MailDo mailDo, Conversation conversation, int type) {
        if (!initialized) {
            AppLogger.logUninitialized();
            return;
        }
        AccountHelper.openMail(context, mailDo, conversation, type, AccountHelper.getDefaultCallback());
    }

    /**
     * Opens the mail by server id with no conversation and passes the caller's callback through.
     */
    @Override
    public final void fetchMailById(Context context, String mailId, DataCallback<Void> callback) {
        if (!initialized) {
            AppLogger.logUninitialized();
            return;
        }
        AccountHelper.openMailById(context, mailId, (Conversation) null, callback);
    }

    @Override
    public final void loadServerAccount(Context context, String accountName, String mailId, DataCallback<Void> listener) {
        if (!initialized) {
            AppLogger.logUninitialized();
            return;
        }
        AccountHelper.loadServerMail(context, accountName, mailId, listener);
    }

    @Override
    public final void createLocalAccount(Context context, String accountName, long localId, DataCallback<Void> listener) {
        if (!initialized) {
            AppLogger.logUninitialized();
            return;
        }
        AccountHelper.createLocalAccount(context, accountName, localId, listener);
    }

    @Override
    public final void syncUserProfile(Context context, UserProfileObject userProfileObject) {
        if (!initialized) {
            AppLogger.logUninitialized();
            return;
        }
        AccountHelper.saveUserProfile(context, userProfileObject, null);
    }

    /**
     * Records the statistics event, then starts compose with the files in a bundle under
     * "msg_entity_list" and no recipient or subject.
     */
    @Override
    public final void saveSpaceFiles(Context context, ArrayList<SpaceDo> files, DataCallback<Void> callback) {
        if (!initialized) {
            AppLogger.logUninitialized();
            return;
        }
        StatisticsTracker.track("space_file_more_sendmail");

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("msg_entity_list", files);
        AccountHelper.composeMail(context, null, null, null, bundle, null);
    }

    /**
     * Starts compose addressed to the given name and address, with no subject, bundle or callback.
     */
    @Override
    public final void moveMail(Context context, String name, String address, DataCallback<Void> callback) {
        if (!initialized) {
            AppLogger.logUninitialized();
            return;
        }
        AccountHelper.composeMail(context, name, address, (String) null, (Bundle) null, (DataCallback) null);
    }

    /**
     * Starts compose with the given recipient and subject and passes the caller's callback
     * through.
     */
    @Override
    public final void saveMailDraft(Context context, String name, String address, String subject, DataCallback<Void> callback) {
        if (!initialized) {
            AppLogger.logUninitialized();
            return;
        }
        AccountHelper.composeMail(context, name, address, subject, null, callback);
    }

    @Override
    public final void openConversationMail(Context context, Conversation conversation) {
        if (!initialized) {
            AppLogger.logUninitialized();
            return;
        }
        AccountHelper.openConversation(context, conversation);
    }

    @Override
    public final void loadLocalAccount(Context context, String accountName, long localId, DataCallback<Void> listener) {
        if (!initialized) {
            AppLogger.logUninitialized();
            return;
        }
        AccountHelper.loadLocalAccount(context, accountName, localId, null);
    }

    @Override
    public final void shareConversationMessages(Context context, Conversation conversation, List<Message> messages) {
        if (!initialized) {
            AppLogger.logUninitialized();
            return;
        }
        AccountHelper.shareMessages(context, conversation, messages);
    }

    /**
     * Only broadcasts the change: a local "mail_employee_account_changed" broadcast carries the
     * account under "account_name" to whatever receivers are registered.
     */
    @Override
    public final void switchAccount(String accountName) {
        if (!initialized) {
            AppLogger.logUninitialized();
            return;
        }

        Intent intent = new Intent("mail_employee_account_changed");
        intent.putExtra("account_name", accountName);
        LocalBroadcastHelper.getInstance(AppContextHolder.getInstance().getContext()).sendBroadcast(intent);
    }

    @Override
    public final void openMailBox(Context context, long orgId) {
        if (!initialized) {
            AppLogger.logUninitialized();
            return;
        }
        AccountHelper.openMailBox(context, orgId);
    }

    /**
     * Queries the organization's email management URL through the RPC service, with the id sent as
     * a decimal string (42 becomes "42"). OrgEmailUrlCallback receives the RPC result together
     * with the caller's listener.
     */
    @Override
    public final void fetchAccountName(long orgId, DataCallback<String> listener) {
        if (!initialized) {
            AppLogger.logUninitialized();
            return;
        }
        MailRpcClient client = MailRpcClient.getInstance();
        Long id = orgId;
        OrgEmailUrlCallback urlCallback = new OrgEmailUrlCallback(client, listener);
        client.rpcService.queryOrgEmailManageUrl(String.valueOf(id), urlCallback);
    }

    /**
     * Runs without the initialized check and hands both ids straight to the account helper.
     */
    @Override
    public final void bindAccount(long uid, String cid) {
        AccountHelper.bindAccount(uid, cid);
    }

    @Override
    public final DataCallback<Void> getSyncCallback() {
        return AccountHelper.getDefaultCallback();
    }

    /**
     * Runs the same first-use and login flow as initMailSdkAsync, using the helper's default
     * callback.
     */
    @Override
    public final void initMailSdk(Context context) {
        if (!initialized) {
            AppLogger.logUninitialized();
            return;
        }
        initMailSdkAsync(context, AccountHelper.getDefaultCallback());
    }

    /**
     * Returns a fixed mail-list page address; no account state is read.
     */
    @Override
    public final String getCurrentAccount() {
        return "https://qr.portal.example/page/maillist";
    }

    @Override
    public final void startSync() {
        MainModuleInterface.getInstance();
    }

    /**
     * Navigates to the mail-list page through the NAVIGATOR artifact and adds the conversation id
     * as the "conversation_id" extra on the outgoing intent. It runs without the initialized
     * check.
     */
    @Override
    public final void deleteMail(Context context, final String conversationId) {
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context).to(
                "https://qr.portal.example/page/maillist", new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent paramIntent) {
                        paramIntent.putExtra("conversation_id", conversationId);
                        return paramIntent;
                    }
                });
    }

    /**
     * Registers the metric schemas for the mail and space modules with the STATISTICS artifact,
     * and does nothing when that artifact is absent. Each schema names a module, a point and a
     * measure set, plus dimensions where reports are split by them.
     */
    @Override
    public final void stopSync() {
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");

        if (statistics != null) {
            //registe for sdk.mail.sendmail
            MeasureSet sendemail_ms = MeasureSet.create();
            // The send-time range runs from 1 to 120000; the other timing measures below use 1 to
            // 20000.
            Measure totalTime = new Measure("totalTime");
            totalTime.setRange(1.0, 120000.0);
            sendemail_ms.addMeasure(totalTime);
            statistics.register("AlmSDK","sdk.mail.sendmail",sendemail_ms);


            //registe for sdk.mail.loadlist
            MeasureSet loadlist_ms = MeasureSet.create();
            Measure loadlistTime = new Measure("totalTime");
            loadlistTime.setRange(1.0, 20000.0);
            loadlist_ms.addMeasure(loadlistTime);
            Dimension loadlistCount = new Dimension("mail_count");
            DimensionSet loadlist_ds = DimensionSet.create();
            loadlist_ds.addDimension(loadlistCount);
            statistics.register("AlmSDK","sdk.mail.loadlist",loadlist_ds,loadlist_ms);

            //registe for loadMailBody
            MeasureSet loadmail_ms = MeasureSet.create();
            Measure loadtm = new Measure("totalTime");
            loadtm.setRange(1.0, 20000.0);
            loadmail_ms.addMeasure(loadtm);
            Dimension loadmailCount = new Dimension("mail_count");
            DimensionSet loadmail_ds = DimensionSet.create();
            // Mail-body load reports are split by whether the body came from the server, by file
            // size and by mail count.
            loadmail_ds.addDimension("is_from_server");
            loadmail_ds.addDimension("file_size");
            loadmail_ds.addDimension(loadmailCount);
            statistics.register("CMail","loadMailBody",loadmail_ds,loadmail_ms);

            //registe for mailDetailRender
            MeasureSet mailRender_ms = MeasureSet.create();
            Measure mailRenderTm = new Measure("totalTime");
            mailRenderTm.setRange(1.0, 20000.0);
            mailRender_ms.addMeasure(mailRenderTm);
            DimensionSet mailRender_ds = DimensionSet.create();
            mailRender_ds.addDimension("file_size");
            statistics.register("CMail","mailDetailRender",mailRender_ds,mailRender_ms);
            //add 邮件整体打开耗时
            MeasureSet mailDetailGlobal_ms = MeasureSet.create();
            // Overall open-rate metric: a scale measure and a success count, split by error
            // message.
            mailDetailGlobal_ms.addMeasure(new Measure("scale"));
            mailDetailGlobal_ms.addMeasure("successCount");
            DimensionSet mailDetailGlobal_ds = DimensionSet.create();
            mailDetailGlobal_ds.addDimension("errMsg");
            statistics.register("CMail","mail_detail_global_scale",mailDetailGlobal_ds,mailDetailGlobal_ms);

            //pageLoad
            String[] pageLoad = new String[] { "mail.maillist.switchImportant",
                    "mail.submaillist.appear",
                    "mail.maildetail.appear",
                    "mail.receiverList.appear",
                    "mail.folderlist.appear",
                    "mail.switchFolder",
                    "mail.localSearch",
                    "mail.networkSearch",
                    "mail.loginpage.h5",
                    "OrmInit",
                    "CMailInit"};
            // All page-load names share this one measure set, and each loop pass adds another
            // totalTime measure to it before registering the name. The same set is then registered
            // once more under "pageName" with a pageName dimension.
            MeasureSet pageMs = MeasureSet.create();
            for (String name : pageLoad) {
                Measure allTime = new Measure("totalTime");
                allTime.setRange(1.0, 20000.0);
                pageMs.addMeasure(allTime);
                statistics.register("CMail",name,pageMs);
            }
            DimensionSet pageDs = DimensionSet.create();
            pageDs.addDimension(new Dimension("pageName"));
            statistics.register("CMail","pageName",pageDs,pageMs);


            /**
             * other
             */

            //Task
            DimensionSet task_ds = DimensionSet.create();
            // Task reports are split by task name and error message and carry a success count and
            // a total time.
            task_ds.addDimension("taskName");
            task_ds.addDimension("errMsg");
            MeasureSet task_ms = MeasureSet.create();
            task_ms.addMeasure("successCount");
            task_ms.addMeasure("totalTime");
            statistics.register("CMail","Task",task_ds,task_ms);

            /**
             * Space 模块
             */
            //Main
            MeasureSet spaceMain = MeasureSet.create();
            Measure spaceMainTime = new Measure("totalTime");
            spaceMainTime.setRange(1.0, 20000.0);
            spaceMain.addMeasure(spaceMainTime);
            statistics.register("CSpace","space.main.enter",spaceMain);
            //recent list
            MeasureSet recentListMainTime = MeasureSet.create();
            Measure recentListTime = new Measure("totalTime");
            recentListTime.setRange(1.0, 20000.0);
            recentListMainTime.addMeasure(recentListTime);
            statistics.register("CSpace","space.recent.list",recentListMainTime);
            //recent detail
            MeasureSet recentMainTimeDetail = MeasureSet.create();
            Measure recentTimeDetailTime = new Measure("totalTime");
            recentTimeDetailTime.setRange(1.0, 20000.0);
            recentMainTimeDetail.addMeasure(recentTimeDetailTime);
            statistics.register("CSpace","space.recent.detail",recentMainTimeDetail);
            //list appear by time
            MeasureSet appearByTimeMainTime = MeasureSet.create();
            Measure appearByTimeTime = new Measure("totalTime");
            appearByTimeTime.setRange(1.0, 20000.0);
            appearByTimeMainTime.addMeasure(appearByTimeTime);
            statistics.register("CSpace","space.list.appear.time",appearByTimeMainTime);
            //list appear by letter
            MeasureSet appearByLetterMainTime = MeasureSet.create();
            Measure appearByLetterTime = new Measure("totalTime");
            appearByLetterTime.setRange(1.0, 20000.0);
            appearByLetterMainTime.addMeasure(appearByLetterTime);
            statistics.register("CSpace","space.list.appear.letter",appearByLetterMainTime);
            //share list
            MeasureSet shareListMainTime = MeasureSet.create();
            Measure shareListTime = new Measure("totalTime");
            shareListTime.setRange(1.0, 20000.0);
            shareListMainTime.addMeasure(shareListTime);
            statistics.register("CSpace","space.share.list",shareListMainTime);
            //list sort by time
            MeasureSet sortByTimeMainTime = MeasureSet.create();
            Measure sortByTime = new Measure("totalTime");
            sortByTime.setRange(1.0, 20000.0);
            sortByTimeMainTime.addMeasure(sortByTime);
            statistics.register("CSpace","space.list.sort.time",sortByTimeMainTime);
            //list sort by letter
            MeasureSet sortByLetterMainTime = MeasureSet.create();
            Measure sortByLetterTime = new Measure("totalTime");
            sortByLetterTime.setRange(1.0, 20000.0);
            sortByLetterMainTime.addMeasure(sortByLetterTime);
            statistics.register("CSpace","space.list.sort.letter",sortByLetterMainTime);
            //search
            MeasureSet searchMainTime = MeasureSet.create();
            Measure searchTime = new Measure("totalTime");
            searchTime.setRange(1.0, 20000.0);
            searchMainTime.addMeasure(searchTime);
            statistics.register("CSpace","space.search",searchMainTime);
            //add favorite
            MeasureSet favoriteAddMainTime = MeasureSet.create();
            Measure favoriteAdd = new Measure("totalTime");
            favoriteAdd.setRange(1.0, 20000.0);
            favoriteAddMainTime.addMeasure(favoriteAdd);
            statistics.register("CSpace","favorite.add",favoriteAddMainTime);
            //list appear
            MeasureSet listAppearMainTime = MeasureSet.create();
            Measure listAppear = new Measure("totalTime");
            listAppear.setRange(1.0, 20000.0);
            listAppearMainTime.addMeasure(listAppear);
            statistics.register("CSpace","favorite.list.appear",listAppearMainTime);
        }
    }

    /**
     * Second start-up step, meant to follow setMailEnabled. It builds the SDK configuration,
     * prunes oversized databases once, registers the ORM bundles, marks the instance initialized,
     * replays a pending prepare, and connects encryption, data-change and push listeners. Any
     * Throwable is printed and swallowed, which can leave initialized false. The init duration is
     * reported whether or not a failure occurred.
     */
    @Override
    public final void clearData() {
        if (initialized) {
            return;
        }
        try {
            SdkConfig config = new SdkConfig() {
                // Folder filter for the SDK. A null folder is rejected and tablets accept every
                // folder. Phones accept only the helper's current folder (matched by id), the
                // inbox and the sent folder.
                @Override
                public boolean filterFolder(FolderModel folder) {
                    if (folder == null) {
                        return false;
                    }

                    if (DisplayUtils.isTablet(AppContextHolder.getInstance().getContext())) {
                        return true;
                    }

                    FolderModel currentFolder = AccountHelper.getCurrentFolder();
                    return (currentFolder != null && currentFolder.getId() == folder.getId())
                            || folder.isInboxFolder()
                            || folder.isSendFolder();
                }
            };

            // Fixed SDK settings: 10 concurrent operations, a 3000 ms timeout and 20 items per
            // page, with retries, cache, offline mode, sync and logging turned off.
            config.maxConcurrent = 10;
            config.timeoutMs = 3000;
            config.retryEnabled = false;

            config.pageSize = 20;

            config.cacheEnabled = false;
            config.offlineEnabled = false;
            config.syncEnabled = false;
            config.appName = "WorkApp";

            config.logEnabled = false;
            //init shownType
            SettingApi settingApi = AccountProvider.getSettingApi(null);
            if (settingApi != null) {
                config.shownType = settingApi.getShownType();
            } else {
                AppLogger.log("MailInterfaceImpl", "obtain settingApi fail, so set mail list shownType to conversation");
            }

            // The config is installed before any bundle is registered below.
            AccountProvider.setConfig(config);

            AccountManager.registerService(AlimeiEncrypt.class);
            DatabaseHolder.databaseProvider = new DatabaseProvider();
            final Application app = AppContextHolder.getInstance().getContext();

            // oversized mail and space databases are dropped once
            if (PreferenceHelper.getBoolean(app, "pref_key_alimeidb_tocipher", true)) {
                try {
                    // The main database is checked first: if it is larger than 26214400 bytes,
                    // both it and the body database are deleted. Only when that did not happen is
                    // the body database checked against the same limit, and exceeding it also
                    // deletes both. This check therefore removes the two files together or not at
                    // all.
                    File alimeiDb = app.getDatabasePath("EmailProvider.db");
                    File alimeiDbBody = app.getDatabasePath("EmailProviderBody.db");
                    boolean dbRemoved = false;
                    if (alimeiDb != null && alimeiDb.exists()) {
                        long dbSize = alimeiDb.length();
                        if (dbSize > 26214400L) {
                            dbRemoved = true;
                            alimeiDb.delete();
                            if (alimeiDbBody != null && alimeiDbBody.exists()) {
                                alimeiDbBody.delete();
                            }
                            AppLogger.log("switchdb", StringJoinUtils.join(new String[]{"delete database ",
                                    "EmailProvider.db"}));
                        }
                    }
                    if (!dbRemoved) {
                        if (alimeiDbBody != null && alimeiDbBody.exists()) {
                            long dbSize = alimeiDbBody.length();
                            if (dbSize > 26214400L) {
                                alimeiDbBody.delete();
                                if (alimeiDb != null && alimeiDb.exists()) {
                                    alimeiDb.delete();
                                }
                                AppLogger.log("switchdb", StringJoinUtils.join(new String[]{"delete database ",
                                        "EmailProviderBody.db"}));
                            }
                        }
                    }
                    // The space database is checked separately and deleted alone when it exceeds
                    // the same byte limit.
                    File cspaceDB = app.getDatabasePath("cspace.db");
                    if (null != cspaceDB && cspaceDB.exists()) {
                        if (cspaceDB.length() > 26214400L) {
                            cspaceDB.delete();
                            AppLogger.log("switchdb", StringJoinUtils.join(new String[]{"delete database ",
                                    "cspace.db"}));
                        }
                    }
                } catch (Throwable e) {
                    // A failure is logged by message only. The preference below is still cleared,
                    // so the pruning is not retried.
                    AppLogger.log("switchdb", e.getMessage());
                }
                // This preference defaults to true; clearing it makes the whole pruning block run
                // only on the first start-up that reaches it.
                PreferenceHelper.putBoolean(app, "pref_key_alimeidb_tocipher", false);
            }
            {
                // Timed as OrmInit. The mail, sync, contact and service bundles share one
                // generator, contact support is switched on before its bundle is registered, and
                // the generator is enabled last.
                MonitorLogger.start(MonitorPriority.High, "CMail", "OrmInit");
                final ModuleGenerator alimeiGenerator = new ModuleGenerator();
                initBundle(MailBundle.getInstance(), alimeiGenerator);
                initBundle(SyncBundle.getInstance(), alimeiGenerator);
                ContactBundle contactBundle = ContactBundle.getInstance();
                contactBundle.contactEnabled = true;
                initBundle(contactBundle, alimeiGenerator);
                initBundle(ServiceBundle.getInstance(), alimeiGenerator);
                AccountManager.enable(true, alimeiGenerator);
                MonitorLogger.stop(MonitorPriority.High, "CMail", "OrmInit");
            }

            // Set before the locked pending check below, so a prepare that ran earlier has its
            // mail-list request replayed here.
            initialized = true;

            synchronized (lock) {
                if (logoutPending) {
                    AccountHelper.openMailList(AppContextHolder.getInstance().getContext());
                }
            }
            AlimeiResfulApi.setInjectServiceClient(LWPServiceClientImpl.class);

            // The dynamic encryptor is registered at once, but its key for the current account is
            // set up later on a NORMAL-priority worker under the task name initMailDb.
            final Encryptor encrypt = new DynamicEncryptor();
            EncryptionRegistry.encryptor = encrypt;

            Runnable initKeyTask = new Runnable() {
                @Override
                public void run() {
                    encrypt.initKey(AccountProvider.getCurrentAccountId(),
                            "mail_dynamic_key");
                }
            };
            TaskExecutor.getWorker(ThreadPriority.NORMAL).start("initMailDb", initKeyTask);

            // One observer receives both folder-group and mail-group changes; dataGroupListener
            // tells them apart by model class.
            AccountProvider.addListener(FolderGroupPushModel.class, dataGroupListener);
            AccountProvider.addListener(MailGroupModel.class, dataGroupListener);

            localBroadcastManager = LocalBroadcastHelper.getInstance(AppContextHolder.getInstance().getContext());
            PushManager pushManager = PushManager.getInstance();
            // Push messages become local broadcasts by type. 1002 goes to the mail-changed action,
            // 1004 to the new-org-mail action, 1003 to the remove-org-mail action (skipped for
            // limited users), and 1005 to the increment action with the payload string. Payloads
            // of the wrong class are ignored, and unknown types do nothing.
            pushManager.pushCenter.addListener(new PushCenter.PushListener() {
                @Override
                public void onMessage(PushCenter.PushMessage message) {
                    if (message == null) {
                        return;
                    }
                    switch (message.type) {
                        case 1002:
                            if (message.payload != null && message.payload instanceof MailChangedPush) {
                                MailChangedPush changedPush = (MailChangedPush) message.payload;
                                Intent intent = new Intent("action_dingtalk_mail_changed");
                                intent.putExtra("account_name", changedPush.accountName);
                                localBroadcastManager.sendBroadcast(intent);
                            }
                            break;
                        case 1004:
                            if (message.payload != null && message.payload instanceof NewOrgMailPush) {
                                NewOrgMailPush push = (NewOrgMailPush) message.payload;
                                Intent i = new Intent("mail_new_org_mail");
                                i.putExtra("account_name", push.accountName);
                                localBroadcastManager.sendBroadcast(i);
                            }
                            break;
                        case 1003:
                            if (message.payload != null && message.payload instanceof RemoveOrgMailPush) {
                                ContactInterface.getInstance();
                                if (!ContactInterface.isLimitedUser()) {
                                    RemoveOrgMailPush push = (RemoveOrgMailPush) message.payload;
                                    Intent i = new Intent("mail_remove_org_mail");
                                    i.putExtra("account_name", push.accountName);
                                    localBroadcastManager.sendBroadcast(i);
                                }
                            }
                            break;
                        case 1005:
                            if(message.payload != null && message.payload instanceof String) {
                                String payload = (String) message.payload;
                                Intent intent = new Intent("action_mail_has_increment");
                                intent.putExtra("mail_increment_payload", payload);
                                localBroadcastManager.sendBroadcast(intent);
                            }
                            break;
                        default:
                    }
                }
            });

            PushManager.getInstance();

            new ModuleRegistration("biz/mail");
            StatisticsLogger.flush();

        } catch (Throwable t) {
            t.printStackTrace();
        }

        // Reached after success or after a swallowed failure. The time elapsed since
        // setMailEnabled is reported as CMailInit totalTime with no dimensions.
        long dCost = System.currentTimeMillis() - initStartTime;
        HashMap<String, Double> initMap = new HashMap<>();
        initMap.put("totalTime", (double)dCost);
        MonitorLogger.report(MonitorPriority.High, "CMail", "CMailInit", new HashMap(0), initMap);

    }

    /**
     * init bundle
     */
    private static void initBundle(InitBundle initBundle, ModuleGenerator moduleGenerator) {
        // Each bundle is enabled and given the shared generator before it is registered.
        initBundle.enabled = true;
        initBundle.generator = moduleGenerator;
        AccountManager.register(initBundle);
    }

    /**
     * First start-up step. It records initStartTime, configures debug logging, and shares one set
     * of RPC, trace and alarm loggers between the SDK and the REST API. It then installs the
     * request factory, connection and switch provider, sets up the account manager with the main
     * handler, and restores the send queue. It does nothing once initialized.
     */
    @Override
    public final void setMailEnabled(boolean debug) {
        if (initialized) {
            return;
        }

        initStartTime = System.currentTimeMillis();

        LoggerConfig loggerConfig = new LoggerConfig();

        // The debug argument drives both debug and verbose logging; verbose selects REST logger
        // level 5, otherwise level 1.
        ErrorLogger.debug = debug;
        loggerConfig.debugEnabled = ErrorLogger.debug;
        loggerConfig.verboseEnabled = ErrorLogger.debug;

        if (loggerConfig.verboseEnabled) {
            ARFLogger.setLoggerLevel(5);
        } else {
            ARFLogger.setLoggerLevel(1);
        }

        // set monitor logger and alarm logger
        RpcLogger rpcLogger = new RpcLogger();
        TraceLogger traceLogger = new TraceLogger();
        AlarmLogger alarmLogger = new AlarmLogger();

        // The alarm logger fills both the alarm-logger and alarm-reporter slots, and the trace
        // logger is also given to the REST log config, so SDK and REST traffic reach the same
        // logger instances.
        loggerConfig.rpcLogger = rpcLogger;
        loggerConfig.traceLogger = traceLogger;
        loggerConfig.alarmLogger = alarmLogger;

        loggerConfig.alarmReporter = alarmLogger;

        AccountManager.configure(loggerConfig);
        AlimeiOrm.setTraceLogger(new OrmTraceLogger());

        RFLogConfig logConfig = RFLogConfig.newDefaultConfig();
        logConfig.setRestfulTraceLogger(traceLogger);

        AlimeiResfulApi.setApiVersion(1);
        AlimeiResfulApi.setRpcTracker(rpcLogger);
        AlimeiResfulApi.setLogConfig(logConfig);
        AlimeiResfulApi.setRobot(alarmLogger);
        AlimeiResfulApi.setFullFlowTracker(new FullFlowTracker());

        ApiConfig.requestFactory = new RequestFactory();
        ConnectionHolder.connection = ConnectionFactory.create();

        // Switches are read from the contact interface and features from the config manager, each
        // with the caller's default.
        AccountManager.setSwitchProvider(new SwitchProvider() {
            @Override
            public boolean isSwitchOn(String switchKey, boolean defaultValue) {
                return ContactInterface.getInstance().isSwitchOn(switchKey, defaultValue);
            }

            @Override
            public boolean isFeatureOn(String featureSwitch, boolean defaultValue) {
                return ConfigManager.getInstance().isFeatureOn(featureSwitch, defaultValue);
            }
        });

        MailInvoker invoker = new MailInvoker();
        AccountManager.setup(AppContextHolder.getInstance().getContext(),
                invoker,
                MainHandler.getInstance());

        // The queue is initialized before stored sends are restored, and the notification callback
        // is attached after both.
        MailSendQueue.getInstance().initQueue();
        MailSendQueue.getInstance().restoreQueue();
        MailSendQueue.getInstance().notificationCallback = notificationCallback;

        // Without a lifecycle monitor the foreground flag stays false, so background download
        // behaviour applies until onAppForeground runs.
        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        if (lifecycleMonitor != null) {
            onForeground = !lifecycleMonitor.isBackground();
        }
        AppLogger.log("MailInterfaceImpl", "initMail mOnForeground: " + onForeground);

    }

    /**
     * Does nothing before start-up. Otherwise the icon ids are stored on the send queue for every
     * message. Only a non-null message with tag 3 is handed to a MailBridgeTask on the executor,
     * together with the notification flag, the callback and the icon ids.
     */
    @Override
    public final void onMessageReceived(Message message, int smallIconResId, int largeIconResId,
                                        boolean notificationEnabled) {
        if (!initialized) {
            return;
        }

        MailSendQueue sendQueue = MailSendQueue.getInstance();
        sendQueue.smallIconResId = smallIconResId;
        sendQueue.largeIconResId = largeIconResId;
        NotificationCallback notificationCallback = this.notificationCallback;
        if (null != message && message.tag() == 3L) {
            TaskExecutor2.getExecutor().start("mail_bridge",
                    new MailBridgeTask(
                            message,
                            notificationEnabled,
                            notificationCallback,
                            smallIconResId,
                            largeIconResId
                    ));
        }
    }

    /**
     * Loads a page of mail for the current user's account on the executor. An empty key, or no
     * account for the current uid, reports null data to the listener (if any) without starting a
     * task. Before start-up the listener is not called at all.
     */
    @Override
    public final void loadMailPage(String key, int cursor, int pageSize,
                                   DataCallback apiEventListener) {
        if (!initialized) {
            return;
        }

        if (TextUtils.isEmpty(key)) {
            if (apiEventListener != null) {
                apiEventListener.onDataReceived(null);
            }
            return;
        }

        String currentAccount = AccountHelper.getDingTalkAccount(UserInfoManager.getInstance()
                .getCurrentUid());
        if (currentAccount != null) {
            TaskExecutor2.getExecutor().start(new LoadMailPageTask(currentAccount, key, pageSize,
                    cursor, apiEventListener));
        } else {
            if (apiEventListener != null) {
                apiEventListener.onDataReceived(null);
            }
        }
    }

    @Override
    public final void pauseSync() {
        AccountProvider.pauseAll();
    }

    /**
     * Stores the server addresses as settings properties, writing the auth URL under both the
     * location key and the auth key. The app name and key go to MailAppConfig.
     */
    @Override
    public final void configureMailUrls(String mailAppName, String mailAppKey, String mailApiUrl, String mailAuthUrl,
                                        String mailDentryUrl, String mailFileUrl, String mailPreviewUrl,
                                        String dingtalkPreviewUrl) {
        Settings.setPropertyValue("HOST_URL_API", mailApiUrl);

        Settings.setPropertyValue("HOST_URL_LOCATION", mailAuthUrl);
        Settings.setPropertyValue("HOST_URL_AUTH", mailAuthUrl);
        Settings.setPropertyValue("HOST_URL_DENTRY", mailDentryUrl);

        Settings.setPropertyValue("HOST_URL_FILE", mailFileUrl);

        Settings.setPropertyValue("HOST_URL_PREVIEW", mailPreviewUrl);

        Settings.setPropertyValue("HOST_URL_SPACE_PREVIEW", dingtalkPreviewUrl);

        MailAppConfig.appName = mailAppName;
        MailAppConfig.appKey = mailAppKey;
    }

    /**
     * The environment flag is always stored. The auth URL, and the environment flag on
     * AccountUtils, are set only when the URL is non-empty.
     */
    @Override
    public final void setMailFlag(String mailAuthUrl, boolean isOnlineEnviroment) {
        //设置环境
        EnvironmentConfig.online = isOnlineEnviroment;

        if (!TextUtils.isEmpty(mailAuthUrl)) {
            AuthConfig.setAuthUrl(mailAuthUrl);
            AccountUtils.setOnlineEnvironment(isOnlineEnviroment);
        }
    }

    /**
     * Saves the extension first, then sends the local new-account-arrived broadcast, so receivers
     * see the saved data.
     */
    @Override
    public final void updateProfileExtension(UserProfileExtensionObject userProfileExtensionObject) {
        AccountUtils.saveProfileExtension(userProfileExtensionObject);
        LocalBroadcastHelper.getInstance(AppContextHolder.getInstance().getContext()).
                sendBroadcast(new Intent("com.workapp.hide.action.mail.newAccountArrived"));
    }

    @Override
    public final void resumeSync() {
        AccountUtils.reset();
    }

    /**
     * Does nothing before start-up or for null content; otherwise it runs a ReceivedMessageTask
     * with the content on the executor.
     */
    @Override
    public final void removeMailAccount(String messageContent) {
        if (!initialized) {
            return;
        }

        if (messageContent != null) {
            ReceivedMessageTask task = new ReceivedMessageTask(messageContent);
            TaskExecutor2.getExecutor().start(task);
        }
    }

    @Override
    public final void flushPending() {
        AccountManager2.getInstance().stopAll();
    }

    @Override
    public final void cancelSync() {
        AccountManager2.getInstance().stopAll();
    }

    /**
     * Flips the H5 login flag, shows the matching string as a toast, then persists the new value.
     */
    @Override
    public final void releaseResources() {
        AccountUtils.h5LoginEnabled = !AccountUtils.h5LoginEnabled;
        String state;
        if (AccountUtils.h5LoginEnabled) {
            state = AppContextHolder.getInstance().getContext().getString(R.string.alm_cmail_login_by_h5);
        } else {
            state = AppContextHolder.getInstance().getContext().getString(R.string.alm_cmail_login_by_native);
        }
        DisplayUtils.showToast(state, 17, 0, 0, 0);
        AccountUtils.setH5LoginEnabled(
                AccountUtils.h5LoginEnabled
        );
    }

    /**
     * Reads the stored multi-account flag (default false), negates it, shows the matching toast
     * and writes the negated value back. Each call therefore toggles the flag: a stored false
     * becomes true.
     */
    @Override
    public final void clearSession() {
        boolean isSupportMultiAccounts = !PreferenceHelper.getBoolean(AppContextHolder.getInstance().getContext(),
                "pref_mail_support_multi_accounts", false);

        String state;
        if (isSupportMultiAccounts) {
            state = AppContextHolder.getInstance().getContext().getString(R.string.alm_cmail_multi_accounts);
        } else {
            state = AppContextHolder.getInstance().getContext().getString(R.string.alm_cmail_single_account);
        }
        DisplayUtils.showToast(state, 17, 0, 0, 0);
        PreferenceHelper.putBoolean(AppContextHolder.getInstance().getContext(),
                "pref_mail_support_multi_accounts", isSupportMultiAccounts);
    }

    /**
     * Toggles the conversation-group switch preference and shows the new value as a toast; a
     * stored false shows "true".
     */
    @Override
    public final void refreshSession() {
        String key = "pref_key_mail_conversation_group_switch";
        boolean enabled = PreferenceHelper.getBoolean(key, false);
        enabled = !enabled;
        PreferenceHelper.putBoolean(key, enabled);
        DisplayUtils.showToast(String.valueOf(enabled), 17, 0, 0, 1);
    }

    /**
     * Same toggle as refreshSession, applied to the signature preference and read and written
     * through the app context.
     */
    @Override
    public final void refreshMailbox() {
        Context context = AppContextHolder.getInstance().getContext();
        boolean enabled = PreferenceHelper.getBoolean(context, "pref_key_mail_new_signature_4_0", false);
        enabled = !enabled;
        PreferenceHelper.putBoolean(context, "pref_key_mail_new_signature_4_0", enabled);
        DisplayUtils.showToast(String.valueOf(enabled), 17, 0, 0, 1);
    }

    /**
     * For a mail-config link, parses the query by hand and takes the org id from "oid". It falls
     * back to Uri parsing when that yields 0 or less, reports a "from" statistic, and opens the
     * org mail config with the type and domain values.
     */
    @Override
    public final void openPreviewUrl(Context context, String url) {
        super.openPreviewUrl(context, url);
        AppLogger.log("mail config", StringJoinUtils.join(new String[]{"nav to mail config url : ", url}));
        if (!TextUtils.isEmpty(url) && url.contains("page/mailconfig")) {
            long orgId = 0;
            HashMap<String, String> param = new HashMap<>();
            // With no '?', the whole URL is split as a query; pieces without '=' are dropped, so
            // only real pairs survive. A query "oid=x&type=1" gives {oid=x, type=1}, and a pair
            // "a=b=c" keeps "b=c" because of the limit of 2. Values are not percent-decoded here.
            int start = url.indexOf('?');
            start = start >= 0 ? start+1 : 0;
            String query = url.substring(start);
            // A URL ending in '?' leaves an empty query. param becomes null, so type, domain and
            // from all end up null.
            if (TextUtils.isEmpty(query)) {
                param = null;
            } else {
                String[] pairs = query.split("&");
                for (String pair : pairs) {
                    String[] paramArray = pair.split("=", 2);
                    if (paramArray.length == 2) {
                        param.put(paramArray[0], paramArray[1]);
                    }
                }
            }

            if (param != null) {
                orgId = parseOrgId(param.get("oid"));
            }
            AppLogger.log("mail config", StringJoinUtils.join(new String[]{"nav to mail config split string orgid : ", String.valueOf(orgId)}));
            // Uri.getQueryParameter percent-decodes the value, so this second attempt reads oid
            // from the properly parsed URI.
            if (orgId <= 0) {//未取到，使用uri的解析方式
                Uri uri = Uri.parse(url);
                if (uri != null) {
                    orgId = parseOrgId(uri.getQueryParameter("oid"));
                }
            }
            String type = param != null ? param.get("type") : null;
            String domain = param != null ? param.get("domain") : null;
            String from = param != null ? param.get("from") : null;
            // The statistic is sent only when a from value is present.
            if (!TextUtils.isEmpty(from)) {
                Map<String, String> commonParams = new HashMap<>();
                if (!TextUtils.isEmpty(from)) {
                    commonParams.put("from", from);
                }
                StatisticsTracker.track("mail_domin_config", commonParams);
            }
            AppLogger.log("mail config", StringJoinUtils.join(new String[]{"nav to mail config uri getQueryParameter orgid : ", String.valueOf(orgId)}));
            AccountHelper.openOrgMailConfig(context, orgId, type, domain);
        }
    }

    /**
     * For a mail-login link, opens the mail login page with the default callback; any other link
     * only gets the superclass handling.
     */
    @Override
    public final void openDownloadUrl(Context context, String url) {
        super.openDownloadUrl(context, url);
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("https://qr.portal.example/page/maillogin")) {
                Uri uri = Uri.parse(url);
                if (uri != null) {
                    parseOrgId(uri.getQueryParameter("oid"));
                    AccountHelper.openMailLogin(context, AccountHelper.getDefaultCallback());
                }
            }
        }
    }

    /**
     * Decrypts oid with UserProfileObject.staticDataDecrypt and parses the result as a long. Empty
     * input returns 0. Any parse failure, including a null decrypt result (Long.parseLong throws
     * NumberFormatException), is logged and also returns 0, which callers treat as not found.
     */
    private static long parseOrgId(String oid) {
        long orgId = 0;
        AppLogger.log("get org id", StringJoinUtils.join(new String[]{"before decrypt ", oid}));
        if (!TextUtils.isEmpty(oid)) {
            oid = UserProfileObject.staticDataDecrypt(oid);
            AppLogger.log("get org id", StringJoinUtils.join(new String[]{"after decrypt ", oid}));
            try {
                orgId = Long.parseLong(oid);
            } catch (Exception e) {
                AppLogger.logException("getOrgId", e);
                e.printStackTrace();
            }
        }
        return orgId;
    }

    /**
     * Reports whether clearData reached the point where it sets initialized; a failure before that
     * leaves this false, so resetState can run start-up again.
     */
    @Override
    public final boolean isMailEnabled() {
        return initialized;
    }

    /**
     * Runs both start-up steps on the MailInterface singleton when this instance is not
     * initialized: setMailEnabled with the debug mode, then clearData. A Throwable from either is
     * logged as a database init failure and swallowed.
     */
    @Override
    public final void resetState() {
        if (!initialized) {
            try {
                MailInterface instance = MailInterface.getInstance();
                instance.setMailEnabled(Doraemon.getDebugMode());
                instance.clearData();
            } catch (Throwable t) {
                AppLogger2.warn("CMail", StringJoinUtils.join(new String[]{"cmail db init failed: ", t.getMessage()}));
                t.printStackTrace();
            }
        }
    }

    @Override
    public final boolean isValidMailAddress(String emailAddress) {
        return AttachmentUrlUtil.isValidAddress(emailAddress);
    }

    /**
     * Returns a two-slot array. Slot 0 holds the profile email. Slot 1 holds the address looked up
     * from the profile's id field, and only when an account is bound. A slot stays null when its
     * source is missing, and both stay null when there is no profile.
     */
    @Override
    public final String[] listAliases(boolean justAliMail) {
        String[] emails = new String[2];

        UserProfileExtensionObject profile = AttachmentUrlUtil.getCurrentProfile();
        if (profile != null) {
            if (!TextUtils.isEmpty(profile.dingTalkId)
                    && AccountManager2.getInstance().isDingTalkBound()) {
                emails[1] = AccountUtils.getEmailByDingTalkId(profile.dingTalkId);
            }
            if (!TextUtils.isEmpty(profile.email)) {
                emails[0] = profile.email;
            }
        }

        return emails;
    }


    /**
     * Forwards a server mail into a conversation. A missing cid, message id or account fails at
     * once with "-1". Otherwise the work runs on the queue thread: it checks login (failing with
     * "2016"), loads the mail detail, and resolves the conversation through ForwardMailCallback.
     */
    @Override
    public final void openMailInChat(final String currentAccount, final String messageId, final String cid,
                                     final boolean toChat, final DataCallback<Void> callback) {
        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(messageId) || TextUtils.isEmpty(currentAccount)) {
            AppLogger.log("[API]sendMail", "-1",
                    StringJoinUtils.join("param is empty, cid:", cid, " serverId:", messageId));
            if (callback != null) {
                callback.onException("-1", "Invalid Parameters param is invalid");
            }
            return;
        }

        // A fresh handle to the shared queue-thread group, configured for one concurrent task at
        // IMMEDIATE priority.
        com.alibaba.doraemon.threadpool.Thread cmailExecutor = createQueueThread();

        cmailExecutor.start("sendMail", new Runnable() {
            @Override
            public void run() {
                if (!AccountProvider.getLoginHelper().hasLogin(currentAccount)) {
                    AppLogger.log("[API]sendMail", "2016", "not login");
                    if (callback != null) {
                        callback.onException("2016", "need login first");
                    }
                    return;
                }

                AppLogger.log("sendMail", StringJoinUtils.join(new String[]{"sendMail, cid:", cid}));

                AttachmentCache.getMailApi(currentAccount).queryMailDetail(messageId, false, new ApiCallback<MailDetailModel>() {
                    @Override
                    public void onSuccess(MailDetailModel mailDetailModel) {
                        String currentEmail = currentAccount;
                        String conversationId = cid;
                        boolean canForward = true;
                        DataCallback<java.lang.Void> sendCallback = callback;
                        // A null detail fails here with "-1"; the other two tests repeat the entry
                        // validation.
                        if (!TextUtils.isEmpty(conversationId) && mailDetailModel != null
                                && !TextUtils.isEmpty(currentEmail)) {
                            ConversationForwarder.resolveConversation(conversationId,
                                    new ForwardMailCallback(sendCallback, currentEmail, mailDetailModel, canForward));
                        } else {
                            AppLogger.log("forwardMailByCid", "-1", "param is empty, cid:" + conversationId);
                            if (sendCallback != null) {
                                sendCallback.onException("-1", "Invalid Parameters");
                            }
                        }
                    }

                    @Override
                    public void onException(AlimeiSdkException e) {
                        if (callback != null) {
                            // A null exception maps to SDKError.Unknown's code and message;
                            // otherwise the API error's code and message are used.
                            String code = null == e ? SDKError.Unknown.getErrorCode() : e.getApiError().getErrorCode();
                            String msg = null == e ? SDKError.Unknown.getErrorMsg() : e.getApiError().getErrorMsg();
                            AppLogger.log("[API]sendMail queryMailDetail", code, msg);
                            callback.onException(code, msg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Before start-up nothing happens and the callback is not called. Once the login check passes,
     * it loads the mail detail and opens the detail screen with the caller's bundle. A failed
     * login check is reported as "2016", replacing the check's own error.
     */
    @Override
    public final void openMailDetail(Context context, final String currentAccount, final String messageId, Bundle bundle, final DataCallback<Void> callback) {
        if (!initialized) {
            return;
        }
        AccountHelper.checkLogin(context, currentAccount, new DataCallback<Void>() {
            @Override
            public void onDataReceived(Void data) {
                AppLogger.log("nav2ChooseParticipant", StringJoinUtils.join(new String[]{"nav2ChooseParticipant, serverId:", messageId}));

                AttachmentCache.getMailApi(currentAccount).queryMailDetail(messageId, false, new ApiCallback<MailDetailModel>() {
                    @Override
                    public void onSuccess(MailDetailModel mailDetailModel) {
                        // The detail is passed on even when it is null; this path does no null
                        // handling.
                        AccountHelper.openMailDetail(context, mailDetailModel, bundle, callback);
                    }

                    @Override
                    public void onException(AlimeiSdkException e) {
                        if (callback != null) {
                            String code = null == e ? SDKError.Unknown.getErrorCode() : e.getApiError().getErrorCode();
                            String msg = null == e ? SDKError.Unknown.getErrorMsg() : e.getApiError().getErrorMsg();
                            AppLogger.log("[API]nav2ChooseParticipant:queryMailDetail", code, msg);
                            callback.onException(code, msg);
                        }
                    }
                });
            }

            @Override
            public void onProgress(Object data, int progress) {

            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                AppLogger.log("[API]nav2ChooseParticipant", "2016", "not login");
                if (callback != null) {
                    callback.onException("2016", "need login first");
                }
            }
        });

    }

    /**
     * Decides how to show a mail next to a chat. Invalid input fails with "-1". After the login
     * check and the detail load, a conversation id containing ':' is handled as a single chat and
     * any other id as a group chat. In both cases, a mail whose addresses include the chat side
     * opens the chat; otherwise the mail is forwarded, after a confirm dialog when showConfirm is
     * true.
     */
    @Override
    public final void showMailDetail(final Activity activity, final String currentAccount,
                                     final String serverId, final Conversation conversation,
                                     final boolean showConfirm, final DataCallback<Void> callback) {
        if (conversation == null || TextUtils.isEmpty(conversation.conversationId())
                || TextUtils.isEmpty(serverId) || TextUtils.isEmpty(currentAccount)) {
            AppLogger.log("[API]checkSendMailAndChat", "-1", "param is invalid");
            callback.onException("-1", "Invalid Parameters param is invalid");
            return;
        }

        AccountHelper.checkLogin(activity, currentAccount, new DataCallback<Void>() {
            @Override
            public void onDataReceived(Void data) {

                final String conversationId = conversation.conversationId();
                // Completion for every path that ends in the chat. On success it posts the
                // conversation opening, marked as coming from cmail, to the main handler, then
                // reports success to the caller right away. Errors pass straight through.
                final DataCallback<Void> openChatCallback = new DataCallback<Void>() {
                    @Override
                    public void onDataReceived(Void data) {
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                Bundle bundle = new Bundle();
                                bundle.putString("conversation_id", conversationId);
                                bundle.putString("im_navigator_from", "cmail");
                                IMInterface.getInstance().openConversation(activity, conversationId, bundle, false);
                            }
                        });
                        if (callback != null) {
                            callback.onDataReceived(data);
                        }
                    }

                    @Override
                    public void onProgress(Object data, int progress) {

                    }

                    @Override
                    public void onException(String errorCode, String errorMsg) {
                        if (callback != null) {
                            callback.onException(errorCode, errorMsg);
                        }
                    }
                };

                AttachmentCache.getMailApi(currentAccount).queryMailDetail(serverId, false, new ApiCallback<MailDetailModel>() {
                    @Override
                    public void onSuccess(final MailDetailModel mail) {
                        // A null detail fails through openChatCallback with "-1", so the caller
                        // sees the error.
                        if (null == mail) {
                            AppLogger.log("[API]checkSendMailAndChat:queryMailDetail", "-1",
                                    "mail detail not exist");
                            openChatCallback.onException("-1", "Invalid Parameters mail detail not exist");
                            return;
                        }

                        // Computed from the conversation id; only the single-chat path uses it, as
                        // the user whose profile is loaded.
                        long tag = IMInterface.getInstance().getTagFromCid(conversationId);
                        if (conversationId.contains(":")) {
                            //single chat
                            ContactInterface.getInstance().getUserProfile(tag, new DataCallback<UserProfileObject>() {
                                @Override
                                public void onDataReceived(UserProfileObject userProfile) {
                                    //校验发件人、参与人
                                    List<String> emails = AttachmentUrlUtil.getMailAddresses(mail);
                                    List<String> imEmails = AttachmentUrlUtil.getProfileAddresses(userProfile);
                                    // The match is true when any of the peer's profile addresses
                                    // appears among the mail's addresses, and the loop stops at
                                    // the first hit: mail {a, b} with profile {c, b} matches at b.
                                    boolean contains = false;
                                    for (String email : imEmails) {
                                        if (contains = emails.contains(email)) {
                                            break;
                                        }
                                    }
                                    if (contains) {
                                        //发件人匹配直接打开dingchat
                                        mail.chatMailReceiver = AttachmentUrlUtil.getProfileAddress(userProfile);
                                        // The receiver set just above is the peer's profile
                                        // address, so the opened single chat knows whom the mail
                                        // concerns.
                                        AppLogger.log("checkSendMailAndChat", StringJoinUtils.join(new String[]{"navToSingleChat, cid:", conversationId}));

                                        AccountHelper.openSingleChat(activity, conversationId, mail, false, callback);
                                    } else {
                                        //弹框询问,不是强关联
                                        if (showConfirm) {
                                            String receiver = AttachmentUrlUtil.getProfileAddress(userProfile);
                                            showConfirmAndForward(activity, currentAccount, conversationId, mail, receiver, openChatCallback);
                                        } else {
                                            //不展示弹框时直接转发到会话
                                            AppLogger.log("checkSendMailAndChat", StringJoinUtils.join(new String[]{"forwardToSingleChat, cid:", conversationId}));
                                            ConversationForwarder.forwardMail(currentAccount, mail, AttachmentUrlUtil.getProfileAddress(userProfile), true, openChatCallback);
                                            return;
                                        }

                                    }
                                }

                                @Override
                                public void onProgress(Object data, int progress) {

                                }

                                @Override
                                public void onException(String errorCode, String errorMsg) {
                                    AppLogger.log("[API]checkSendMailAndChat:getUserProfile",
                                            errorCode, errorMsg);
                                    openChatCallback.onException(errorCode, errorMsg);

                                }
                            });

                        } else {
                            // group chat
                            String mailId = conversation.extension("mail_msg_id");

                            // When the conversation's mail_msg_id extension equals the mail's
                            // message id, the chat opens with no participant check.
                            if (TextUtils.equals(mail.messageId, mailId)) {
                                //关联创建的，直接打开会话
                                AppLogger.log("checkSendMailAndChat", StringJoinUtils.join(new String[]{"navToGroupChat create, cid:", conversationId}));

                                openChatCallback.onDataReceived(null);
                            } else {
                                ConversationForwarder.resolveConversation(conversationId,
                                        new DataCallback<AddressEntry>() {
                                            @Override
                                            public void onDataReceived(AddressEntry receiver) {
                                                // A null receiver shows the empty-receiver notice
                                                // and returns without calling openChatCallback, so
                                                // the caller's callback is not invoked on this path.
                                                if (null == receiver) {
                                                    SettingsManager.showReceiverEmpty(activity);
                                                    AppLogger.log("[API]checkSendMailAndChat:getMailAddressByCid",
                                                            "receiver mail empty");
                                                    return;
                                                }
                                                List<String> emails = AttachmentUrlUtil.getMailAddresses(mail);

                                                //check 会话参与人
                                                if (!TextUtils.isEmpty(receiver.email)
                                                        && emails.contains(receiver.email)) {
                                                    //判断为，发件人||收件人||抄送
                                                    AppLogger.log("checkSendMailAndChat", StringJoinUtils.join(new String[]{"navToGroupChat parti, cid:", conversationId}));

                                                    openChatCallback.onDataReceived(null);
                                                } else {
                                                    //sender、receiver、cc不一致，弹框询问确认转发到dingchat
                                                    if (showConfirm) {
                                                        String receiverEmail = receiver.email;
                                                        showConfirmAndForward(activity, currentAccount,
                                                                conversationId, mail,
                                                                receiverEmail, openChatCallback);
                                                    } else {
                                                        //不展示弹框时直接转发到会话
                                                        AppLogger.log("checkSendMailAndChat", StringJoinUtils.join(new String[]{"forwardToGroupChat, cid:", conversationId}));

                                                        ConversationForwarder.forwardMail(currentAccount, mail, receiver.email, true, openChatCallback);
                                                        return;
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onProgress(Object data, int progress) {

                                            }

                                            @Override
                                            public void onException(String errorCode, String errorMsg) {
                                                AppLogger.log("checkSendMailAndChat",
                                                        StringJoinUtils.join(new String[]{"err & forwardToGroupChat, cid:", conversationId}));

                                                openChatCallback.onException(errorCode, errorMsg);
                                            }
                                        });
                            }
                        }
                    }

                    @Override
                    public void onException(AlimeiSdkException e) {
                        // Same error mapping as elsewhere: a null exception becomes
                        // SDKError.Unknown, and the result reaches the caller through
                        // openChatCallback.
                        String code = null == e ? SDKError.Unknown.getErrorCode() : e.getApiError().getErrorCode();
                        String msg = null == e ? SDKError.Unknown.getErrorMsg() : e.getApiError().getErrorMsg();
                        AppLogger.log("[API]checkSendMailAndChat:queryMailDetail", code, msg);

                        openChatCallback.onException(code, msg);
                    }
                });
            }

            @Override
            public void onProgress(Object data, int progress) {

            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                // The login check's own code and message are replaced by "2016".
                AppLogger.log("[API]checkSendMailAndChat", "2016", "not login");
                if (callback != null) {
                    callback.onException("2016", "need login first");
                }
            }
        });
    }

    /**
     * asks on the main thread before forwarding the mail to the conversation
     */
    private void showConfirmAndForward(final Activity activity, final String accountName, final String conversationId,
                                       final MailDetailModel mail, final String receiver,
                                       final DataCallback<Void> callback) {
        // Both the dialog and the forward run inside the main-handler post. Send forwards with the
        // same arguments as the direct path. Cancel only logs and leaves the callback uncalled.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                DialogHelper.Builder builder = new DialogHelper.Builder(activity);
                builder.setMessage(AppContextHolder.getInstance().getContext().getString(R.string.dt_mail_sharetoconv_confirm));
                builder.setPositiveButton(AppContextHolder.getInstance().getContext().getString(R.string.send),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AppLogger.log("showConfirmAndForward",
                                        StringJoinUtils.join(new String[]{"showConfirmAndForward, cid:", conversationId}));
                                ConversationForwarder.forwardMail(accountName, mail, receiver, true, callback);
                            }
                        });
                builder.setNegativeButton(AppContextHolder.getInstance().getContext().getString(R.string.dt_cmail_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AppLogger.log("showConfirmAndForward",
                                        StringJoinUtils.join(new String[]{"showConfirmAndForward cancel, cid:", conversationId}));
                            }
                        });
                builder.show();
            }
        });
    }


    /**
     * Reads the bind token from the URI, falling back to the intent extra; with neither, it logs
     * and returns. Given a context, it navigates to the QR bind portal page for this package, and
     * GuideStateCallback receives the guide state and the token.
     */
    @Override
    public final void handleUriIntent(final Context context, Uri intentUri, Intent intent) {
        final GuideState guideState = GuideState.getInstance();
        String token = UriUtils.getParam(intentUri, "token");
        if (TextUtils.isEmpty(token)) {
            if (intent != null) {
                token = intent.getStringExtra("token");
            }
            if (TextUtils.isEmpty(token)) {
                AppLogger.log("bind email qrcode has not token");
                return;
            }
        }

        if (context != null) {
            ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context)
                    .to("https://qr.portal.example/mail/qr_bind_portal.html",
                            AppContextHolder.getInstance().getContext().getPackageName(),
                            new GuideStateCallback(guideState, token));
        }
    }

    /**
     * isAdmin and redirect come from the URI, with intent extras as fallback. An isAdmin of "true"
     * in any letter case sets guide state 0 and opens the redirect, or only logs when the redirect
     * is empty. Any other value sets state 10, then opens the bind page if the current profile's
     * email is not logged in, or the login flow with mode 0 if it is.
     */
    @Override
    public final void handleMailUri(Context context, Uri uri, Intent intent) {
        GuideState guideState = GuideState.getInstance();
        String isAdmin = UriUtils.getParam(uri, "isAdmin");
        String redirect = UriUtils.getParam(uri, "redirect");
        if (TextUtils.isEmpty(isAdmin) && intent != null) {
            isAdmin = intent.getStringExtra("isAdmin");
        }
        if (TextUtils.isEmpty(redirect) && intent != null) {
            redirect = intent.getStringExtra("redirect");
        }
        if (isAdmin != null && isAdmin.toLowerCase().equals("true")) {
            if (TextUtils.isEmpty(redirect)) {
                AppLogger.log("admin, but not redirect url");
            } else {
                //已是管理和，打开管理页之后，不跳主页
                guideState.setState(0);
                UrlRouter.getInstance().open(context, redirect, null, false, false);
            }
        } else {
            guideState.setState(10);
            //check已登陆，则直接跳去入口

            UserProfileExtensionObject userProfile = AttachmentUrlUtil.getCurrentProfile();
            boolean hasLogin = userProfile != null
                    && !TextUtils.isEmpty(userProfile.email) && AccountProvider.getLoginHelper().hasLogin(
                    userProfile.email
            );
            if (!hasLogin) {
                AccountHelper.openBindPage(context);
            } else {
                AccountHelper.navigateLogin(context, 0, null);
            }
        }
    }

    @Override
    public final void downloadAttachment(Context context, String fileUrl, DataCallback<Void> listener) {
        AccountHelper.downloadFile(context, fileUrl, null);
    }

    /**
     * Updates this flag and the send queue's flag before the download toggle, which reads
     * onForeground. With auto download on, every account's detail download is cancelled.
     */
    @Override
    public final void onAppForeground() {
        onForeground = true;
        MailSendQueue.getInstance().foreground = true;
        if (RichTextSupport.isAutoDownloadEnabled()) {
            startOrCancelMailDetailAutoDownload(null);
        }
    }

    /**
     * Mirror of onAppForeground with false, so with auto download on every account's detail
     * download is started.
     */
    @Override
    public final void onAppBackground() {
        onForeground = false;
        MailSendQueue.getInstance().foreground = false;
        if (RichTextSupport.isAutoDownloadEnabled()) {
            startOrCancelMailDetailAutoDownload(null);
        }
    }

    /**
     * Reports a "from" statistic when one is present, reading the URI first and then the intent.
     * It then shows the already-logged-in toast when any account is logged in, or opens the bind
     * page otherwise.
     */
    @Override
    public final void handleGuideToBind(Context context, Uri uri, Intent intent) {
        String from = UriUtils.getParam(uri, "from");
        if (TextUtils.isEmpty(from) && intent != null) {
            from = intent.getStringExtra("from");
        }
        if (!TextUtils.isEmpty(from)) {
            Map<String, String> commonParams = new HashMap<>();
            if (!TextUtils.isEmpty(from)) {
                commonParams.put("from", from);
            }
            StatisticsTracker.track("mail_guide_to_bind", commonParams);
        }
        if (AccountManager2.getInstance().hasLoginAccount()) {
            DisplayUtils.showToast(context.getString(R.string.dt_mail_login_already_title));
        } else {
            AccountHelper.openBindPage(context);
        }
    }

    /**
     * cancels the detail download while in foreground, starts it otherwise
     */
    private void startOrCancelMailDetailAutoDownload(String accountName) {
        // A non-empty name limits the work to that account; otherwise all known accounts are used.
        // An empty list returns at once, and accounts without a mail API are logged with a masked
        // name and skipped.
        List<String> accountList;
        if (!TextUtils.isEmpty(accountName)) {
            accountList = new ArrayList<>(1);
            accountList.add(accountName);
        } else {
            accountList = AccountManager2.getInstance().getAccountNames();
        }
        if (accountList.isEmpty()) {
            return;
        }
        for (String account : accountList) {
            MailApi mailApi = AttachmentCache.getMailApi(account);
            if (mailApi == null) {
                AppLogger.log("MailInterfaceImpl",
                        "startOrCancelMailDetailAutoDownload fail for mailApi is null, account: " + AccountMasker.mask(account));
                continue;
            }
            if (onForeground) {
                AppLogger.log("MailInterfaceImpl", "cancel download mail detail, account: " + AccountMasker.mask(account));
                mailApi.cancelAutoDownloadMailDetailTask();
            } else {
                AppLogger.log("MailInterfaceImpl", "start download mail detail, account: " + AccountMasker.mask(account));
                mailApi.startAutoDownloadMailDetailTask();
            }
        }
    }

    /**
     * Registered in clearData for folder-group and mail-group changes. Changed folders are saved
     * one by one on the queue thread. A mail change starts detail download for that account only
     * when auto download is on, the app is in the background, mails were added and the change
     * reason is not -9. Every mail-group change is then passed to the send queue.
     */
    DataChangeObserver dataGroupListener = new DataChangeObserver() {


        @Override
        public void onChanged(Class<? extends DataGroupModel> clazz, DataGroupModel model) {
            if (model instanceof FolderGroupPushModel) {
                FolderGroupPushModel folderGroupModel = (FolderGroupPushModel) model;
                final List<FolderModel> models = folderGroupModel.getChangedFolders();
                if (models != null && models.size() > 0) {
                    createQueueThread().start("AlimeiContentObserver",
                            new Runnable() {
                                @Override
                                public void run() {
                                    boolean hasWrite = false;
                                    for (FolderModel m : models) {
                                        if (AccountHelper.saveFolder(m)) {
                                            hasWrite = true;
                                        }
                                    }
                                }
                            });
                }
            } else if (model instanceof MailGroupModel) {
                MailGroupModel mailGroupModel = (MailGroupModel) model;
                String account = mailGroupModel.getAccountName();
                if (RichTextSupport.isAutoDownloadEnabled() && !onForeground
                            && mailGroupModel.getAddedMails() != null
                            && !mailGroupModel.getAddedMails().isEmpty()) {
                    if (mailGroupModel.getChangeReason() != -9) {
                        AppLogger.log("MailInterfaceImpl", "mail content changed, start auto download mail detail, accountName: "  + AccountMasker.mask(account));
                        startOrCancelMailDetailAutoDownload(account);
                    }
                }

                MailSendQueue.onMailGroupChanged(mailGroupModel);
            }
        }
    };

    /**
     * Created along with the instance, so it is set when setMailEnabled attaches it to the send
     * queue and when onMessageReceived gives it to bridge tasks. Both of its methods forward to
     * the main module.
     */
    private NotificationCallback notificationCallback = new NotificationCallback() {
        @Override
        public void show(int id, final Notification notification) {
            MainModuleInterface.getInstance().showNotification(id, notification);
        }

        @Override
        public void customize(NotificationCompat.Builder
                                      builder) {
            MainModuleInterface.getInstance().customizeNotification(builder);
        }
    };

    /**
     * Flips the reader's enabled flag on every call and, for a non-empty host, formats that host
     * into an http reader-page address on port 3000.
     */
    @Override
    public final void openLink(String host) {
        ReaderConfig cfg = ReaderConfig.getInstance();
        cfg.enabled = !cfg.enabled;
        ReaderConfig config = ReaderConfig.getInstance();
        if (!TextUtils.isEmpty(host)) {
            config.readerUrl = String.format("http://%s:3000/reader.html", host);
        }
    }

    /**
     * Listeners are stored as weak references, so the caller must keep its own strong reference
     * for the listener to stay registered.
     */
    @Override
    public final void addMailActionListener(MailActionListener listener) {
        MailSendQueue.getInstance().actionListeners.add(new WeakReference(listener));
    }

    /**
     * Removes the first entry whose referent is the same object (identity, not equals). Entries
     * whose referent has already been cleared are left in place.
     */
    @Override
    public final void removeMailActionListener(MailActionListener listener) {
        MailSendQueue sendQueue = MailSendQueue.getInstance();
        int size = sendQueue.actionListeners.size();
        for (int i = 0; i < size; i++) {
            WeakReference reference = sendQueue.actionListeners.get(i);
            if (reference != null && reference.get() == listener) {
                sendQueue.actionListeners.remove(i);
                break;
            }
        }
    }

    /**
     * Unlike the action listeners, these are held strongly, and a duplicate is skipped through
     * contains.
     */
    @Override
    public final void addMailSendResultListener(MailSendResultListener listener) {
        MailSendQueue sendQueue = MailSendQueue.getInstance();
        if (!sendQueue.sendResultListeners.contains(listener)) {
            sendQueue.sendResultListeners.add(listener);
        }
    }

    /**
     * Runs without the initialized check and uses the account's mail API directly.
     */
    @Override
    public final void sendMailById(String accoutName, long localId) {
        AttachmentCache.getMailApi(accoutName).sendMailById(localId);
    }

    /**
     * Sends a mail that was prepared earlier and is pending under localUUID in the send
     * controller. The lookup holds the controller's lock; the send itself runs outside it. A found
     * task gets the packed extension data and is sent, while a missing one reports
     * MailNotFoundInLocal. Results reach the listener with the UUID, and a null id falls back to
     * 0.
     */
    @Override
    public final void sendImMail(String accountName, final String localUUID, CMailExtData extData,
                                 final MailSendResultListener listener) {
        MailSendController controller = MailSendController.getInstance();
        ApiCallback<Long> sendCallback = new ApiCallback<Long>() {
            @Override
            public void onSuccess(Long result) {
                if (listener != null) {
                    listener.onResult(ValueUtils.getLong(result, 0L), localUUID, null, null);
                }
            }

            @Override
            public void onException(AlimeiSdkException e) {
                if (listener != null) {
                    listener.onResult(0L, localUUID, e.getApiError().getErrorCode(), e.getErrorMsg());
                }
            }
        };
        MailSendTask sendTask;
        synchronized (controller.lock) {
            sendTask = controller.pendingMails.get(localUUID);
        }
        if (sendTask != null) {
            sendTask.imExtData = TagPacker.pack(extData);
            AppLogger.log("MailSendController", StringJoinUtils.join(new String[]{"process im mail send, mail found uuid=", localUUID}));
            AttachmentCache.getMailApi(accountName).sendMail(sendTask, sendCallback);
        } else {
            AppLogger.log("MailSendController", StringJoinUtils.join(new String[]{"process im mail send, mail not found uuid=", localUUID}));
            sendCallback.onException(AlimeiSdkException.buildSdkException(SDKError.MailNotFoundInLocal));
        }
    }


    /**
     * Returns the THREAD artifact, added to a group named after the application context's class
     * and configured for one concurrent task at IMMEDIATE priority. openMailInChat and the
     * folder-saving observer both start their work through it.
     */
    private static com.alibaba.doraemon.threadpool.Thread createQueueThread() {
        com.alibaba.doraemon.threadpool.Thread queueThread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
        queueThread.addThread2Group(AppContextHolder.getInstance().getContext().getClass().getSimpleName());
        queueThread.setGroupConcurrents(1);
        queueThread.setPriority(Priority.IMMEDIATE);

        return queueThread;
    }
}
