/*
 * Keeps a flat mail list for one folder. switchToFolder sets the current folder and the
 * comparator, then starts the DefaultMailLoader; its callbacks rebuild mListDatas through
 * fillFolderMails and fillListDatas before notifying listeners. Refresh, history loading and
 * mark-all-read go through the MailApi that a subclass supplies, using the current folder's id and
 * type, and the oldest loaded server id is found by scanning the loader's mAllMailMap. The first
 * onLoadFinished triggers a server refresh unless a folder switch has already done so. The unread,
 * attachment, tag, favorite and recent-read lists are each built on demand by scanning
 * mAllMailMap.
 */
package com.alibaba.alimei.sdk.displayer;

import android.text.TextUtils;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.model.AbsBaseModel;
import com.alibaba.alimei.framework.model.UserAccountModel;
import com.alibaba.alimei.restfulapi.response.data.MailSearchResult;
import com.alibaba.alimei.sdk.api.MailApi;
import com.alibaba.alimei.sdk.displayer.comparator.MailComparator;
import com.alibaba.alimei.sdk.displayer.comparator.RecentlyMailComparator;
import com.alibaba.alimei.sdk.model.FolderModel;
import com.alibaba.alimei.sdk.model.MailSnippetModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.AttachmentLogger;
import unnamed.DateUtils;
import unnamed.ErrorLogger;
import unnamed.ApiCallback;
import unnamed.ApiCallback.VoidResult;
import unnamed.SdkConfig;
import unnamed.SdkRuntime;

/**
 * 
 * <pre>
 * Title:       邮件加载显示器-方块模式
 *
 * Relatet:     DefaultMailLoader, AbsAdapterMailDisplayer
 * </pre>
 */
public abstract class AbsTiledMailDisplayer extends AbsAdapterMailDisplayer {
    private static final String TAG = "MailTiledDisplayer";

    // 邮件加载器
    private final DefaultMailLoader mDefaultMailLoader;

    // 查询条件
    DefaultMailLoader.LoaderQuery mLoaderQuery = new DefaultMailLoader.LoaderQuery() {
        // Both query hooks return null, so the loader gets no first or last UI model from this
        // displayer.
        @Override
        public MailSnippetModel queryFirstUIModel() {
            return null;
        }

        @Override
        public MailSnippetModel queryLastUIModel() {
            return null;
        }
    };

    protected boolean mCommonMail;
    // 当前显示的文件夹
    private FolderModel mCurrentFolder;

    // 是否按照日期分组显示
    private boolean mShowDivider;

    public AbsTiledMailDisplayer(DefaultMailLoader mailLoader) {
        super(mailLoader.mAccountName);
        this.mDefaultMailLoader = mailLoader;

        // mShowDivider already defaults to false and is set false again when an SdkConfig exists,
        // so fillListDatas takes the branch without date dividers.
        SdkConfig sdkConfig = SdkRuntime.getConfig();
        if (sdkConfig != null) {
            mShowDivider = false;
        }
    }

    @Override
    public void switchToFolder(AbsBaseModel folder) {
        // A null or non-FolderModel argument is logged and ignored, and the current folder and
        // comparator stay unchanged.
        if (folder == null || !(folder instanceof FolderModel)) {
            AttachmentLogger.w(TAG, "can not be switch to folder, for folder is: " + folder);
            return;
        }
        FolderModel folderModel = (FolderModel) folder;
        // For the same folder id there is no reload, only a server sync plus an immediate
        // load-success notification for the list already shown.
        if (mCurrentFolder != null && mCurrentFolder.getId() == folderModel.getId()) {
            refreshMail();
            notifyLoadSuccess();
        }
        else {
            mCurrentFolder = folderModel;
            // 首次加载已完成时，切换文件夹后立即刷新
            if (mHasLoadFinishedFirst) {
                refreshMail();
                // Setting this flag stops onLoadFinished from issuing another refreshMail on its
                // own.
                mHasExecuteRefreshedFirst = true;
            }

            // 根据当前显示的文件夹，决定使用什么样的比较器
            if (mCurrentFolder.type == -2) {
                mComparator = RecentlyMailComparator.instance;
            }
            else {
                mComparator = MailComparator.instance;
            }
            // executeLoad runs only after mCurrentFolder and mComparator are set, because the
            // loader callbacks read both when they rebuild and sort the list.
            executeLoad();
        }
    }

