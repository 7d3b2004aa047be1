/*
 * Keeps an in-memory folder tree for one account and exposes it as a sorted display list. A load
 * clears the tree and queries local folders through the subclass's FolderApi. addFolders rebuilds
 * the tree from the result, fillData copies the top folders into mListDatas, and a server folder
 * sync may then start. A registered data observer reloads from local storage whenever a folder
 * change for the same account arrives. handleDataChangedGroup applies deletes, adds and changes in
 * that order and refreshes the list. addFolders, deleteFolders and changedFolders share mFolderMap
 * and mTopFolderList and all synchronize on the displayer instance.
 */
package com.alibaba.alimei.sdk.displayer;

import android.text.TextUtils;

import com.alibaba.alimei.framework.datasource.DataGroupModel;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.sdk.api.FolderApi;
import com.alibaba.alimei.sdk.model.FolderGroupModel;
import com.alibaba.alimei.sdk.model.FolderModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AccountManager;
import unnamed.AccountProvider;
import unnamed.ApiCallback;
import unnamed.DataChangeObserver;
import unnamed.EmailLogger;
import unnamed.LocalTagFilter;
import unnamed.MovableFolderFilter;

public abstract class AbsFolderDisplayer extends Displayer<FolderModel> {

    private static final String TAG = "AbsFolderDisplayer";
    /**
     * Chooses the local query in loadFoldersFromLocal: true uses
     * queryVisibleFoldersForDingTalk(true, ...) and false uses queryVisibleFolders(false, ...).
     * Defaults to true.
     */
    private boolean mIsIncludeVirtualFolders = true;

    protected AbsFolderDisplayer(String accountName) {
        super(accountName);
    }


    /**
     * Takes effect on the next load; the tree already built is left as it is.
     */
    public void ennableIncludeVirtualFolders(boolean isEnnable) {
        mIsIncludeVirtualFolders = isEnnable;
    }

    /**
     * 加载文件夹
     */
    @Override
    public void executeLoad() {
        // The account is resolved by name once; the folder observer later compares its id with the
        // account id of incoming change events.
        if (mUserAccount == null) {
            mUserAccount = AccountManager.getInstance().getAccount(mAccountName);
        }
        // Registers at most once, guarded by the null check in initFolderObserver.
        initFolderObserver();
        notifyLoadStarted();
        // true means a server folder sync is started after the local result has been handled.
        loadFoldersFromLocal(true);

    }


    private void loadFoldersFromLocal(final boolean isSyncFromServer) {
        // 以下因为有addFolders()、deleteFolders()、changedFolders()会先锁AbsFolderDisplayer再锁mFolderMap的情况，所以这里也必须锁AbsFolderDisplayer，
        // 避免循环等待锁的情况发生（死锁）. 其他使用mFolderMap的地方目前没有再锁其他同步对象，所以此处只要锁住AbsFolderDisplayer的同步就可以.
        synchronized (AbsFolderDisplayer.this) {
            // The tree is emptied before the asynchronous query, so until the callback runs the
            // map and top list hold no folders.
            mFolderMap.clear();
            mTopFolderList.clear();
            ApiCallback<List<FolderModel>> listener = new ApiCallback<List<FolderModel>>() {
                @Override
                public void onSuccess(final List<FolderModel> result) {
                    // A null or empty result leaves the tree empty and sends no load-success
                    // notice, but the server sync below still starts.
                    if (result != null && result.size() > 0) {
                        // This locks the displayer, the same lock the other tree updates take.
                        synchronized (AbsFolderDisplayer.this) {
                            addFolders(result);
                            fillData();
                        }
                        notifyLoadSuccess();
                    }
                    if (isSyncFromServer) {
                        loadFromServer();
                    }
                }

                @Override
                public void onException(AlimeiSdkException exception) {
                    // Errors are passed on and no server sync is started on this path.
                    notifyLoadError(exception);
                }
            };


            FolderApi folderApi = getFolderApi(mAccountName);
            if (mIsIncludeVirtualFolders && folderApi != null) {
                folderApi.queryVisibleFoldersForDingTalk(true, listener);
            } else if (folderApi != null) {
                folderApi.queryVisibleFolders(false, listener);
            } else {
                // With no FolderApi the listener is never called, so no success or error notice
                // follows notifyLoadStarted.
                EmailLogger.log(TAG , "loadFoldersFromLocal fail for folderApi is null");
            }
        }
    }

