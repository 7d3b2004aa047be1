/*
 * Keeps a date-sorted, day-divided list of the mails that carry one tag, built from what a shared
 * DefaultMailLoader has loaded for the whole mailbox or for one folder. The loader callback feeds
 * preload, load and change batches into addMail, changeMail and deleteMail, which maintain
 * mTagMailsMap keyed by mail id. fillTagMails then rebuilds mListDatas from that map, optionally
 * collapsing the mails into one entry per conversation. Paging through history asks the server for
 * tagged mail older than an end time, and that end time is kept per account in a MessageSync row.
 * Each load clears the list and both maps before the loader is asked to run again.
 */
package com.alibaba.alimei.sdk.displayer;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.model.UserAccountModel;
import com.alibaba.alimei.orm.query.Select;
import com.alibaba.alimei.orm.query.Update;
import com.alibaba.alimei.restfulapi.response.data.MailSearchResult;
import com.alibaba.alimei.sdk.api.MailApi;
import com.alibaba.alimei.sdk.db.mail.entry.MessageSync;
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
import unnamed.TimeUtils;

public class DefaultTagMailDisplayer extends Displayer<MailSnippetModel> {

    /**
     * Selects the branch of handleLoadHistoryEndTime that writes mMoreHistoryEndTime into the
     * MessageSync row, inserting the row if none exists.
     */
    private static final int SAVE_ENDTIME = 1;

    /**
     * Selects the branch that reads mMoreHistoryEndTime from the stored row, or sets it to 0 when
     * no row exists.
     */
    private static final int INIT_ENDTIME = 0;

    /**
     * Set only by the server callback in loadMoreHistoryMailBackup; it becomes false once a page
     * comes back with no mails.
     */
    private boolean hasMoreTagHistoryMails = true;

    /**
     * Cached row, looked up at most once while it stays null and then reused for later reads and
     * updates.
     */
    private MessageSync mMessageSync;

    /**
     * Lets onLoadFinished fetch history automatically on the first finished load only.
     */
    private boolean isFirstLoadMoreMails = true;

    /**
     * Public and non-final, so any caller can change the threshold that onLoadFinished compares
     * against.
     */
    public static int DEFAULT_TAG_MAIL_SIZE = 20;

    /**
     * Null means the whole mailbox; otherwise containsTag accepts only mails whose folderId equals
     * this folder's id.
     */
    private FolderModel mCurrentFolder;

    private MailApi mailApi;

    /**
     * Mails that passed containsTag, keyed by id; it is the source for fillTagMails and
     * getUnreadCount.
     */
    private final HashMap<Long, MailSnippetModel> mTagMailsMap;

    /**
     * Mails seen by changeMail since the last executeLoad; containsTag accepts these even when
     * their tags no longer include mTag.
     */
    private HashMap<Long, MailSnippetModel> mTempHoldMailsMap;

    private final String mTag;

    private final DefaultMailLoader mDefaultMailLoader;

    public DefaultTagMailDisplayer(DefaultMailLoader mailLoader, String tag) {
        super(mailLoader.mAccountName);
        mDefaultMailLoader = mailLoader;
        mTag = tag;
        mTagMailsMap = new HashMap<Long, MailSnippetModel>();
        mTempHoldMailsMap = new HashMap<>();
        mailApi = mailLoader.getMailApi();
    }

    /**
     * When true, fillTagMails shows one entry per conversation that has the tag instead of every
     * tagged mail.
     */
    private boolean isSessionable = true;

    public DefaultTagMailDisplayer(DefaultMailLoader mailLoader, String tag, boolean isSessionable) {
        this(mailLoader, tag);
        this.isSessionable = isSessionable;
    }

    /**
     * A negative value means no end time is known yet; after
     * handleLoadHistoryEndTime(INIT_ENDTIME) runs it holds the stored value, or 0.
     */
    private long mMoreHistoryEndTime = -1L;

