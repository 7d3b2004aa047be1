/*
 * Shows one drive folder as a paged list on top of CSpaceListBaseFragment, which drives
 * refreshing, footer loading, selection and the tool bars. Arguments arrive either as one
 * DentryListPageArgs parcel or as separate keys, and onCreate reads them. loadData asks SpaceRPC
 * for a page, replaces or extends mDentries and hands the list to the base through loadDataFinish,
 * then fetches extra info for the entries into mDentryExt and redraws. The host activity drives
 * the rest through the public methods, most of which drop the paging cursor and reload from the
 * first page; taps reach the host or SpaceNavigator.
 */
package com.alibaba.dingtalk.cspace.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.aether.api.Aether;
import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.dingtalk.cspace.model.GeneralFileModel;
import com.alibaba.alimei.cspace.model.LoadMoreResult;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.alibaba.dingtalk.cspace.adapter.CSpaceListAdapter;
import com.alibaba.dingtalk.cspace.listbase.CSpaceListBaseAdapter;
import com.alibaba.dingtalk.cspace.listbase.CSpaceListBaseFragment;
import com.alibaba.dingtalk.cspace.model.DentryExtModel;
import com.alibaba.dingtalk.cspace.model.DentryListPageArgs;
import com.alibaba.dingtalk.cspace.proxy.CSpaceListener;
import com.alibaba.dingtalk.cspace.proxy.CSpaceProxy;
import com.alibaba.dingtalk.cspace.idl.exception.DentryException;
import com.alibaba.dingtalk.cspace.rpc.SpaceRPC;
import com.alibaba.dingtalk.cspace.task.SpaceTaskParam;
import com.alibaba.dingtalk.cspace.task.UploadProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The list of one drive folder: loads its entries page by page from the server (SpaceRPC),
 * keeps their extra info (edit state etc.), opens folders and files on tap, and takes new entries
 * saved into the folder (uploads, saved links) at the top of the list.
 */
public class CSpaceListFragment extends CSpaceListBaseFragment<DentryModel> {

    /**
     * When this key holds a parcel, onCreate reads only the parcel and ignores the separate keys
     * below.
     */
    private static final String ARG_PAGE = "cspace_list_page_args";
    private static final String ARG_SPACE_ID = "space_id";
    private static final String ARG_CLIENT_ID = "client_id";
    private static final String ARG_PATH = "path";
    private static final String ARG_FOLDER_ID = "folder_id";
    private static final String ARG_IS_ADMIN = "is_admin";
    private static final String ARG_IS_PUBLIC = "is_public";
    private static final String ARG_MODE = "mode";
    private static final String ARG_SAVE_PATH = "save_file_path";
    private static final String ARG_REPATH = "repath_list";
    private static final String ARG_BATCH_SAVE = "batch_save_list";

    private String mSpaceId;
    private String mClientId;
    private String mPath;
    private String mFolderId;
    private boolean mIsAdmin;
    private boolean mIsPublic;
    /**
     * Mode 0 is the only one that allows editing, and modes 5 and 7 add a confirm button; other
     * values only pass through to the adapter and to navigation.
     */
    private int mPageMode;
    private String mSaveFilePath;
    private ArrayList<DentryModel> mRePathList;
    private ArrayList<GeneralFileModel> mBatchSaveList;
    private int mSpaceType;
    private boolean mFromConversation;
    private long mOrgId;
    private String mConversationName;
    private String mAuthFlag;
    private DentryModel mDentry;
    private boolean mEditable = true;
    private int mEditType;

    /**
     * Server cursor for the next page; null means the first page, and every full reload resets it
     * to null before loading.
     */
    private String mLoadMoreId;
    /**
     * Each load bumps this counter; a reply whose number is no longer the latest is dropped, so an
     * older request cannot overwrite a newer reload.
     */
    private int mLoadSeq;
    private final List<DentryModel> mDentries = new ArrayList<>();
    /**
     * Entries are merged in by server id and never cleared as a whole; only handleEditLockReleased
     * removes one.
     */
    private final Map<String, DentryExtModel> mDentryExt = new ConcurrentHashMap<>();
    /**
     * Built lazily in getAdapter once an activity exists.
     */
    private DentryAdapter mAdapter;

