/*
 * Lets the user pick a destination folder for messages whose server ids come in the starting
 * intent, and moves them there. onCreate reads the intent, builds the click and sync listeners,
 * then calls refreshFolders. refreshFolders may load message counts first, then queryFolders fires
 * three folder queries. Their results fill the system, custom and collection layouts through
 * addFolderSection, addFolderLevel, addFolderItem and addDivider. Tapping a tagged folder row
 * calls moveMailToNewFolder with moveCallback, which shows a toast and finishes on success. A
 * folder sync event for the same account with status 1 rebuilds the lists without starting another
 * sync.
 */
package com.alibaba.alimei.mail.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.perf.MonitorPriority;
import com.alibaba.alimei.sdk.model.FolderModel;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;

import java.util.Collections;
import java.util.List;

import unnamed.AccountManager;
import unnamed.ActivityUtils;
import unnamed.AppResources;
import com.alibaba.alimei.framework.eventcenter.EventListener;
import unnamed.ClickThrottle;
import unnamed.ColorCompat;
import unnamed.DensityUtil;
import com.alibaba.alimei.framework.eventcenter.EventMessage;
import com.alibaba.alimei.sdk.displayer.comparator.FolderComparator;
import unnamed.FolderModelUtils;
import unnamed.MailLogger;
import unnamed.MailNavigator;
import unnamed.MailServiceProvider;
import unnamed.StatisticsTracker;
import unnamed.MonitorLogger;
import unnamed.SdkCallback;
import unnamed.StringJoiner;

public class CMailMovetoFolderActivity extends MailBaseActivity {
    /**
     * Account whose folders are listed and whose mail API performs the move; set from the
     * account_name extra, and onCreate finishes when it is empty.
     */
    String accountName;
    /**
     * Passed unchanged to moveMailToNewFolder; read from mail_is_sessionable, defaulting to false.
     */
    boolean sessionable;
    /**
     * Server ids of the messages to move; onCreate finishes when this is null or empty, so every
     * later step can assume at least one id.
     */
    String[] serverIds;
    /**
     * The three section containers; addFolderSection clears and refills each one, and each is
     * hidden when its query fails or returns nothing.
     */
    LinearLayout systemFoldersLayout;
    LinearLayout customFoldersLayout;
    LinearLayout popFoldersLayout;
    private String ignored;
    private int folderMode;
    /**
     * Folder the messages come from, if the intent supplied one; its row is drawn in the disabled
     * color, and rows matching its serverId get no click handler.
     */
    private FolderModel currentFolder;
    private TextView addFolderButton;
    /**
     * Indent unit in pixels; the default of 16 holds only until onCreate replaces it from the
     * dimension resource and derives levelPadding from it.
     */
    private int basePadding;
    private int levelPadding;
    FolderComparator folderComparator;
    /**
     * Its anonymous class holds a reference to the activity, so onCreate registers it with
     * AccountManager and onDestroy unregisters it.
     */
    private EventListener syncFolderListener;
    private Handler handler;
    private LayoutInflater inflater;
    private View.OnClickListener folderClickListener;
    /**
     * One instance serves every row, so a quick second tap on a different folder is throttled as
     * well.
     */
    ClickThrottle clickThrottle;
    /**
     * On success a toast is shown and the activity finishes. On failure the error is logged, its
     * message is shown as a toast and the screen stays open for another choice. Both branches
     * check isActivityDestroyed before doing any UI work.
     */
    SdkCallback<SdkCallback.VoidResult> moveCallback;

