/*
 * Abstract mail-list displayer that builds the flat row list mListDatas for the current folder
 * from the mail snippets cached by a DefaultMailLoader, and starts syncs through a MailApi that
 * subclasses supply. executeLoad hands the loader a callback and a query object. The loader
 * reports preload, load and change events through the callback, and each event rebuilds mListDatas
 * through fillFolderMails and then notifies listeners. switchToFolder sets the current folder and
 * starts loading. refreshMail, loadMoreHistoryMail and changeAllReadStatus act on that folder, and
 * on the sent mailbox when one was found on a load event. The loader's maps (mAllMailMap,
 * mFolderMailMaps, mConversationMap) are read directly here, and onRelease clears the list and
 * detaches the loader.
 */
package com.alibaba.alimei.sdk.displayer;

import android.text.TextUtils;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.model.AbsBaseModel;
import com.alibaba.alimei.framework.model.UserAccountModel;
import com.alibaba.alimei.sdk.api.MailApi;
import com.alibaba.alimei.sdk.datasource.DatasourceCenter;
import com.alibaba.alimei.sdk.datasource.MailboxDatasource;
import com.alibaba.alimei.sdk.db.mail.entry.Mailbox;
import com.alibaba.alimei.sdk.displayer.comparator.MailComparator;
import com.alibaba.alimei.sdk.model.FolderModel;
import com.alibaba.alimei.sdk.model.MailSnippetModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.ApiCallback;
import unnamed.EmailLogger;
import unnamed.ErrorLogger;
import unnamed.AccountProvider;
import unnamed.SdkConfig;
import unnamed.TimeUtils;

public abstract class AbsDefaultMailDisplayer extends AbsAdapterMailDisplayer {

    private static final String TAG = "AbsDefaultMailDisplayer";

    /**
     * Holds the cached mail maps that every list, count and oldest-id scan below reads; this class
     * only reads those maps and never writes to them.
     */
    private final DefaultMailLoader mDefaultMailLoader;

    /**
     * current displayer folder
     */
    private FolderModel mCurrentFolder = null;

    /**
     * current displayer internal sent folder
     */
    private Mailbox mSentMailbox = null;

    /**
     * When true, hasMoreHistoryMail answers from mHasMoreMail, the result of the last history
     * load, instead of asking MailApi. Nothing in this class assigns it, so it stays false unless
     * a subclass sets it.
     */
    protected boolean mCommonMail;

    /**
     * Set on the first onLoadFinished. Until then, switchToFolder leaves the refresh of a newly
     * selected folder to onLoadFinished.
     */
    private boolean mHasLoadFinishedFirst = false;
    /**
     * Set once switchToFolder has refreshed a new folder itself. From then on onLoadFinished skips
     * its own refresh, so the folder is not synced twice. It is never reset to false.
     */
    private boolean mHasExecuteRefreshedFirst = false;

    /**
     * When true, fillFolderMails puts a time-divider row before the first mail of each day. The
     * constructor never sets it to true.
     */
    private boolean mShowDivider;

    /**
     * Result of the last history load. It starts true, so a common-mail folder that shows mails
     * reports more history before any load has run, and a null hasMore is also stored as true.
     */
    private boolean mHasMoreMail = true;