    /**
     * Registered with the loader in executeLoad and released in onRelease; every batch of mails
     * reaches this displayer through it.
     */
    private DefaultMailLoader.LoaderCallback mLoaderCallback = new DefaultMailLoader.LoaderCallback() {

        @Override
        public void onPreloadFinished(List<MailSnippetModel> mails) {
            // The source is the loader's map of all mail when no folder is selected, otherwise
            // that folder's map, which may be null if the loader holds nothing for it.
            Map<Long, MailSnippetModel> mailMaps;
            if (mCurrentFolder == null) {
                mailMaps = mDefaultMailLoader.mAllMailMap;
            } else {
                mailMaps = mDefaultMailLoader.mFolderMailMaps.get(mCurrentFolder
                        .getId());
            }

            if (mailMaps != null && mailMaps.size() > 0) {
                Iterator<MailSnippetModel> it = mailMaps.values().iterator();
                while (it.hasNext()) {
                    MailSnippetModel model = it.next();
                    // Results are ignored here because fillTagMails rebuilds the whole list right
                    // after.
                    addMail(model);
                }
                fillTagMails();
            }
            // Listeners are told of success even when the source map is empty or null.
            notifyPreLoadSuccess();
        }

        @Override
        public void onLoadFinished() {
            Map<Long, MailSnippetModel> mailMaps;
            if (mCurrentFolder == null) {
                mailMaps = mDefaultMailLoader.mAllMailMap;
            } else {
                mailMaps = mDefaultMailLoader.mFolderMailMaps.get(mCurrentFolder
                        .getId());
            }

            if (mailMaps != null && mailMaps.size() > 0) {
                Iterator<MailSnippetModel> it = mailMaps.values().iterator();
                while (it.hasNext()) {
                    MailSnippetModel model = it.next();
                    addMail(model);
                }
                fillTagMails();
            }
            notifyLoadSuccess();

            // Loads the stored history end time before any history paging can start.
            handleLoadHistoryEndTime(INIT_ENDTIME);
            int size = mListDatas.size();
            // The size counts time dividers as well as mails, so for example 15 mails spread over
            // 6 days give 21 entries and no automatic fetch.
            if (size < DEFAULT_TAG_MAIL_SIZE && isFirstLoadMoreMails) {
                loadMoreHistoryMail(null);
            }
            // Cleared whatever the size was, so later loads never page automatically.
            isFirstLoadMoreMails = false;
        }


        @Override
        public void onDataChanged(List<MailSnippetModel> addList, List<MailSnippetModel> changeList, List<MailSnippetModel> deleteList) {
            // Notifies only when at least one add, change or delete altered the tag map.
            boolean needNotify = handleMailGroup(addList, changeList, deleteList);

            // 通知观察者数据已被改变
            if (needNotify) {
                notifyDataChanged();
            }
        }
    };

    public void refreshMail() {
    }

    public void loadMoreHistoryMail(final ApiCallback<ApiCallback.VoidResult> listener) {
    }

    public boolean hasMoreHistoryMail() {
        return false;
    }

    /**
     * Uses the newest listed mail's timestamp as the sync start, skipping a leading time divider;
     * with an empty list the start is -1, and a list holding only a divider uses that divider's
     * timestamp.
     */
    public void refreshMailBackup() {
        if (mAccountName != null) {
            long startTime = -1;
            int size = mListDatas.size();
            if (size > 0) {
                MailSnippetModel mailSnippetModel = mListDatas.get(0);
                if (mailSnippetModel != null && mailSnippetModel.isTimeDivider) {
                    if (size >= 2) {
                        mailSnippetModel = mListDatas.get(1);
                    }
                }
                if (mailSnippetModel != null) {
                    startTime = mailSnippetModel.timeStamp;
                }
            }

            if (mailApi != null) {
                mailApi.startSyncMailByTagFromServer(mTag, startTime, -1);
            }
        }
    }

