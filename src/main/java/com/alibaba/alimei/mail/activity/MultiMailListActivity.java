/*
 * Runs the mail list screen that spans several mail accounts. It picks the account to show, embeds
 * CMailMainFragment as the list, and keeps a status strip under the title that shows either sync
 * and unread text or a sending-mail banner. onCreate registers sync, push, event-bus and
 * local-broadcast listeners. Most of them end in mailFragment.checkHasNewMail or refresh the
 * strip, and they check mailFragment for null because some are registered before loadDataAndView
 * creates it. The field currentStatus decides which message owns the strip. The fragment calls
 * back through MailListCallback for model selection, edit mode, select counts and the new-mail
 * badge, and onDestroy unregisters everything and nulls the fields.
 */
package com.alibaba.alimei.mail.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.alimei.cmail.widget.AttachmentHorizontalListPanel;
import com.alibaba.alimei.framework.datasource.DataGroupModel;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.model.AbsBaseModel;
import com.alibaba.alimei.framework.perf.MonitorPriority;
import com.alibaba.alimei.idl.service.CMailIService;
import com.alibaba.alimei.mail.fragment.CMailMainFragment;
import com.alibaba.alimei.mail.fragment.CMailNewAccountFragment;
import com.alibaba.alimei.mail.widget.MultiMailsView;
import com.alibaba.alimei.restfulapi.service.ServiceUrlHelper;
import com.alibaba.alimei.sdk.api.FolderApi;
import com.alibaba.alimei.sdk.model.AttachmentModel;
import com.alibaba.alimei.sdk.model.FolderGroupPushModel;
import com.alibaba.alimei.sdk.model.FolderModel;
import com.alibaba.alimei.sdk.model.MailGroupModel;
import com.alibaba.alimei.sdk.model.MailTagModel;
import com.alibaba.alimei.sdk.push.data.ChangedFolders;
import com.alibaba.alimei.sdk.threadpool.ThreadPriority;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;
import com.alibaba.android.dingtalkbase.widgets.views.CustomDialog;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dingtalk.cmailbase.mail.MailInterface;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.AccessTokenHelper;
import unnamed.AccountHelper;
import unnamed.AccountManager2;
import unnamed.AccountProvider;
import unnamed.AccountSyncManager;
import unnamed.AccountUtils;
import unnamed.AccountUtils2;
import unnamed.AppContextHolder;
import unnamed.AppLogger;
import unnamed.AppResources;
import unnamed.ApiCallback;
import unnamed.ActivityUtils;
import unnamed.AttachmentCache;
import unnamed.AttachmentImageLoader;
import unnamed.AttachmentUrlUtil;
import unnamed.BannerManager;
import unnamed.BannerModel;
import unnamed.CMailSettingsSyncTask;
import unnamed.CallbackFactory;
import unnamed.CheckDingtalkOrgTask;
import unnamed.ChoiceItem;
import unnamed.ClickThrottle;
import unnamed.DataCallback;
import unnamed.DataChangeObserver;
import unnamed.DateFormatter;
import unnamed.DisplayUtils;
import com.alibaba.alimei.framework.eventcenter.EventListener;
import com.alibaba.alimei.framework.eventcenter.EventMessage;
import unnamed.FilterDropdownMenu;
import unnamed.FolderModelUtils;
import unnamed.FollowTipDoneListener;
import unnamed.GuideState;
import unnamed.GuidanceRequest;
import unnamed.ImageLoader;
import unnamed.LoadCallback;
import unnamed.LocalBroadcastHelper;
import unnamed.Logger;
import unnamed.MailListCallback;
import unnamed.MailListListener;
import unnamed.MonitorLogger;
import unnamed.NewMailCount;
import unnamed.PreferenceHelper;
import unnamed.RichTextSupport;
import unnamed.ServiceLocator2;
import unnamed.SettingsManager;
import unnamed.ShortcutHelper;
import unnamed.StatisticsTracker;
import unnamed.StringUtils2;
import unnamed.TaskExecutor;
import unnamed.ViewFinder;

public class MultiMailListActivity extends MailBaseActivity implements MailListCallback {
    private static AttachmentHorizontalListPanel.AttachmentItemListener attachmentPanelListener = null;

    /**
     * Shared by every instance of this screen. initAttachmentImageLoader builds and installs a
     * loader into AttachmentHorizontalListPanel only while this is still null, so later screens
     * keep the first loader.
     */
    private static AttachmentImageLoader attachmentImageLoader = null;

    private TextView accountNameView;

    private View headerView;

    private ImageView redDotImage;

    private View searchButton;

    TextView filterMenuText;

    TextView sendingMailStatus;

    View sendingMailErrorLayout;

    ProgressBar sendingMailProgress;

    View closeButton;

    IconFontTextView filterMenuIcon;

    private IconFontTextView noticeIcon;

    private View titleLayout;

    private Context appContext;

    private ViewGroup filterParent;

    ViewGroup filterStatusLayout;

    TextView filterStatusText;

    View folderGuideContainer;

    private View addAccountGuideLayout;

    private View newMailDot;

    private TextView newMailCountText;

    CMailMainFragment mailFragment;

    Conversation conversation;

    int pendingCount;

    /**
     * Unread count that the fragment reports through onBaseModelLoaded. onModelSelected resets it
     * to 0, and updateFooterLabel leaves the unread part out while it is 0.
     */
    private int unreadCount;

    /**
     * Sync time of the folder or tag on screen, copied from the model by updateLastSyncTime. A
     * value of 0 (set by onModelSelected) makes updateFooterLabel leave out the time part.
     */
    private long lastSyncTime;

    private LocalBroadcastHelper localBroadcastManager;

    private CMailNewAccountFragment newAccountFragment;

    private View actionBar;

    private View editorLayout;

    private View cancelButton;

    private TextView selectCountText;

    private View selectAllButton;

    private TextView selectAllIcon;

    private TextView selectAllText;

    private View divider;

    private View titleBar;

    private IconFontTextView menuIcon;

    private View newMailButton;

    /**
     * Owner of the status strip: 0 means none, 1 the sync and unread text, 2 the sending-mail
     * text. isStatusReached(s) is true when currentStatus <= s. Paths that write sync text ask for
     * 1, so they do nothing while a send holds the strip at 2.
     */
    private int currentStatus = 0;

    /**
     * Tag unique to this instance (class simple name plus creation millis). A mail_folder_selected
     * broadcast is acted on only when it carries the same ticket, so folder picks made for another
     * screen are ignored.
     */
    private String requestTicket = MultiMailListActivity.class.getSimpleName() + System.currentTimeMillis();

    private ImageView headerImage = null;

    /**
     * Created while the activity is built, so posted runnables run on the main thread. onDestroy
     * clears its queue and nulls it, which is why the users check it for null.
     */
    Handler uiHandler = new Handler();

    /**
     * Filter mode given to the fragment in loadDataAndView. It becomes 1 only when the intent's
     * mail_list_type extra is 1, and otherwise stays 0.
     */
    private int listType = 0;

    private View bottomLayout = null;

    private String imUserId = null;

    private DDDialog pendingDialog = null;

    private DDDialog confirmDialog = null;

    /**
     * Shared by the folder-menu button and the compose button, so a tap on one inside the throttle
     * window also blocks a tap on the other.
     */
    ClickThrottle listThrottle = new ClickThrottle();

    private ClickThrottle filterClickThrottle = new ClickThrottle();

    /**
     * Reset to 0 by resetFooter whenever the account or screen is reset.
     */
    private int folderItemCount = 0;

    /**
     * Given to the fragment in loadDataAndView. It opens a mail by conversation, by server id or
     * by local id, always through AccountHelper with this activity as the context, and it is
     * nulled in onDestroy.
     */
    private MailListListener mailListListener = new MailListListener() {

        @Override
        public void onMailSelected(String accountName, String conversationId, String subject, FolderModel folder,
                int itemCount) {
            AccountHelper.openMail(MultiMailListActivity.this, accountName, conversationId, subject, folder, itemCount, null);
        }

        @Override
        public void onMailServerSelected(String serverId) {
            AccountHelper.openMailByServerId(MultiMailListActivity.this, serverId, null, null);
        }

        @Override
        public void onMailLocalSelected(long localId) {
            AccountHelper.openMailByLocalId(MultiMailListActivity.this, localId, null);
        }
    };

    /**
     * Success and failure both run the same check, so the new-mail state is refreshed after every
     * sync attempt unless the activity is already destroyed.
     */
    private AccountSyncManager.SyncListener accountSyncListener = new AccountSyncManager.SyncListener() {
        @Override
        public void onSynced() {
            if (!isDestroyed()) {
                if (mailFragment != null) {
                    mailFragment.checkHasNewMail();
                }
            }
        }

        @Override
        public void onSyncFailed() {
            if (!isDestroyed()) {
                if (mailFragment != null) {
                    mailFragment.checkHasNewMail();
                }
            }
        }
    };

    /**
     * Subscribed in onCreate to the folder push-state and last-sync-time actions. Only events
     * whose status is 1 trigger the new-mail check.
     */
    EventListener folderPushListener = new EventListener() {
        @Override
        public void onEvent(EventMessage msg) {
            if (isDestroyed()) {
                return;
            }

            if (msg.action.equals("FolderPushStateChange")
                    || msg.action.equals("FolderLastSyncTimeChanged")) {
                if (msg.status == 1) {
                    if (mailFragment != null) {
                        mailFragment.checkHasNewMail();
                    }
                }
            }
        }
    };

    /**
     * Gets every basic_SendMail event. handleSendMailEvent drives the status strip from the event
     * status, and statuses 1 and 2 (success and failure) also re-check new mail.
     */
    EventListener sendMailEventListener = new EventListener() {
        @Override
        public void onEvent(EventMessage msg) {
            if (isDestroyed()) {
                return;
            }

            String event = msg.action;
            if (TextUtils.equals("basic_SendMail", event)) {
                handleSendMailEvent(msg);

                if (msg.status == 2 || msg.status == 1) {
                    if (mailFragment != null) {
                        mailFragment.checkHasNewMail();
                    }
                }
            }
        }
    };