    /**
     * callback for the loader's preload, load and data change events
     */
    private DefaultMailLoader.LoaderCallback mLoaderCallback = new DefaultMailLoader.LoaderCallback() {
        // Finds the sent mailbox once and keeps it until onRelease, so that refreshMail and
        // history loads can include it, then rebuilds the rows from the loader's maps and reports
        // the preload.
        @Override
        public void onPreloadFinished(List<MailSnippetModel> models) {

            // A null result leaves mSentMailbox null, so the lookup runs again on the next preload
            // or load event.
            if (mSentMailbox == null) {
                MailboxDatasource ds = DatasourceCenter.getMailboxDatasource();
                // 5: sent mailbox type
                mSentMailbox = ds.queryMailboxIdAndTypeByType(
                        mDefaultMailLoader.mAccountModel.getId(), 5);
            }

            fillFolderMails();
            notifyPreLoadSuccess();
        }

        // Same sent-mailbox lookup as the preload. The rows are rebuilt and listeners notified
        // before the first-load flag is set and before any sync is started.
        @Override
        public void onLoadFinished() {

            if (mSentMailbox == null) {
                MailboxDatasource ds = DatasourceCenter.getMailboxDatasource();
                // 5: sent mailbox type
                mSentMailbox = ds.queryMailboxIdAndTypeByType(
                        mDefaultMailLoader.mAccountModel.getId(), 5);
            }

            fillFolderMails();
            notifyLoadSuccess();
            mHasLoadFinishedFirst = true;

            // Runs on every load finish until switchToFolder has done a refresh itself.
            // refreshMail returns early when no syncable folder is selected.
            if (!mHasExecuteRefreshedFirst) {
                // fetch new Data for current folderMap, if is the first time
                refreshMail();
            }
        }

        // Rebuilds and notifies only when at least one of the three lists has an entry. A null
        // list and an empty list count the same, so an event carrying nothing leaves the rows and
        // listeners untouched.
        @Override
        public void onDataChanged(List<MailSnippetModel> addModels, List<MailSnippetModel> updateModels,
                                  List<MailSnippetModel> deleteModels) {
            boolean hasDataChanged = false;
            if((addModels != null && addModels.size() > 0)
                || ((updateModels != null && updateModels.size() > 0))
                || ((deleteModels != null && deleteModels.size() > 0))) {
                hasDataChanged = true;
            }

            if(hasDataChanged) {

                fillFolderMails();
                notifyDataChanged();
            }
        }
    };

    /**
     * gives the loader the first and last mail shown in the list
     */
    private DefaultMailLoader.LoaderQuery mLoaderQuery = new DefaultMailLoader.LoaderQuery() {
        // Returns the first row that is not a time divider, so the loader always gets a real mail.
        // It returns null when the list is empty or holds only dividers and nulls. Rows are in
        // MailComparator order, as set by fillFolderMails.
        @Override
        public MailSnippetModel queryFirstUIModel() {
            if(mListDatas != null && mListDatas.size() > 0) {
                for(int index = 0; index < mListDatas.size(); index++) {
                    MailSnippetModel model = mListDatas.get(index);
                    if(model != null && !model.isTimeDivider) {
                        return model;
                    }
                }
            }
            return null;
        }

        // The same scan run from the end of the list, which gives the last real mail shown.
        @Override
        public MailSnippetModel queryLastUIModel() {
            if(mListDatas != null && mListDatas.size() > 0) {
                for(int index = mListDatas.size() - 1; index >= 0; index--) {
                    MailSnippetModel model = mListDatas.get(index);
                    if(model != null && !model.isTimeDivider) {
                        return model;
                    }
                }
            }
            return null;
        }
    };

    /**
     * The loader's account name becomes the displayer's account. refreshMail and
     * changeAllReadStatus copy it again from the loader if mAccountName is empty when they run.
     */
    public AbsDefaultMailDisplayer(DefaultMailLoader defaultMailLoader) {
        super(defaultMailLoader.mAccountName);
        mDefaultMailLoader = defaultMailLoader;

        SdkConfig sdkConfig = AccountProvider.getSdkConfig();
        if(sdkConfig != null) {
            mShowDivider = false;
        }
    }

    @Override
    public void switchToFolder(final AbsBaseModel folder) {
        // A null folder, or one that is not a FolderModel, is only logged; no sync or load runs.
        if (folder != null && folder instanceof FolderModel) {
            FolderModel folderModel = (FolderModel)folder;

            // Reselecting the shown folder syncs it again and resends load success for the rows
            // already built, without running the loader again.
            if (mCurrentFolder != null && mCurrentFolder.getId() == folderModel.getId()) {

                // refresh mail firstly for current folder
                refreshMail();

                // for current folder, just notify load success(current displayer content)
                notifyLoadSuccess();
                return;
            }

            EmailLogger.info("AbsDefaultMailDisplayer", "switchToFolder start");
            // refresh mail firstly for origin folder
            refreshMail();

            // The refreshMail call just above still saw the old mCurrentFolder, so the folder
            // being left is synced first. Only after this assignment do refreshMail and
            // executeLoad act on the new folder.
            mCurrentFolder = folderModel;

            // refresh mail for current switched folder
            if (mHasLoadFinishedFirst) {
                // Runs only after the first load has finished, because before that onLoadFinished
                // does this refresh. Setting the flag then stops later load events from refreshing
                // again.
                refreshMail();
                mHasExecuteRefreshedFirst = true;
            }

            // finally, execute load for current switched folder
            executeLoad();
        } else {
            EmailLogger.error("AbsDefaultMailDisplayer", "switchToFolder fail, for folder: " + folder);
        }
    }