    /**
     * The end time defaults to the oldest listed mail's timestamp minus 1000, so a last mail at
     * 5000 gives 4000; a non-negative mMoreHistoryEndTime overrides it.
     */
    public void loadMoreHistoryMailBackup(final ApiCallback<ApiCallback.VoidResult> listener) {
        long endTime = -1;
        int size = mListDatas.size();
        if (size > 0) {
            MailSnippetModel mailSnippetModel = mListDatas.get(size - 1);
            if (mailSnippetModel != null) {
                endTime = mailSnippetModel.timeStamp - 1000;
            }
        }
        if (mMoreHistoryEndTime >= 0) {
            endTime = mMoreHistoryEndTime;
        }
        ApiCallback<MailSearchResult> mailApiCallback = new ApiCallback<MailSearchResult>() {
            @Override
            public void onSuccess(MailSearchResult data) {
                // A null result leaves the flag untouched and never calls the listener.
                if (data != null) {
                    int size = 0;
                    if (data.getMailList() != null) {
                        size = data.getMailList().size();
                    }
                    // An empty or missing mail list marks history as exhausted. The listener hears
                    // of success after the new end time is stored.
                    if (size <= 0) {
                        hasMoreTagHistoryMails = false;
                    } else {
                        hasMoreTagHistoryMails = true;
                    }

                    if (size > 0) {
                        // The next page ends 1000 below the date of the last mail in the returned
                        // list, and that value is persisted at once.
                        mMoreHistoryEndTime = data.getMailList().get(size - 1).getDate() - 1000;

                        handleLoadHistoryEndTime(SAVE_ENDTIME);
                    }

                    if (listener != null) {
                        listener.onSuccess(ApiCallback.VoidResult.create());
                    }
                }


            }

            @Override
            public void onException(AlimeiSdkException e) {
                if (listener != null) {
                    listener.onException(e);
                }
            }
        };

        if (mailApi != null) {
            // A start of -1 is passed together with the computed end time.
            mailApi.queryMailByTagFromServer(mTag, -1, endTime, mailApiCallback);
        }

    }

    /**
     * An empty list reports no more history whatever the flag says.
     */
    public boolean hasMoreHistoryMailBackup() {
        int size = mListDatas.size();
        if (size <= 0) {
            return false;
        }
        return hasMoreTagHistoryMails;
    }