    @Override
    public FolderModel getCurrentFolder() {
        return mCurrentFolder;
    }

    @Override
    public void refreshMail() {
        AttachmentLogger.d(TAG, "refreshMail start");
        // A folder must be current and syncable; otherwise no sync is started.
        if (mCurrentFolder == null || !mCurrentFolder.canSyncable()) {
            AttachmentLogger.w(TAG, "current folder can not refresh, currentFolder: " + mCurrentFolder);
            return;
        }

        // mCurrentFolder在用户切换文件夹时设定的值;
        FolderModel folderModel = mCurrentFolder;
        // An empty account name is first recovered from the loader, and the method gives up only
        // if it is still empty.
        if (TextUtils.isEmpty(mAccountName) && mDefaultMailLoader != null) {
            mAccountName = mDefaultMailLoader.mAccountName;
        }
        if (TextUtils.isEmpty(mAccountName)) {
            AttachmentLogger.d(TAG, "refreshMail cancel, account is null");
            return;
        }

        MailApi mailApi = getMailApi(mAccountName);
        if (mailApi != null) {
            // Starts a server sync for the folder id and type; this method neither waits for it
            // nor changes the list itself.
            mailApi.startSyncNewMails(folderModel.getId(), folderModel.type);
        }
        else {
            AttachmentLogger.w(TAG, "refresh mail fail for mailApi is null");
        }
    }

    @Override
    public void changeAllReadStatus(boolean mark, ApiCallback<VoidResult> callback) {
        // 遍历，获取serverId
        String oldestSerId = obtainOldestSerId();
        // An empty oldest server id is only logged, and it is still passed to
        // changeMailAllReadStatus.
        if (TextUtils.isEmpty(oldestSerId)) {
            AttachmentLogger.w(TAG, "changeAllReadStatus obtain oldestSerId fail for it is: " + oldestSerId);
        }

        FolderModel folderModel = mCurrentFolder;
        // Each early exit below reports onSuccess with a new VoidResult, not onException.
        if (folderModel == null) {
            AttachmentLogger.w(TAG, "changeAllReadStatus fail, for currentFolder: " + folderModel);
            if (callback != null) {
                callback.onSuccess(VoidResult.create());
            }
        }
        else {
            if (TextUtils.isEmpty(mAccountName) && mDefaultMailLoader != null) {
                mAccountName = mDefaultMailLoader.mAccountName;
            }
            if (TextUtils.isEmpty(mAccountName)) {
                AttachmentLogger.w(TAG, "changeAllReadStatus fail, for accountName: " + mAccountName);
                if (callback != null) {
                    callback.onSuccess(VoidResult.create());
                }
            }
            else {
                MailApi mailApi = getMailApi(mAccountName);
                if (mailApi != null) {
                    // Applies the read or unread state given by mark to the current folder and
                    // passes the oldest loaded server id along with the callback.
                    mailApi.changeMailAllReadStatus(mCurrentFolder.getId(), mark, oldestSerId, callback);
                }
                else {
                    AttachmentLogger.w(TAG, "changeAllReadStatus fail, for mailApi is null");
                    if (callback != null) {
                        callback.onSuccess(VoidResult.create());
                    }
                }
            }
        }
    }

