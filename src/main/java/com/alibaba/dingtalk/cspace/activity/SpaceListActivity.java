/*
 * Hosts a CSpaceListFragment that lists the entries of one space folder, and fills in the title
 * and action-bar menu around it. The title comes from a conversation name or the last path
 * segment, and the menu depends on the mode, the ACL rules and the space type. onCreate sets the
 * layout, builds and attaches the fragment in initView, then registers a local broadcast receiver
 * that onDestroy unregisters. The receiver reacts to share deletion, share renaming and edit-lock
 * release. When files are saved, the models are either handed straight to the fragment or first
 * checked on the server for name conflicts, which may show an override/rename dialog.
 */
package com.alibaba.dingtalk.cspace.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewStub;

import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.alimei.cspace.CSpaceSDK;
import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.alimei.framework.SDKListener;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.alibaba.dingtalk.cspace.fragment.CSpaceListFragment;
import com.alibaba.dingtalk.cspace.managers.CSpaceTypeManager;
import com.alibaba.dingtalk.cspace.managers.auth.CSpaceAuthManager;
import com.alibaba.dingtalk.cspace.model.DentryListPageArgs;
import com.alibaba.dingtalk.cspace.model.FileCategoryParamModel;
import com.alibaba.dingtalk.cspace.statistic.CSpaceStatistics;
import com.alibaba.dingtalk.cspace.task.UploadProxy;
import com.alibaba.dingtalk.cspace.utils.ActivityUtils;
import com.alibaba.dingtalk.cspace.utils.CSpaceUtils;
import com.alibaba.dingtalk.cspace.utils.SpaceAclUtil;
import com.alibaba.dingtalk.cspace.widget.UploadCheckResultDialog;
import com.alibaba.dingtalk.cspacebase.constants.CSpaceType;
import com.alibaba.dingtalk.cspacebase.model.UploadCheckResultModel;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

import java.util.List;

public class SpaceListActivity extends SpaceBaseActivity {
    /**
     * Inflated lazily from a ViewStub on the first showEmptyView call, so it stays null while no
     * empty layout has been shown.
     */
    protected View mEmptyView;

    protected CSpaceListFragment mFragment;

    protected View mViewFragmentContainer;

    /**
     * Taken from the intent, replaced by the page args, a title broadcast, or the folder name
     * derived in initTitle.
     */
    private String conversationName;
    /**
     * When present, initView builds the fragment from these args alone and skips the individual
     * setters.
     */
    private DentryListPageArgs pageArgs;
    /**
     * Last count reported by the fragment; multi-select and sorting are only offered when it is
     * above zero.
     */
    private int dentryCount;
    private BroadcastReceiver shareReceiver;
    /**
     * check conflict before upload and save modules
     * @param dentryModels dentryModel could be null
     */
    private void checkBeforeUploadAndSave(final List<DentryModel> dentryModels) {
        // Any failure of the check falls back to saving the models unchanged, so the saved files
        // still reach the list even when the conflict check cannot run.
        final ApiEventListener listener = DoraemonTools.newCallback(new ApiEventListener<UploadCheckResultModel>() {
            @Override
            public void onException(String s, String s1) {
                // Logs the list size and the first model when the list has entries, otherwise a
                // fixed null-or-empty text, together with the two error strings.
                String description = CSpaceStatistics.getTraceDescription(dentryModels != null && !dentryModels.isEmpty()
                        ? StringUtils.getAppendString("CSpaceListActivity checkBeforeUpload: dentryModels.size: ", String.valueOf(dentryModels.size()), ", ", CSpaceStatistics.getTraceDescription("dentryModels.get(0)", dentryModels.get(0)))
                        : "CSpaceListActivity checkBeforeUpload: dentryModels: null or empty", s, s1, null);
                TraceUtils.trace("CSpace", "SpaceBaseActivity", description);

                // The callback may arrive after the user has left, so UI work is skipped unless
                // the activity is still active.
                if (!AndTools.isActivityActive(SpaceListActivity.this)) {
                    return;
                }

                mFragment.saveModels(dentryModels, true);
            }

            @Override
            public void onDataReceived(UploadCheckResultModel uploadCheckResultModel) {
                if (!AndTools.isActivityActive(SpaceListActivity.this)) {
                    return;
                }

                // A missing result is handled like a status with no conflict: the models are saved
                // as they are.
                if (uploadCheckResultModel == null) {
                    mFragment.saveModels(dentryModels, true);
                    return;
                }

                TraceUtils.trace("CSpace", "SpaceBaseActivity", StringUtils.getAppendString("CSpaceListActivity checkBeforeUpload status = ", String.valueOf(uploadCheckResultModel.getStatus())));
                if (uploadCheckResultModel.getStatus() == 1) {
                    //有同名文件
                    UploadCheckResultDialog dialog = new UploadCheckResultDialog(SpaceListActivity.this);
                    dialog.setOnUploadConflictCheckChooseListener(new UploadCheckResultDialog.OnUploadConflictCheckChooseListener() {
                        @Override
                        public void onOverride() {
                            //覆盖
                            updateConflictType2(dentryModels, true);
                        }

                        @Override
                        public void onRename() {
                            //重命名
                            updateConflictType2(dentryModels, false);
                        }
                    });
                    dialog.show();
                } else if (uploadCheckResultModel.getStatus() == 2) {
                    // At the capacity limit the models are removed from the local database instead
                    // of being saved, so they never show up in the list.
                    AndTools.showToast(R.string.cspace_capacity_limit);
                    CSpaceUtils.deleteDentryFormDb(dentryModels);
                } else {
                    // Any status other than 1 or 2 saves the models directly.
                    mFragment.saveModels(dentryModels, true);
                }
            }

            @Override
            public void onProgress(Object o, int i) {

            }
        }, ApiEventListener.class, this);

        // The check runs against the folder currently shown, identified by mCurrentSpaceId and
        // mCurrentFolderId.
        UploadProxy.instance().checkBeforeUpload(mCurrentSpaceId, mCurrentFolderId, dentryModels, listener);
    }