    public static CSpaceListFragment newInstance(DentryListPageArgs pageArgs) {
        CSpaceListFragment fragment = new CSpaceListFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PAGE, pageArgs);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Positional form for callers without a DentryListPageArgs; it is the only form that sets the
     * path and the public flag.
     */
    public static CSpaceListFragment newInstance(String spaceId, String clientId, String path, String folderId, boolean isAdmin,
            boolean isPublic, int mode, String saveFilePath, ArrayList<DentryModel> rePathList, ArrayList<GeneralFileModel> batchSaveList) {
        CSpaceListFragment fragment = new CSpaceListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SPACE_ID, spaceId);
        args.putString(ARG_CLIENT_ID, clientId);
        args.putString(ARG_PATH, path);
        args.putString(ARG_FOLDER_ID, folderId);
        args.putBoolean(ARG_IS_ADMIN, isAdmin);
        args.putBoolean(ARG_IS_PUBLIC, isPublic);
        args.putInt(ARG_MODE, mode);
        args.putString(ARG_SAVE_PATH, saveFilePath);
        args.putParcelableArrayList(ARG_REPATH, rePathList);
        args.putParcelableArrayList(ARG_BATCH_SAVE, batchSaveList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments every field keeps its default: mode 0, editable, and no space or
        // folder id.
        if (args == null) {
            return;
        }
        DentryListPageArgs pageArgs = args.getParcelable(ARG_PAGE);
        if (pageArgs != null) {
            mSpaceId = pageArgs.getSpaceId();
            mFolderId = pageArgs.getDentryId();
            mIsAdmin = pageArgs.isAdmin();
            mPageMode = pageArgs.getMode();
            mSaveFilePath = pageArgs.getSaveFilePath();
            mRePathList = pageArgs.getRePathDentryList();
            mBatchSaveList = pageArgs.getBatchSaveFileList();
            mFromConversation = pageArgs.isFromConversation();
            mConversationName = pageArgs.getConversationName();
            // The parcel carries no client id, so the navigator's current one is used; path and
            // public flag stay unset in this branch.
            mClientId = SpaceNavigator.getClientId();
        } else {
            mSpaceId = args.getString(ARG_SPACE_ID);
            mClientId = args.getString(ARG_CLIENT_ID);
            mPath = args.getString(ARG_PATH);
            mFolderId = args.getString(ARG_FOLDER_ID);
            mIsAdmin = args.getBoolean(ARG_IS_ADMIN);
            mIsPublic = args.getBoolean(ARG_IS_PUBLIC);
            mPageMode = args.getInt(ARG_MODE);
            mSaveFilePath = args.getString(ARG_SAVE_PATH);
            mRePathList = args.getParcelableArrayList(ARG_REPATH);
            mBatchSaveList = args.getParcelableArrayList(ARG_BATCH_SAVE);
        }
    }

    /**
     * Space type and org id are passed on to SpaceNavigator when entries or their statistics are
     * opened.
     */
    public void setSpaceType(int spaceType) {
        mSpaceType = spaceType;
    }

    public void setFromConversation(boolean fromConversation) {
        mFromConversation = fromConversation;
    }

    public void setOrgID(long orgId) {
        mOrgId = orgId;
    }

    public void setConversationName(String conversationName) {
        mConversationName = conversationName;
    }

    public void setAuthFlag(String authFlag) {
        mAuthFlag = authFlag;
    }

    public void setDentry(DentryModel dentry) {
        mDentry = dentry;
    }

    public void setEditable(boolean editable) {
        mEditable = editable;
    }