    @Override
    public FolderModel getCurrentFolder() {
        return mCurrentFolder;
    }

    @Override
    public void refreshMail() {

        EmailLogger.info("AbsDefaultMailDisplayer", "refreshMail start");

        // Read once into a local, so the checks and the sync calls below all use the same folder
        // object.
        final FolderModel folder = mCurrentFolder;
        // With no folder, or a folder whose canSyncable is false, nothing is synced.
        if (folder == null || !folder.canSyncable()) {
            EmailLogger.info("AbsDefaultMailDisplayer", "refreshMail cancel, folder " + (folder == null ? null : folder.serverId));
            return;
        }

        if (TextUtils.isEmpty(mAccountName) && mDefaultMailLoader != null) {
            mAccountName = mDefaultMailLoader.mAccountName;
        }

        if (TextUtils.isEmpty(mAccountName)) {
            EmailLogger.info("AbsDefaultMailDisplayer", "refreshMail cancel, account is null");
            return;
        }

        // getMailApi may return null, and both branches below check for it.
        MailApi mailApi = getMailApi(mAccountName);

        // folder is inbox and internal sent folder is not null ,then use sync new mail
        if (folder.isInboxFolder() && mSentMailbox != null && mailApi != null) {
            mailApi.startSyncNewMails(new long[]{folder.getId(), mSentMailbox.mId},
                    new int[]{folder.type,mSentMailbox.mType});

        // normal, common mail use sync new mail
        } else {
            if (mailApi != null) {
                mailApi.startSyncNewMails(new long[]{folder.getId()}, new int[]{folder.type});
            } else {
                EmailLogger.error("AbsDefaultMailDisplayer", "refreshMail cancel, mailApi is null");
            }
        }
    }

    /**
     * Returns the MailApi for an account. Callers here treat null as unable to sync and either
     * return or report success.
     */
    protected abstract MailApi getMailApi(String accountName);

    /**
     * Asks MailApi for mails older than the oldest cached mail of the folder. When the load cannot
     * start, the listener gets a success result rather than an exception.
     */
    @Override
    public void loadMoreHistoryMail(final ApiCallback<ApiCallback.VoidResult> listener) {

        final FolderModel folder = mCurrentFolder;
        // A missing or unsyncable folder is logged, and the caller is told success, not error.
        if(folder == null || !folder.canSyncable()) {
            EmailLogger.error("AbsDefaultMailDisplayer", "current folder can not load more, currentFolder: " + folder);
            if(listener != null) {
                listener.onSuccess(ApiCallback.VoidResult.success());
            }

        } else {

            // Wraps the caller's listener. onSuccess passes a success result only when hasMore is
            // true, and null when it is false or null. mHasMoreMail is stored after the listener
            // has run, with null read as true. For example, hasMore false gives the listener null
            // and sets mHasMoreMail false, while hasMore null also gives null but sets
            // mHasMoreMail true.
            ApiCallback<Boolean> loadHistoryListener = new ApiCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean hasMore) {
                    if(listener != null) {
                        listener.onSuccess((hasMore != null && hasMore) ? ApiCallback.VoidResult.success() : null);
                    }

                    mHasMoreMail = hasMore == null ? true : hasMore;
                    EmailLogger.error("AbsDefaultMailDisplayer", "loadmore success, hasMore: " + mHasMoreMail);
                }

                // Errors are passed through unchanged, and mHasMoreMail keeps its previous value.
                @Override
                public void onException(AlimeiSdkException e) {
                    EmailLogger.error("AbsDefaultMailDisplayer", "loadmore failed for exception", e);
                    if(listener != null) {
                        listener.onException(e);
                    }
                }
            };

            MailApi mailApi = getMailApi(mAccountName);

            // One oldest server id for each folder in the call, in the same order as the id
            // arrays: {folder, sent} when sessionable, {folder} otherwise. It is null if the scan
            // failed or the folder cannot sync.
            final String[] serverIds = getOldestSerId();