    /**
     * Builds the ACL-governed menu. Modes 1 and 6 get the category item, and multi-select needs
     * the modifyAllFile right but is removed again in mode 6. The plus menu needs addFile and is
     * never enabled in mode 6. Mode 2 shows unselect-all when mEditType is 6 and select-all
     * otherwise.
     */
    private void setupMenuForMode(Menu menu) {
        if (mMode == 1 || mMode == 6) {
            addMenuCategory();
            if( SpaceAclUtil.getInstance().checkAuth(mAuthFlag, "modifyAllFile") ) {
                addMenuMultiSelect();
            }
            if(SpaceAclUtil.getInstance().checkAuth(mAuthFlag, "addFile") && mMode != 6) {
                mFragment.plusMenuEnable(true);
            }
            if(mMode == 6) {
                removeMenuMultiSelect();
            }
        } else if (mMode == 2) {
            removeMenuMultiSelect();
            if (mEditType == 6) {
                addMenuUnSelectAll(menu);
            } else {
                addMenuSelectAll(menu);
            }
        }

        if( mFragment.isShowSearchInActionBar() ) {
            addMenuSearch(menu, 2, mOrgId);
        }

        addMenuMoreIfNecessary(menu);

        mFragment.sortMenuEnable(dentryCount > 0);
        mFragment.menuDataChanged();
    }

    /**
     * Returns true only when it built the menu, so onCreateOptionsMenu skips its default branch.
     */
    private boolean setupCooperationMenu(Menu menu) {
        if( CSpaceType.isCooperation(mSpaceType) && SpaceAclUtil.getInstance().aclEnableForSpace(mCurrentSpaceId)) {
            clearMoreMenuItems();
            setupMenuForMode(menu);
            return true;
        }
        return false;
    }

    /**
     * forceAcl lets a subclass use the ACL menu regardless of space type; otherwise this needs a
     * public-area space with ACL enabled.
     */
    private boolean setupPublicMenu(Menu menu) {
        if( forceAcl() || (CSpaceType.isPublicArea(mSpaceType) && SpaceAclUtil.getInstance().aclEnableForSpace(mCurrentSpaceId)) ) {
            clearMoreMenuItems();
            setupMenuForMode(menu);
            return true;
        }
        return false;
    }

    /**
     * Subclasses override this to force the ACL menu path; it returns false here.
     */
    protected boolean forceAcl() {
        return false;
    }