    public CMailMovetoFolderActivity() {
        this.ignored = null;
        this.folderMode = 1;
        this.accountName = null;
        this.currentFolder = null;
        this.basePadding = 16;
        this.levelPadding = 16;
        this.folderComparator = FolderComparator.instance;
        this.handler = null;
        this.clickThrottle = new ClickThrottle();
        this.moveCallback = new SdkCallback<SdkCallback.VoidResult>() {
            public void onSuccess(final SdkCallback.VoidResult result) {
                if (!ActivityUtils.isActivityDestroyed(CMailMovetoFolderActivity.this)) {
                    DensityUtil.showToast(AppResources.StringRes2.dt_mail_action_moveto_success);
                    CMailMovetoFolderActivity.this.finish();
                }
            }

            @Override
            public void onException(final AlimeiSdkException e) {
                MailLogger.log("CMailMovetoFolderActivity", e);
                if (e != null && !ActivityUtils.isActivityDestroyed(CMailMovetoFolderActivity.this)) {
                    DensityUtil.showToast(e.getErrorMsg());
                }
            }
        };
        this.inflater = null;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the folder-list timing; the matching stop call is at the end of queryFolders,
        // right after the queries are issued.
        MonitorLogger.start(MonitorPriority.High, "CMail", "mail.folderlist.appear");
        this.setContentView(AppResources.LayoutRes.alm_cmail_mail_moveto_folder);
        this.systemFoldersLayout = (LinearLayout) this.findViewById(AppResources.IdRes.llSystemFolders);
        this.customFoldersLayout = (LinearLayout) this.findViewById(AppResources.IdRes.llCustomFolders);
        this.popFoldersLayout = (LinearLayout) this.findViewById(AppResources.IdRes.llPopFolders);
        this.addFolderButton = (TextView) this.findViewById(AppResources.IdRes.btn_add_folder);
        this.addFolderButton.setText(StringJoiner.concat(new String[]{"+ ", this.getString(AppResources.StringRes2.dt_mail_action_add_folder_title)}));
        this.addFolderButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
            }
        });
        this.findViewById(AppResources.IdRes.menu_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                CMailMovetoFolderActivity.this.onBackPressed();
            }
        });
        final Intent intent = this.getIntent();
        // Extras are read and serverIds checked before any listener or query is set up, so an
        // intent without message ids closes the screen early.
        this.folderMode = intent.getIntExtra("mail_folder_mode", 1);
        this.accountName = intent.getStringExtra("account_name");
        this.currentFolder = (FolderModel) intent.getParcelableExtra("mail_folder");
        this.sessionable = intent.getBooleanExtra("mail_is_sessionable", false);
        this.serverIds = intent.getStringArrayExtra("mail_server_ids");
        if (this.serverIds == null || this.serverIds.length <= 0) {
            this.finish();
            return;
        }
        this.basePadding = this.getResources().getDimensionPixelOffset(AppResources.DimenRes.alm_cmail_mail_folder_marginLeft);
        // levelPadding is one and a half units: a 32 px dimension gives basePadding 32 and
        // levelPadding 32 + 16 = 48.
        this.levelPadding = this.basePadding + this.basePadding / 2;
        this.handler = new Handler();
        this.folderComparator = FolderComparator.instance;
        this.clickThrottle = new ClickThrottle();
        // Every folder row shares this listener. The target folder comes from the view tag set in
        // addFolderItem, and a view without a FolderModel tag does nothing.
        if (this.folderClickListener == null) {
            this.folderClickListener = new View.OnClickListener() {
                public void onClick(final View view) {
                    if (!(view.getTag() instanceof FolderModel) || CMailMovetoFolderActivity.this.clickThrottle.isFastClick()) {
                        return;
                    }
                    // The timestamp is set only after the throttle check passes, so the throttle
                    // window starts from the last accepted tap.
                    CMailMovetoFolderActivity.this.clickThrottle.lastClickTime = System.currentTimeMillis();
                    final FolderModel folder = (FolderModel) view.getTag();
                    final CMailMovetoFolderActivity activity = CMailMovetoFolderActivity.this;
                    StatisticsTracker.trackEvent("mail_move_to_click");
                    // The move runs through the account's mail API, and its outcome arrives in
                    // moveCallback.
                    FolderModelUtils.getMailApi(activity.accountName).moveMailToNewFolder(activity.sessionable, folder.getId(), activity.moveCallback, activity.serverIds);
                }
            };
        }
        if (this.syncFolderListener == null) {
            this.syncFolderListener = new EventListener() {
                @Override
                public void onEvent(final EventMessage event) {
                    // Only a finished folder sync (status 1) for this activity's own account
                    // triggers a rebuild. false is passed so the rebuild does not start another
                    // sync.
                    if ("basic_SyncFolder".equals(event.action) && event.accountName.equals(CMailMovetoFolderActivity.this.accountName) && event.status == 1) {
                        CMailMovetoFolderActivity.this.refreshFolders(false);
                    }
                }
            };
        }
        // Registration happens before the account-name check; if that check finishes the activity,
        // onDestroy still unregisters the listener.
        AccountManager.getInstance().registerEventListener(this.syncFolderListener, "basic_SyncFolder");
        if (TextUtils.isEmpty(this.accountName)) {
            MailLogger.log("CMailMovetoFolderActivity", "mAccountName is empty");
            this.finish();
            return;
        }
        // true makes queryFolders start a server folder sync after the local queries; the sync's
        // completion event then rebuilds the lists through syncFolderListener.
        this.refreshFolders(true);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    private void refreshFolders(final boolean isSyncFolder) {
        // When counts are skipped, folders are queried at once on the calling thread. Otherwise
        // the count query's callbacks move back to the UI thread before queryFolders touches any
        // views.
        if (MailNavigator.skipFolderCountQuery()) {
            this.queryFolders(isSyncFolder);
        } else {
            // Folders are queried once the message counts have been loaded, whether that worked or not
            MailServiceProvider.getFolderApi(this.accountName).queryAllFolderMsgCountStatus(new SdkCallback<java.util.HashMap<String, String>>() {
                public void onSuccess(final java.util.HashMap<String, String> result) {
                    CMailMovetoFolderActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!ActivityUtils.isActivityDestroyed(CMailMovetoFolderActivity.this)) {
                                CMailMovetoFolderActivity.this.queryFolders(isSyncFolder);
                            }
                        }
                    });
                }

                @Override
                public void onException(final AlimeiSdkException e) {
                    CMailMovetoFolderActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!ActivityUtils.isActivityDestroyed(CMailMovetoFolderActivity.this)) {
                                CMailMovetoFolderActivity.this.queryFolders(isSyncFolder);
                            }
                        }
                    });
                }
            });
        }
    }

    private void queryFolders(final boolean isSyncFolder) {
        // Three independent queries, each wrapped by the EVENTBUTLER artifact's newCallback with
        // this activity. Each result touches only its own layout, so they can complete in any
        // order.
        MailServiceProvider.getFolderApi(this.accountName).querySystemMailFolders(((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new SdkCallback<List<FolderModel>>() {
            public void onSuccess(final List<FolderModel> folders) {
                if (!ActivityUtils.isActivityDestroyed(CMailMovetoFolderActivity.this)) {
                    // Lists of zero or one element are not sorted. A null list falls through to
                    // addFolderSection, which hides the section.
                    if (folders != null && folders.size() > 1) {
                        Collections.sort(folders, CMailMovetoFolderActivity.this.folderComparator);
                    }
                    CMailMovetoFolderActivity.this.addFolderSection(CMailMovetoFolderActivity.this.systemFoldersLayout, folders, 0);
                }
            }

            @Override
            public void onException(final AlimeiSdkException e) {
                e.printStackTrace();
                CMailMovetoFolderActivity.this.systemFoldersLayout.setVisibility(View.GONE);
            }
        }, SdkCallback.class, this));
        MailServiceProvider.getFolderApi(this.accountName).queryCustomMailFolders(true, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new SdkCallback<List<FolderModel>>() {
            public void onSuccess(final List<FolderModel> folders) {
                if (!ActivityUtils.isActivityDestroyed(CMailMovetoFolderActivity.this)) {
                    CMailMovetoFolderActivity.this.addFolderSection(CMailMovetoFolderActivity.this.customFoldersLayout, folders, 1);
                }
            }

            @Override
            public void onException(final AlimeiSdkException e) {
                e.printStackTrace();
                if (!ActivityUtils.isActivityDestroyed(CMailMovetoFolderActivity.this)) {
                    CMailMovetoFolderActivity.this.customFoldersLayout.setVisibility(View.GONE);
                }
            }
        }, SdkCallback.class, this));
        MailServiceProvider.getFolderApi(this.accountName).queryCollectionFolders(((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new SdkCallback<List<FolderModel>>() {
            public void onSuccess(final List<FolderModel> folders) {
                if (!ActivityUtils.isActivityDestroyed(CMailMovetoFolderActivity.this)) {
                    CMailMovetoFolderActivity.this.addFolderSection(CMailMovetoFolderActivity.this.popFoldersLayout, folders, 2);
                }
            }

            @Override
            public void onException(final AlimeiSdkException e) {
                e.printStackTrace();
                if (!ActivityUtils.isActivityDestroyed(CMailMovetoFolderActivity.this)) {
                    CMailMovetoFolderActivity.this.popFoldersLayout.setVisibility(View.GONE);
                }
            }
        }, SdkCallback.class, this));
        // A sync is requested only on the first load; a refresh triggered by the sync event passes
        // false.
        if (isSyncFolder) {
            MailServiceProvider.getFolderApi(this.accountName).startSyncFolder(false);
        }
        MonitorLogger.stop(MonitorPriority.High, "CMail", "mail.folderlist.appear");
    }

    private void addFolderSection(final LinearLayout folderView, final List<FolderModel> folders, final int level) {
        // Null and empty lists hide the section instead of leaving old rows visible.
        if (folders == null || folders.size() == 0) {
            folderView.setVisibility(View.GONE);
            return;
        }
        // Clearing first makes a refresh replace earlier rows rather than append to them.
        folderView.removeAllViews();
        folderView.setVisibility(View.VISIBLE);
        // Section layout: a flush divider on top, an indented level-1 divider between top-level
        // folders, each folder followed by its subtree, and a flush divider at the bottom. The
        // counter i counts only folders actually shown, so a skipped draft at the head of the list
        // adds no leading indented divider.
        this.addDivider(0, folderView);
        int i = 0;
        for (final FolderModel folder : folders) {
            // Drafts and outbox are no move targets
            if (folder.isDraftFolder() || folder.isOutgoingFolder()) {
                continue;
            }
            if (i != 0) {
                this.addDivider(1, folderView);
            }
            this.addFolderItem(0, folderView, folder);
            // Children of a top-level folder start at level 1, and each deeper generation adds
            // one.
            this.addFolderLevel(1, folderView, folder.childrens);
            ++i;
        }
        this.addDivider(0, folderView);
    }

    private void addFolderLevel(final int level, final LinearLayout folderView, final List<FolderModel> folders) {
        if (folders == null || folders.size() == 0) {
            return;
        }
        for (final FolderModel folder : folders) {
            // Each child row is preceded by a divider one level deeper than the row; a level-1
            // child gets a divider indented at level 2. Unlike the top level, drafts and outbox
            // are not filtered out here.
            this.addDivider(level + 1, folderView);
            this.addFolderItem(level, folderView, folder);
            this.addFolderLevel(level + 1, folderView, folder.childrens);
        }
    }

    private void addDivider(final int level, final LinearLayout folderView) {
        final View divider = new View(this);
        divider.setBackgroundResource(AppResources.ColorRes.alm_cmail_color_c5);
        // The divider is full width and 1 px high.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        params.height = 1;
        // The left margin is level times a unit: the base unit for level 1 and 1.5 times base
        // otherwise. With basePadding 16 and levelPadding 24, levels 0 to 3 give 0, 16, 48 and 72.
        // Divider levels are not capped, so deeper dividers keep moving right.
        final int basicPadding = (level == 1) ? this.basePadding : this.levelPadding;
        params.leftMargin = basicPadding * level;
        folderView.addView(divider, params);
    }

    private void addFolderItem(final int level, final LinearLayout folderView, final FolderModel folder) {
        // The inflater is created on first use and reused for every row.
        if (this.inflater == null) {
            this.inflater = LayoutInflater.from(this);
        }
        final View item = this.inflater.inflate(AppResources.LayoutRes.alm_cmail_fragment_multi_mail_folders_item, null);
        // Indentation stops growing after the third level
        final int itemLevel = (level < 3) ? level : 3;
        // Same rule as addDivider but with the level capped. With basePadding 16, levels 1, 2 and
        // 3 indent by 16, 48 and 72 px, and level 5 also gets 72.
        final int basicPadding = (itemLevel == 1) ? this.basePadding : this.levelPadding;
        final int leftPadding = basicPadding * itemLevel;
        item.setPadding(leftPadding, item.getPaddingTop(), item.getPaddingRight(), item.getPaddingBottom());
        final TextView nameView = (TextView) item.findViewById(android.R.id.text1);
        nameView.setText(FolderModelUtils.getFolderDisplayName(this, folder.type, folder.name));
        final IconFontTextView iconView = (IconFontTextView) item.findViewById(android.R.id.icon);
        final int iconRes = FolderModelUtils.getFolderIconRes(folder.type);
        // Folder types without an icon resource (a result of 0 or less) fall back to the generic
        // file glyph.
        if (iconView != null) {
            if (iconRes > 0) {
                iconView.setText(iconRes);
            } else {
                iconView.setText(AppResources.StringRes2.icon_file_fill);
            }
        }
        if (this.currentFolder != null && this.currentFolder.getId() == folder.getId()) {
            nameView.setTextColor(ColorCompat.getColor(this, AppResources.ColorRes.cspace_bottom_disable));
        } else {
            nameView.setTextColor(ColorCompat.getColor(this, AppResources.ColorRes.alm_cmail_color_6_6));
        }
        // Only rows that get the listener also get the tag. With a current folder, rows of type -4
        // and the row whose serverId equals the source folder's stay inert; with no current folder
        // every row is clickable.
        if (this.currentFolder == null || (folder.type != -4 && !TextUtils.equals(folder.serverId, this.currentFolder.serverId))) {
            item.setOnClickListener(this.folderClickListener);
            item.setTag(folder);
        }
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        folderView.addView(item, params);
        // Neither lookup is null-checked, so the row layout must contain both views; both are
        // hidden on this screen.
        final ImageView arrowView = (ImageView) item.findViewById(AppResources.IdRes.next_icon);
        final View divider = item.findViewById(android.R.id.icon1);
        arrowView.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Unregistering happens before super.onDestroy. Fields are nulled afterwards, and
        // callbacks check isActivityDestroyed before using views.
        if (this.syncFolderListener != null) {
            AccountManager.getInstance().unregisterEventListener(this.syncFolderListener);
            this.syncFolderListener = null;
        }
        super.onDestroy();
        this.folderComparator = null;
        this.customFoldersLayout = null;
        this.popFoldersLayout = null;
        this.systemFoldersLayout = null;
        this.clickThrottle = null;
        this.currentFolder = null;
        this.handler = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