    @Override
    public void onRelease() {
        // Nulling the observer after unregistering lets a later initFolderObserver register a
        // fresh one.
        mFolderMap.clear();
        mTopFolderList.clear();
        if (mFolderContentObserver != null) {
            AccountProvider.unregisterDataListener(FolderGroupModel.class, mFolderContentObserver);
            mFolderContentObserver = null;
        }

    }


    /**
     * Only starts the sync; no callback is passed, so any server result is not handled in this
     * method.
     */
    protected void loadFromServer() {
        FolderApi folderApi = getFolderApi(mAccountName);
        if (folderApi != null) {
            folderApi.startSyncFolder(false);
        }
    }


    /**
     * Rebuilds the whole tree from the given list. The map and top list are cleared first, so the
     * list replaces any earlier contents. A null or empty list returns false and leaves the tree
     * empty. Folders whose type LocalTagFilter rejects are dropped, and each accepted non-top
     * folder is appended to the children of its nearest top ancestor. Example: A has parent "0"
     * and is not a system folder, B's parent is A and C's parent is B; A enters the top list and
     * A.childrens becomes [B, C].
     */
    private boolean addFolders(List<FolderModel> folderModels) {
        // 见loadFoldersFromLocal()描述
        synchronized (this) {
            mFolderMap.clear();
            mTopFolderList.clear();
            if (folderModels == null || folderModels.isEmpty()) {
                return false;
            }
            ArrayList<FolderModel> addList = new ArrayList<FolderModel>(folderModels.size());
            for (FolderModel em : folderModels) {
                if (LocalTagFilter.accept(em.type)) {
                    addList.add(em);
                }
            }
            // 更新mailBox Map
            for (FolderModel em : addList) {
                // Direct children of each accepted folder are indexed as well, so parent walks can
                // pass through them; they stay in their parent's existing childrens list.
                mFolderMap.put(em.serverId, em);
                List<FolderModel> folders = em.childrens;
                if (folders != null && !folders.isEmpty()) {
                    for (FolderModel folderModel : folders) {
                        mFolderMap.put(folderModel.serverId, folderModel);
                    }
                }
            }
            // 构造folderModel的树结构，距离文件夹children现在都是平铺的，本操作将各个文件夹放到它的父文件夹的children列表中
            for (FolderModel mailBox : addList) {
                // Folders directly under a system folder also count as top folders, see
                // isTopFolder.
                if (isTopFolder(mailBox)) {
                    mTopFolderList.add(mailBox);
                    continue;
                }
                // Walks up the parent chain to the first top ancestor. If a parent is missing from
                // the map, the walk ends at null and the folder stays in the map but is placed
                // nowhere in the tree.
                FolderModel parentFolder = mFolderMap.get(mailBox.parentServerId);
                while (parentFolder != null && !isTopFolder(parentFolder)) {
                    parentFolder = mFolderMap.get(parentFolder.parentServerId);
                }
                if (parentFolder != null) {
                    List<FolderModel> childFolders = parentFolder.childrens;
                    if (childFolders == null) {
                        childFolders = new ArrayList<FolderModel>();
                        parentFolder.childrens = childFolders;
                        childFolders.add(mailBox);
                        continue;
                    }

                    // Entries already listed by serverId are skipped, since the query result may
                    // already hold this folder in the children list.
                    boolean exist = false;

                    for (FolderModel childFolder : childFolders) {
                        if (TextUtils.equals(childFolder.serverId, mailBox.serverId)) {
                            exist = true;
                            break;
                        }
                    }

                    if (!exist) {
                        childFolders.add(mailBox);
                    }
                }
            }
            return true;
        }
    }