    /**
     * 获取当前加载到手机上的邮件中，最古老的那封邮件的serverid
     */
    private String obtainOldestSerId() {
        FolderModel folderModel = mCurrentFolder;
        if (folderModel == null) {
            AttachmentLogger.w(TAG, "obtainOldestSerId fail for currentFolder is null");
            return null;
        }

        try {
            Map<Long, MailSnippetModel> mailMap = mDefaultMailLoader.mAllMailMap;
            Iterator<MailSnippetModel> iterator = mailMap.values().iterator();
            String oldestServerId = null;
            // The scan keeps the mail with the smallest timeStamp in this folder, and starting at
            // Long.MAX_VALUE lets the first match win. For example, stamps 500, 300 and 400 leave
            // the id of the 300 mail. On ties the mail met first stays, because the test is
            // strict.
            long oldestTime = Long.MAX_VALUE;
            while (iterator.hasNext()) {
                MailSnippetModel mailSnippetModel = iterator.next();
                if (mailSnippetModel.folderId == folderModel.getId() && oldestTime > mailSnippetModel.timeStamp) {
                    oldestTime = mailSnippetModel.timeStamp;
                    oldestServerId = mailSnippetModel.serverId;
                }
            }
            return oldestServerId;
        }
        catch (Throwable tr) {
            // Any failure during the scan, such as a null map, ends with null being returned.
            AttachmentLogger.w("obtainOldestSerId exception", tr);
        }
        return null;
    }

    @Override
    public void loadMoreHistoryMail(final ApiCallback<VoidResult> listener) {
        // Step1. 判断是否具备加载历史邮件的条件(比如文件夹;)
        FolderModel currentFolder = mCurrentFolder;
        // With no current folder, or one that cannot sync, the listener gets onSuccess(VoidResult)
        // and no server request is made.
        if (currentFolder == null || !currentFolder.canSyncable()) {
            AttachmentLogger.w(TAG, "loadMoreHistoryMail fail for currentFolder=" + currentFolder);
            if (listener != null) {
                listener.onSuccess(VoidResult.create());
            }
        }
        else {
            // Step2. 历史邮件加载结果回调
            ApiCallback<Boolean> loadHistoryListener = new ApiCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    // A true result becomes a VoidResult, and a false or null result reaches the
                    // listener as a null VoidResult.
                    VoidResult voidResult = (result != null && result) ? VoidResult.create() : null;
                    if (listener != null) {
                        listener.onSuccess(voidResult);
                    }
                }

                @Override
                public void onException(AlimeiSdkException exception) {
                    AttachmentLogger.w(TAG, "loadMoreHistoryMail fail", exception);
                    if (listener != null) {
                        listener.onException(exception);
                    }
                }
            };