    /** The page mode the list was opened in (browse, pick a target folder, ...). */
    public void setMode(int mode) {
        // Redraws at once if the adapter exists; canEditFiles and the confirm button read the new
        // mode the next time they run.
        mPageMode = mode;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list, not a copy, so changes made by a caller alter what the fragment shows
     * and pages on.
     */
    public List<DentryModel> getDentryModel() {
        return mDentries;
    }

    public DentryExtModel getDentryExtModel(String serverId) {
        // A null id returns null instead of calling get, because ConcurrentHashMap rejects null
        // keys.
        return serverId == null ? null : mDentryExt.get(serverId);
    }

    public void updateSortType(int sortType) {
        // The same sort type is a no-op; otherwise the cursor is dropped so the reload starts from
        // the first page in the new order.
        if (mSortType == sortType) {
            return;
        }
        mSortType = sortType;
        mLoadMoreId = null;
        loadData(LOAD_TYPE_CHANGE_SORT);
    }

    /** After a delete: reload on success, else show why it failed. */
    public void deleteSuccess(boolean success, String errorCode, String errorMsg) {
        if (success) {
            mLoadMoreId = null;
            loadData(LOAD_TYPE_SWIPE);
        } else if (!TextUtils.isEmpty(errorMsg)) {
            AndTools.showToast(errorMsg);
        }
    }

    /**
     * Entries just saved into this folder go to the top, and those still to upload (uploads the
     * page saved) start their upload; refresh reloads the folder afterwards. A finished upload
     * reloads the folder again.
     */
    public void saveModels(List<DentryModel> models, boolean refresh) {
        if (models != null) {
            // Walking backwards and inserting each model at index 0 keeps the given order: for [a,
            // b, c], c goes in first, then b, then a, which leaves a, b, c at the top.
            for (int i = models.size() - 1; i >= 0; i--) {
                DentryModel model = models.get(i);
                // contains relies on DentryModel equality, so an entry already listed is not added
                // twice, though it may still start an upload below.
                if (model != null && !mDentries.contains(model)) {
                    mDentries.add(0, model);
                }
                // A dirty model starts an upload unless its upload status is 2.
                if (model != null && model.isDirty() && model.getUploadStatus() != 2) {
                    startUpload(model);
                }
            }
            // Redraws right away; hasMore stays true as long as a next-page cursor is still held.
            loadDataFinish(false, mDentries, !TextUtils.isEmpty(mLoadMoreId));
        }
        // A refresh reloads from the first page, which replaces mDentries when the reply arrives.
        if (refresh) {
            mLoadMoreId = null;
            loadData(LOAD_TYPE_SWIPE);
        }
    }

    public void saveModels(List<DentryModel> models) {
        saveModels(models, false);
    }

    private void startUpload(DentryModel model) {
        SpaceTaskParam param = new SpaceTaskParam();
        param.data = model;
        // The upload keeps the model's own Wi-Fi-only setting.
        param.wifiOnly = model.isWifiOnly();
        param.fromFlag = 2;
        // Both status callbacks, whether the upload succeeded or failed, reload the folder;
        // progress updates are ignored.
        UploadProxy.instance().upload(param, new UploadProxy.FileProgressListener() {
            @Override
            public void updateStatus(long ownerId, DentryModel dentryModel, DentryException error) {
                reloadOnUiThread();
            }

            @Override
            public void updateStatus(long ownerId, DentryModel dentryModel) {
                reloadOnUiThread();
            }

            @Override
            public void uploadProgressUpdate(long ownerId, long completeSize, long totalSize) {
            }
        });
    }

    private void reloadOnUiThread() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The reload is posted to the UI thread, and the second activity check covers a fragment
        // that was detached before the post ran.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    mLoadMoreId = null;
                    loadData(LOAD_TYPE_SWIPE);
                }
            }
        });
    }

    /** Edit sub-type chosen in the host's edit mode (6 selects everything). */
    public void setEditType(int editType) {
        mEditType = editType;
    }

    /** Selects (or clears) every entry of the list. */
    public void checkAllModels(boolean checked) {
        // A snapshot of the entries is selected or cleared, then the host rebuilds its menu and
        // title to match the new selection.
        selectItems(new ArrayList<>(mDentries), checked);
        updateEditTitle();
    }

    /** Asks the host to rebuild its menu and title, e.g. after the selection changed. */
    public void updateEditTitle() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    /** The host changed the header menus' state (its menu rebuild calls this): the tool bar shows it. */
    public void menuDataChanged() {
        if (mHeaderToolBar != null) {
            mHeaderToolBar.dataChanged();
        }
    }

    /** Back to the default header state before the host rebuilds its menu: no plus button, sort allowed with entries. */
    public void restoreDefault() {
        plusMenuEnable(false);
        sortMenuEnable(!mDentries.isEmpty());
    }

    /** After a rename, move or other change made from the host: reload once it has finished. */
    public void updateAfterModifyDentry(boolean stillModifying, int operation, DentryModel modified) {
        // While the host reports the change as still running nothing happens; the final call drops
        // the cursor and reloads the first page.
        if (stillModifying) {
            return;
        }
        mLoadMoreId = null;
        loadData(LOAD_TYPE_SWIPE);
    }

    /** An edit lock inside this folder was released: its cached edit state is stale, fetch it again. */
    public void handleEditLockReleased(DentryModel dentry) {
        if (dentry != null && dentry.getServerId() != null) {
            // Only this entry's cached info is dropped; loadDentryExt then refetches the info of
            // every listed entry and merges it back.
            mDentryExt.remove(dentry.getServerId());
        }
        loadDentryExt();
    }

    /** Downloads the file behind url and saves it into this folder under fileName. */
    public void saveDownloadUrl(final String url, final String fileName) {
        final Activity activity = getActivity();
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Downloads go to a folder under the app cache, which the worker creates the first time it
        // is needed.
        final File dir = new File(activity.getCacheDir(), "cspace_url_save");
        Aether.getThreadPool().start(new Runnable() {
            @Override
            public void run() {
                // Only the last part of fileName is kept, so "a/b.txt" is saved as b.txt, and an
                // empty name falls back to the current time in milliseconds; an existing file of
                // that name is overwritten.
                File target = new File(dir, TextUtils.isEmpty(fileName) ? String.valueOf(System.currentTimeMillis()) : new File(fileName).getName());
                HttpURLConnection connection = null;
                try {
                    if (!dir.exists() && !dir.mkdirs()) {
                        throw new java.io.IOException("cannot create " + dir);
                    }
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // Try-with-resources closes both streams and finally disconnects, on success
                    // and on failure alike; the copy runs in 8 KB chunks until read returns -1.
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    }
                } catch (Exception e) {
                    // Any failure shows a toast and skips the save; this includes a malformed URL
                    // or an HTTP error status, for which getInputStream throws. The toast shows
                    // the URL when the exception carries no message.
                    AndTools.showToast(e.getMessage() == null ? url : e.getMessage());
                    return;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                ArrayList<Uri> uris = new ArrayList<>();
                uris.add(Uri.fromFile(target));
                // The file is recorded under the folder's path, or "/" when none was given, tagged
                // "url". The callback then puts the new entries at the top on the UI thread
                // without reloading.
                CSpaceProxy.newInstance(mClientId).saveFile2DB(uris, Collections.singletonList(target.getName()), mSpaceId,
                        TextUtils.isEmpty(mPath) ? "/" : mPath, "url", new CSpaceListener() {
                            @Override
                            public void saveDentry2DBComplete(final List<DentryModel> dentries) {
                                Activity current = getActivity();
                                if (current != null && dentries != null) {
                                    current.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            saveModels(dentries, false);
                                        }
                                    });
                                }
                            }
                        }, false);
            }
        });
    }

    @Override
    protected void loadData(final int flag) {
        super.loadData(flag);
        // A footer load is dropped while any load is in flight, which avoids asking for the same
        // next page twice; other flags go ahead and supersede the pending load.
        if (mDataFetchProcessingFlag && flag == LOAD_TYPE_FOOT_VIEW) {
            return;
        }
        mDataFetchProcessingFlag = true;
        // Example: a swipe refresh (seq 3) starts while a footer load (seq 2) is pending; the
        // footer's reply sees 2 != 3 and is ignored, and only the refresh's reply clears the busy
        // flag.
        final int loadSeq = ++mLoadSeq;
        // Only footer loads send the cursor; every other flag asks for the first page.
        final String loadMoreId = flag == LOAD_TYPE_FOOT_VIEW ? mLoadMoreId : null;
        SpaceRPC.getInstance().listDentrys(mSpaceId, mFolderId, mPath, mSortType, loadMoreId, new ApiEventListener<LoadMoreResult>() {
            @Override
            public void onDataReceived(LoadMoreResult result) {
                if (loadSeq != mLoadSeq) {
                    return;
                }
                mDataFetchProcessingFlag = false;
                // A reply that arrives after detach still clears the busy flag but touches no
                // views.
                if (!isAttached()) {
                    return;
                }
                // A first-page reply replaces the list; a next page is appended unless the result
                // asks for the existing entries to be cleared.
                if (loadMoreId == null || (result != null && result.isClearExist())) {
                    mDentries.clear();
                }
                boolean hasMore = false;
                if (result != null) {
                    if (result.getDentryModels() != null) {
                        mDentries.addAll(result.getDentryModels());
                    }
                    mLoadMoreId = result.getLoadMoreId();
                    hasMore = result.isHasMore();
                }
                // Extra info is fetched after every successful page, for all entries listed so far
                // and not just the new ones.
                loadDataFinish(false, mDentries, hasMore);
                loadDentryExt();
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                if (loadSeq != mLoadSeq) {
                    return;
                }
                mDataFetchProcessingFlag = false;
                if (isAttached()) {
                    // On error the current entries stay and no further page is offered, though
                    // mLoadMoreId is kept.
                    loadDataFinish(true, mDentries, false);
                }
            }
        });
    }

    private void loadDentryExt() {
        // An empty list sends no request and leaves the cached info as it is.
        if (mDentries.isEmpty()) {
            return;
        }
        // A snapshot of the list is sent; failures are ignored, so rows keep whatever info was
        // already cached.
        SpaceRPC.getInstance().getDentryExtMap(mSpaceId, new ArrayList<>(mDentries), new ApiEventListener<Map<String, DentryExtModel>>() {
            @Override
            public void onDataReceived(Map<String, DentryExtModel> data) {
                if (data != null) {
                    mDentryExt.putAll(data);
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
            }
        });
    }

    @Override
    protected boolean canEditFiles() {
        // Editing needs both the host's flag, which defaults to true, and mode 0.
        return mEditable && mPageMode == 0;
    }

    @Override
    protected CSpaceListBaseAdapter<DentryModel> getAdapter() {
        // Returns null until an activity exists; after that the same adapter is reused, built with
        // the mode that was current when it was created.
        if (mAdapter == null && getActivity() != null) {
            mAdapter = new DentryAdapter(getActivity(), mPageMode);
            // The rows' more button, taps and read counts reach the host page (SpaceBaseActivity).
            mAdapter.rows.setSubViewClickListener(new CSpaceListAdapter.SubViewClickListener() {
                @Override
                public void moreClick(DentryModel file) {
                    // The more button acts exactly like a long press.
                    fileItemLongClick(file);
                }

                @Override
                public void fileItemClick(DentryModel dentry) {
                    // mMode is the base class's field, separate from mPageMode; a tap opens the
                    // entry only when it is 1.
                    if (mMode == 1) {
                        navToTargetPageWhenItemClick(dentry);
                    }
                }

                @Override
                public void fileItemLongClick(DentryModel dentry) {
                    // A long press hands the entry and the admin flag to the host; a host without
                    // the listener interface ignores it.
                    if (getActivity() instanceof CSpaceListFragmentListener) {
                        ((CSpaceListFragmentListener) getActivity()).itemLongClick(dentry, mIsAdmin);
                    }
                }

                @Override
                public void statisticClick(DentryModel dentry) {
                    SpaceNavigator.navToStatistic(getActivity(), dentry, mSpaceType, mOrgId);
                }
            });
        }
        return mAdapter;
    }

    @Override
    protected void showEmptyView() {
        if (mRlEmptyView != null) {
            mRlEmptyView.setVisibility(View.VISIBLE);
        }
        // The empty view is shown whenever asked, but the list is hidden only while no entries are
        // held.
        if (mListView != null && mDentries.isEmpty()) {
            mListView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void subInitToolBarView() {
        if (mRlBottom != null) {
            // The bottom edit bar follows canEditFiles; in other modes no confirm button is set
            // here.
            mRlBottom.setVisibility(canEditFiles() ? View.VISIBLE : View.GONE);
        }
        // Picking a folder (mode 7) or a place to save (mode 5) ends on the open folder.
        if (mTvRight != null && (mPageMode == 5 || mPageMode == 7)) {
            mTvRight.setText(R.string.dt_common_confirm);
            mTvRight.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onRightOperationClick() {
        // Confirm needs a host that implements CSpaceListFragmentListener; mode 7 returns the open
        // folder's location, and mode 5 returns the location plus the file path to save.
        if (!(getActivity() instanceof CSpaceListFragmentListener)) {
            return;
        }
        CSpaceListFragmentListener host = (CSpaceListFragmentListener) getActivity();
        if (mPageMode == 7) {
            host.choosePath(mSpaceId, mPath, mFolderId);
        } else if (mPageMode == 5) {
            host.savePath(mSpaceId, mPath, mSaveFilePath);
        }
    }

    @Override
    protected void navToTargetPageWhenItemClick(DentryModel dentry) {
        Activity activity = getActivity();
        if (activity == null || dentry == null) {
            return;
        }
        // Entries typed "folder" open another list page that carries this page's mode and its pick
        // and save state; any other type opens the file detail page.
        if ("folder".equals(dentry.getType())) {
            // the list page reads the folder id after the path's last underscore
            SpaceNavigator.navToSpace(activity, mOrgId, mPageMode, mSpaceId, dentry.getPath() + "_" + dentry.getServerId(), mSaveFilePath, mRePathList,
                    mConversationName, false, mIsAdmin, null, mSpaceType, mIsPublic, mFromConversation, null, mAuthFlag, false, 0L,
                    mBatchSaveList, dentry);
        } else {
            SpaceNavigator.navForDetail(activity, dentry, mIsAdmin, null, "space_list", mSpaceType, mOrgId);
        }
    }

    /** Rows are drawn by the drive's CSpaceListAdapter over this list's entries. */
    private static class DentryAdapter extends CSpaceListBaseAdapter<DentryModel> {

        /**
         * Does the actual row drawing; the outer class registers its click listener on this
         * object.
         */
        private final CSpaceListAdapter rows;

        DentryAdapter(Activity activity, int mode) {
            super(activity);
            rows = new CSpaceListAdapter(activity, mode);
        }

        @Override
        public void setList(List<DentryModel> list) {
            // Both adapters are kept on the same list, because getView delegates to rows by
            // position while the base adapter holds the list it was given.
            super.setList(list);
            rows.setList(list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuse of convertView is left entirely to CSpaceListAdapter.
            return rows.getView(position, convertView, parent);
        }
    }
}