    /**
     * Applies updated folders in two passes. Pass one handles each accepted folder already in the
     * map: it swaps the stored model for the new one, carrying over the old children. It then
     * unhooks the old entry, from the top list or, with its descendants, from the first top folder
     * whose children hold it. Pass two re-inserts each such folder by its current parent, with its
     * descendants under its top ancestor. Folders not in the map are only logged, so no new folder
     * is added here.
     */
    private synchronized boolean changedFolders(List<FolderModel> folderModels) {
        if (folderModels == null || folderModels.isEmpty()) {
            return false;
        }
        // 更新mailBox Map和树结构，先处理删除
        for (FolderModel folderModel : folderModels) {
            if (LocalTagFilter.accept(folderModel.type)) {
                FolderModel old = mFolderMap.remove(folderModel.serverId);
                if (old != null) {
                    // Keeping the old children lets pass two re-add the descendants under the
                    // folder's new position.
                    folderModel.childrens = old.childrens;
                    mFolderMap.put(folderModel.serverId, folderModel);
                    FolderModel oldParent = null;
                    for (FolderModel topFolder : mTopFolderList) {
                        if (TextUtils.equals(topFolder.serverId, old.serverId)) {
                            oldParent = topFolder;
                            break;
                        }
                        if (topFolder.childrens != null && !topFolder.childrens.isEmpty()) {
                            FolderModel del = null;
                            for (FolderModel child : topFolder.childrens) {
                                if (TextUtils.equals(child.serverId, old.serverId)) {
                                    del = child;
                                    break;
                                }
                            }
                            if (del != null) {
                                topFolder.childrens.remove(del);
                                // Descendants sit flattened in the same top folder's children, so
                                // they are removed along with the folder.
                                List<FolderModel> delList = getChildrenFolder(del);
                                if (delList != null && !delList.isEmpty()) {
                                    topFolder.childrens.removeAll(delList);
                                }
                                break;
                            }
                        }
                    }
                    if (oldParent != null) {
                        // Removed after the loop, since removing inside the for-each over
                        // mTopFolderList would throw ConcurrentModificationException.
                        mTopFolderList.remove(oldParent);
                    }
                }
            }
        }
        // Step 1, 更新mailBox Map，这里拆成了两步。
        // Step 2, 再处理更新
        for (FolderModel mailBox : folderModels) {
            //folder没有父节点肯定是顶层文件夹
            if (mFolderMap.containsKey(mailBox.serverId) && LocalTagFilter.accept(mailBox.type)) {
                // No duplicate check here: pass one already removed any earlier entry of this
                // folder from the top list.
                if (isTopFolder(mailBox)) {
                    mTopFolderList.add(mailBox);
                    continue;
                }
                FolderModel parentFolder = mFolderMap.get(mailBox.parentServerId);
                while (parentFolder != null && !isTopFolder(parentFolder)) {
                    parentFolder = mFolderMap.get(parentFolder.parentServerId);
                }
                if (parentFolder != null) {
                    List<FolderModel> childFolders = parentFolder.childrens;
                    // 将mailBox文件夹和它的子文件夹插入到树结构中
                    List<FolderModel> adds = getChildrenFolder(mailBox);
                    // 防止添加文件夹的时候数据异常
                    ArrayList<FolderModel> addFolder = new ArrayList<FolderModel>();
                    addFolder.add(mailBox);
                    if (childFolders == null) {
                        childFolders = new ArrayList<FolderModel>();
                        parentFolder.childrens = childFolders;
                    }
                    if (adds != null && !adds.isEmpty()) {
                        addFolder.addAll(adds);
                    }
                    for (FolderModel addFModel : addFolder) {
                        boolean exist = false;
                        for (FolderModel childFolder : childFolders) {
                            if (TextUtils.equals(childFolder.serverId, addFModel.serverId)) {
                                exist = true;
                                break;
                            }
                        }
                        if (!exist) {
                            childFolders.add(addFModel);
                        }
                    }
                }
            } else {
                EmailLogger.log(TAG, "folder can not exist, continue, folder: " + mailBox);
            }
        }
        // Returns true for any non-empty list, even when no folder matched, so the caller
        // refreshes the display list anyway.
        return true;
    }