            // sessionable folder, then use multiple history load
            if(isSessionableLoadHistory(folder)) {
                // isSessionableLoadHistory has already checked that mSentMailbox is non-null, so
                // mSentMailbox.mId is read here without another check.
                if(mailApi != null) {
                    mailApi.loadMultipleHistoryMails(new long[]{folder.getId(), mSentMailbox.mId},
                            new int[]{folder.type, mSentMailbox.mType}, serverIds, loadHistoryListener);
                } else if (listener != null) {
                    listener.onSuccess(ApiCallback.VoidResult.success());
                }

            // common folder should loadmore by common way
            } else {
                if (mailApi != null) {
                    // For the all-favorite folder no history load is started.
                    if (!folder.isAllFavoriteFolder()) {
                        mailApi.loadMultipleHistoryMails(new long[]{folder.getId()}, new int[]{folder.type},
                                serverIds, loadHistoryListener);
                    }
                } else {
                    EmailLogger.error("AbsDefaultMailDisplayer", "load more failed for mailApi is null");
                    if (listener != null) {
                        listener.onSuccess(ApiCallback.VoidResult.success());
                    }
                }
            }
        }
    }

    /**
     * oldest server id in current folder, for loading history data
     */
    private String[] getOldestSerId() {
        final FolderModel folder = mCurrentFolder;
        if(folder == null || !folder.canSyncable()) {
            EmailLogger.error("AbsDefaultMailDisplayer", "getOldestSerId fail, for currentFolder: " + folder);
            return null;
        }

        String[] larServerIds = null;
        try {
            long sentFolderId = -1;
            if(mSentMailbox != null) {
                sentFolderId = mSentMailbox.mId;
            }
            // Scans every cached mail of all folders. It keeps, separately, the smallest timeStamp
            // of the current folder and of the sent folder. For example, current-folder mails at
            // 500 and 200 leave lastServerId as the id of the 200 mail. Because the test is
            // strict, the first mail found in map order wins a tie. A folder with no cached mail
            // leaves its id null.
            Map<Long, MailSnippetModel> mailMaps = mDefaultMailLoader.mAllMailMap;
            Iterator<MailSnippetModel> mailIter = mailMaps.values().iterator();
            long lastTimestamp = Long.MAX_VALUE;
            String lastServerId = null;
            long sentFolderLastTimestamp = Long.MAX_VALUE;
            String sentFolderLastServerId = null;
            MailSnippetModel mail;
            while (mailIter.hasNext()) {
                mail = mailIter.next();
                if(mail.folderId == folder.getId()) {
                    if (lastTimestamp > mail.timeStamp) {
                        lastTimestamp = mail.timeStamp;
                        lastServerId = mail.serverId;
                    }
                } else if (mail.folderId == sentFolderId) {
                    if (sentFolderLastTimestamp > mail.timeStamp) {
                        sentFolderLastTimestamp = mail.timeStamp;
                        sentFolderLastServerId = mail.serverId;
                    }
                }
            }

            // Uses the same test as loadMoreHistoryMail when it picks its call, so the length of
            // this array matches the id and type arrays passed with it.
            if(isSessionableLoadHistory(folder)) {
                larServerIds = new String[] { lastServerId, sentFolderLastServerId };
            } else {
                larServerIds = new String[] { lastServerId };
            }
        } catch (Throwable t) {
            // Any failure, such as a null entry in the map, is logged, and null is returned.
            ErrorLogger.error("getOldestServerId exception",t);
        }
        return larServerIds;
    }

    private boolean isSessionableLoadHistory(FolderModel folder) {
        // A sessionable history load needs all three: a syncable folder, a folder that
        // MailDisplayerRuler rates sessionable, and a known sent mailbox. Without the sent mailbox
        // the load falls back to the single-folder call.
        return folder != null && folder.canSyncable() && MailDisplayerRuler.isSessionable(folder)
                && mSentMailbox != null;
    }

    @Override
    public void changeAllReadStatus(final boolean isRead, final ApiCallback<ApiCallback.VoidResult> listener) {

        // The oldest cached server id of the folder goes with the request. An empty result is only
        // logged, and the request still goes out with it.
        final String oldestSerId = obtainOldestSerId();
        if (TextUtils.isEmpty(oldestSerId)) {
            EmailLogger.error("AbsDefaultMailDisplayer", "changeAllReadStatus obtain oldestSerId fail for it is null");
        }

        // A missing folder, a missing account or a null mailApi is each reported to the caller as
        // success, not as an exception.
        if (mCurrentFolder == null) {
            EmailLogger.error("AbsDefaultMailDisplayer", "changeAllReadStatus fail, for currentFolder is null");

            if (listener != null) {
                listener.onSuccess(ApiCallback.VoidResult.success());
            }
            return;
        }
        if (TextUtils.isEmpty(mAccountName) && mDefaultMailLoader != null) {
            mAccountName = mDefaultMailLoader.mAccountName;
        }
        if (TextUtils.isEmpty(mAccountName)) {
            EmailLogger.error("AbsDefaultMailDisplayer", "changeAllReadStatus fail, for accountName is " + mAccountName);
            if (listener != null) {
                listener.onSuccess(ApiCallback.VoidResult.success());
            }

        } else {
            MailApi mailApi = getMailApi(mAccountName);

            if (mailApi != null) {
                // Passes the result through to the caller and logs any exception before forwarding
                // it.
                ApiCallback<ApiCallback.VoidResult> changeReadListener = new ApiCallback<ApiCallback.VoidResult>() {

                    @Override
                    public void onSuccess(ApiCallback.VoidResult result) {
                        if (listener != null) {
                            listener.onSuccess(result);
                        }
                    }

                    @Override
                    public void onException(AlimeiSdkException e) {
                        EmailLogger.error("AbsDefaultMailDisplayer", "changeAllReadStatus fail", e);
                        if (listener != null) {
                            listener.onException(e);
                        }
                    }
                };

                mailApi.changeMailAllReadStatus(mCurrentFolder.getId(), isRead, oldestSerId, changeReadListener);
            } else {
                EmailLogger.error("AbsDefaultMailDisplayer", "changeAllReadStatus fail, for mailApi is null");

                if (listener != null) {
                    listener.onSuccess(ApiCallback.VoidResult.success());
                }
            }
        }
    }

    private String obtainOldestSerId() {
        // Like getOldestSerId but for the current folder only, and it does not require the folder
        // to be syncable. It returns the server id with the smallest timeStamp, or null when no
        // mail matches or the scan throws.
        final FolderModel folder = mCurrentFolder;
        if (folder == null) {
            EmailLogger.error("AbsDefaultMailDisplayer", "obtainOldestSerId fail, for currentFolder is null");
            return null;
        }

        String serverId = null;
        try {
            Map<Long, MailSnippetModel> mailMaps = mDefaultMailLoader.mAllMailMap;
            Iterator<MailSnippetModel> mailIter = mailMaps.values().iterator();
            long lastTimestamp = Long.MAX_VALUE;
            MailSnippetModel mail;
            while (mailIter.hasNext()) {
                mail = mailIter.next();
                if(mail.folderId == folder.getId()) {
                    if (lastTimestamp > mail.timeStamp) {
                        lastTimestamp = mail.timeStamp;
                        serverId = mail.serverId;
                    }
                }
            }
        } catch (Throwable t) {
            EmailLogger.error("obtainOldestSerId exception",t);
            serverId = null;
        }
        return serverId;
    }

    @Override
    protected void executeLoad() {
        // Listeners are told that loading has started. The loader then gets the callback for its
        // results and the query for the first and last rows shown.
        notifyLoadStarted();
        mDefaultMailLoader.executeLoading(mLoaderCallback, mLoaderQuery);
    }

    private void fillFolderMails() {
        // Keeps only mails at or after the folder's oldest-item timestamp from the loader, sorts
        // them with MailComparator and replaces mListDatas. An exception is logged and leaves
        // mListDatas as it was at that moment, which may be cleared or only partly filled.
        final FolderModel folder = mCurrentFolder;
        if (folder == null) {
            return;
        }
        try {
            long oldestItemTimeStamp = mDefaultMailLoader.getFolderOldestItem(folder.getId());
            Long folderId = folder.getId();
            Map<Long, MailSnippetModel> mailMaps = mDefaultMailLoader.mFolderMailMaps.get(folderId);
            // A folder with no cached mails empties the list, so rows from the previously shown
            // folder do not remain.
            if (mailMaps == null || mailMaps.size() == 0) {
                mListDatas.clear();
                return;
            }
            ArrayList<MailSnippetModel> mails = new ArrayList<MailSnippetModel>();
            boolean isSessionable = MailDisplayerRuler.isSessionable(folder);
            // Sessionable folders show one row per conversation, which is the conversation's
            // firstMail and not the item itself. conversationIds marks each conversation already
            // handled, so later mails of the same conversation are skipped. For example, three
            // mails in conversation A and one in B give two rows, each kept only if its firstMail
            // is new enough. An id with no conversation object is not marked, so every item with
            // that id looks it up again and is dropped.
            if(isSessionable) {
                Map<String, Boolean> conversationIds = new HashMap<String, Boolean>();
                Iterator<MailSnippetModel> models = mailMaps.values().iterator();
                MailSnippetModel item;
                String conversationId;
                while (models.hasNext()) {
                    item = models.next();
                    if(item != null) {
                        conversationId = DefaultMailLoader.getConversationId(item);
                        if (!conversationIds.containsKey(conversationId)) {
                            MailConversationObject conversation =
                                    mDefaultMailLoader.mConversationMap.get(conversationId);
                            if (conversation != null) {
                                conversationIds.put(conversationId, true);
                                if (conversation.firstMail.timeStamp >= oldestItemTimeStamp) {
                                    mails.add(conversation.firstMail);
                                }
                            }
                        }
                    }
                }
            } else {
                Iterator<MailSnippetModel> models = mailMaps.values().iterator();
                MailSnippetModel item;
                while (models.hasNext()) {
                    item = models.next();
                    if (item != null && item.timeStamp >= oldestItemTimeStamp) {
                        mails.add(item);
                    }
                }
            }

            // Sorting comes before the divider pass, which compares each mail only with the one
            // before it.
            Collections.sort(mails, MailComparator.instance);

            mListDatas.clear();
            // For example, mails at 9:00 and 8:00 on one day and 18:00 on the day before become
            // divider, mail, mail, divider, mail. The first mail always gets a divider, and each
            // divider takes the timeStamp and lastReadTimeStamp of the mail after it.
            if(mShowDivider) {
                if(mails.size() > 0) {
                    MailSnippetModel prevMail = null;
                    MailSnippetModel nowMail = null;
                    boolean needDivider;
                    int position = 0;
                    for(Iterator<MailSnippetModel> itMail = mails.iterator(); itMail.hasNext();) {
                        nowMail = itMail.next();
                        Long nowDayTime = TimeUtils.getDayTime(nowMail.timeStamp);
                        needDivider = false;
                        if(position == 0) {
                            needDivider = true;
                        } else {
                            Long preDayTime = TimeUtils.getDayTime(prevMail.timeStamp);
                            if(preDayTime.longValue() != nowDayTime.longValue()) {
                                needDivider = true;
                            }
                        }

                        position++;

                        if(needDivider) {
                            MailSnippetModel divider = MailSnippetModel.createTimeDivider(nowMail.timeStamp, nowMail.lastReadTimeStamp);
                            mListDatas.add(divider);
                        }
                        mListDatas.add(nowMail);
                        prevMail = nowMail;
                    }
                }
            } else {
                mListDatas.addAll(mails);
            }

        } catch(Throwable t) {
            EmailLogger.error(TAG, t);
        }
    }

    @Override
    public boolean hasMoreHistoryMail() {
        // Outgoing, recent-read and all-favorite folders never report more history. For common
        // mail the answer is the last load result, but false while no rows are shown. Other
        // folders ask MailApi by folder id and type. A missing account, a missing folder or a null
        // mailApi gives false.
        boolean result = false;
        final UserAccountModel account = mDefaultMailLoader.mAccountModel;
        final FolderModel folder = mCurrentFolder;
        if(account != null && folder != null) {
            if(folder.isOutgoingFolder() || folder.isRecentReadFolder() || folder.isAllFavoriteFolder()) {
                result = false;
            } else if(mCommonMail) {
                result = mListDatas.size() > 0 ? mHasMoreMail : false;
            } else {
                MailApi mailApi = getMailApi(account.accountName);
                if (mailApi != null) {
                    result = getMailApi(account.accountName).hasMoreHistoryMails(folder.getId(), folder.type);
                }
            }
        }
        return result;
    }

    @Override
    protected void onRelease() {
        // The callback is released before the loader. With the folder and sent mailbox cleared,
        // refreshMail and history loads do nothing until switchToFolder sets a folder again, and
        // the sent mailbox is looked up again on the next load event.
        mListDatas.clear();
        mDefaultMailLoader.releaseCallback(mLoaderCallback);
        mDefaultMailLoader.releaseLoader();

        mCurrentFolder = null;
        mSentMailbox = null;
    }

    @Override
    public List<MailSnippetModel> getConversationMailList(String conversationId) {
        return mDefaultMailLoader.getConversationMailList(conversationId);
    }

    @Override
    public int getUnreadCount() {
        // Returns 0 without a current folder. Otherwise the loader's local unread count for the
        // folder is returned.
        int unreadCount = 0;
        if (mCurrentFolder != null) {
            Long folderId = mCurrentFolder.getId();
            unreadCount = mDefaultMailLoader.getLocalFolderUnreadCount(folderId);
        }
        return unreadCount;
    }

    @Override
    public List<MailSnippetModel> getUnreadList() {
        // Requires a current folder, because mCurrentFolder is dereferenced directly. Unlike
        // fillFolderMails, this applies no oldest-item cutoff and no conversation grouping: every
        // cached unread mail of the folder is returned, sorted by MailComparator. After an
        // exception, the mails collected so far are still sorted and returned.
        long folderId = mCurrentFolder.getId();
        Map<Long, MailSnippetModel> mailMaps = mDefaultMailLoader.mAllMailMap;
        ArrayList<MailSnippetModel>  mails = new ArrayList<MailSnippetModel>();
        Iterator<MailSnippetModel> mailIter = mailMaps.values().iterator();
        MailSnippetModel mail;
        try {
            while(mailIter.hasNext()) {
                mail = mailIter.next();
                if (!mail.isRead && mail.folderId == folderId) {
                    mails.add(mail);
                }
            }
        } catch (Throwable t) {
            t.fillInStackTrace();
            EmailLogger.error(TAG, "getUnreadList error", t);
        }
        if (mails.size() > 0) {
            Collections.sort(mails, MailComparator.instance);
        }
        return mails;
    }

    @Override
    public List<MailSnippetModel> getAttachmentList() {
        // Same pattern as getUnreadList, with null entries skipped: cached mails of the current
        // folder that have attachments, sorted, and a partial list returned after an exception.
        ArrayList<MailSnippetModel> mails = new ArrayList<MailSnippetModel>();
        long folderId = mCurrentFolder.getId();
        Map<Long, MailSnippetModel> mailMaps = mDefaultMailLoader.mAllMailMap;
        Iterator<MailSnippetModel> mailIter = mailMaps.values().iterator();
        MailSnippetModel mail;
        try {
            while (mailIter.hasNext()) {
                mail = mailIter.next();
                if (mail != null && mail.hasAttachment && mail.folderId == folderId) {
                    mails.add(mail);
                }
            }
        } catch (Throwable t) {
            t.fillInStackTrace();
            EmailLogger.error(TAG, "getAttachmentList error", t);
        }
        if (mails.size() > 0) {
            Collections.sort(mails, MailComparator.instance);
        }
        return mails;
    }

    @Override
    public List<MailSnippetModel> getTagList(String tag) {
        // An empty or null tag returns null, not an empty list. Otherwise the result holds the
        // cached mails of the current folder that have a tag equal to it, compared with
        // case-sensitive equals, and sorted by MailComparator.
        List<MailSnippetModel>  mails = null;
        if (!TextUtils.isEmpty(tag)) {
            mails = new ArrayList<MailSnippetModel>();
            long folderId = mCurrentFolder.getId();
            Map<Long, MailSnippetModel> mailMaps = mDefaultMailLoader.mAllMailMap;
            Iterator<MailSnippetModel> mailIter = mailMaps.values().iterator();
            MailSnippetModel mail;
            try {
                while(mailIter.hasNext()) {
                    mail = mailIter.next();
                    if (mail != null && mail.folderId == folderId) {
                        List<String> mailTags = mail.tags;
                        if (mailTags != null && !mailTags.isEmpty()) {
                            for (String mailTag : mailTags) {
                                if (mailTag != null && mailTag.equals(tag)) {
                                    mails.add(mail);
                                }
                            }
                        }
                    }
                }
            } catch (Throwable t) {
                t.fillInStackTrace();
                EmailLogger.error(TAG, "getTagList error", t);
            }
            if (mails.size() > 0) {
                Collections.sort(mails, MailComparator.instance);
            }
        }
        return mails;
    }
}