    private void registerShareReceiver() {
        shareReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts can still arrive between destruction and unregistering, so they are
                // ignored once the activity is destroyed.
                if (ActivityUtils.isDestroyed(SpaceListActivity.this) || intent == null) {
                    return;
                }
                String action = intent.getAction();
                if ("com.alibaba.dingtalk.space.share.delete".equals(action)) {
                    String spaceId = intent.getStringExtra("space_id");
                    // Closes the list only when the deleted share is the space being shown.
                    if (mCurrentSpaceId != null && mCurrentSpaceId.equals(spaceId)) {
                        SpaceListActivity.this.finish();
                    }
                } else if ("com.alibaba.dingtalk.space.share.updatetitle".equals(action)) {
                    String spaceId = intent.getStringExtra("space_id");
                    // The title is renamed only at the root path (empty or "/"), which is where
                    // initTitle shows the conversation name.
                    if (mCurrentSpaceId != null && mCurrentSpaceId.equals(spaceId) && (TextUtils.isEmpty(mCurrentPath) || mCurrentPath.equals("/"))) {
                        String title = intent.getStringExtra("space_share_name");
                        if (!TextUtils.isEmpty(title)) {
                            conversationName = title;
                            mActionBar.setTitle(conversationName);
                        }
                    }
                } else if ("com.alibaba.dingtalk.space.file.lock.release".equals(action)) {
                    // The extra may be absent; whatever is read, null included, is passed on to
                    // the fragment.
                    DentryModel editLockFolder = (DentryModel) intent.getParcelableExtra("dentry_model");
                    if (mCurrentFragment != null) {
                        mCurrentFragment.handleEditLockReleased(editLockFolder);
                    }
                }
            }


        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alibaba.dingtalk.space.share.delete");
        filter.addAction("com.alibaba.dingtalk.space.share.updatetitle");
        filter.addAction("com.alibaba.dingtalk.space.file.lock.release");
        // Registered with the application context's local broadcast manager; onDestroy removes it
        // with the same manager.
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).registerReceiver(shareReceiver, filter);
    }

    /**
     * SDK callbacks are not tied to a thread, so the save is run directly on the main thread and
     * otherwise posted to the main looper.
     */
    private void saveModelsOnMainThread(final List<DentryModel> models, final boolean refresh) {
        if (mFragment == null) {
            return;
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            mFragment.saveModels(models, refresh);
        } else {
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    mFragment.saveModels(models, refresh);
                }
            });
        }
    }

    /**
     * Called from the conflict dialog with overwrite true for override and false for rename.
     * Success saves the list the SDK returns, while failure saves the original models so they are
     * not lost.
     */
    final void updateConflictType2(final List<DentryModel> models, boolean overwrite) {
        SDKListener listener = DoraemonTools.newCallback(new SDKListener<List<DentryModel>>() {
            @Override
            public void onException(AlimeiSdkException alimeiSdkException) {
                if (alimeiSdkException != null) {
                    String description = CSpaceStatistics.getTraceDescription("updateConflictType", "", alimeiSdkException.getErrorMsg(), null);
                    TraceUtils.trace("CSpace", "SpaceBaseActivity", description);
                }

                if (!AndTools.isActivityActive(SpaceListActivity.this)) {
                    return;
                }

                saveModelsOnMainThread(models, true);
            }

            @Override
            public void onSuccess(List<DentryModel> list) {
                if (!AndTools.isActivityActive(SpaceListActivity.this)) {
                    return;
                }

                saveModelsOnMainThread(list, true);
            }
        }, SDKListener.class, this);

        CSpaceSDK.getDentryAPI(SpaceNavigator.getClientId()).updateConflictType(models, overwrite, listener);
    }

    @Override
    protected void changeMode(int mode) {
        mMode = mode;

        if (mFragment != null) {
            mFragment.setMode(mMode);
        }

        if (mMode == 2) {
            mEditType = 7;
        } else {
            initTitle();
        }

        supportInvalidateOptionsMenu();
    }

    @Override
    public void dentryListCountChanged(int count, String scode) {
        this.dentryCount = count;
        supportInvalidateOptionsMenu();
    }

    @Override
    protected FileCategoryParamModel getCategoryParam() {
        if (mCurrentFragment == null) {
            return null;
        }

        return mCurrentFragment.getCategoryParam();
    }

    @Override
    protected String getTag() {
        return mCurrentSpaceId;
    }

    @Override
    protected void handleIntent() {
        super.handleIntent();

        Intent intent = getIntent();
        conversationName = intent.getStringExtra("conv_name");
        pageArgs = (DentryListPageArgs) intent.getParcelableExtra("intent_key_args");
        if (pageArgs != null) {
            conversationName = pageArgs.getConversationName();
        }
    }

    public void hideEmptyView() {
        ActivityUtils.setViewVisible(mEmptyView, View.GONE);
        ActivityUtils.setViewVisible(mViewFragmentContainer, View.VISIBLE);
    }

    /**
     * Without a conversation name the last path segment becomes the title and is cached as
     * conversationName. For example, "/a/b/" is trimmed to "/a/b", lastIndexOf gives 2, and the
     * title is "b". For "/", trimming leaves "", no slash is found, and the mode and space-type
     * defaults apply. The result is always returned for the fragment header. It is shown in the
     * action bar only in modes 3, 4 and 5 or when the fragment asks for it; otherwise the bar is
     * blanked and its divider hidden.
     */
    protected String initTitle() {
        String title = getString(R.string.dt_cspace_space);
        if( !TextUtils.isEmpty(conversationName) ) {
            if( TextUtils.isEmpty(mCurrentPath) || "/".equals(mCurrentPath) ) {
                if (mSpaceType == 1/*组织公共空间*/) {
                    title = getString(R.string.org_public_share);
                } else if (mSpaceType == 5) {
                    if(mFromConversation) {
                        title = getString(R.string.file_string);
                    } else {
                        title = conversationName;
                    }
                } else {
                    title = conversationName;
                }
            } else {
                title = conversationName;
            }
        } else if( !TextUtils.isEmpty(mCurrentPath) ) {
            int index;
            String path = mCurrentPath;
            if( path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            index = path.lastIndexOf("/");
            if (index != -1) {
                title = path.substring(index + 1);
                // Cached, so later calls take the conversationName branch and keep this folder
                // name.
                conversationName = title;
            } else {
                if( mMode == 4 ) {
                    // In mode 4 a root-level path looks up the space name by id, and the generic
                    // title stays if none is found.
                    conversationName = CSpaceTypeManager.getInstance().getSpaceName(mCurrentSpaceId);
                    if( !TextUtils.isEmpty(conversationName) ) {
                        title = conversationName;
                    }
                } else if( mMode == 1 ) {
                    if (mSpaceType == 3 || mSpaceType == 4 || mSpaceType == 5) {
                        title = getString(R.string.file_string);
                    } else if (mSpaceType == 1) {
                        title = getString(R.string.org_public_share);
                    } else if (mSpaceType == 2) {
                        title = getString(R.string.org_personal);
                    }
                }
            }
        }

        boolean updateTitle = false;
        if( mMode == 4 || mMode == 3 || mMode == 5 ) {
            updateTitle = true;
        } else {
            if( mFragment != null && mFragment.isShowTitleInActionBar() ) {
                updateTitle = true;
            }
        }
        if( updateTitle ) {
            updateTitle(title);
        } else {
            updateTitle("");
            hideActionBarDivider();
        }

        return title;
    }

    protected void initView() {
        // On the first call mFragment is still null, so outside modes 3, 4 and 5 this pass leaves
        // the action bar blank; the title is still passed to the fragment as its header.
        String title = initTitle();

        if (pageArgs != null) {
            mFragment = CSpaceListFragment.newInstance(pageArgs);
            mCurrentFragment = mFragment;

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, mFragment);
            // commitAllowingStateLoss lets the commit go through after state has been saved, at
            // the cost of the change possibly being lost on restore.
            transaction.commitAllowingStateLoss();
        } else {
            mFragment = CSpaceListFragment.newInstance(String.valueOf(mCurrentSpaceId), SpaceNavigator.getClientId(), mCurrentPath, mCurrentFolderId,
                    mIsSpaceAdmin, mIsPublic, mMode, mSaveFilePath, mRePathList, mBatchSaveFileList);

            mFragment.setSpaceType(mSpaceType);
            mFragment.setNeedLazyLoad(false);
            mFragment.setFromConversation(mFromConversation);
            mFragment.setOrgID(mOrgId);
            mFragment.setConversationName(conversationName);
            mFragment.setHeaderTitle(title);
            mFragment.setAuthFlag(mAuthFlag);
            mFragment.setDentry(mCurrentDentry);
            mCurrentFragment = mFragment;

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, mFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Subclasses return a layout resource here; zero or less turns showEmptyView into a no-op.
     */
    protected int getEmptyViewLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space_blank);
        mViewFragmentContainer = findViewById(R.id.fragment_container);

        initView();
        registerShareReceiver();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Without a fragment no menu is shown, because the menu items and the plus button live on
        // the fragment.
        if( mFragment == null ) {
            return false;
        }

        mFragment.restoreDefault();
        clearMoreMenuItems();

        // Plus is reset to disabled on every rebuild and is turned back on only by the branches
        // that allow it.
        mFragment.plusMenuEnable(false);
        // The public-area ACL rules are tried before the cooperation rules; the first one that
        // applies builds the whole menu.
        if( setupPublicMenu(menu) ) {
            return super.onCreateOptionsMenu(menu);
        }

        if( setupCooperationMenu(menu) ) {
            return super.onCreateOptionsMenu(menu);
        }

        if (mMode == 1) {
            addMenuCategory();
            if( mIsSpaceAdmin ) {
                mFragment.plusMenuEnable(true);
                if (dentryCount > 0) {// 有文件可删除才支持多选
                    addMenuMultiSelect();
                }
            } else {
                // Non-admins may add files except in space type 1, or in space type 6 with share
                // role 103.
                if (mSpaceType != 1 && !(mSpaceType == 6 && mShareRole == 103)) {
                    mFragment.plusMenuEnable(true);
                }
                removeMenuMultiSelect();
            }
        } else if (mMode == 6) {
            // Mode 6 shows categories but never multi-select or plus.
            addMenuCategory();
            removeMenuMultiSelect();
        } else if (mMode == 2) {
            removeMenuMultiSelect();
            if (mEditType == 6) {
                addMenuUnSelectAll(menu);
            } else {
                addMenuSelectAll(menu);
            }
        }

        if( mFragment.isShowSearchInActionBar() ) {
            addMenuSearch(menu, 2, mOrgId);
        }

        addMenuMoreIfNecessary(menu);
        mFragment.sortMenuEnable(dentryCount > 0);

        mFragment.menuDataChanged();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).unregisterReceiver(shareReceiver);
    }

    @Override
    protected void saveFileSuccess(final List<DentryModel> dentryModels) {
        if (mFragment == null) {
            return;
        }

        for (DentryModel dentryModel : dentryModels) {
            if( dentryModel == null) {
                continue;
            }
            dentryModel.setAuthFlag(mAuthFlag);
        }
        if ( !CSpaceAuthManager.isUploadOverrideFeatureEnable()) {
            mFragment.saveModels(dentryModels, true);
        } else {
            checkBeforeUploadAndSave(dentryModels);
        }
    }

    public void showEmptyView() {
        if (getEmptyViewLayoutId() <= 0) {
            return;
        }

        // The stub is inflated only once; later calls only switch visibility between the empty
        // view and the fragment container.
        if (mEmptyView == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.view_stub_empty);
            stub.setLayoutResource(getEmptyViewLayoutId());
            mEmptyView = stub.inflate();
        }
        ActivityUtils.setViewVisible(mEmptyView, View.VISIBLE);
        ActivityUtils.setViewVisible(mViewFragmentContainer, View.GONE);
    }

    @Override
    public void updateAfterModifyDentry() {
        super.updateAfterModifyDentry();

        if (mFragment != null) {
            mFragment.updateAfterModifyDentry(mIsModifyingDentry.get(), mModifyOperation,
                    mModifiedDentry);
        }
    }

    @Override
    protected void updateEditType() {
        super.updateEditType();

        if (mMode == 2) {
            if (mCurrentFragment != null) {
                mCurrentFragment.setEditType(mEditType);
                mCurrentFragment.checkAllModels(mEditType == 6);
            }

            supportInvalidateOptionsMenu();
        }
    }
}