    /**
     * Removes each accepted folder from the map. In the tree it is removed from the top list, or
     * else from the children of the first top folder that lists it. Returns false only for a null
     * or empty list.
     */
    private boolean deleteFolders(List<FolderModel> folderModels) {
        // 见loadFoldersFromLocal()描述
        synchronized (this) {
            if (folderModels == null || folderModels.isEmpty()) {
                return false;
            }
            // 更新mailBox Map和树结构
            System.out.println("delete folder " + folderModels);
            for (FolderModel mailBox : folderModels) {
                if (LocalTagFilter.accept(mailBox.type)) {
                    FolderModel old = mFolderMap.remove(mailBox.serverId);
                    if (old != null) {
                        FolderModel oldParent = null;
                        for (FolderModel topFolder : mTopFolderList) {
                            if (TextUtils.equals(topFolder.serverId, old.serverId)) {
                                oldParent = topFolder;
                                break;
                            }
                            if (topFolder.childrens != null && !topFolder.childrens.isEmpty()) {
                                FolderModel del = null;
                                for (FolderModel child : topFolder.childrens) {
                                    if (TextUtils.equals(child.serverId, old.serverId)) {
                                        del = child;
                                        break;
                                    }
                                }
                                if (del != null) {
                                    topFolder.childrens.remove(del);
                                    break;
                                }
                            }
                        }
                        if (oldParent != null) {
                            mTopFolderList.remove(oldParent);
                        }

                    }
                }
            }
            return true;
        }
    }


    /**
     * A folder is top-level when its parent id is null or "0", when it is itself a system folder,
     * or when its parent is in the map and is a system folder. A null model is not top-level.
     * Neither is a non-system folder whose parent is missing or not a system folder. Example: a
     * user folder whose parent is a system folder is shown at top level.
     */
    private boolean isTopFolder(FolderModel model) {
        boolean isTopFolder = false;
        if (model != null) {
            if (model.parentServerId == null || TextUtils.equals("0", model.parentServerId)) {
                isTopFolder = true;
            } else if (model.isSystemFolder()) {
                isTopFolder = true;
            } else if (mFolderMap != null) {
                FolderModel parentFolder = mFolderMap.get(model.parentServerId);
                if (parentFolder != null) {
                    isTopFolder = parentFolder.isSystemFolder();
                }
            }
        }
        return isTopFolder;
    }

    /**
     * Collects all descendants depth-first, each child followed by its own descendants, skipping
     * null entries; returns null rather than an empty list when there are none. Example: children
     * [B, C] where B has child D give [B, D, C].
     */
    private static List<FolderModel> getChildrenFolder(FolderModel folder) {
        List<FolderModel> list = null;
        if (folder != null && folder.childrens != null && !folder.childrens.isEmpty()) {
            list = new ArrayList<FolderModel>();
            List<FolderModel> folders = folder.childrens;
            for (FolderModel fd : folders) {
                if (fd != null) {
                    list.add(fd);
                    List<FolderModel> children = getChildrenFolder(fd);
                    if (children != null && !children.isEmpty()) {
                        list.addAll(children);
                    }
                }
            }
        }
        return list;
    }

    public abstract FolderApi getFolderApi(String accountName);

    /**
     * 查询可以移动到的文件夹
     */
    public List<FolderModel> queryMailMovableFolders(long folderid) {
        List<FolderModel> movableFolders = new ArrayList<FolderModel>();
        // Scans mListDatas, which after fillData holds the top folders. The folder whose local id
        // equals folderid is excluded, as is any type MovableFolderFilter rejects.
        for (FolderModel folder : mListDatas) {
            if (folder.getId() != folderid && MovableFolderFilter.accept(folder.type)) {
                movableFolders.add(folder);
            }
        }
        return movableFolders;
    }