            // Step3. 获取最老邮件的serverId，调用服务器接口请求历史邮件
            String oldestSerId = getOldestSerId();
            // oldestSerId is null when no mail of this folder is loaded, and it is passed on as
            // is. Without a MailApi a warning is logged and the listener gets onSuccess with an
            // empty result.
            MailApi mailApi = getMailApi(mAccountName);
            // Unlike refreshMail, this path does not refill an empty mAccountName from the loader
            // before it looks up the MailApi.
            if (mailApi != null) {
                mailApi.loadHistoryMails(currentFolder.getId(), currentFolder.type, oldestSerId,
                        loadHistoryListener);
            }
            else {
                AttachmentLogger.w(TAG, "loadMoreHistoryMail fail for mailApi is null, accountName: "
                        + mAccountName);
                if (listener != null) {
                    listener.onSuccess(VoidResult.create());
                }
            }
        }
    }

    private void loadMoreHistoryStarMail(final ApiCallback<VoidResult> listener) {
        int size = mListDatas.size();
        long endTime = 0;
        if (size > 0) {
            MailSnippetModel item = mListDatas.get(size - 1);
            if (item != null) {
                endTime = item.timeStamp;
            }
        }
        ApiCallback<MailSearchResult> callback = new ApiCallback<MailSearchResult>() {
            @Override
            public void onSuccess(MailSearchResult sublists) {
            }

            @Override
            public void onException(AlimeiSdkException e) {
                if (listener != null) {
                    listener.onException(e);
                }
            }
        };
    }

    /**
     * 获取当前加载到手机上的邮件中，最老邮件的serverid
     */
    private String getOldestSerId() {
        FolderModel folderModel = mCurrentFolder;
        // Runs the same minimum-timeStamp scan as obtainOldestSerId, but it also returns null for
        // a folder that cannot sync, and it logs failures through ErrorLogger.
        if (folderModel == null || !folderModel.canSyncable()) {
            return null;
        }

        try {
            String oldestServerId = null;
            long oldestTime = Long.MAX_VALUE;

            Map<Long, MailSnippetModel> mailMap = mDefaultMailLoader.mAllMailMap;
            Iterator<MailSnippetModel> iterator = mailMap.values().iterator();
            while (iterator.hasNext()) {
                MailSnippetModel mailSnippetModel = iterator.next();
                if (mailSnippetModel.folderId == folderModel.getId() && oldestTime > mailSnippetModel.timeStamp) {
                    oldestServerId = mailSnippetModel.serverId;
                    oldestTime = mailSnippetModel.timeStamp;
                }
            }
            return oldestServerId;
        }
        catch (Throwable tr) {
            ErrorLogger.d("getOldestServerId exception", tr);
        }
        return null;
    }

    @Override
    protected void executeLoad() {
        // Listeners hear load-started before loading begins, and the results come back through
        // mLoaderCallback.
        notifyLoadStarted();
        mDefaultMailLoader.executeLoading(mLoaderCallback, mLoaderQuery);
    }

    @Override
    protected void onRelease() {
        // Once the folder is cleared, any later fillFolderMails call returns at once without
        // touching mListDatas.
        this.mCurrentFolder = null;
        mDefaultMailLoader.releaseCallback(mLoaderCallback);
        mDefaultMailLoader.releaseLoader();
    }

    // 用于记录首次加载是否完成，以及是否已执行过首次刷新
    private boolean mHasLoadFinishedFirst = false;
    private boolean mHasExecuteRefreshedFirst = false;

    /**
     * Each callback rebuilds the list from the loader's maps through fillFolderMails and only then
     * notifies listeners, so a notification follows the rebuild.
     */
    private DefaultMailLoader.LoaderCallback mLoaderCallback = new DefaultMailLoader.LoaderCallback() {
        @Override
        public void onPreloadFinished(List<MailSnippetModel> datas) {
            fillFolderMails();

            // 通知邮件列表刷新
            notifyPreLoadSuccess();
        }

        @Override
        public void onLoadFinished() {
            fillFolderMails();
            notifyLoadSuccess();
            mHasLoadFinishedFirst = true; // 第一次执行onLoadFinished时，会将这个标记置成true；
            // mHasExecuteRefreshedFirst is set only in switchToFolder, so until that happens every
            // onLoadFinished here also calls refreshMail.
            if (!mHasExecuteRefreshedFirst) {
                refreshMail();
            }
        }

        @Override
        public void onDataChanged(List<MailSnippetModel> adds, List<MailSnippetModel> updates,
                List<MailSnippetModel> removes) {
            boolean mHasResults = (adds != null && adds.size() > 0)
                    || (updates != null && updates.size() > 0) || (removes != null && removes.size() > 0);// 只有上面几个标准有一个>0;则将mHasResults标记成true;
            // When all three lists are null or empty, the list is not rebuilt and no change is
            // announced.
            if (!mHasResults) {
                return;
            }
            // 重新拉取数据、变更
            fillFolderMails();
            notifyDataChanged();
        }
    };

    /**
     * 当前文件夹更新
     */
    private void fillFolderMails() {
        FolderModel folderModel = mCurrentFolder;
        if (folderModel == null) {
            return;
        }

        try {
            // In normal folders, mails older than the folder's oldest item time are dropped. For
            // example, with an oldest time of 1000, stamps 900 and 1200 keep only the 1200 mail.
            long oldestItemTime = mDefaultMailLoader.getFolderOldestItem(folderModel.getId());

            Long folderId = folderModel.getId();

            // 将需要的由mFolderMailMaps中，挑选出来；
            ArrayList<MailSnippetModel> dataList = new ArrayList<MailSnippetModel>();
            // The recent-read and favorite folders take their mails from scans across mAllMailMap,
            // not from the per-folder map, and the time cutoff does not apply to them.
            if (folderModel.isRecentReadFolder() || folderModel.isAllFavoriteFolder()) {
                if (folderModel.isRecentReadFolder()) {
                    List<MailSnippetModel> recentList = getRecentReadList();
                    dataList.addAll(recentList);
                } else if (folderModel.isAllFavoriteFolder()) {
                    List<MailSnippetModel> favoriteList = getFavoriteList();
                    dataList.addAll(favoriteList);
                }
            }
            else {
                Map<Long, MailSnippetModel> mailMapList = mDefaultMailLoader.mFolderMailMaps.get(folderId);
                // When nothing is cached for the folder, the list is emptied and a database load
                // is started; fillListDatas is not called on this path.
                if (mailMapList == null || mailMapList.isEmpty()) {
                    // 清空datas，从数据库中加载。
                    mListDatas.clear();
                    mDefaultMailLoader.loadFromDatabase(folderId);
                    return;
                }
                else {
                    Iterator<MailSnippetModel> iterator = mailMapList.values().iterator();
                    while (iterator.hasNext()) {
                        MailSnippetModel mailSimpleModel = iterator.next();
                        if (mailSimpleModel != null && mailSimpleModel.timeStamp >= oldestItemTime) {
                            dataList.add(mailSimpleModel);
                        }
                    }
                }
            }

            // 挑选完成后，对其进行排序。
            fillListDatas(dataList);
        }
        catch (Exception e) {
            AttachmentLogger.w(TAG, e);
        }
        catch (OutOfMemoryError e) {
            // OutOfMemoryError is caught as well, and mListDatas stays as it was when the failure
            // happened.
            AttachmentLogger.w(TAG, e);
        }
    }

    /**
     * 将datas排序后添加到mListDatas列表；
     * 
     * @param datas
     */
    private void fillListDatas(List<MailSnippetModel> datas) {
        // 排序到该方法中来做；
        try {
            if (datas != null && datas.size() > 0) {
                // Sorts the caller's list in place with mComparator, so the list passed in is
                // reordered too.
                Collections.sort(datas, mComparator);
            }
            // mListDatas is rebuilt from scratch on every call.
            mListDatas.clear();

            // 如果不显示日期分割线，则直接将读取的邮件，添加到列表中。
            if (mShowDivider) {
                // Step2. 根据日期进行划分分隔条
                // 用来保存上一步遍历的item邮件;
                MailSnippetModel preForDivider = null;
                int position = 0;
                // A divider goes before the first mail and before each mail whose
                // DateUtils.getDayTime value differs from the previous mail's. For example, mails
                // on days A, A, B give divider, mail, mail, divider, mail.
                if (datas.size() > 0) {
                    // 遍历，生成分组
                    Iterator<MailSnippetModel> iterator = datas.iterator();
                    while (iterator.hasNext()) {
                        MailSnippetModel next = iterator.next();
                        Long dayTime = DateUtils.getDayTime(next.timeStamp);
                        boolean addDivider = false;
                        // 第一个固定添加分隔线：不用比较
                        if (position == 0) {
                            addDivider = true;
                        }
                        else {
                            // 将当前邮件的日期与上一封邮件的日期进行对比
                            Long previousDayTime = DateUtils.getDayTime(preForDivider.timeStamp);
                            if (previousDayTime.longValue() != dayTime.longValue()) {// 相邻两封邮件不在同一天，需要添加分隔线
                                addDivider = true;
                            }
                        }
                        position++;
                        // 添加到列表中：邮件分隔条
                        if (addDivider) {
                            // The divider takes its timeStamp and lastReadTimeStamp from the mail
                            // it precedes.
                            MailSnippetModel divider = MailSnippetModel.createTimeDivider(next.timeStamp, next.lastReadTimeStamp);
                            mListDatas.add(divider);
                        }
                        // 添加到列表中：邮件
                        mListDatas.add(next);
                        preForDivider = next;
                    }
                }
            }
            else {
                if (datas != null && datas.size() > 0) {
                    mListDatas.addAll(datas);
                }
            }
        }
        catch (Throwable tr) {
            tr.fillInStackTrace();
            // Failures are only logged, and mListDatas keeps whatever was added before the
            // failure.
            ErrorLogger.e(TAG, "fillListDatas failed tr = " + tr);
        }
    }

    // 根据当前账号和文件夹，判断是否可以向服务器请求更多历史邮件。
    @Override
    public boolean hasMoreHistoryMail() {
        UserAccountModel accountModel = mDefaultMailLoader.mAccountModel;
        FolderModel folderModel = mCurrentFolder;
        if (accountModel == null || folderModel == null) {
            return false;
        }

        // Outgoing, recent-read and favorite folders never report more history from the server.
        if (folderModel.isOutgoingFolder() || folderModel.isRecentReadFolder()
                || folderModel.isAllFavoriteFolder()) {
            return false;
        }
        MailApi mailApi = getMailApi(accountModel.accountName);
        if (mailApi != null) {
            // Uses the account name from the loader's account model, not mAccountName, to get the
            // MailApi.
            return getMailApi(accountModel.accountName).hasMoreHistoryMails(folderModel.getId(), folderModel.type);
        }
        return false;
    }

    @Override
    public List<MailSnippetModel> getConversationMailList(String conversationId) {
        return null;
    }

    public List<MailSnippetModel> getFavoriteList() {
    	// Returns at once the favorites found in memory across all folders. It also starts a local
    	// favorite query whose result later replaces the list, but only if the favorite folder is
    	// still current.
    	Map<Long, MailSnippetModel> mailMaps = mDefaultMailLoader.mAllMailMap;
        ArrayList<MailSnippetModel> dataList = new ArrayList<MailSnippetModel>();
        
        Iterator<MailSnippetModel> iterator = mailMaps.values().iterator();
        while (iterator.hasNext()) {
            MailSnippetModel mailSimpleModel = iterator.next();
            if (mailSimpleModel.isFavorite) {
                dataList.add(mailSimpleModel);
            }
        }
        
        MailApi mailApi = getMailApi(mAccountName);
        if (mailApi != null) {
            ApiCallback<List<MailSnippetModel>> callback = new ApiCallback<List<MailSnippetModel>>() {
                @Override
                public void onSuccess(List<MailSnippetModel> data) {
                    // The async result is applied only while the favorite folder is shown and the
                    // result is non-empty. The list passed in is cleared after fillListDatas has
                    // copied its elements into mListDatas.
                    if (mCurrentFolder != null && mCurrentFolder.isAllFavoriteFolder()) {
                        if (data != null && data.size() > 0) {
                            fillListDatas(data);
                            notifyDataChanged();
                            data.clear();
                        }
                    }
                }
                
                @Override
                public void onException(AlimeiSdkException exception) {
                    
                }
            };
            
            mailApi.queryAllLocalFavoriteMails(callback);
        }
        return dataList;
    }

    private List<MailSnippetModel> getRecentReadList() {
        Map<Long, MailSnippetModel> mailMaps = mDefaultMailLoader.mAllMailMap;
        ArrayList<MailSnippetModel> dataList = new ArrayList<MailSnippetModel>();

        Iterator<MailSnippetModel> iterator = mailMaps.values().iterator();
        while (iterator.hasNext()) {
            MailSnippetModel mailSimpleModel = iterator.next();
            // Any mail with a positive lastReadTimeStamp counts as recently read, whatever its
            // folder; the list is returned unsorted and fillListDatas sorts it later.
            if (mailSimpleModel.lastReadTimeStamp > 0) {
                dataList.add(mailSimpleModel);
            }
        }
        return dataList;
    }

    @Override
    public List<MailSnippetModel> getUnreadList() {
        // Reads the current folder's id directly, so a folder must already be set; the result
        // holds that folder's unread mails, sorted by mComparator.
        long folderId = mCurrentFolder.getId();
        Map<Long, MailSnippetModel> mailMaps = mDefaultMailLoader.mAllMailMap;
        ArrayList<MailSnippetModel> dataList = new ArrayList<MailSnippetModel>();

        Iterator<MailSnippetModel> iterator = mailMaps.values().iterator();
        while (iterator.hasNext()) {
            MailSnippetModel mailSimpleModel = iterator.next();
            if (!mailSimpleModel.isRead && mailSimpleModel.folderId == folderId) {
                dataList.add(mailSimpleModel);
            }
        }
        if (dataList.size() > 0) {
            Collections.sort(dataList, mComparator);
        }
        return dataList;
    }

    @Override
    public List<MailSnippetModel> getAttachmentList() {
        ArrayList<MailSnippetModel> dataList = new ArrayList<MailSnippetModel>();
        long folderId = mCurrentFolder.getId();

        Map<Long, MailSnippetModel> mailMaps = mDefaultMailLoader.mAllMailMap;
        Iterator<MailSnippetModel> iterator = mailMaps.values().iterator();
        // If the scan fails partway, the matches found so far are still sorted and returned.
        try {
            while (iterator.hasNext()) {
                MailSnippetModel mailSimpleModel = iterator.next();
                // 添加过滤文件夹ID的逻辑
                if (mailSimpleModel.hasAttachment && mailSimpleModel.folderId == folderId) {
                    dataList.add(mailSimpleModel);
                }
            }
        }
        catch (Throwable tr) {
            tr.fillInStackTrace();
            ErrorLogger.d(TAG, "getAttachmentList error", tr);
        }

        if (dataList.size() > 0) {
            Collections.sort(dataList, mComparator);
        }
        return dataList;
    }

    @Override
    public List<MailSnippetModel> getTagList(String tagId) {
        List<MailSnippetModel> dataList = null;
        // An empty tagId returns null rather than an empty list.
        if (!TextUtils.isEmpty(tagId)) {
            dataList = new ArrayList<MailSnippetModel>();
            long folderId = mCurrentFolder.getId();
            Map<Long, MailSnippetModel> mailMaps = mDefaultMailLoader.mAllMailMap;

            Iterator<MailSnippetModel> iterator = mailMaps.values().iterator();
            try {
                while (iterator.hasNext()) {
                    MailSnippetModel mailSimpleModel = iterator.next();
                    if (mailSimpleModel != null && mailSimpleModel.folderId == folderId && mailSimpleModel.tags != null
                            && !mailSimpleModel.tags.isEmpty()) {
                        // A mail whose tags hold tagId more than once is added once for each
                        // match.
                        for (String tagName : mailSimpleModel.tags) {
                            if (tagName != null && tagName.equals(tagId)) {
                                dataList.add(mailSimpleModel);
                            }
                        }
                    }
                }
            }
            catch (Throwable tr) {
                tr.fillInStackTrace();
                ErrorLogger.d(TAG, "getTagList error", tr);
            }

            if (dataList.size() > 0) {
                Collections.sort(dataList, mComparator);
            }
        }
        return dataList;
    }

    /**
     * 获取MailApi 接口
     */
    protected abstract MailApi getMailApi(String accountName);

}