    /**
     * 筛选器触发
     */
    private View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The throttle is checked before its timestamp is updated, so a second tap inside the
            // window is dropped without opening another menu.
            if (!filterClickThrottle.isFastClick()) {
                filterClickThrottle.lastClickTime = System.currentTimeMillis();

                StatisticsTracker.trackEvent("mail_filter");
                showFilterDropdownMenu(v, new MultiMailsView.OnMenuListener() {});
            }
        }
    };

    /**
     * True between onResume and onPause.
     */
    private boolean resumed2 = false;

    /**
     * Registered through the local broadcast helper at the end of loadDataAndView for three
     * actions, and unregistered in onDestroy before mailFragment is nulled.
     */
    private BroadcastReceiver mailReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("mail_folder_selected".equals((action))) {
                String requestTicket = intent.getStringExtra("mail_request_ticket");
                String accountName = intent.getStringExtra("account_name");
                // Dereferences mailFragment without a null check, so it relies on the receiver
                // being registered only after loadDataAndView has created the fragment.
                if (MultiMailListActivity.this.requestTicket.equals(requestTicket) && (accountName != null)
                        && (accountName.equals(mailFragment.accountName))) {
                    FolderModel folderModel = (FolderModel) intent.getParcelableExtra("mail_folder");
                    selectFolder(folderModel);
                }
                // Recorded for every folder-selected broadcast, whether or not the ticket and
                // account matched.
                MonitorLogger.recordFlowEvent(MonitorPriority.High, "CMail", "mail.switchFolder");
            } else if ("action_mail_account_logout".equals(action)) {
                // Only a logout of the current account matters here, compared case-insensitively.
                // It falls back to the bound account if the manager reports one, otherwise it
                // clears the current account and closes the screen.
                String logoutAccount = intent.getStringExtra("mail_account_logout");
                String currentAccount = AccountHelper.getCurrentAccount();
                if (!TextUtils.isEmpty(logoutAccount)) {
                    if (logoutAccount.equalsIgnoreCase(currentAccount)) {
                        if (AccountManager2.getInstance().hasDingTalkAccount()) {
                            switchToAccount(AccountUtils.getBoundAccount());
                        } else {
                            AccountHelper.clearCurrentAccount();
                            finish();
                        }
                    }
                }
            } else if ("mail_folder_new_mail".equals(action)) {
                // New mail pushed for some folders. The account, the folder list and the fragment
                // must all be present, otherwise nothing happens.
                String accountName = intent.getStringExtra("account_name");
                ChangedFolders changedFolders = (ChangedFolders) intent.getParcelableExtra("mail_folder_list");
                if ((!TextUtils.isEmpty(accountName))
                        && (changedFolders != null)
                        && (mailFragment != null)) {
                    boolean isCurrentAccount = TextUtils.equals(accountName, mailFragment.accountName);
                    if (isCurrentAccount) {
                        AbsBaseModel baseModel = mailFragment.currentModel2;
                        // With no model selected for the current account, the method returns
                        // before the menu-dot preference is set.
                        if (baseModel == null) {
                            return;
                        }

                        if (baseModel instanceof FolderModel) {
                            FolderModel folderModel = (FolderModel) baseModel;
                            for (ChangedFolders.ChangedFolder changedFolder : changedFolders
                                    .getFolders()) {
                                if (!TextUtils.equals(changedFolder.getFolderId(), folderModel.serverId)
                                        || changedFolder.getFolderType() != folderModel.serverType) {
                                    break;
                                }
                            }
                        }
                    } else {
                        // New mail in another account sets a per-account dot preference whose key
                        // is the prefix joined with that account name.
                        PreferenceHelper.setBoolean(getApplicationContext(),
                                StringUtils2.join("pref_key_mail_account_new_dot", accountName), true);
                    }
                    // Reached for the current account and for any other account alike, so the menu
                    // dot preference is raised on every accepted push.
                    PreferenceHelper.setBoolean(getApplicationContext(), "pref_key_mail_menu_new_dot", true);
                }
            }
        }
    };

    /**
     * Watches folder group pushes. When a changed folder matches the shown folder by local id and
     * passes FolderModelUtils.isValidFolder, it marks the folder changed and records a visit time
     * for the folder's server id.
     */
    DataChangeObserver folderGroupPushListener = new DataChangeObserver() {
        @Override
        public void onChanged(Class<? extends DataGroupModel> clazz, DataGroupModel object) {
            if (isDestroyed()) {
                return;
            }

            if ((object instanceof FolderGroupPushModel)) {
                FolderGroupPushModel group = (FolderGroupPushModel) object;
                List<FolderModel> changedFolders = group.getChangedFolders();
                if ((changedFolders != null) && (changedFolders.size() > 0)) {
                    if (mailFragment != null) {
                        AbsBaseModel currentFolderModel = mailFragment.currentModel2;
                        FolderModel currentFolder = null;
                        if ((currentFolderModel instanceof FolderModel)) {
                            currentFolder = (FolderModel) currentFolderModel;
                        }
                        if (currentFolder != null) {
                            boolean isCurrentFolderModified = false;
                            Iterator<FolderModel> iterator = changedFolders.iterator();
                            FolderModel folderModel;
                            while (iterator.hasNext()) {
                                folderModel = iterator.next();
                                // Stops at the first match, so later entries in the changed list
                                // are not examined.
                                if ((currentFolder.getId() == folderModel.getId())
                                        && (FolderModelUtils.isValidFolder(folderModel))) {
                                    markCurrentFolderChanged(true);
                                    isCurrentFolderModified = true;
                                    break;
                                }
                            }

                            if(isCurrentFolderModified) {
                                // The FolderApi can be null for the account name. That case is
                                // only logged, and no visit time is sent.
                                FolderApi folderApi = AttachmentCache.getFolderApi(mailFragment.accountName);

                                if(folderApi != null) {
                                    folderApi.updateLastVisitTime(currentFolder.serverId, null);
                                } else {
                                    Logger.log("MultiMailListActivity", "FolderGroupPushModel changed get FolderApi fail, for accoutName: " + mailFragment.accountName);
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Mail group changes with change reason 3, 1 or 2 trigger the new-mail check. Any other
     * reason, or a non-MailGroupModel object, is ignored.
     */
    private DataChangeObserver mailGroupPushListener = new DataChangeObserver() {
        @Override
        public void onChanged(Class<? extends DataGroupModel> clazz, DataGroupModel object) {
            if (isDestroyed()) {
                return;
            }

            if ((object != null) && (object instanceof MailGroupModel)) {
                int reason = ((MailGroupModel) object).getChangeReason();
                if (3 == reason || 1 == reason || 2 == reason) {
                    if (mailFragment != null) {
                        mailFragment.checkHasNewMail();
                    }
                }
            }
        }
    };

    /**
     * Writes sync progress to the status strip only while the send banner does not own it, only
     * for accounts that AccountUtils2 calls common, and only when a folder other than the outbox
     * is shown. For current 3 and total 20 it joins the download label, "3", "/" and "20".
     */
    private void updateDownloadProgress(int current, int total) {
        if (filterStatusText != null && mailFragment != null && mailFragment.currentModel2 != null
                && filterStatusText != null && isStatusReached(1)) {
            // Claims the strip for sync text before writing. When a send holds it at 2, the guard
            // above already skipped this.
            setStatus(1);
            String accountName = AccountHelper.getCurrentAccount();
            if (AccountUtils2.getInstance().isCommonAccount(accountName)) {
                AbsBaseModel model = mailFragment.currentModel2;
                if (model instanceof FolderModel && !((FolderModel) model).isOutgoingFolder()) {
                    filterStatusText.setVisibility(View.VISIBLE);
                    String progressText = StringUtils2.join(getString(AppResources.StringRes2.dt_mail_download_message),
                            String.valueOf(current), "/", String.valueOf(total));
                    filterStatusText.setText(progressText);
                }
            }
        }
    }

    /**
     * isStatusReached(2) holds for 0, 1 and 2, the only values setStatus receives in this class,
     * so every non-null event is handled. Status 0 starts a send, 1 is success, 2 is failure and 3
     * carries progress.
     */
    private void handleSendMailEvent(final EventMessage msg) {
        if (isStatusReached(2) && msg != null) {
            int status = msg.status;
            int oldStatus = currentStatus;
            switch (status) {
                case 0:
                    // Raising the owner to 2 shows the progress bar from 0 and blocks sync-text
                    // updates until the send ends.
                    setStatus(2);
                    sendingMailProgress.setVisibility(View.VISIBLE);
                    sendingMailProgress.setProgress(0);
                    sendingMailStatus.setText(getString(AppResources.StringRes2.dt_cmail_sending_mail));
                    break;
                case 1:
                    // Success gives the strip back (status 0), hides the progress bar and slides
                    // away any earlier failure bar.
                    setStatus(0);
                    sendingMailStatus.setText(getString(AppResources.StringRes2.dt_cmail_sending_mail_success));
                    sendingMailProgress.setVisibility(View.GONE);
                    animateViewVisibility(sendingMailErrorLayout, false);
                    break;
                case 2:
                    // Failure also gives the strip back, but it slides in the error bar, whose
                    // click opens the outbox.
                    setStatus(0);
                    sendingMailStatus.setText(getString(AppResources.StringRes2.dt_cmail_send_mail_fail));
                    sendingMailProgress.setVisibility(View.GONE);
                    animateViewVisibility(sendingMailErrorLayout, true);
                    break;
                case 3:
                    // Progress arrives as msg.data and is applied on the main thread only when it
                    // is an Integer. The owner is not changed, so no swap animation follows.
                    if (uiHandler != null) {
                        uiHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (msg.data instanceof Integer) {
                                    sendingMailProgress.setProgress((Integer) msg.data);
                                }
                            }
                        });
                    }
                    sendingMailStatus.setText(getString(AppResources.StringRes2.dt_cmail_sending_mail));
                    break;
                default:
                    break;
            }

            // Animates only when the owner changed. From 0, a start event sets 2: the sending text
            // slides in from below while the filter strip slides up by its measured height. A
            // later success or failure sets 0 and plays the reverse.
            if (oldStatus != currentStatus) {
                ObjectAnimator animator = null;
                ObjectAnimator animator2 = null;
                switch (currentStatus) {
                    case 0:
                    case 1:
                        animator = ObjectAnimator.ofFloat(filterStatusLayout, "translationY", -filterStatusLayout
                                .getMeasuredHeight(), 0);
                        animator2 = ObjectAnimator.ofFloat(sendingMailStatus, "translationY", 0, sendingMailStatus.getMeasuredHeight());

                        break;
                    case 2:
                        animator = ObjectAnimator.ofFloat(sendingMailStatus, "translationY", sendingMailStatus.getMeasuredHeight(), 0);
                        animator2 = ObjectAnimator.ofFloat(filterStatusLayout, "translationY", 0, -filterStatusLayout.getMeasuredHeight());
                        filterStatusLayout.setVisibility(View.GONE);
                        sendingMailStatus.setVisibility(View.VISIBLE);

                        break;
                    default:
                        break;
                }

                // Success and failure delay the swap-back by 2000 ms so their text stays readable.
                // When the animation ends, updateFooterLabel puts back the sync and unread text.
                if (animator != null && animator2 != null) {
                    AnimatorSet set = new AnimatorSet();
                    if (status == 2 || status == 1) {
                        set.setStartDelay(2000);
                        set.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                updateFooterLabel();
                            }
                        });
                    }

                    set.playTogether(animator, animator2);
                    set.start();
                }
            }
        }
    }

    /**
     * Builds the filter menu for the model on screen and marks the active filter. "All" is always
     * the first entry. Which of unread, flagged and attachment follow depends on the search-filter
     * switch and on whether a folder or a tag is shown.
     */
    private void showFilterDropdownMenu(View anchor, MultiMailsView.OnMenuListener menuListener) {
        int selectedIndex = 0;
        StatisticsTracker.trackEvent("mail_index_unfold_cick");

        if (mailFragment == null) {
            AppLogger.log("MultiMailListActivity", "showFilterDropdownMenu fail for mFragment is null");
            return;
        }

        // The icon switches to the close glyph while the menu is open. The item listener and the
        // dismiss listener both switch it back to the three-line glyph.
        filterMenuIcon.setText(AppResources.StringRes2.icon_act_close);
        filterMenuIcon.setVisibility(View.VISIBLE);
        PreferenceHelper.putBoolean("pref_key_has_show_add_account", true);
        Resources resources = getResources();
        FilterDropdownMenu filterDropdownMenu = new FilterDropdownMenu(MultiMailListActivity.this);
        ChoiceItem allChoiceItem = ChoiceItem.create(35, AppResources.StringRes2.icon_inbox, resources.getString(AppResources.StringRes2.dt_mail_filter_all_title));
        ChoiceItem caiNiaoChoiceItem = ChoiceItem.create(36, AppResources.StringRes2.icon_dmail, resources.getString(AppResources.StringRes2.dt_mail_filter_unread_title));
        ChoiceItem starChoiceItem = ChoiceItem.create(46, AppResources.StringRes2.icon_star, resources.getString(AppResources.StringRes2.dt_mail_filter_flag_title));
        ChoiceItem attachChoiceItem = ChoiceItem.create(24, AppResources.StringRes2.icon_annex, resources.getString(AppResources.StringRes2.dt_mail_filter_attachment_title));

        AbsBaseModel baseModel = mailFragment.currentModel2;
        if (baseModel == null) {
            AppLogger.log("MultiMailListActivity", "showFilterDropdownMenu fail for baseModel is null");
            return;
        }

        ArrayList<ChoiceItem> menuItems = new ArrayList<ChoiceItem>();
        menuItems.add(allChoiceItem);

        // With the search filter on, a normal folder gets all, unread, flagged and attachment.
        // Draft and outbox get all and attachment. A tag gets unread unless it is the unread tag,
        // then flagged and attachment.
        if (AccountHelper.isSearchFilterEnabled()) {
            if (baseModel instanceof FolderModel) {
                FolderModel folder = (FolderModel) baseModel;
                if (!folder.isDraftFolder() && !folder.isOutgoingFolder()) {
                    menuItems.add(caiNiaoChoiceItem);
                    menuItems.add(starChoiceItem);
                }
            } else if (baseModel instanceof MailTagModel) {
                if (!((MailTagModel) baseModel).isUnreadTag()) {
                    menuItems.add(caiNiaoChoiceItem);
                }
                menuItems.add(starChoiceItem);
            }
            menuItems.add(attachChoiceItem);
        } else {
            // With the search filter off, a normal folder gets all, unread and attachment. Draft
            // and outbox get all and attachment. A tag gets all, unread, flagged and attachment.
            if (baseModel instanceof FolderModel) {
                FolderModel folder = (FolderModel) baseModel;
                if (!folder.isDraftFolder() && !folder.isOutgoingFolder()) {
                    menuItems.add(caiNiaoChoiceItem);
                }
            } else if (baseModel instanceof MailTagModel) {
                menuItems.add(caiNiaoChoiceItem);
                menuItems.add(starChoiceItem);
            }
            menuItems.add(attachChoiceItem);
        }
        filterDropdownMenu.setItems(menuItems);

        // Maps the fragment's mainType to a menu position. With the filter on, 1 (flagged) selects
        // 2, 2 (unread) selects 1 and 3 (attachment) selects 3, which matches the four-item folder
        // list. With it off, 2 selects 1 and 3 selects 2.
        if (AccountHelper.isSearchFilterEnabled()) {
            switch (mailFragment.mainType) {
                case 0:
                    break;
                case 1:
                    selectedIndex = 2;
                    break;
                case 2:
                    selectedIndex = 1;
                    break;
                case 3:
                    selectedIndex = 3;
                    break;
                default:
                    selectedIndex = 0;
                    break;
            }
        } else {
            switch (mailFragment.mainType) {
                case 2:
                    selectedIndex = 1;
                    break;
                case 3:
                    selectedIndex = 2;
                    break;
                default:
                    break;
            }
        }
        filterDropdownMenu.setSelectedIndex(selectedIndex);
        filterDropdownMenu.itemListener = new FilterDropdownMenu.ItemListener() {
            @Override
            public void onItemClicked(FilterDropdownMenu filterDropdownMenu, ChoiceItem item) {
                // The folder is null when a tag is shown. The clicked item id and the folder go to
                // AccountHelper.jumpMailListItemFilterClick, and its result becomes the fragment's
                // new mainType.
                FolderModel folderModel = null;
                if (mailFragment.currentModel2 instanceof FolderModel) {
                    folderModel = (FolderModel) mailFragment.currentModel2;
                }
                mailFragment.setMainType(AccountHelper.jumpMailListItemFilterClick(item.id, folderModel));
                filterMenuIcon.setText(AppResources.StringRes2.icon_threeline_fill);
                filterMenuIcon.setVisibility(View.VISIBLE);
            }
        };
        // The menu may fill the drawer layout's height minus the status bar height.
        filterDropdownMenu.show(anchor, findViewById(AppResources.IdRes.drawer_layout).getHeight() - DisplayUtils.getStatusBarHeight(MultiMailListActivity
                .this));
        filterDropdownMenu.dismissListener = new FilterDropdownMenu.DismissListener() {
            @Override
            public void onDismiss(FilterDropdownMenu filterDropdownMenu) {
                filterMenuIcon.setText(AppResources.StringRes2.icon_threeline_fill);
                filterMenuIcon.setVisibility(View.VISIBLE);
            }
        };
    }

    /**
     * Takes the sync time from a folder or a tag, and any other model type falls back to the
     * current time. A null model changes nothing and skips the label refresh.
     */
    private void updateLastSyncTime(AbsBaseModel model) {
        if (model != null) {
            long syncTime = System.currentTimeMillis();
            if (model instanceof FolderModel) {
                syncTime = ((FolderModel) model).lastSyncTime;
            } else if (model instanceof MailTagModel) {
                syncTime = ((MailTagModel) model).mLastSyncTime;
            }
            lastSyncTime = syncTime;
            updateFooterLabel();
        }
    }

    /**
     * Defers selectFolder by 100 ms on uiHandler. A null folder or a destroyed activity is only
     * logged with both values.
     */
    private void handleSelectFolder(final FolderModel folderModel) {
        if (folderModel != null && !isDestroyed()) {
            if (uiHandler == null) {
                AppLogger.log("MultiMailListActivity", "handleSelectFolder error for mHandler is null");
            } else {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        selectFolder(folderModel);
                    }
                }, 100);
            }
        } else {
            DDStringBuilder ddStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
            ddStringBuilder.append("handleSelectFolder error for folderModel: ");
            ddStringBuilder.append(folderModel);
            ddStringBuilder.append("isDestroy: ");
            ddStringBuilder.append(isDestroyed());
            AppLogger.log("MultiMailListActivity", ddStringBuilder.toString());
        }
    }

    /**
     * Acts only while the send banner does not own the strip. The fragment is switched to the
     * folder first. With the search filter on, onFolderSelected runs at once. Otherwise it waits
     * until queryAllFolderMsgCountStatus succeeds and the activity is still alive, and a failure
     * is only logged.
     */
    private void selectFolder(final FolderModel folderModel) {
        if (folderModel != null && isStatusReached(1)) {
            setStatus(1);

            if(!folderModel.isInboxFolder() && !folderModel.isSendFolder() && !folderModel.isCustomMailFolder()) {
                filterStatusText.setVisibility(View.GONE);
            } else {
                filterStatusText.setVisibility(View.GONE);
            }

            mailFragment.setCurrentModel(folderModel, true);

            boolean needAutoReload = true;
            if(!AccountHelper.isSearchFilterEnabled()) {
                needAutoReload = false;
                if(folderModel != null) {
                    FolderApi folderApi = AttachmentCache.getFolderApi(mailFragment.accountName);
                    // The callback is wrapped by the EVENTBUTLER artifact's newCallback together
                    // with this activity before it is handed to the folder API.
                    folderApi.queryAllFolderMsgCountStatus(((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            if (!isDestroyed()) {
                                onFolderSelected(folderModel);
                            }
                        }

                        @Override
                        public void onException(AlimeiSdkException e) {
                            AppLogger.log("MultiMailListActivity", e);
                        }
                    }, ApiCallback.class, MultiMailListActivity.this));
                }
            }

            if(needAutoReload) {
                onFolderSelected(folderModel);
            }
        }
    }

    /**
     * Static entry points that forward to private methods, each taking the target activity as its
     * first argument.
     */
    static void access$15700(MultiMailListActivity activity, boolean start) {
        activity.refreshNewMailStatus(start);
    }

    static void access$14900(MultiMailListActivity activity, int current, int total) {
        activity.updateDownloadProgress(current, total);
    }

    static void access$15400(MultiMailListActivity activity, FolderModel folderModel) {
        activity.handleSelectFolder(folderModel);
    }

    static void access$15200(MultiMailListActivity activity, View view, boolean show) {
        activity.animateViewVisibility(view, show);
    }

    private void markCurrentFolderChanged(boolean changed) {
    }

    private PopupWindow getAccountPopup() {
        return null;
    }

    /**
     * Copies an attachment's origin path, space id, name and size into a SpaceDo. orgId is the
     * space owner id that SpaceInterface returns for the attachment's org, written as a decimal
     * string.
     */
    public static SpaceDo convertToSpaceDo(AttachmentModel attachment) {
        SpaceDo spaceDo = new SpaceDo();
        spaceDo.path = attachment.originId;
        spaceDo.spaceId = attachment.originSpaceId;
        SpaceInterface spaceInterface = SpaceInterface.getInterfaceImpl();
        long dtSpaceOwnerId = spaceInterface.getSpaceOwnerId(attachment.orgId);
        spaceDo.orgId = Long.toString(dtSpaceOwnerId);
        spaceDo.fileName = attachment.name;
        spaceDo.fileSize = attachment.size;
        return spaceDo;
    }

    /**
     * Brings the mail module to its start state, as this page does when it opens (pages opened
     * without it, such as the mail picker, call this first), and installs the attachment image
     * loader.
     */
    public static void reset() {
        // Resets the mail module before installing the image loader, in the same order onCreate
        // uses.
        MailInterface.getInstance().resetState();
        initAttachmentImageLoader();
    }

    public static void initAttachmentImageLoader() {
        // Installs the loader once. The assignment inside the call stores it in the static field,
        // so any later call returns without building another.
        if (attachmentImageLoader == null) {
            AttachmentHorizontalListPanel.setAttachmentImageLoader(attachmentImageLoader = new AttachmentImageLoader() {
                @Override
                public boolean loadImage(String accessToken, String mailServerId, ImageView iconView, AttachmentModel attachmentModel) {

                    ImageMagician mImageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
                    // Images are loaded from the first source that is available. A local content
                    // URI is used directly. Next comes a space thumbnail, which needs origin space
                    // id, origin id and origin token, with the token passed through
                    // AccessTokenHelper. Last comes a mail attachment URL built from the current
                    // account, access token and mail server id. Both remote URLs ask for a 256 by
                    // 256 jpg with the same trailing 60.
                    if (!TextUtils.isEmpty(attachmentModel.contentUri)) {
                        String url = attachmentModel.contentUri;
                        mImageMagician.setImageDrawable(iconView, url, null);
                    } else if (!TextUtils.isEmpty(attachmentModel.originSpaceId) && !TextUtils
                            .isEmpty(attachmentModel.originId) && !TextUtils.isEmpty(attachmentModel.originToken)) {
                        String thumbUrl = ServiceUrlHelper.generateDentryImageViewUrl(null, attachmentModel
                                .originSpaceId, attachmentModel.originId, "jpg", 256, 256, 60);
                        mImageMagician.setImageDrawable(iconView, thumbUrl, null, 0, false, false, null, AccessTokenHelper.getToken(attachmentModel
                                .originToken));
                    } else {
                        String thumbUrl = ServiceUrlHelper.generateMailImageUrl(AccountHelper.getCurrentAccount(), accessToken, mailServerId, attachmentModel.attachmentId, attachmentModel.name,
                                "jpg", attachmentModel.bizType, 256, 256, 60);
                        mImageMagician.setImageDrawable(iconView, thumbUrl, null);
                    }
                    return true;
                }

                @Override
                public boolean loadVideoThumb(Context context, String accessToken, String mailServerId, ImageView iconView, AttachmentModel attachmentModel) {
                    // A local video URI goes through ImageLoader at 256 by 256. When any origin
                    // field is missing, a mail video thumbnail URL is built for the current
                    // account instead. Both loader methods return true in every branch.
                    if (!TextUtils.isEmpty(attachmentModel.contentUri)) {
                        ImageLoader.getInstance(context).load(iconView, attachmentModel.contentUri, 256, 256, 1);
                    } else if (TextUtils.isEmpty(attachmentModel.originSpaceId)
                            || TextUtils.isEmpty(attachmentModel.originId)
                            || TextUtils.isEmpty(attachmentModel.originToken)) {
                        String thumbUrl = ServiceUrlHelper.generateMailVideoUrl(AccountHelper.getCurrentAccount(), accessToken, mailServerId, attachmentModel.attachmentId, attachmentModel.name, 256, 256);
                        ((ImageMagician) Doraemon.getArtifact("IMAGE")).setImageDrawable(iconView, thumbUrl, null);
                    }
                    return true;
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            if (mailFragment != null) {
                getSupportFragmentManager().putFragment(outState, CMailMainFragment.class.getName(), mailFragment);
            }
        } catch (Exception e) {

        }

        try {
            if (newAccountFragment != null) {
                getSupportFragmentManager().putFragment(outState, CMailNewAccountFragment.class.getName(),
                                                           newAccountFragment);
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 26 and later the shortcut is created once. The preference key's mere presence
        // marks it done.
        if(Build.VERSION.SDK_INT >= 26) {
            if(!PreferenceHelper.containsKey(AppContextHolder.getInstance().getContext(),"pref_key_mail_has_set_shortcut")) {
                ShortcutHelper.createShortcut();
                PreferenceHelper.setBoolean(AppContextHolder.getInstance().getContext(), "pref_key_mail_has_set_shortcut", true);
            }
        }
        // Settings sync runs on its own named thread, so onCreate does not wait for it.
        DisplayUtils.createThread("CMailSettingsUtil").start(new CMailSettingsSyncTask(this));
        StatisticsTracker.trackPageEvent("MultiMailListActivity", "mail_page_maillist_click" , null);
        StatisticsTracker.trackPageEvent("MultiMailListActivity", "mail_page_multi_maillist_click" , null);
        MonitorLogger.recordMetric(MonitorPriority.High, "CMail", "mail.maillist.appear");

        // Resets the mail module, then enters the messaging conversation for the current user.
        // onDestroy leaves the same conversation by imUserId.
        MailInterface.getInstance().resetState();
        imUserId = AccountHelper.toImUserId(AppContextHolder.getInstance().getUserManager().getCurrentUid());
        IMInterface.getInstance().enterConversation(imUserId);

        // Paired with decrementRefCount in onDestroy.
        CMailMainFragment.incrementRefCount();
        initAttachmentImageLoader();

        // The attachment item listener is static on the panel, and onDestroy sets it back to null.
        AttachmentHorizontalListPanel.setOnListAttachmentItemListener(new AttachmentHorizontalListPanel.AttachmentItemListener() {
            @Override
            public void onImageAttachmentClick(AttachmentHorizontalListPanel panel, int position, String mailServerId, AttachmentModel attachment, List<AttachmentModel> imageList) {
            }

            @Override
            public void onAttachmentClick(AttachmentHorizontalListPanel panel, int position, String mailServerId, AttachmentModel attachment) {
            }

            @Override
            public void onAttachmentLongClick(AttachmentHorizontalListPanel panel, String mailServerId, AttachmentModel attachment) {
            }

            @Override
            public void onAttachmentDeleted(int position, AttachmentModel attachment) {
            }
        });

        // Before the layout is set, queries the folder of type 0 for the current account and
        // preloads CMailMainFragment data for it if the activity is still alive. A missing
        // FolderApi is only logged.
        final String accountName = AccountHelper.getCurrentAccount();
        if(!TextUtils.isEmpty(accountName)) {
            FolderApi folderApi = AttachmentCache.getFolderApi(accountName);

            if(folderApi != null) {
                folderApi.queryFolderByType(0, new ApiCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        FolderModel inbox = (FolderModel) result;
                        if (inbox != null && !isDestroyed()) {
                            CMailMainFragment.preloadData(accountName, inbox);
                        }
                    }

                    @Override
                    public void onException(AlimeiSdkException e) {
                        AppLogger.log("MultiMailListActivity", e);
                    }
                });
            } else {
                AppLogger.log("MultiMailListActivity", "preload mail fail for folderApi is null");
            }
        }

        setContentView(AppResources.LayoutRes.activity_multi_mail_list);

        bottomLayout = findViewById(AppResources.IdRes.layout_bottom);

        accountNameView = (TextView) ViewFinder.find(this, AppResources.IdRes.account_name);

        // Restored fragments must be assigned before loadDataAndView, which creates a fragment
        // only when the field is still null.
        if (savedInstanceState != null) {
            mailFragment = (CMailMainFragment) getSupportFragmentManager().getFragment(savedInstanceState, CMailMainFragment.class.getName());
            newAccountFragment = (CMailNewAccountFragment) getSupportFragmentManager().getFragment(savedInstanceState, CMailNewAccountFragment.class.getName());
        }
        // 注册文件夹组消息监听器
        AccountProvider.registerListener(FolderGroupPushModel.class, folderGroupPushListener);
        AccountProvider.registerListener(MailGroupModel.class, mailGroupPushListener);
        loadDataAndView();

        // menuIcon is set inside loadDataAndView only when the activity was not destroyed. After
        // 500 ms, tapping the folder guide hides it. expandFolderGuide relies on this click
        // listener.
        if (menuIcon != null) {
            folderGuideContainer = findViewById(AppResources.IdRes.folder_guide_container);
            menuIcon.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isDestroyed() && folderGuideContainer != null) {
                        folderGuideContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                v.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }, 500);
        }

        // The newcomer flag is used once. For an internal account with the flag set, the flag is
        // cleared and the add-account banner may be created. Otherwise only an existing banner is
        // updated.
        boolean freshmenLogin = SettingsManager.getInstance().getBoolean("pref_key_freshmen_login");

        if (AccountUtils.isInternalAccount(AccountHelper.getCurrentAccount()) && freshmenLogin) {
            SettingsManager.getInstance().putBoolean("pref_key_freshmen_login", Boolean.valueOf(false));
            showAddAccountBanner(this, true);
        } else {
            showAddAccountBanner(this, false);
        }

        // Guide step 10 moves to 11 and reports the staff guide as shown. The report result is
        // ignored.
        boolean isStaffGuidence = GuideState.getInstance().step == 10;

        if (isStaffGuidence) {
            GuideState.getInstance().setStep(11);
            CMailIService cMailIService = ServiceLocator2.get(CMailIService.class);
            if (cMailIService != null) {
                GuidanceRequest request = new GuidanceRequest();
                request.enabled = true;
                request.guideId = "cmail_staff_guide";
                cMailIService.reportGuidenceStatus(request, new LoadCallback() {
                    @Override
                    public void onLoadSuccess(Object result) {
                    }

                    @Override
                    public void onException(String s, String s1, Throwable throwable) {

                    }
                });
            }

        }

        // Runs after loadDataAndView, so a mail_folder_id extra is resolved against the account
        // chosen there.
        handleIntent2();
        // 注册监听
        AccountSyncManager.getInstance(getApplicationContext()).addListener(accountSyncListener);
        // These subscriptions are removed in onDestroy in matching pairs.
        AccountProvider.getEventBus().subscribe(folderPushListener,
                "FolderPushStateChange", "FolderLastSyncTimeChanged");
        AccountProvider.getEventBus().subscribe(sendMailEventListener, "basic_SendMail");

        // Keeps the conversation so onDestroy can reset its unread count. Failures and progress
        // are ignored.
        com.alibaba.wukong.Callback callback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new com.alibaba.wukong.Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation result) {
                conversation = result;
            }

            @Override
            public void onException(String code, String reason) {
            }

            @Override
            public void onProgress(Conversation data, int progress) {
            }
        }, com.alibaba.wukong.Callback.class, this);

        ConversationService conversationService = IMEngine.getIMService(ConversationService.class);
        conversationService.getConversation(callback, imUserId);

        // From API 23 the window draws under a transparent status bar with dark icons. The mail
        // content and the home menu are therefore padded down by the status bar height so they are
        // not covered.
        int currentApiVersion = Build.VERSION.SDK_INT;
        if (currentApiVersion >= Build.VERSION_CODES.M) {

            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            getWindow().setBackgroundDrawableResource(AppResources.ColorRes.ui_common_content_bg_color);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            View mailContent = ViewFinder.find(this, AppResources.IdRes.mail_content);
            mailContent.setPadding(mailContent.getPaddingLeft(), mailContent.getPaddingTop() + ViewFinder.getStatusBarHeight(this), mailContent.getPaddingRight(), mailContent.getPaddingBottom());
            View title = ViewFinder.find(this, AppResources.IdRes.home_menu);
            title.setPadding(title.getPaddingLeft(), title.getPaddingTop() + ViewFinder.getStatusBarHeight(this), title.getPaddingRight(), title.getPaddingBottom());

            ViewGroup mailContentContainer = (ViewGroup) ViewFinder.find(this, AppResources.IdRes.ui_common_base_ui_activity_content);

            mailContentContainer.setFitsSystemWindows(false);
            mailContentContainer.setClipToPadding(false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent must come first so loadDataAndView and handleIntent2 read the new extras
        // through getIntent.
        super.onNewIntent(intent);
        setIntent(intent);
        loadDataAndView();
        handleIntent2();
    }

    private void handleIntent2() {
        // A mail_folder_id extra asks for a folder to be opened; -1 means none. A failing read is
        // logged and treated as none.
        Intent intent = getIntent();
        long selectFolderId = -1;
        if (intent != null) {
            try {
                selectFolderId = intent.getLongExtra("mail_folder_id", -1);
            } catch (Exception e) {
                AppLogger.log("MultiMailListActivity", "handleIntent() ", e.getMessage());
            }
        }

        if (selectFolderId != -1) {
            String accountName = AccountHelper.getCurrentAccount();
            if (!TextUtils.isEmpty(accountName)) {
                // The folder is looked up by id for the current account and selected through
                // handleSelectFolder, which adds the 100 ms delay. A lookup failure is logged and
                // shown as a toast while the activity is alive.
                ApiCallback<FolderModel> callback = new ApiCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        FolderModel folderModel = (FolderModel) result;
                        if((folderModel != null)&&(!isDestroyed())) {
                            handleSelectFolder(folderModel);
                        }
                    }

                    @Override
                    public void onException(AlimeiSdkException e) {
                        AppLogger.log("MultiMailListActivity", e);

                        if(isDestroyed() == false) {
                            DisplayUtils.showToast(e.getErrorMsg());
                        }
                    }
                };

                AttachmentCache.getFolderApi(accountName).queryFolderById(selectFolderId, callback);
            }
        }
    }

    /**
     * Chooses the account to show. The last-login preference comes first, then the manager's other
     * account, then the bound account. Then it builds the list UI, unless the user must first
     * claim a new address or there is no account at all.
     */
    private void loadDataAndView() {
        String lastLoginAccount = null;
        AccountManager2 accountManager = AccountManager2.getInstance();
        lastLoginAccount = PreferenceHelper.getString("pref_key_mail_last_login_account", null);
        if (lastLoginAccount == null) {
            if (accountManager.hasOtherAccount()) {
                lastLoginAccount = AccountManager2.getAccountName();
            } else if (accountManager.hasBoundAccount()) {
                lastLoginAccount = accountManager.getDingTalkAccount();
            }
        }
        AppLogger.logDebug("loadDataAndView, lastLoginMail:", lastLoginAccount);
        // For a valid last account: an internal one is switched to only if a bound account exists.
        // An external one gives way to the manager's other account if there is one. Otherwise it
        // is kept when it equals the bound e-mail, ignoring case, and else the bound account is
        // used.
        if (AttachmentUrlUtil.isValidAccount(lastLoginAccount)) {
            if (AccountUtils.isInternalAccount(lastLoginAccount)) {
                if (AccountManager2.getInstance().hasBoundAccount()) {
                    AccountHelper.switchAccount(lastLoginAccount);
                }
            } else {
                if (AccountManager2.getInstance().hasOtherAccount()) {
                    AccountHelper.switchAccount(AccountManager2.getInstance().getAccountName());
                } else {
                    String bindEmail = AccountUtils.getBindEmail();
                    AppLogger.logDebug("loadDataAndView, bindEmail:", bindEmail);
                    if (lastLoginAccount.equalsIgnoreCase(bindEmail)) {
                        AccountHelper.switchAccount(lastLoginAccount);
                    } else if (AccountManager2.getInstance().hasBoundAccount()) {
                        String dingTalkEmail = AccountManager2.getInstance().getDingTalkAccount();
                        AccountHelper.switchAccount(dingTalkEmail);
                    }
                }
            }
        } else {
            AppLogger.logDebug();
            UserProfileExtensionObject userProfile = AttachmentUrlUtil.getUserProfile();

            // A user who has not chosen a mail id yet claims one here first.
            if (userProfile != null && userProfile.mAllowChangeDingTalkId && !AccountManager2.getInstance().hasDingTalkAccount()) {
                if (newAccountFragment == null) {
                    newAccountFragment = new CMailNewAccountFragment();
                }
                getSupportFragmentManager().beginTransaction().replace(AppResources.IdRes.fragment_container, newAccountFragment).commit();
                return;
            }
            // Without a profile, or when the manager reports no account for the user, the screen
            // closes before it is shown.
            if (userProfile == null || !AccountManager2.getInstance().hasDingTalkAccount()) {
                AppLogger.logWarn("MultiMailListActivity", "mail list finished before displayed");

                finish();
                return;
            }
            // Otherwise the account is derived from the profile's id.
            AccountHelper.switchAccount(AccountUtils.getAccountByDingTalkId(userProfile.dingTalkId));
        }

        appContext = AppContextHolder.getInstance().getContext();
        // Views and listeners are set up only when the activity is alive. switchAccount below
        // still runs, and it checks for destruction itself.
        if (!ActivityUtils.isActivityDestroyed(this)) {
            if (mailFragment == null) {
                mailFragment = new CMailMainFragment();
            }

            filterMenuIcon = (IconFontTextView) findViewById(AppResources.IdRes.tv_icon_menu_mail_filter);
            noticeIcon = (IconFontTextView) findViewById(AppResources.IdRes.icon_no_notice);
            filterMenuText = (TextView) findViewById(AppResources.IdRes.menu_mail_filter);
            titleLayout = findViewById(AppResources.IdRes.ll_title);
            if (mailFragment != null) {
                refreshNewMailStatus(false);
                // Sync start shows the checking text, progress goes to updateDownloadProgress, and
                // completion re-reads the sync time whether or not the sync succeeded.
                mailFragment.syncCallback = new CMailMainFragment.SyncCallback() {
                    @Override
                    public void onRefreshStart() {
                        refreshNewMailStatus(true);
                    }

                    @Override
                    public void onSyncProgress(int current, int total) {
                        updateDownloadProgress(current, total);
                    }

                    @Override
                    public void onSyncComplete(boolean isSuccess) {
                        refreshNewMailStatus(false);
                    }
                };
            }

            filterMenuText.setText(AppResources.StringRes2.alm_cmail_mailbox_name_display_inbox);
            Intent intent = getIntent();
            if (intent != null) {
                int mailListType = intent.getIntExtra("mail_list_type", 0);
                if (mailListType == 1) {
                    listType = 1;
                }

                boolean gotoLogin = intent.getBooleanExtra("mail_list_goto_login", false);

                // Opens login when the caller asked for it and no other account exists yet.
                if (gotoLogin && !AccountManager2.getInstance().hasOtherAccount()) {
                    AccountHelper.gotoLogin(this);
                }
            }

            mailFragment.setAccountName(AccountHelper.getCurrentAccount());
            mailFragment.setMainType(listType);
            mailFragment.setMailListListener(mailListListener);
            bottomLayout.setVisibility(View.VISIBLE);

            try {
                DisplayUtils.attachView(this, bottomLayout);
            } catch (Exception e) {
                AppLogger.log("MultiMailListActivity", e.getMessage());
            }
            // Removes the new-account fragment if one was shown, then puts the list fragment into
            // the shared container.
            FragmentTransaction ta = getSupportFragmentManager().beginTransaction();
            if (newAccountFragment != null) {
                ta.remove(newAccountFragment);
            }
            ta.replace(AppResources.IdRes.fragment_container, mailFragment);
            ta.commit();

            menuIcon = (IconFontTextView) findViewById(AppResources.IdRes.tv_mail_menu);
            actionBar = findViewById(AppResources.IdRes.actionbar);
            filterParent = (ViewGroup) findViewById(AppResources.IdRes.filter_parent);
            filterStatusLayout = (ViewGroup) findViewById(AppResources.IdRes.filter_status_layout);
            filterStatusText = (TextView) findViewById(AppResources.IdRes.tv_filter_status);

            // Lets the filter parent animate children appearing and disappearing.
            filterParent.setLayoutTransition(new LayoutTransition());
            newMailButton = findViewById(AppResources.IdRes.tv_mail_new_mail);

            titleBar = findViewById(AppResources.IdRes.title_ll);
            actionBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            searchButton = findViewById(AppResources.IdRes.menu_search);
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.gotoLauncherSearch(MultiMailListActivity.this);

                    StatisticsTracker.trackEvent("mail_search_click");
                }
            });

            closeButton = findViewById(AppResources.IdRes.close);

            sendingMailErrorLayout = findViewById(AppResources.IdRes.sending_mail_err_layout);
            sendingMailProgress = (ProgressBar) findViewById(AppResources.IdRes.sending_mail_progress);
            sendingMailStatus = (TextView) findViewById(AppResources.IdRes.sending_mail_status);
            newMailDot = findViewById(AppResources.IdRes.new_mail_dot);
            newMailCountText = (TextView) findViewById(AppResources.IdRes.new_mail_count);

            findViewById(AppResources.IdRes.tv_mail_menu_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares listThrottle with the compose button below.
                    if (listThrottle.isFastClick()) {
                        return;
                    }
                    listThrottle.lastClickTime = System.currentTimeMillis();
                    StatisticsTracker.trackEvent("mail_menu_click");

                    mailFragment.showFolderBar();
                }
            });

            newMailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listThrottle.isFastClick()) {
                        return;
                    }

                    listThrottle.lastClickTime = System.currentTimeMillis();
                    StatisticsTracker.trackEvent("mail_newmail_click");

                    AccountHelper.jumpCompose(MultiMailListActivity.this, null, null);

                }
            });

            findViewById(AppResources.IdRes.menu_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            redDotImage = (ImageView) findViewById(AppResources.IdRes.red_dot_iv);
            findViewById(AppResources.IdRes.rl_menu_setting).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsTracker.trackEvent("mail_menu_setting_click");
                    AccountHelper.gotoSettings(MultiMailListActivity.this);
                }
            });

            editorLayout = ViewFinder.find(this, AppResources.IdRes.editor_layout);
            selectCountText = (TextView) ViewFinder.find(editorLayout, AppResources.IdRes.select_count_des);
            selectAllIcon = (TextView) ViewFinder.find(editorLayout, AppResources.IdRes.select_all_icon);
            selectAllText = (TextView) ViewFinder.find(editorLayout, AppResources.IdRes.select_all_text);
            divider = ViewFinder.find(MultiMailListActivity.this, AppResources.IdRes.divider);
            cancelButton = ViewFinder.find(editorLayout, AppResources.IdRes.cancel);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mailFragment.editorCancel();
                }
            });

            selectAllButton = ViewFinder.find(editorLayout, AppResources.IdRes.select_all);
            selectAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mailFragment.selectAll();
                }
            });

            // Shows the outbox, where the mail that failed to send waits.
            sendingMailErrorLayout.setOnClickListener(new OutboxClickListener(this));

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateViewVisibility(sendingMailErrorLayout, false);
                }
            });

            // Registered here rather than in onCreate so the receiver never runs before
            // mailFragment exists.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("mail_folder_selected");
            intentFilter.addAction("action_mail_account_logout");
            intentFilter.addAction("mail_folder_new_mail");

            localBroadcastManager = LocalBroadcastHelper.getInstance(this);
            localBroadcastManager.register(mailReceiver, intentFilter);
            // Uses menuIcon and filterStatusText, which are looked up just above, so it must stay
            // after those lookups.
            resetFooter();
            setTitle(filterMenuText.getText().toString());
        }
        // Forced so the fragment reloads for the current account even though that account did not
        // change.
        switchAccount(AccountHelper.getCurrentAccount(), true);

        // Only accounts that AccountUtils2 calls common start the shade pop. The result is only
        // logged.
        boolean commonAccount = AccountUtils2.getInstance().isCommonAccount(AccountHelper.getCurrentAccount());
        if(commonAccount) {
            CMailIService cMailIService = ServiceLocator2.get(CMailIService.class);
            if(cMailIService != null) {
                cMailIService.startShadeEmailPop(new LoadCallback() {
                    @Override
                    public void onLoadSuccess(Object result) {
                        AppLogger.log("startShadeEmailPop success");
                    }

                    @Override
                    public void onException(String s, String s1, Throwable throwable) {
                        AppLogger.log("startShadeEmailPop", s, s1, throwable);
                    }
                });
            }
        }
    }

    /**
     * Requires menuIcon and filterStatusText from loadDataAndView. It clears the folder count,
     * restores the menu glyph and hides the status text.
     */
    private void resetFooter() {
        folderItemCount = 0;
        menuIcon.setText(AppResources.StringRes2.icon_threeline_fill);
        filterStatusText.setVisibility(View.GONE);
    }

    /**
     * Posted to the main thread and dropped if the activity is destroyed. Without force it runs
     * only when the account differs, so switching from A to A does nothing while B reloads.
     */
    private void switchAccount(final String account, final boolean force) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = MultiMailListActivity.this;
                if (activity == null
                        || ActivityUtils.isActivityDestroyed(activity)) {
                    AppLogger.log("MultiMailListActivity", "activity is destroyed");
                    return;
                }

                if (!TextUtils.isEmpty(account)) {
                    if (force || !account.equals(AccountHelper.getCurrentAccount())) {
                        // For a non-internal account, every type 1 banner (the type
                        // showAddAccountBanner creates) is removed. The listener is told and the
                        // manager refreshes, but only if something was removed.
                        if (!AccountUtils.isInternalAccount(account)) {
                            BannerManager bannerManager = BannerManager.getInstance();
                            if (bannerManager.banners != null) {
                                Iterator<BannerModel> iterator = bannerManager.banners.iterator();
                                boolean removed = false;
                                while (iterator.hasNext()) {
                                    BannerModel banner = iterator.next();
                                    if (banner != null && banner.type == 1) {
                                        iterator.remove();
                                        removed = true;
                                    }
                                }
                                if (removed) {
                                    if (bannerManager.listenerRef != null) {
                                        BannerManager.BannersListener listener = bannerManager.listenerRef.get();
                                        if (listener != null) {
                                            listener.onBannersChanged(bannerManager.banners);
                                        }
                                    }
                                    bannerManager.refresh();
                                }
                            }
                        }

                        accountNameView.setText(account);
                        if (getAccountPopup() != null) {
                            getAccountPopup().dismiss();
                        }
                        AppLogger.logDebug("MultiMailListActivity", account, "switchMail");

                        // The helper and the manager both record the account. The fragment then
                        // reloads it with mainType 0, so any filter is cleared on every switch.
                        AccountHelper.switchAccount(account);
                        AccountManager2.getInstance().setCurrentAccount(account);
                        mailFragment.setAccountName(AccountHelper.getCurrentAccount());
                        mailFragment.setMainType(0);
                        mailFragment.reloadAccount(AccountHelper.getCurrentAccount());
                        resetFooter();
                    }
                }
            }
        });
    }

    /**
     * Not forced, so it does nothing when the account is already current.
     */
    private void switchToAccount(String account) {
        this.switchAccount(account, false);
    }

    /**
     * Does nothing for a null view or one already in the target state. It never shows a view while
     * the outbox folder is on screen. Show slides the view up from its measured height, and hide
     * slides it down by that height.
     */
    private void animateViewVisibility(final View sourceView, boolean isShow) {
        if(sourceView == null)
            return;

        if(isShow && sourceView.getVisibility() == View.VISIBLE)
            return;

        if(!isShow && sourceView.getVisibility() == View.GONE)
            return;

        if(isShow && mailFragment != null) {
            AbsBaseModel model = mailFragment.currentModel2;
            if(model != null && model instanceof FolderModel) {
                FolderModel folderModel = (FolderModel)model;
                if(folderModel.isOutgoingFolder()) {
                    return;
                }
            }
        }

        if(isShow) {
            sourceView.setVisibility(View.VISIBLE);
            ObjectAnimator showAnimator = ObjectAnimator.ofFloat(sourceView, "translationY",sourceView.getMeasuredHeight(), 0);
            showAnimator.start();
        } else {
            ObjectAnimator showAnimator = ObjectAnimator.ofFloat(sourceView, "translationY", 0, sourceView.getMeasuredHeight());
            showAnimator.addListener(new AnimatorListenerAdapter() {
                // Cancel and end both set GONE, so a hide that is cut short still leaves the view
                // hidden, unless the activity is destroyed.
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    if(!isDestroyed()) {
                        sourceView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if(!isDestroyed()) {
                        sourceView.setVisibility(View.GONE);
                    }
                }
            });
            showAnimator.start();
        }
    }

    /**
     * Rebuilds the sync and unread text when the send banner does not own the strip. The text is
     * written on the main thread because this is also called from animator callbacks.
     */
    private void updateFooterLabel() {
        if(filterStatusText == null) {
            return;
        }
        if (!isDestroyed()) {
            if (isStatusReached(1)) {
                setStatus(1);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    String appendix = "";
                    boolean mailSendFolder = false;
                    if (mailFragment != null) {
                        AbsBaseModel currentModel = mailFragment.currentModel2;
                        if (currentModel instanceof FolderModel) {
                            FolderModel folder = (FolderModel) currentModel;
                            if (folder.isOutgoingFolder() || folder.isDraftFolder()) {
                                mailSendFolder = true;
                            }
                        }
                    }

                    // For a sync time with 5 unread the text is the time, a space, the sync label,
                    // " - ", "5" and the unread tail. Only a time gives the time plus label, and
                    // only unread gives the count plus tail. Neither gives an empty but visible
                    // label. Drafts and outbox use the sent-or-draft tail.
                    if (lastSyncTime > 0 && unreadCount > 0) {
                        appendix = StringUtils2.join(DateFormatter.format(lastSyncTime), " ",
                                getString(AppResources.StringRes2.dt_mail_sync_time), " - ", String.valueOf(unreadCount),
                                mailSendFolder ? getString(AppResources.StringRes2.dt_cmail_unread_format_tail_sent_or_draft
                                ) : getString(AppResources.StringRes2.dt_cmail_unread_format_tail));
                    } else if (lastSyncTime > 0) {
                        appendix = StringUtils2.join(DateFormatter.format(lastSyncTime), getString(AppResources.StringRes2
                                .dt_mail_sync_time
                        ));
                    } else if (unreadCount > 0) {
                        appendix = StringUtils2.join(String.valueOf(unreadCount), mailSendFolder ? getString
                                (AppResources.StringRes2.dt_cmail_unread_format_tail_sent_or_draft) : getString
                                (AppResources.StringRes2.dt_cmail_unread_format_tail));
                    }

                    filterStatusText.setVisibility(View.VISIBLE);
                    filterStatusText.setText(appendix);
                    }
                });
            }

        }
    }

    /**
     * Sets the status text for the model on screen. It needs the status view, the fragment and a
     * selected model, and the send banner must not own the strip.
     */
    private void refreshNewMailStatus(boolean start) {
        if(filterStatusText == null) {
            return;
        }

        if(mailFragment == null) {
            return;
        }

        AbsBaseModel oldModel = mailFragment.currentModel2;
        if(oldModel == null) {
            return;
        }

        if(filterStatusText == null) {
            return;
        }

        if(isStatusReached(1)) {
            setStatus(1);
            if(oldModel instanceof FolderModel) {
                FolderModel folderModel = (FolderModel)oldModel;

                // 发件箱不需要拉取
                if(folderModel.isOutgoingFolder()) {
                    filterStatusText.setVisibility(View.GONE);
                    return;
                }

                filterStatusText.setVisibility(View.VISIBLE);
            } else {
                filterStatusText.setVisibility(View.VISIBLE);
            }

            // At sync start only the checking text is shown. Otherwise the folder or tag is read
            // again to get a fresh sync time.
            if (start) {
                filterStatusText.setText(getString(AppResources.StringRes2.dt_mail_checking_newmail));
            } else {
                String accountName = mailFragment.accountName;
                if (oldModel instanceof FolderModel) {
                    final FolderModel oldFolderModel = (FolderModel) oldModel;
                    // A failed folder read falls back to the model already held, so a time is
                    // still shown.
                    ApiCallback<FolderModel> callback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            FolderModel folderModel = (FolderModel) result;
                            if (!ActivityUtils.isActivityDestroyed(MultiMailListActivity.this) && folderModel != null) {
                                updateLastSyncTime(folderModel);
                            }
                        }

                        @Override
                        public void onException(AlimeiSdkException e) {
                            if (!ActivityUtils.isActivityDestroyed(MultiMailListActivity.this)) {
                                AppLogger.log("MultiMailListActivity", e);
                                updateLastSyncTime(oldFolderModel);
                            }
                        }
                    }, ApiCallback.class, this);
                    AttachmentCache.getFolderApi(accountName).queryFolderById(oldFolderModel.getId(), callback);
                } else if (oldModel instanceof MailTagModel) {
                    final MailTagModel tagModel = (MailTagModel) oldModel;
                    // For tags, a null result reaches updateLastSyncTime, which ignores null, and
                    // a failure falls back to the held tag.
                    ApiCallback<MailTagModel> callback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            MailTagModel model = (MailTagModel) result;
                            if (!ActivityUtils.isActivityDestroyed(MultiMailListActivity.this) && tagModel != null) {
                                updateLastSyncTime(model);
                            }
                        }

                        @Override
                        public void onException(AlimeiSdkException e) {
                            if (!ActivityUtils.isActivityDestroyed(MultiMailListActivity.this) && tagModel != null) {
                                updateLastSyncTime(tagModel);
                            }
                        }
                    }, ApiCallback.class, this);
                    AttachmentCache.getTagApi(accountName).queryTagModel(tagModel.mTagId, callback);
                }
            }
        }
    }

    /**
     * True when the owner value is at most status. For example, with currentStatus 2,
     * isStatusReached(1) is false.
     */
    private boolean isStatusReached(int status) {
        return currentStatus <= status;
    }

    private void setStatus(int status) {
        if(status != currentStatus) {
            currentStatus = status;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // Home runs the same back handling and reports the item as not consumed.
            case android.R.id.home:
                onBackPressed();
                result = false;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance to handle back. Anything thrown on either path is
        // caught and logged.
        boolean handled = false;
        try {
            if (mailFragment != null) {
                AppLogger.log("MultiMailListActivity", "onBackPressed for CMailMainFragment");
                handled = mailFragment.handleBackPressed();
            }
            if(!handled) {
                AppLogger.log("MultiMailListActivity", "onBackPressed");
                super.onBackPressed();
            }

        } catch (Throwable t) {
            AppLogger.log("MultiMailListActivity", "onBackPressed fail, " + t.getMessage());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        // The settings red dot is hidden only when the new signature has been seen, the
        // domain-manager condition holds and it is not the first subscribe visit. In exclusive
        // mode the domain-manager preference must be true, otherwise the condition always holds.
        boolean domainManagerReady = true;
        resumed2 = true;
        IMInterface.getInstance().onMailPageResumed();
        super.onResume();
        boolean mailNewSignature = PreferenceHelper.getBoolean("pref_key_mail_new_signature", false);
        boolean isDomainManager = PreferenceHelper.getBoolean("pref_key_mail_domain_manager", false);
        boolean isSubscribeFirstTime;
        // The first-visit flag comes from one of two preferences, depending on RichTextSupport.
        // Both default to true, and it is forced false when the contact side turns the subscribe
        // guide off.
        if (RichTextSupport.isSubscribeSquareEnabled()) {
            isSubscribeFirstTime = PreferenceHelper.getBoolean("pref_key_mail_subscribe_square_first_time", true);
        } else {
            isSubscribeFirstTime = PreferenceHelper.getBoolean("pref_key_mail_cainiao_subscribe_is_setting_frist_time", true);
        }

        if (AccountUtils.isExclusiveMode()) {
            domainManagerReady = isDomainManager;
        }

        if (ContactInterface.getInstance().isSubscribeGuideDisabled())
            isSubscribeFirstTime = false;

        if (redDotImage != null) {
            if (mailNewSignature && domainManagerReady
                    && !isSubscribeFirstTime) {
                redDotImage.setVisibility(View.GONE);
            } else {
                redDotImage.setVisibility(View.VISIBLE);
            }
        }
        updateNoticeIcon();
    }

    /**
     * Hides the notice icon, then reads the shown folder again. It shows the icon when the folder
     * is not a system folder, or is the inbox, and push is off for it. Tags leave it hidden.
     */
    private void updateNoticeIcon() {
        if(noticeIcon == null || mailFragment == null)
            return;

        noticeIcon.setVisibility(View.GONE);
        if(mailFragment.currentModel2 instanceof FolderModel) {
            final FolderModel folderModel = (FolderModel)mailFragment.currentModel2;
            FolderApi folderApi = AccountProvider.getFolderApi(mailFragment.accountName);
            folderApi.queryFolderById(folderModel.getId(), new ApiCallback() {
                @Override
                public void onSuccess(Object result) {
                    FolderModel folder = (FolderModel) result;
                    if (isDestroyed()) {
                        return;
                    }

                    if (folder != null) {
                        if((!folder.isSystemFolder()) || folder.isInboxFolder()) {
                            if(!folder.isPush) {
                                noticeIcon.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

                @Override
                public void onException(AlimeiSdkException e) {

                }
            });
        }
    }

    @Override
    protected void onPause() {
        // Clears the resumed flag and tells the messaging side that the mail page paused.
        resumed2 = false;
        IMInterface.getInstance().onMailPagePaused();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Saves the current account, then unregisters each listener once and nulls it, so a
        // repeated destroy skips them.
        AccountManager2.getInstance().setCurrentAccount(AccountHelper.getCurrentAccount());
        if (accountSyncListener != null) {
            AccountSyncManager.getInstance(getApplicationContext()).removeListener(accountSyncListener);
            accountSyncListener = null;
        }

        if (folderPushListener != null) {
            AccountProvider.getEventBus().unsubscribe(folderPushListener);
            folderPushListener = null;
        }

        if (sendMailEventListener != null) {
            AccountProvider.getEventBus().unsubscribe(sendMailEventListener);
            sendMailEventListener = null;
        }

        if (folderGroupPushListener != null) {
            AccountProvider.unregisterListener(FolderGroupPushModel.class, folderGroupPushListener);
            folderGroupPushListener = null;
        }

        if (mailGroupPushListener != null) {
            AccountProvider.unregisterListener(MailGroupModel.class, mailGroupPushListener);
            mailGroupPushListener = null;
        }

        // Balances incrementRefCount from onCreate.
        CMailMainFragment.decrementRefCount();
        AttachmentHorizontalListPanel.setOnListAttachmentItemListener(null);

        newAccountFragment = null;
        if(localBroadcastManager!=null && mailReceiver!=null){
            localBroadcastManager.unregister(mailReceiver);
            localBroadcastManager = null;
            mailReceiver = null;
        }

        // Resets the unread count on the stored conversation, then leaves it.
        if (conversation != null) {
            conversation.resetUnreadCount();
        }
        IMInterface.getInstance().leaveConversation(imUserId);
        mailListListener = null;

        super.onDestroy();
        // The fragment is released after super.onDestroy, and pending uiHandler work is dropped so
        // no delayed selectFolder runs afterward.
        if(mailFragment != null) {
            mailFragment.setMailListListener(null);
            mailFragment.releaseResources();
        }

        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }

        mailFragment = null;
        newAccountFragment = null;
        menuIcon = null;

        newMailButton = null;
        headerView = null;

        uiHandler = null;

        bottomLayout = null;
        pendingDialog = null;
        confirmDialog = null;
        listThrottle = null;
        filterClickThrottle = null;
        // Background tasks are released only when the search filter is off. The URL cache is
        // cleared in every case.
        if(!AccountHelper.isSearchFilterEnabled()) {
            AppLogger.log("MailListActivity", "removeAllBgTask");
            AccountUtils2.releaseAll();
        }
        AttachmentUrlUtil.clearCache();
    }

    @Override
    protected final void finishIfHidden(String accountName) {
        // The callback reloads settings and force-switches to the hidden account name.
        SettingsManager.getInstance().onAccountHidden(this, accountName, createAccountCallback(accountName));
    }

    @Override
    protected final void finishIfInactive(String accountName) {
        SettingsManager.getInstance().onAccountInactive(this, accountName);
    }

    @Override
    protected final void logoutAndExit() {
        // Same fallback as a logout broadcast: switch to the bound account if the manager reports
        // one, else clear the account and exit.
        if (AccountManager2.getInstance().hasDingTalkAccount()) {
            switchToAccount(AccountUtils.getBoundAccount());
        } else {
            AccountHelper.clearCurrentAccount();
            super.logoutAndExit();
        }
    }

    @Override
    protected final void onAccountUpdated() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ActivityUtils.isActivityDestroyed(MultiMailListActivity.this)) {
                    return;
                }
            }
        });
    }

    @Override
    protected final void showAuthFailedDialog() {
        super.showAuthFailedDialog();
    }

    @Override
    protected final void checkAccountValid(String accountName) {
    }

    @Override
    public void onAttachedToWindow() {
        // Each attach submits an org check task at normal priority. Its callback reloads settings
        // and force-switches to the current account.
        super.onAttachedToWindow();
        SettingsManager settingsManager = SettingsManager.getInstance();
        DataCallback<Integer> callback = createAccountCallback(null);
        CheckDingtalkOrgTask task = new CheckDingtalkOrgTask(settingsManager, this, callback);
        TaskExecutor.getExecutor(ThreadPriority.NORMAL).submit("checkDingtalkOrg", task);
    }

    /**
     * Fills the staff version of the add-account banner. Acting on it turns the show preference
     * off and opens login. Showing it also reveals the guide layout, which hides itself when
     * tapped. It is added when new and updated otherwise.
     */
    private void showStaffBanner(Context context, BannerModel model, boolean isCreate) {
        AppLogger.log("MultiMailListActivity", StringUtils2.join("staff banner data ", isCreate ? "created" : "update"));
        model.text = context.getString(AppResources.StringRes2.dt_mail_add_account_banner_text);
        model.url = "mailapp://qr.example/page/mail_login.html";
        model.actionListener = new BannerModel.ActionListener() {
            @Override
            public void onAction(Activity activity) {
                PreferenceHelper.putBoolean("pref_key_add_account_banner_show", false);
                StatisticsTracker.setBannerVisible(false);
                AccountHelper.gotoLogin(activity);
            }

            @Override
            public void onShow(Activity activity) {
                PreferenceHelper.putBoolean("pref_key_add_account_banner_show", false);
                StatisticsTracker.setBannerVisible(true);
                addAccountGuideLayout = activity.findViewById(AppResources.IdRes.add_account_guide_layout);
                addAccountGuideLayout.setVisibility(View.VISIBLE);
                addAccountGuideLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addAccountGuideLayout.setVisibility(View.GONE);
                    }
                });
            }
        };
        if (isCreate) {
            BannerManager.getInstance().addBanner(model);
        } else {
            BannerManager.getInstance().updateBanner(model);
        }
    }

    /**
     * 添加账号引导
     */
    private void showAddAccountBanner(Context context, boolean isCreate) {
        // Nothing is done once another account exists.
        boolean hasOtherAccount = AccountManager2.getInstance().hasOtherAccount();

        if (hasOtherAccount){
            return;
        }

        BannerModel model = null;
        BannerManager bannerManager = BannerManager.getInstance();
        if (bannerManager.banners != null)
            for (BannerModel m : bannerManager.banners) {
                if (m != null && m.type == 1) {
                    model = m;
                    break;
                }
            }

        // An existing type 1 banner is always updated. When there is none, a banner is built only
        // if isCreate was passed true, so a later onCreate without the newcomer flag adds nothing.
        if (model != null) {
            isCreate = false;
        } else {
            if (!isCreate) {
                return;
            }
            isCreate = true;
        }

        if (isCreate) {
            model = new BannerModel();
            model.iconText = context.getString(AppResources.StringRes2.icon_notice);
            model.closable = true;
            model.type = 1;
            model.persistent = true;
        }

        // Without org records the staff banner is used.
        UserProfileExtensionObject userModel = AttachmentUrlUtil.getUserProfile();
        if (userModel == null || userModel.orgEmployees == null
                || userModel.orgEmployees.size() == 0) {
            showStaffBanner(context, model, isCreate);
            return;
        }

        boolean isAdmin = false;
        long orgId = 0;
        // The main org with role 1 wins. Failing that, the first org counts if its role is 1. For
        // example, with a non-main org of role 1 listed first and a main org of role 0 after it,
        // the loop finds nothing and the first entry makes the user admin with its orgId.
        for (OrgEmployeeExtensionObject orgModel : userModel.orgEmployees) {
            if (orgModel == null) {
                continue;
            }
            if (orgModel.isMainOrg && orgModel.role == 1) {
                isAdmin = true;
                orgId = orgModel.orgId;
                break;
            }
        }

        if (!isAdmin) {
            OrgEmployeeExtensionObject orgModel = userModel.orgEmployees.get(0);
            if (orgModel.role == 1) {
                isAdmin = true;
                orgId = orgModel.orgId;
            }
        }

        if (isAdmin) {
            AppLogger.log("MultiMailListActivity", StringUtils2.join("admin banner data ", isCreate ? "created" : "update"));
            model.text = context.getString(AppResources.StringRes2.dt_mail_admin_banner_text);
            model.actionListener = null;
            final BannerModel adminModel = model;
            // The admin banner's link arrives later. It is written and the banner updated only if
            // the activity is alive and the data is a String, while the banner itself is added or
            // updated at once.
            MailInterface.getInstance().fetchAccountName(orgId, new DataCallback() {
                @Override
                public void onDataReceived(Object data) {
                    if (!ActivityUtils.isActivityDestroyed(MultiMailListActivity.this) && data instanceof String) {
                        adminModel.url = (String) data;
                        BannerManager.getInstance().updateBanner(adminModel);
                    }
                }

                @Override
                public void onProgress(Object data, int progress) {
                }

                @Override
                public void onException(String code, String reason) {
                }
            });
            if (isCreate) {
                BannerManager.getInstance().addBanner(model);
                return;
            }
            BannerManager.getInstance().updateBanner(model);
            return;
        }
        showStaffBanner(context, model, isCreate);
    }

    /**
     * On data it reloads settings and force-switches to newAccount, or to the current account when
     * newAccount is empty. Errors become a toast. Both are ignored once the activity is destroyed.
     */
    private DataCallback<Integer> createAccountCallback(final String newAccount) {
        return CallbackFactory.getInstance().newCallback(new DataCallback() {
            @Override
            public void onDataReceived(Object result) {
                if (ActivityUtils.isActivityDestroyed(MultiMailListActivity.this)) {
                    return;
                }

                // 重新load配置数据
                SettingsManager.getInstance().reload();
                if (TextUtils.isEmpty(newAccount)) {
                    switchAccount(AccountHelper.getCurrentAccount(), true);
                } else {
                    switchAccount(newAccount, true);
                }
            }

            @Override
            public void onProgress(Object data, int progress) {

            }

            @Override
            public void onException(String code, String msg) {
                if (ActivityUtils.isActivityDestroyed(MultiMailListActivity.this)) {
                    return;
                }
                DisplayUtils.showErrorToast(code, msg);
            }
        }, DataCallback.class, this);
    }

    // for MailListCallback
    @Override
    public final void onBaseModelLoaded(AbsBaseModel folderModel, int unreadCount) {
        // Tags are ignored here. For other models the title click opens the filter menu and the
        // reported unread count feeds the status text.
        if(ActivityUtils.isActivityDestroyed(this)) {
            return;
        }

        if(folderModel != null && !(folderModel instanceof MailTagModel)) {
            titleLayout.setOnClickListener(filterClickListener);
            this.unreadCount = unreadCount;
            updateFooterLabel();
        }
    }

    public final void onFolderSelected(FolderModel folderModel) {
        // Re-arms the title click and refreshes the sync text for the newly selected folder.
        if(folderModel != null && !ActivityUtils.isActivityDestroyed(this)) {
            titleLayout.setOnClickListener(filterClickListener);
            refreshNewMailStatus(false);
        }
    }

    @Override
    public final void onModelSelected(AbsBaseModel model) {
        // Old counts are cleared so the previous model's numbers are not shown for the new one.
        if(model != null && !ActivityUtils.isActivityDestroyed(this)) {
            unreadCount = 0;
            lastSyncTime = 0;
            FolderModelUtils.getDisplayName(this, model);

            if(model instanceof FolderModel) {
                FolderModel folderModel = (FolderModel)model;
                // The outbox already lists failed mail, so the failure bar is hidden there.
                if(folderModel.isOutgoingFolder()) {
                    animateViewVisibility(sendingMailErrorLayout, false);
                }
            }

            titleLayout.setOnClickListener(filterClickListener);
            filterMenuText.setText(buildTitleText());
            refreshNewMailStatus(false);
            updateNoticeIcon();
            if (model instanceof MailTagModel) {
                MailTagModel tm = (MailTagModel) model;
                // The follow-up tip is shown once, guarded by its preference, in a dialog that
                // cannot be dismissed except through its done button.
                if (tm.isFollowTag()) {
                    SettingsManager settingsManager = SettingsManager.getInstance();
                    if (this != null
                            && !PreferenceHelper.getBoolean("mail_follow_ups_tip", false)) {
                        PreferenceHelper.putBoolean("mail_follow_ups_tip", true);

                        CustomDialog dialog = new CustomDialog(this);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.show();
                        View dialogContent = getLayoutInflater().inflate(AppResources.LayoutRes.alm_cmail_follow_ups_tips_dialog, null);

                        dialogContent.findViewById(AppResources.IdRes.done).setOnClickListener(
                                new FollowTipDoneListener(settingsManager, dialog));

                        dialog.setContentView(dialogContent);
                    }
                }
            }
        }
    }

    /**
     * Returns the model's display name, or an empty string when there is no model or no name. An
     * active filter is added after a dot, so a folder named Inbox with mainType 2 gives "Inbox."
     * plus the unread title.
     */
    final String buildTitleText() {
        String titleStr;
        AbsBaseModel model = mailFragment.currentModel2;
        if (model == null) {
            titleStr = "";
        } else {
            titleStr = FolderModelUtils.getDisplayName(this, model);
            if (titleStr == null) {
                titleStr = "";
            }

            CMailMainFragment fragment = mailFragment;
            String filterDescription;
            switch (fragment.mainType) {
                case 1:
                    filterDescription = fragment.getResources().getString(AppResources.StringRes2.dt_mail_filter_flag_title);
                    break;
                case 2:
                    filterDescription = fragment.getResources().getString(AppResources.StringRes2.dt_mail_filter_unread_title);
                    break;
                case 3:
                    filterDescription = fragment.getResources().getString(AppResources.StringRes2.dt_mail_filter_attachment_title);
                    break;
                default:
                    filterDescription = "";
                    break;
            }

            if (!TextUtils.isEmpty(filterDescription)) {
                titleStr = titleStr + "." + filterDescription;
            }
        }
        return titleStr;
    }

    @Override
    public final void onAccountChanged(String accountEmail) {
        // Records the account in the helper and the manager. A null account shows as an empty
        // name.
        AccountHelper.switchAccount(accountEmail);
        AccountManager2.getInstance().setCurrentAccount(accountEmail);
        String accountName = accountEmail != null ? accountEmail : "";
        accountNameView.setText(accountName);
    }

    @Override
    public final void setEditMode(boolean isEditor) {
        // Edit mode swaps the title bar for the editor bar, hides the bottom bar and closes the
        // folder guide if it is showing. Leaving edit mode restores the title and bottom bars.
        if (isEditor) {
            if (folderGuideContainer.getVisibility() == View.VISIBLE)
                folderGuideContainer.setVisibility(View.GONE);

            titleBar.setVisibility(View.GONE);
            editorLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
            editorLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void updateSelectCount(int listItemCount) {
        // The select-all control shows the filled checkbox and cancel text when the adapter
        // reports all selected. The count line formats listItemCount into the select-count string.
        boolean isSelectAll = mailFragment.mailAdapter.isAllSelected();
        if (isSelectAll) {
            selectAllIcon.setText(AppResources.StringRes2.icon_checkbox_fill);
            selectAllIcon.setTextColor(getResources().getColor(AppResources.ColorRes.cmail_color_3296FA));
            selectAllText.setText(AppResources.StringRes2.dt_common_cancel_select_all);
        } else {
            selectAllIcon.setText(AppResources.StringRes2.icon_checkbox);
            selectAllIcon.setTextColor(getResources().getColor(AppResources.ColorRes.cmail_color_e3e3e4));
            selectAllText.setText(AppResources.StringRes2.dt_mail_select_all);
        }

        selectCountText.setText(String.format(getString(AppResources.StringRes2.dd_cmail_select_mail_count), String
                .valueOf(listItemCount)));
    }

    /**
     * 更新底部导航按钮是否展示红点
     */
    @Override
    public final void updateNewMailBadge(Map<String, NewMailCount> accountModelMap) {
        // Does nothing until both badge views exist. A null map hides both.
        if (newMailDot == null || newMailCountText == null) {
            return;
        }

        if (accountModelMap == null) {
            newMailDot.setVisibility(View.GONE);
            newMailCountText.setVisibility(View.GONE);
        } else {
            // Sums over every account, and a number outranks a dot. Counts of 60 and 50 give 110,
            // shown as "99+". A total of 0 with a dot count of 2 shows only the dot.
            int newMailCount = 0;
            int newMailDotCount = 0;
            Iterator<Map.Entry<String, NewMailCount>> iterator = accountModelMap.entrySet().iterator();
            while (iterator.hasNext()) {
                NewMailCount newMailNumModel = iterator.next().getValue();
                newMailCount = (int) (newMailCount + newMailNumModel.getNewMailCount());
                newMailDotCount = (int) (newMailDotCount + newMailNumModel.getNewMailDotCount());
            }

            if (newMailCount > 0) {
                newMailCountText.setVisibility(View.VISIBLE);
                newMailDot.setVisibility(View.GONE);
                if (newMailCount > 99) {
                    newMailCountText.setText("99+");
                } else {
                    newMailCountText.setText(String.valueOf(newMailCount));
                }
            } else {
                newMailCountText.setVisibility(View.GONE);
                if (newMailDotCount > 0) {
                    newMailDot.setVisibility(View.VISIBLE);
                } else {
                    newMailDot.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public final void expandFolderGuide(boolean isExpand) {
        // Ignores isExpand. A visible guide is clicked, and the listener set in onCreate then
        // hides it.
        if (folderGuideContainer != null
                && folderGuideContainer.getVisibility() == View.VISIBLE) {
            folderGuideContainer.performClick();
        }
    }

    @Override
    public final void onListScrolled(boolean isScrollTop, int selectPosition) {
        // The divider shows only after scrolling away from the top, and the search button shows
        // only when selectPosition is above 0.
        divider.setVisibility(isScrollTop ? View.GONE : View.VISIBLE);
        searchButton.setVisibility(selectPosition <= 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