    protected void handleDataChangedGroup(FolderGroupModel folderGroupModel) {
        // 本方法的执行中，可能会addFolders()、deleteFolders()、changedFolders()，先锁AbsFolderDisplayer，然后锁mFolderMap，这样前后锁的顺序必须和loadFoldersFromLocal()一致，
        // 因此这里的锁AbsFolderDisplayer不能放置到if (!folderGroupModel.isEmpty())的else分支.
        // 见loadFoldersFromLocal()描述
        synchronized (this) {
            // An empty group changes nothing and sends no notice.
            if (!folderGroupModel.isEmpty()) {
                boolean isDataChanged = false;
                // Deletes run first, then adds, then changes. Because addFolders clears the tree,
                // a group with added folders rebuilds the tree from those folders before the
                // changes are applied.
                List<FolderModel> deletedFolders = folderGroupModel.getDeletedFolders();
                if (!folderGroupModel.isEmpty(deletedFolders)) {
                    isDataChanged |= deleteFolders(deletedFolders);
                }

                List<FolderModel> addedFolders = folderGroupModel.getAddedFolders();
                if (!folderGroupModel.isEmpty(addedFolders)) {
                    isDataChanged |= addFolders(addedFolders);
                }

                List<FolderModel> changedFolders = folderGroupModel.getChangedFolders();
                if (!folderGroupModel.isEmpty(changedFolders)) {
                    isDataChanged |= changedFolders(changedFolders);
                }
                // The list is refilled and listeners notified only when some step returned true,
                // which any non-empty step list does.
                if (isDataChanged) {
                    fillData();
                    notifyDataChanged();
                }
            }
        }
    }

    /**
     * Refills the display list from mTopFolderList, sorts it, then sorts each top folder's
     * children in place; deeper levels are not sorted here. Both callers hold the displayer lock.
     */
    private void fillData() {
        if (mListDatas != null && !mListDatas.isEmpty()) {
            mListDatas.clear();
        }
        mListDatas.addAll(mTopFolderList);
        handleDataSorting(mListDatas);
        for (FolderModel fdm : mListDatas) {
            if (fdm.hasChildren()) {
                handleDataSorting(fdm.childrens);
            }
        }
    }

    private DataChangeObserver mFolderContentObserver = null;
    /**
     * Index of known folders by serverId, filled by addFolders and updated by deleteFolders and
     * changedFolders; parent walks and isTopFolder read it.
     */
    private Map<String, FolderModel> mFolderMap = Collections.synchronizedMap(new HashMap<String, FolderModel>());
    /**
     * Top-level folders of the tree, each holding its placed non-top descendants in childrens;
     * fillData copies them into mListDatas.
     */
    private List<FolderModel> mTopFolderList = Collections.synchronizedList(new ArrayList<FolderModel>());

    protected void initFolderObserver() {
        // Registers once per displayer; onRelease clears the field so a later load registers
        // again.
        if (mFolderContentObserver == null) {
            mFolderContentObserver = new DataChangeObserver() {

                @Override
                public void onChanged(Class<? extends DataGroupModel> bKClass, DataGroupModel bKEntryGroupModel) {
                    if (bKEntryGroupModel instanceof FolderGroupModel) {
                        FolderGroupModel model = (FolderGroupModel) bKEntryGroupModel;
                        // Events for other accounts are ignored; a matching change triggers a full
                        // local reload without a server sync.
                        if (mUserAccount != null && mUserAccount.getId() == model.getAccountId()) {
                            loadFoldersFromLocal(false);
                        }
                    }
                }
            };
            AccountProvider.registerDataListener(FolderGroupModel.class, mFolderContentObserver);
        }
    }
}
