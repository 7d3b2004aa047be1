/*
 * Lets the user pick a target folder for one or more mails. onCreate reads the account name,
 * current folder, session flag and mail server ids from the intent, and closes at once if the ids
 * or account are missing. It then registers an observer on the account's folder displayer and
 * forces a reload. Each preload, load or data-change event rebuilds the adapter's list into
 * system, custom and POP sections. Tapping a folder moves every given mail there through
 * FolderModelUtils, and the callback shows a toast and closes on success.
 */
package com.alibaba.alimei.mail.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.sdk.displayer.AbsFolderDisplayer;
import com.alibaba.alimei.sdk.displayer.DisplayerObserver;
import com.alibaba.alimei.sdk.model.FolderModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.ApiCallback.VoidResult;
import unnamed.AppLogger;
import unnamed.AttachmentCache;
import unnamed.DensityUtil;
import unnamed.FolderAdapter;
import unnamed.FolderModelUtils;
import unnamed.MailRes.IdRes;
import unnamed.MailRes.LayoutRes;
import unnamed.MailRes.StringRes2;
import unnamed.StatisticsTracker;
import unnamed.ViewFinder;

/**
 * 移动邮件到文件夹界面
 */
public class MailMovetoFolderActivity extends MailBaseActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = "MailMovetoFolderActivity";

    private ListView listView;
    private FolderAdapter folderAdapter;

    private FolderModel folder;
    private boolean isSessionable;
    private String[] mailServerIds;
    private String accountName;

    private AbsFolderDisplayer folderDisplayer;
    /**
     * Load start is ignored and load errors are only logged; the other three events each trigger a
     * full rebuild.
     */
    private DisplayerObserver displayerObserver = new DisplayerObserver() {
        @Override
        public void onPreloadSuccess() {
            refreshFolderList();
        }

        @Override
        public void onLoadStarted() {
        }

        @Override
        public void onLoadSuccess() {
            refreshFolderList();
        }

        @Override
        public void onLoadError(AlimeiSdkException exception) {
            AppLogger.error(TAG, exception);
        }

        @Override
        public void onDataChanged() {
            refreshFolderList();
        }
    };

    private void refreshFolderList() {
        // Callbacks can arrive after the screen is gone. onDestroy nulls the displayer and
        // adapter, so later calls also stop at the next check.
        if (isDestroyed()) {
            return;
        }

        if (folderAdapter == null || folderDisplayer == null) {
            return;
        }

        FolderAdapter adapter = folderAdapter;
        List<FolderModel> allDatas = folderDisplayer.getAllDatas();
        // Cleared first so repeated callbacks replace the rows instead of appending duplicates.
        adapter.items.clear();
        // group the movable folders into system, custom and POP sections
        ArrayList<FolderModel> systemFolders = new ArrayList<>();
        ArrayList<FolderModel> customFolders = new ArrayList<>();
        ArrayList<FolderModel> popFolders = new ArrayList<>();
        if (allDatas != null && !allDatas.isEmpty()) {
            for (FolderModel model : allDatas) {
                // Drafts, recent-read, outgoing and all-favorites folders, and any folder that is
                // not syncable, are never offered as targets.
                if (!model.isDraftFolder() && !model.isRecentReadFolder() && !model.isOutgoingFolder()
                        && !model.isAllFavoriteFolder() && model.isSyncableFolder()) {
                    // The POP check comes before the custom check, so a POP folder lands in the
                    // POP section even if it is also custom.
                    if (model.isPop) {
                        popFolders.add(model);
                        continue;
                    }
                    if (model.isCustomMailFolder()) {
                        customFolders.add(model);
                        continue;
                    }
                    systemFolders.add(model);
                }
            }
        }
        // Sections appear in the order system, custom, POP, and each gets its header only when it
        // has folders. For example, an inbox, one custom folder and one POP folder give
        // systemHeader, inbox, customHeader, custom, popHeader, pop.
        if (!systemFolders.isEmpty()) {
            adapter.items.add(adapter.systemFolderHeader);
            adapter.addFolders(systemFolders);
        }
        if (!customFolders.isEmpty()) {
            adapter.items.add(adapter.customFolderHeader);
            adapter.addFolders(customFolders);
        }
        if (!popFolders.isEmpty()) {
            adapter.items.add(adapter.popFolderHeader);
            adapter.addFolders(popFolders);
        }
        adapter.setData(adapter.items);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        accountName = intent.getStringExtra("account_name");
        folder = (FolderModel) intent.getParcelableExtra("mail_folder");
        isSessionable = intent.getBooleanExtra("mail_is_sessionable", false);
        mailServerIds = intent.getStringArrayExtra("mail_server_ids");

        // Validation runs before setContentView, so an invalid launch closes without building any
        // views.
        if (mailServerIds == null || mailServerIds.length <= 0 || TextUtils.isEmpty(accountName)) {
            AppLogger.error(TAG, "mAccountName: " + accountName + ", mMailServerIds: " + mailServerIds);
            finish();
            return;
        }

        setContentView(LayoutRes.cmail_mail_moveto_folder);
        listView = (ListView) ViewFinder.find(this, IdRes.list_view);
        listView.setOnItemClickListener(this);

        mToolbar.setTitle(StringRes2.dt_mail_action_moveto_title);
        folderAdapter = new FolderAdapter(this);
        // Gives the adapter the folder the mails currently sit in; it is null when that extra is
        // absent.
        folderAdapter.selectedFolder = folder;
        listView.setAdapter(folderAdapter);

        folderDisplayer = AttachmentCache.getFolderDisplayer(accountName);
        // Registered before forceReload so that no callback from that reload is missed.
        folderDisplayer.registerObserver(displayerObserver);
        folderDisplayer.forceReload();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = folderAdapter.getItem(position);

        // Section headers are not FolderModel instances, so taps on them do nothing.
        if (obj == null || !(obj instanceof FolderModel)) {
            return;
        }

        FolderModel movetoFolder = (FolderModel) obj;
        StatisticsTracker.track("mail_move_to_click");
        // All selected ids move in one call, using the session flag from the intent.
        FolderModelUtils.forAccount(accountName).moveMailToNewFolder(isSessionable, movetoFolder.getId(), moveCallback, mailServerIds);
    }

    private ApiCallback<VoidResult> moveCallback = new ApiCallback<VoidResult>() {

        @Override
        public void onSuccess(VoidResult voidResult) {
            // The move completes asynchronously, so a destroyed screen gets no toast and is not
            // finished again.
            if (isDestroyed()) {
                return;
            }

            DensityUtil.showToast(StringRes2.dt_mail_action_moveto_success);
            finish();
        }

        @Override
        public void onException(AlimeiSdkException ex) {
            // A failure is logged and shown; the screen stays open so another folder can be picked.
            AppLogger.error(TAG, ex);
            if (ex != null && !isDestroyed()) {
                DensityUtil.showToast(ex.getErrorMsg());
            }
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (folderDisplayer != null) {
            folderDisplayer.unregisterObserver(displayerObserver);
            folderDisplayer = null;
            displayerObserver = null;
        }

        if (folderAdapter != null) {
            folderAdapter.release();
            folderAdapter = null;
        }

        mailServerIds = null;
        accountName = null;
    }

}