    /**
     * Returns false only when the mail lacks the tag and was not already in the map; removing it
     * first makes a mail that lost the tag drop out.
     */
    private boolean addMail(MailSnippetModel mailModel) {
        boolean result = true;
        synchronized (this) {
            Long id = mailModel.getId();
            MailSnippetModel oldModel = mTagMailsMap.remove(id);
            // 邮件包含目标标签，在参与排序
            if (containsTag(mailModel)) {
                mTagMailsMap.put(id, mailModel);
            } else {
                // 原来邮件存在，在包含标签，此时需要刷新
                if (oldModel == null) {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Checks in order: null mail, wrong folder, then the tag list, which is skipped for mails held
     * by changeMail.
     */
    private boolean containsTag(MailSnippetModel mailModel) {
        boolean result = true;
        // 1.不包含的情况有：邮件为空
        if (mailModel == null) {
            result = false;
        } else {
            // 2.邮件不再当前展示分类文件夹中
            if (mCurrentFolder != null
                    && mailModel.folderId != mCurrentFolder.getId()) {
                result = false;
            } else {
                // 3.邮件不再临时验证标签表中，并且不包含对应的邮件
                Long id = mailModel.getId();
                // A held mail in the right folder counts as tagged even if its tags are null.
                if (!mTempHoldMailsMap.containsKey(id)) {
                    // 4.邮件不包含标签信息或者不包含目标标签
                    if (mailModel.tags == null
                            || !mailModel.tags.contains(mTag)) {
                        result = false;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns true only when the mail was in the tag map, since only then does the list change.
     */
    private boolean deleteMail(MailSnippetModel mailModel) {
        boolean result = false;
        synchronized (this) {
            Long id = mailModel.getId();
            // 删除邮件中缓存的标签改邮件信息
            mTempHoldMailsMap.remove(id);
            // 需要被包含标签列表中删除不再包含的被删除的邮件
            MailSnippetModel oldModel = mTagMailsMap.remove(id);
            // 列表中没有改邮件，导致列表不需要刷新界面
            if (oldModel != null) {
                result = true;
            }
        }

        return result;
    }

    /**
     * The mail is held before containsTag runs, so a changed mail in the current folder, or in any
     * folder when none is selected, is always put back in the map. The result is true only when
     * the mail was there before; a mail newly entering the map returns false.
     */
    private boolean changeMail(MailSnippetModel mailModel) {
        boolean result = false;
        synchronized (this) {
            Long id = mailModel.getId();
            // 由于邮件的标签等等信息被改变了，所以记录下来
            mTempHoldMailsMap.put(id, mailModel);
            // 这个邮件包含目标标签
            boolean containsTag = containsTag(mailModel);
            // 首先从原来
            MailSnippetModel oldModel = mTagMailsMap.remove(id);
            // 如果包含标签，那么这个邮件要被重新加入，并排序
            if (containsTag) {
                mTagMailsMap.put(id, mailModel);
            }

            // 如果列表中原来存在这个列表，那么当前改变会导致列表UI需要刷新
            if (oldModel != null) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Applies deletes, then adds, then changes, and rebuilds the list once at the end if any step
     * altered the map. With this order, a mail in both the delete and change lists is first
     * dropped from the hold map, then held and listed again.
     */
    private boolean handleMailGroup(List<MailSnippetModel> addList,
                                    List<MailSnippetModel> changeList, List<MailSnippetModel> deleteList) {
        boolean needFill = false;
        synchronized (this) {
            if (deleteList != null) {
                for (MailSnippetModel mailModel : deleteList) {
                    boolean tempResult = deleteMail(mailModel);
                    // Once true, needFill stays true for the rest of the batch.
                    if (tempResult || needFill) {
                        needFill = true;
                    }
                }
            }

            if (addList != null) {
                for (MailSnippetModel mailModel : addList) {
                    boolean tempResult = addMail(mailModel);
                    if (tempResult || needFill) {
                        needFill = true;
                    }
                }
            }

            if (changeList != null) {
                for (MailSnippetModel mailModel : changeList) {
                    boolean tempResult = changeMail(mailModel);
                    if (tempResult || needFill) {
                        needFill = true;
                    }
                }
            }

            if (needFill) {
                fillTagMails();
            }
        }

        return needFill;
    }

    /**
     * Rebuilds mListDatas from mTagMailsMap: pick the entries, sort them, then put a time divider
     * before the first entry of each day. An empty map just clears the list.
     */
    private synchronized void fillTagMails() {
        int tagMailSize = mTagMailsMap.size();
        if (tagMailSize == 0) {
            mListDatas.clear();
        } else {
            ArrayList<MailSnippetModel> targetList = new ArrayList<MailSnippetModel>();
            Iterator<MailSnippetModel> it = mTagMailsMap.values().iterator();
            if (isSessionable) {
                // Records the conversation ids already added, so each conversation adds its entry
                // once.
                HashMap<String, Boolean> cs = new HashMap<String, Boolean>();

                while (it.hasNext()) {
                    MailSnippetModel mailModel = it.next();
                    // 2.不为空的邮件
                    if (mailModel != null) {
                        String cid = DefaultMailLoader.getConversationId(mailModel);
                        // 3.所在的集合中是否存储过同名的邮件会话
                        if (!cs.containsKey(cid)) {
                            // A conversation missing from the loader's map, or one without the
                            // tag, is skipped and not recorded, so its other mails check it again.
                            MailConversationObject conversationObj = mDefaultMailLoader.mConversationMap
                                    .get(cid);
                            if (conversationObj != null) {
                                // 4.拿到所在集合的目标会话的定位，看看最终目标标签是否拥有，如果拥有才是需要找到的邮件
                                if (conversationObj.hasTag(mTag)) {
                                    // The added entry is the conversation's firstMail, which may
                                    // differ from the mail being iterated.
                                    cs.put(cid, true);
                                    // 会话包含目标标签时，加入会话的第一封邮件
                                    targetList.add(conversationObj.firstMail);
                                }
                            }
                        }
                    }
                }
            } else {
                while (it.hasNext()) {
                    MailSnippetModel mailModel = it.next();
                    if (mailModel != null) {
                        targetList.add(mailModel);
                    }
                }
            }

            // Sorting must come before dividers are placed, because a divider goes in whenever the
            // day differs from the previous kept entry.
            Collections.sort(targetList, MailComparator.instance);
            mListDatas.clear();
            int targetMailsSize = targetList.size();
            if (targetMailsSize > 0) {
                MailSnippetModel lastMailModel = null;
                for (MailSnippetModel mailModel : targetList) {
                    Long currentTimeStarts = TimeUtils
                            .getDayStart(mailModel.timeStamp);
                    boolean appendTimeDivider = false;

                    // For example, mails at 10:00 and 09:00 on one day and one from the day before
                    // give divider, mail, mail, divider, mail.
                    if (lastMailModel == null) {
                        appendTimeDivider = true;
                    } else {
                        Long lastTimeStarts = TimeUtils
                                .getDayStart(lastMailModel.timeStamp);
                        // 根据天区分来增加时间分割线
                        if (lastTimeStarts.longValue() != currentTimeStarts
                                .longValue()) {
                            appendTimeDivider = true;
                        }
                    }

                    // Non-conversation entries must pass containsTag again; skipped entries do not
                    // update lastMailModel, so the next day comparison uses the last entry shown.
                    if (mailModel.isConversation || containsTag(mailModel)) {
                        if (appendTimeDivider) {
                            MailSnippetModel timeDivider = MailSnippetModel
                                    .createTimeDivider(mailModel.timeStamp, mailModel.lastReadTimeStamp);
                            mListDatas.add(timeDivider);
                        }
                        mListDatas.add(mailModel);
                        lastMailModel = mailModel;
                    }
                }
            }
        }
    }

    @Override
    public synchronized void load() {
        executeLoad();
    }

    public synchronized void load(boolean isSessionable) {
        // If the mode is unchanged, only success is notified and nothing reloads.
        if (this.isSessionable == isSessionable) {
            notifyLoadSuccess();
        } else {
            this.isSessionable = isSessionable;
            load();
        }
    }

    public void load(FolderModel folderModel) {
        synchronized (this) {
            // The same folder id notifies without reloading; any switch that involves null,
            // including from null to null, reloads.
            if (mCurrentFolder != null && folderModel != null && mCurrentFolder.getId() == folderModel.getId()) {
                notifyLoadSuccess();
            } else {
                mCurrentFolder = folderModel;
                load();
            }
        }
    }

    @Override
    protected void executeLoad() {
        // The maps are cleared before the loader runs so its callbacks rebuild them from scratch.
        mListDatas.clear();
        mTagMailsMap.clear();
        mTempHoldMailsMap.clear();
        notifyLoadStarted();
        mDefaultMailLoader.executeLoading(mLoaderCallback, null);
    }

    @Override
    protected void onRelease() {
        mDefaultMailLoader.releaseCallback(mLoaderCallback);
    }

    public List<MailSnippetModel> getConversationMailList(String conversationID) {
        return mDefaultMailLoader.getConversationMailList(conversationID);
    }

    /**
     * 读取或保存加载历史邮件的结束时间
     */
    private void handleLoadHistoryEndTime(int handleType) {
        // Does nothing without an account model.
        UserAccountModel accountModel = (mDefaultMailLoader == null ? null : mDefaultMailLoader.mAccountModel);
        if (accountModel != null) {
            try {
                long accountId = accountModel.getId();
                // The row is keyed by account id, the account id as a string in itemId, and type
                // 8.
                if (mMessageSync == null) {
                    Select messageSyncselect = new Select(MessageSync.class);
                    messageSyncselect.columnAnd("accountId", accountId);
                    messageSyncselect.columnAnd("itemId", "" + accountId);
                    messageSyncselect.columnAnd("type", 8);
                    messageSyncselect.addColumns("_id", "lastsynctime");
                    mMessageSync = (MessageSync) messageSyncselect.executeSingle();
                }

                if (handleType == INIT_ENDTIME) {
                    if (mMessageSync == null) {
                        mMoreHistoryEndTime = 0;
                    } else {
                        mMoreHistoryEndTime = mMessageSync.lastsynctime;
                    }
                } else if (handleType == SAVE_ENDTIME) {
                    if (mMessageSync == null) {
                        mMessageSync = new MessageSync();
                        mMessageSync.lastsynctime = mMoreHistoryEndTime;
                        mMessageSync.accountId = accountId;
                        mMessageSync.type = 8;
                        mMessageSync.itemId = "" + accountId;
                        // The id returned by save is kept so later saves update this same row.
                        mMessageSync.id = mMessageSync.save();
                    } else {
                        Update update = new Update(MessageSync.class);
                        update.addUpdateColumn("lastsynctime", mMoreHistoryEndTime);
                        update.columnAnd("_id", mMessageSync.id);
                        update.columnAnd("accountId", accountId);
                        update.execute();
                        // Keeps the cached row matching what was written.
                        mMessageSync.lastsynctime = mMoreHistoryEndTime;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getUnreadCount() {
        int unreadMailCount = 0;
        if (mTagMailsMap != null) {
            Iterator<MailSnippetModel> iterator = mTagMailsMap.values().iterator();
            while (iterator.hasNext()) {
                MailSnippetModel mailSnippetModel = iterator.next();
                if (!mailSnippetModel.isRead) {
                    unreadMailCount++;
                }
            }
        }
        return unreadMailCount;
    }
}
