/*
 * Keeps an in-memory index of one account's mail snippets for the mail list, loads it from the
 * local database in pages on a worker thread, and keeps it current from data-change and send-mail
 * events. Loaders are cached per instance id. executeLoading registers a callback, installs the
 * two listeners once and starts the paged load, which reports through onPreloadFinished and
 * onLoadFinished. addMails, changesMails and deleteMails update the id, server-id, folder and
 * conversation indexes together under the instance lock. The batch operations expand server ids to
 * whole conversations on request and forward them to the mail APIs, while releaseLoader cancels a
 * running load and empties the caches.
 */
package com.alibaba.alimei.sdk.displayer;

import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.alibaba.alimei.framework.datasource.DataGroupModel;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.model.UserAccountModel;
import com.alibaba.alimei.framework.perf.MonitorPriority;
import com.alibaba.alimei.orm.AlimeiOrm;
import com.alibaba.alimei.restfulapi.tracker.fullstatistics.FullFlowUtils;
import com.alibaba.alimei.restfulapi.tracker.fullstatistics.model.AlimeiFullFlowUnifyStatisticsModel;
import com.alibaba.alimei.sdk.api.MailAdditionalApi;
import com.alibaba.alimei.sdk.api.MailApi;
import com.alibaba.alimei.sdk.datasource.DatasourceCenter;
import com.alibaba.alimei.sdk.datasource.MailboxDatasource;
import com.alibaba.alimei.sdk.datasource.MessageDatasource;
import com.alibaba.alimei.sdk.displayer.comparator.MailComparator;
import com.alibaba.alimei.sdk.model.FolderModel;
import com.alibaba.alimei.sdk.model.MailGroupModel;
import com.alibaba.alimei.sdk.model.MailSnippetModel;
import com.alibaba.alimei.sdk.threadpool.ThreadPriority;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import unnamed.AccountManager;
import unnamed.AccountProvider;
import unnamed.ApiCallback;
import unnamed.CountFormatter;
import unnamed.DataChangeObserver;
import unnamed.EmailLogger;
import unnamed.ErrorLogger;
import com.alibaba.alimei.framework.eventcenter.EventListener;
import com.alibaba.alimei.framework.eventcenter.EventMessage;
import unnamed.ExceptionFormatter;
import unnamed.LogFormatter;
import unnamed.LongKeyHashMap;
import unnamed.MonitorLogger;
import unnamed.SdkConfig;
import unnamed.TaskExecutor;

/**
 * 邮件加载器
 * 用于界面与数据层交互
 */
public class DefaultMailLoader {

    private final static String TAG = "DefaultMailLoader";

    // 缓存的邮件加载器
    private static HashMap<Long, DefaultMailLoader> sLoaderMap = new HashMap<Long, DefaultMailLoader>(5);
    // 初始显示邮件数
    private final static int DEFAULT_INIT_PAGE_SIZE = 100;
    // 默认每页加载邮件数
    private final static int DEFAULT_STEP_PAGE_SIZE = 100;
    // 默认最大加载邮件数
    private final static int DEFAULT_MAX_PAGE_SIZE = 500;

    /**
     * 加载阶段-初始
     */
    private final static int LOAD_STAGE_INIT = 0;

    /**
     * 加载阶段-加载中
     */
    private final static int LOAD_STAGE_LOADING = 1;

    /**
     * 加载阶段-加载完成
     */
    private final static int LOAD_STAGE_FINISHED = 2;

    // 当前加载阶段
    private int mCurrentStage = LOAD_STAGE_INIT;

    // 当前加载器对应instance Id
    private final Long mInstanceId;

    /**
     * Resolved by the background load from the account name; while it is null,
     * reloadFolderOldestItem returns without querying.
     */
    UserAccountModel mAccountModel;

    // 对应加载器的账户
    final String mAccountName;

    /**
     * Generation counter: each load start and each releaseLoader increments it, and the background
     * task compares its captured value at checkpoints, so a superseded task stops before touching
     * the stage or the callbacks.
     */
    private AtomicLong mWatcher = new AtomicLong(0);

    // 数据变化监听器
    private DataChangeObserver mContentObserver;

    /**
     * Guarded by its own monitor rather than the instance lock, and iterated only through
     * snapshots from copyCallbacks, so callbacks can register or release while others are being
     * notified.
     */
    private final ArrayList<LoaderCallback> mCallbacks = new ArrayList<LoaderCallback>(5);

    // 邮件变化规则
    MailDisplayerRuler mMailDisplayerRuler = new MailDisplayerRuler();
    // 邮件加载监听器集合
    final ArrayList<LoaderObserver> mLoaderObservers = new ArrayList<LoaderObserver>(5);

    // 所有邮件Map
    final Map<Long, MailSnippetModel> mAllMailMap;
    // 所有邮件serverId Map
    final Map<String, MailSnippetModel> mAllMailServerIdMap;

    /**
     * Maps a conversation id from getConversationId to its grouped mails; it is filled only for
     * mails whose folder MailDisplayerRuler.isAggregationable accepts.
     */
    final Map<String, MailConversationObject> mConversationMap;

    // 文件夹与邮件对应MAP
    Map<Long, LongKeyHashMap<Long, MailSnippetModel>> mFolderMailMaps;
    /**
     * Folder cache that getFolderModel uses only below API 16; on newer devices mFolderArray holds
     * the cache instead.
     */
    final Map<Long, FolderModel> mFolderMap;

    //文件夹中最早邮件
    private Map<Long, Long> mFolderOldestItemMap;

    /**
     * Send-mail event listener, created once by executeLoading and unregistered and nulled by
     * releaseLoader, so the next load registers a new one.
     */
    private EventListener mEventListener;

    /**
     * LongSparseArray needs API 16, so this flag decides which of the two folder caches
     * getFolderModel and releaseLoader use.
     */
    private final boolean mIsSupportLongSparseArray = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    private MailApi mMailApi;
    private MailAdditionalApi mMailAdditionalApi;

    /**
     * Null below API 16; every access checks mIsSupportLongSparseArray first.
     */
    LongSparseArray<FolderModel> mFolderArray;

    /**
     * Called only from buildMailLoaderInstance. The oldest-item map is wrapped as synchronized
     * because the worker load task and the data observer write it while getFolderOldestItem reads
     * it.
     */
    private DefaultMailLoader(String accountName, Long instanceId, MailApi mailApi, MailAdditionalApi mailAdditionalApi) {
        mInstanceId = instanceId;
        mAccountName = accountName;
        mAllMailMap = new HashMap<Long, MailSnippetModel>();
        mAllMailServerIdMap = new HashMap<String, MailSnippetModel>();
        mConversationMap = new HashMap<String, MailConversationObject>();
        mFolderMailMaps = new HashMap<Long, LongKeyHashMap<Long, MailSnippetModel>>();
        mFolderMap = new HashMap<Long, FolderModel>(10);
        mFolderOldestItemMap = Collections.synchronizedMap(new HashMap<Long, Long>());

        mMailApi = mailApi;
        mMailAdditionalApi = mailAdditionalApi;

        // API 16及以上使用LongSparseArray缓存文件夹
        if (mIsSupportLongSparseArray) {
            mFolderArray = new LongSparseArray<FolderModel>();
        }
    }

    /**
     * 构建邮件加载器实例对象
     *
     * @param accountName 邮箱账号
     * @param instanceId  加载器实例ID
     */
    public static DefaultMailLoader buildMailLoaderInstance(String accountName, long instanceId, MailApi mailApi, MailAdditionalApi additionalApi) {

        // One loader per instance id. A second call with the same id returns the existing loader
        // and ignores the new account name and APIs. releaseLoader does not remove the entry, so a
        // released loader is handed out again.
        Long key = instanceId;
        DefaultMailLoader loader = sLoaderMap.get(key);
        if (loader == null) {
            loader = new DefaultMailLoader(accountName, key, mailApi, additionalApi);
            sLoaderMap.put(key, loader);
        }
        return loader;
    }

    public String getAccountName() {
        return mAccountName;
    }

    /**
     * 执行邮件数据加载操作
     *
     * @param callback 加载回调
     * @param loaderQuery 提供首尾显示邮件的查询
     */
    void executeLoading(final LoaderCallback callback, LoaderQuery loaderQuery) {
        // The stage is read once, so the checks below act on one snapshot even if the worker
        // thread moves mCurrentStage on in the meantime.
        final int currentStage = mCurrentStage;
        EmailLogger.debug(TAG, "executeLoading mCurrentStage: " + currentStage);

        // A callback registered while a load is running is still notified, because the worker
        // notifies every callback returned by copyCallbacks; registering an equal callback twice
        // is ignored.
        if (callback != null) {
            synchronized (mCallbacks) {
                if (!mCallbacks.contains(callback)) {
                    mCallbacks.add(callback);
                }else {
                    EmailLogger.debug(TAG, "executeLoading contains a same callback");
                }
            }
            // Once loading has finished the cache is complete, so the new callback is answered at
            // once and nothing is reloaded; with a null callback the code falls through instead.
            if (LOAD_STAGE_FINISHED == currentStage) {
                callback.onLoadFinished();
                return;
            }
        }

        // The latest non-null query replaces the previous one; a null keeps the old query, which
        // the data observer uses to find the first and last mails shown.
        if(loaderQuery != null){
            mLoaderQuery = loaderQuery;
        } else{
            EmailLogger.info(TAG, "executeLoading has a null loadquery");
        }
        synchronized (this) {
            // A load already in progress will notify the callback registered above, so this
            // returns before the listener setup, which the call that started that load already
            // did.
            if (currentStage == LOAD_STAGE_LOADING) {
                EmailLogger.debug(TAG, "executeLoading contains a same callback");
                return;
            }

            if(mEventListener == null) {
                EmailLogger.debug(TAG, "EventListener is null and new one");
                mEventListener = new EventListener() {
                    @Override
                    public void onEvent(EventMessage eventMessage) {
                        // Both send actions apply only when the event's account matches this
                        // loader. handleSendMailStatusCode then copies the new status code onto
                        // the cached snippet, and only if it differed do observers get a
                        // single-item changed list.
                        if (("basic_SendMail".equals(eventMessage.action) || "SendMail1202ErrorCode".equals(eventMessage.action))
                                && mAccountName != null && mAccountName.equals(eventMessage.accountName)) {
                            if(eventMessage.data instanceof MailSnippetModel) {
                                MailSnippetModel mm = (MailSnippetModel) eventMessage.data;
                                boolean result = handleSendMailStatusCode(mm);
                                if(result) {
                                    List<MailSnippetModel> changedMails = new ArrayList<MailSnippetModel>(1);
                                    changedMails.add(mm);
                                    notifyObserverDataChanged(null, changedMails, null);
                                }
                            }
                        }
                    }
                };
                AccountProvider.getEventBus().register(mEventListener, "basic_SendMail", "SendMail1202ErrorCode");
            }

            if (mContentObserver == null) {
                // Applies database change groups to the cache. For change reason 2 it first
                // captures the UIDs of the first and last mails the UI shows, so that the IMAP
                // flags of that range can be synced afterwards; reason 5 reports newly added mails
                // as an IMAP increment event.
                mContentObserver = new DataChangeObserver() {
                    @Override
                    public void onChanged(Class<? extends DataGroupModel> classType, DataGroupModel data) {
                        if (data instanceof MailGroupModel) {
                            long firstUid = 0; //用于IMAP邮箱同步邮件状态
                            long lastUid = 0;  //用于IMAP邮箱同步邮件状态
                            long folderId = 0;
                            boolean shouldSyncImapFlag = false;

                            MailGroupModel mailGroupModel = (MailGroupModel) data;
                            List<MailSnippetModel> addedMails;
                            List<MailSnippetModel> changedMails;
                            List<MailSnippetModel> deletedMails;
                            // Any change that touches a valid folder refreshes the per-folder
                            // oldest times before the mails are applied.
                            if(mailGroupModel.hasValidFolder()){
                                reloadFolderOldestItem();
                            }
                            //取界面首尾邮件的UID用于同步IMAP邮件状态
                            if(mLoaderQuery != null && mailGroupModel.getChangeReason() == 2) {
                                MailSnippetModel firstMailSnippetModel = mLoaderQuery.queryFirstUIModel();
                                MailSnippetModel lastMailSnippetModel = mLoaderQuery.queryLastUIModel();
                                // Both ends need a non-empty server id, and the folder of the
                                // first mail is used for the whole range.
                                if(firstMailSnippetModel != null && lastMailSnippetModel != null
                                        && !TextUtils.isEmpty(firstMailSnippetModel.serverId)
                                        && !TextUtils.isEmpty(lastMailSnippetModel.serverId)) {
                                    folderId = firstMailSnippetModel.folderId;
                                    try {
                                        firstUid = firstMailSnippetModel.uid;
                                    } catch (Throwable tt) {
                                        EmailLogger.debug(TAG, "executeLoading getFirstModel server is not long :" + firstMailSnippetModel.serverId);
                                    }
                                    try {
                                        lastUid = lastMailSnippetModel.uid;
                                    } catch (Throwable tt) {
                                        EmailLogger.debug(TAG, "executeLoading getLastModel server is not long :" + firstMailSnippetModel.serverId);
                                    }
                                }
                                // Example: UIDs 1200 and 1100 lead to a sync request for folderId
                                // over that range. If either model is missing, both UIDs stay 0,
                                // and any zero UID cancels the sync.
                                if(firstUid == 0 || lastUid == 0){ //如果发现UID有一个为0,则不上报IMAP状态
                                    shouldSyncImapFlag = false;
                                }else{
                                    shouldSyncImapFlag = true;
                                }
                            }
                            // Reason 5 posts the added mails under the group's own account name,
                            // before and independently of the account check below, so the event
                            // goes out even for another account.
                            if (mailGroupModel.getChangeReason() == 5) {
                                addedMails = mailGroupModel.getAllAddedMails();
                                handleImapMailNotification(mailGroupModel.getAccountName(), addedMails);
                            }
                            // Only this loader's account updates the cache. Deletes run first,
                            // then changes, then adds, so a mail that is in both the deleted and
                            // the added lists ends up cached; changed mails not yet cached are
                            // added by changesMails itself.
                            if (mAccountName != null && mAccountName.equals(mailGroupModel.getAccountName())) {
                                addedMails = mailGroupModel.getAllAddedMails();
                                changedMails = mailGroupModel.getAllChangedMails();
                                deletedMails = mailGroupModel.getAllDeletedMails();

                                final boolean deleteResult = deleteMails(deletedMails);
                                final boolean changeResult = changesMails(changedMails);
                                final boolean addResult = addMails(addedMails);

                                // Callbacks and observers are told only when at least one index
                                // changed, and they receive the group's full lists, not only the
                                // mails that actually moved the cache.
                                if (deleteResult || changeResult || addResult) {
                                    notifyObserverDataChanged(addedMails, changedMails, deletedMails);
                                }
                                // The IMAP status request is sent after the cache update, only for
                                // change reason 2 with both UIDs non-zero.
                                if(shouldSyncImapFlag) {
                                    mMailApi.updateImapMailStatus(mAccountName,folderId, firstUid, lastUid);
                                }
                            }
                        }
                    }
                };
                AccountProvider.registerDataObserver(MailGroupModel.class, mContentObserver);
            }

            // Only the initial stage starts a load; releaseLoader puts the stage back to INIT, so
            // the next call after a release loads again.
            if(currentStage == LOAD_STAGE_INIT) {
                // The captured generation identifies this task. A releaseLoader or a later load
                // that increments mWatcher makes each checkpoint in the task return early.
                final long checkStub = mWatcher.incrementAndGet();

                // Marks the load as running before the task is queued, so later calls that read
                // the stage see LOADING and only register their callbacks.
                mCurrentStage = LOAD_STAGE_LOADING;
                EmailLogger.debug(TAG, "executeLoading ready for loading");

                // The statistics split the load into four sub-flows: first page, oldest-item
                // reload, second page and remaining pages. FullFlowUtils receives the model only
                // if the task reaches completion.
                AlimeiFullFlowUnifyStatisticsModel fullFlowModel = new AlimeiFullFlowUnifyStatisticsModel();
                fullFlowModel.startStatistics("cmail_loadmail","4.5.10");
                fullFlowModel.startSubFlow("1");
                final long start = System.currentTimeMillis();
                TaskExecutor.Worker thread = TaskExecutor.getInstance(ThreadPriority.NORMAL);
                thread.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The account model is resolved on the worker thread. Without it nothing
                        // can be queried, so a still-current task drops back to INIT to allow a
                        // retry and still reports load finished to the callbacks.
                        mAccountModel = AccountManager.getInstance().getAccountModel(mAccountName);
                        if (mAccountModel == null) {
                            if (isInvalid(checkStub)) {
                                mCurrentStage = LOAD_STAGE_INIT;
                            }
                            handleCallbackFinished();
                            return;
                        }

                        // isInvalid returns true while this task is still the current generation,
                        // so a false result means a release or a newer load took over and the task
                        // exits silently.
                        if (!isInvalid(checkStub)) {
                            return;
                        }

                        // Without a config the sizes are 100 for the first page, 100 per step and
                        // 500 at most; a config replaces the first-page and maximum sizes, while
                        // the step stays at 100.
                        SdkConfig config = AccountProvider.getConfig();
                        int firstMailOffset = 0;
                        int limit = DEFAULT_INIT_PAGE_SIZE;
                        int stepLimit = DEFAULT_STEP_PAGE_SIZE;
                        int maxLimit = DEFAULT_MAX_PAGE_SIZE;
                        if (null != config) {
                            limit = config.cachePageSize;
                            maxLimit = config.maxPageSize;
                        }

                        MonitorLogger.start(MonitorPriority.High, "AlmSDK", "sdk.mail.loadlist", "queryAllMails");
                        MessageDatasource datasource = DatasourceCenter.getMessageDatasource();
                        // The first page is read from offset 0, added to the cache and announced
                        // as preloaded, so callbacks get mails before the rest arrives.
                        List<MailSnippetModel> models = datasource.queryLocalMailsByPage(mAccountModel.getId(), mAccountModel.accountName, true, limit, 0);
                        addMails(models);
                        if (!isInvalid(checkStub)) {
                            return;
                        }

                        handlePreloadFinished(models);

                        long firstPreloadCost = System.currentTimeMillis() - start;
                        fullFlowModel.endSubFlow("1", "Y");
                        EmailLogger.info(TAG, LogFormatter.format("first preload cost : ", String.valueOf(System.currentTimeMillis() - start)));

                        fullFlowModel.startSubFlow("2");
                        reloadFolderOldestItem();
                        fullFlowModel.endSubFlow("2", "Y");

                        fullFlowModel.startSubFlow("3");
                        // A second page is read only when the first page was full and the maximum
                        // leaves room beyond one more step. Example with the defaults: 100 rows
                        // came back and 500 > 200, so the offset becomes 100 and the next 100 rows
                        // are read.
                        if (models != null && models.size() >= limit && maxLimit > limit + stepLimit
                                && limit < limit + stepLimit) {
                            firstMailOffset = limit;
                            limit = stepLimit;
                            models = datasource.queryLocalMailsByPage(mAccountModel.getId(), mAccountModel.accountName, true, limit, firstMailOffset);
                            addMails(models);
                            handlePreloadFinished(models);
                            EmailLogger.info(TAG, LogFormatter.format("second preload cost : ",
                                    String.valueOf(System.currentTimeMillis() - start)));
                        }
                        fullFlowModel.endSubFlow("3", "Y");

                        if (!isInvalid(checkStub)) {
                            return;
                        }

                        fullFlowModel.startSubFlow("4");
                        //每次至少加载limit条数据
                        if (models != null && models.size() >= limit && maxLimit > firstMailOffset + limit) {
                            models = datasource.queryLocalMailsByPage(mAccountModel.getId(), mAccountModel.accountName, true, maxLimit - firstMailOffset - limit, firstMailOffset + limit);
                        } else {
                            models = null;
                        }

                        addMails(models);
                        MonitorLogger.stop(MonitorPriority.High, "AlmSDK", "sdk.mail.loadlist", "queryAllMails");

                        if (!isInvalid(checkStub)) {
                            return;
                        }

                        // FINISHED makes later executeLoading calls answer their callback
                        // immediately instead of reloading.
                        mCurrentStage = LOAD_STAGE_FINISHED;
                        handleCallbackFinished();

                        EmailLogger.info(TAG, LogFormatter.format("finish load cost : ",
                                String.valueOf(System.currentTimeMillis() - start)));

                        fullFlowModel.endSubFlow("4", "Y");
                        fullFlowModel.generalSuccessModel();

                        // The total number of rows in the Message table is used only for the
                        // statistics and the monitor report. A null cursor leaves the count at 0,
                        // and firstPreloadCost, the time until the first preload, is reported as
                        // totalTime.
                        String sql = "select count(*) from Message;";
                        Cursor cursor = AlimeiOrm.getDatabase("EmailProvider.db").rawQuery(sql, new String[0]);
                        long messageCount = 0;
                        if (cursor != null) {
                            cursor.moveToFirst();
                            messageCount = cursor.getLong(0);
                            EmailLogger.info(TAG, LogFormatter.format("message count: ", String.valueOf(messageCount)));
                            cursor.close();
                        }else{
                            EmailLogger.info(TAG, "message count 0");
                        }
                        fullFlowModel.totalSize = messageCount;
                        FullFlowUtils.startStatistics(fullFlowModel);

                        HashMap<String, String> dimensionValues = new HashMap<String, String>(1);
                        dimensionValues.put("mail_count", CountFormatter.format(messageCount));
                        HashMap<String, Double> measureValues = new HashMap<String, Double>(1);
                        measureValues.put("totalTime", (double)firstPreloadCost);
                        MonitorLogger.report(MonitorPriority.High, "AlmSDK", "sdk.mail.loadlist", dimensionValues, measureValues);

                        EmailLogger.debug(TAG, "executeLoading finished!");
                    }

                    /**
                     * 是否正常
                     */
                    private boolean isInvalid(long checkStub) {
                        // Compares the captured value with the current watcher: true means no
                        // increment has happened since this task started.
                        return checkStub == mWatcher.get();
                    }

                    /**
                     * 通知预加载完成
                     */
                    private void handlePreloadFinished(List<MailSnippetModel> mails) {
                        // The caller's callback is told first, then every other registered
                        // callback. Skipping it in the loop avoids a second call, since it is also
                        // in mCallbacks. One try covers the whole loop, so a callback that throws
                        // stops the ones after it.
                        try {
                            if (callback != null) {
                                callback.onPreloadFinished(mails);
                            }

                            for (LoaderCallback c : copyCallbacks()) {
                                if (c != callback) {
                                    c.onPreloadFinished(mails);
                                }
                            }
                        } catch (Throwable tr) {
                            EmailLogger.info(TAG, "handlePreloadFinished err " + ExceptionFormatter.format(tr));
                        }
                    }

                    /**
                     * 通知上层全部邮件加载完结
                     */
                    private void handleCallbackFinished() {
                        // Same order and exception handling as handlePreloadFinished. It is used
                        // both for normal completion and when the account model cannot be found.
                        try {
                            if (callback != null) {
                                callback.onLoadFinished();
                            }

                            for (LoaderCallback c : copyCallbacks()) {
                                if (c != callback) {
                                    c.onLoadFinished();
                                }
                            }
                        } catch (Throwable tr) {
                            EmailLogger.info(TAG, "handleCallbackFinished err " + ExceptionFormatter.format(tr));
                        }
                    }
                });
            }
        }
    }

    /**
     * 数据变化通知
     */
    private void notifyObserverDataChanged(List<MailSnippetModel> addedMails, List<MailSnippetModel> changedMails, List<MailSnippetModel> deletedMails) {
        // Callbacks run on the calling thread, each in its own try, so one failure does not block
        // the rest. Observers run on AccountProvider's handler when there is one, otherwise
        // directly here. Any list argument may be null, as the send-event and loadFromDatabase
        // paths pass only one list.
        for (LoaderCallback cb : copyCallbacks()) {
            if (cb != null) {
                try {
                    cb.onDataChanged(addedMails, changedMails, deletedMails);
                } catch (Throwable tr) {
                    tr.printStackTrace();
                }
            }
        }

        Handler handler = AccountProvider.getHandler();
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (LoaderObserver os : mLoaderObservers) {
                        os.onDataChanged();
                    }
                }
            });
        } else {
            for (LoaderObserver os : mLoaderObservers) {
                os.onDataChanged();
            }
        }
    }

    /**
     * 从数据库中加载邮件
     *
     * @param folderId 文件夹Id
     */
    void loadFromDatabase(long folderId) {
        // Uses the account's mail API from AccountProvider rather than mMailApi. Results are
        // merged through addMails and announced as added mails only when at least one was new.
        // Errors are ignored, and nothing happens if no API is returned.
        MailApi mailApi = AccountProvider.getMailApi(mAccountName);
        if (mailApi != null) {
            ApiCallback<List<MailSnippetModel>> listener = new ApiCallback<List<MailSnippetModel>>() {
                @Override
                public void onSuccess(List<MailSnippetModel> mails) {
                    if (mails != null && mails.size() > 0) {
                        boolean result = addMails(mails);
                        if (result) {
                            notifyObserverDataChanged(mails, null, null);
                        }
                    }
                }

                @Override
                public void onException(AlimeiSdkException tr) {

                }
            };
            mailApi.queryAllLocalMails(folderId, listener);
        }
    }

    /**
     * 释放加载器,则清除全部缓存
     */
    public void releaseLoader() {
        // Incrementing the generation first makes a running load task stop at its next checkpoint,
        // instead of refilling the caches that are cleared below.
        mWatcher.incrementAndGet();

        if (mContentObserver != null) {
            AccountProvider.unregisterDataObserver(MailGroupModel.class, mContentObserver);
            mContentObserver = null;
        }
        if (mEventListener != null) {
            AccountProvider.getEventBus().unregister(mEventListener);
            mEventListener = null;
        }
        synchronized (mCallbacks) {
            mCallbacks.clear();
        }

        ErrorLogger.info("releaseLoader!!!");
        // Every mail and folder index is cleared, but the instance stays in sLoaderMap.
        // buildMailLoaderInstance therefore returns this same emptied loader, and the next
        // executeLoading loads from scratch.
        mAllMailMap.clear();
        mAllMailServerIdMap.clear();
        mConversationMap.clear();
        mFolderMailMaps.clear();
        mFolderMap.clear();
        if (mIsSupportLongSparseArray) {
            mFolderArray.clear();
        }
        mContentObserver = null;
        mCurrentStage = LOAD_STAGE_INIT;
    }

    /**
     * 移除加载回调
     */
    protected void releaseCallback(LoaderCallback callback) {
        // Removes the callback only from the list; a running load carries on, and the listeners
        // stay registered.
        if (callback != null) {
            synchronized (mCallbacks) {
                mCallbacks.remove(callback);
            }
        }
    }

    /**
     * 复制回调列表供遍历
     */
    private List<LoaderCallback> copyCallbacks() {
        // The snapshot is taken under the callback lock, so iteration can call out to callbacks
        // without holding it.
        synchronized (mCallbacks) {
            return new ArrayList<LoaderCallback>(mCallbacks);
        }
    }

    /**
     * 处理邮件发送状态
     */
    private boolean handleSendMailStatusCode(MailSnippetModel model) {
        // Only a mail already cached by id is touched, and only its statusCode is updated in place
        // on the cached object; true means the code actually changed.
        boolean result = false;
        synchronized (this) {
            if (model != null) {
                Long mailId = model.getId();
                if (mAllMailMap.containsKey(mailId)) {
                    MailSnippetModel oldModel = mAllMailMap.get(mailId);
                    if (oldModel.statusCode != model.statusCode) {
                        oldModel.statusCode = model.statusCode;
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 更新列表邮件信息
     *
     * @return 修改结果
     */
    private boolean changesMails(List<MailSnippetModel> mails) {
        // For each cached mail, the new model replaces the old one in the id and server-id maps,
        // moves from the old folder's list to the new one, takes its folder type and joins its
        // conversation. Mails not yet cached are collected and passed to addMails afterwards, so
        // the result is true if any mail was updated or added. A Throwable is caught and leaves
        // earlier updates in place.
        boolean result = false;
        synchronized (this) {
            if (mails != null && !mails.isEmpty()) {
                try {
                    List<MailSnippetModel> toAddList = new ArrayList<MailSnippetModel>();
                    for (MailSnippetModel model : mails) {
                        if (model != null) {
                            Long mailId = model.getId();
                            if (mAllMailMap.containsKey(mailId)) {
                                MailSnippetModel oldModel = mAllMailMap.get(mailId);
                                // 更新邮件内容
                                mAllMailMap.put(mailId, model);

                                if (oldModel != null) {
                                    // The old server id is removed before the new one is put, so a
                                    // mail whose server id changed is not left under its old key.
                                    mAllMailServerIdMap.remove(oldModel.serverId);
                                }

                                mAllMailServerIdMap.put(model.serverId, model);
                                result = true;

                                // 从原文件夹移除该邮件并放入当前文件夹
                                Map<Long, MailSnippetModel> oldMailMap = (oldModel == null) ? null : getFolderMailList(oldModel.folderId, false);
                                if (oldMailMap != null) {
                                    oldMailMap.remove(mailId);
                                }
                                Map<Long, MailSnippetModel> mailMap = getFolderMailList(model.folderId, true);
                                mailMap.put(mailId, model);

                                FolderModel folderModel = getFolderModel(model.folderId);
                                if (folderModel != null) {
                                    model.folderType = folderModel.type;
                                }

                                // isAggregationable receives the folder model, which may be null.
                                // An aggregatable folder adds the model to the existing
                                // conversation, or creates one keyed by getConversationId.
                                if (MailDisplayerRuler.isAggregationable(folderModel)) {
                                    String conversationId = getConversationId(model);
                                    MailConversationObject conversation = mConversationMap.get(conversationId);
                                    if (conversation == null) {
                                        conversation = MailConversationObject.create(conversationId, model);
                                        mConversationMap.put(conversationId, conversation);
                                    } else {
                                        conversation.addConversationItem(model);
                                    }
                                }
                            } else {
                                toAddList.add(model);
                                ErrorLogger.info("changes a not exist mail: " + mailId);
                            }
                        }
                    }
                    if (!toAddList.isEmpty()) {
                        result = result | addMails(toAddList);
                    }
                } catch (Throwable tr) {
                    tr.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 删除缓存邮件列表缓存中的邮件
     *
     * @param mails 要删除的邮件列表
     * @return 删除邮件结果
     */
    private synchronized boolean deleteMails(List<MailSnippetModel> mails) {
        // Mails are matched by id. The cached model is removed from the id map and its server id
        // from the server-id map. The folder list and the conversation are found from the incoming
        // model, and a conversation left empty is dropped. Returns true if at least one cached
        // mail was removed; null and unknown mails are skipped.
        boolean result;
        if (mails == null) {
            result = false;
        } else {
            result = false;
            for (MailSnippetModel model : mails) {
                if (model != null) {
                    Long mailId = model.getId();
                    if (mAllMailMap.containsKey(mailId)) {
                        // 当移除模型有值时，则更新界面
                        MailSnippetModel oldModel = mAllMailMap.remove(mailId);
                        mAllMailServerIdMap.remove(oldModel.serverId);

                        result = true;

                        // 从文件夹中移除该邮件
                        Map<Long, MailSnippetModel> mailMap = getFolderMailList(model.folderId, false);
                        if (mailMap != null && mailMap.containsKey(mailId)) {
                            mailMap.remove(mailId);
                        }

                        //获取会话ID删除会话项
                        String conversationId = getConversationId(model);
                        MailConversationObject conversation = mConversationMap.get(conversationId);
                        if (conversation != null) {
                            conversation.deleteConversationItem(model);
                            if (conversation.isEmpty()) {
                                mConversationMap.remove(conversationId);
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    public MailApi getMailApi() {
        return mMailApi;
    }

    /**
     * 添加邮件到会话供界面或者其他异步操作使用
     * <p/>
     * 根据文件夹ID去判断是否添加到会话
     *
     * @param mails 待添加到会话邮件列表
     * @return 添加操作是否成功结果
     */
    private synchronized boolean addMails(List<MailSnippetModel> mails) {
        // Only mails whose id is not cached yet are indexed. Duplicates, including repeats within
        // the list, are skipped, and true means at least one mail was new. Null or empty input
        // returns false. A Throwable stops the loop but keeps what was already added.
        boolean result;
        if (mails != null && !mails.isEmpty()) {
            result = false;
            try {
                for (MailSnippetModel model : mails) {
                    if (model != null) {
                        Long mailId = model.getId();
                        if (!mAllMailMap.containsKey(mailId)) {
                            result = true;
                            mAllMailMap.put(mailId, model);
                            mAllMailServerIdMap.put(model.serverId, model);

                            // 当文件夹中不存在该邮件时，则添加
                            Map<Long, MailSnippetModel> mailMap = getFolderMailList(model.folderId, true);
                            if (!mailMap.containsKey(mailId)) {
                                mailMap.put(mailId, model);
                            }

                            // The folder type is copied from the cached folder model onto the
                            // snippet; a folder that cannot be found leaves folderType as it was.
                            FolderModel folderModel = getFolderModel(model.folderId);
                            if (folderModel != null) {
                                model.folderType = folderModel.type;
                            }

                            if (MailDisplayerRuler.isAggregationable(folderModel)) {
                                //邮件在可聚合文件夹中则放到会话MAP中去
                                String conversationId = getConversationId(model);
                                MailConversationObject conversation = mConversationMap.get(conversationId);
                                if (conversation == null) {
                                    conversation = MailConversationObject.create(conversationId, model);
                                    mConversationMap.put(conversationId, conversation);
                                } else {
                                    conversation.addConversationItem(model);
                                }
                            }
                        }
                    }
                }
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 供界面调用获取对应conversationId下的邮件列表，用于聚合时展开对应会话项
     */
    public List<MailSnippetModel> getConversationMailList(String conversationId) {
        // Returns null for an unknown conversation, otherwise the conversation's items ordered by
        // MailComparator.instance.
        List<MailSnippetModel> items = null;
        MailConversationObject conversation = mConversationMap.get(conversationId);
        if (conversation != null) {
            items = conversation.getConversationItems(MailComparator.instance);
        }
        return items;
    }

    /**
     * 供界面调用获取对应会话项
     */
    public MailConversationObject getConversation(String conversationId) {
        return mConversationMap.get(conversationId);
    }

    /**
     * 获取文件夹内邮件集合
     *
     * @param folderId 文件夹ID
     * @param isCreate 不存在时是否新建
     * @return 文件夹内邮件集合
     */
    private LongKeyHashMap<Long, MailSnippetModel> getFolderMailList(Long folderId, boolean isCreate) {
        // With isCreate false, a missing folder yields null, which the delete and change paths
        // check. The add path passes true and gets an empty map that is created and stored.
        LongKeyHashMap<Long, MailSnippetModel> mailist = mFolderMailMaps.get(folderId);
        if (mailist == null && isCreate) {
            mailist = new LongKeyHashMap<Long, MailSnippetModel>();
            mFolderMailMaps.put(folderId, mailist);
        }
        return mailist;
    }

    /**
     * 获取本地未读邮件数量
     */
    public int getLocalFolderUnreadCount(Long folderId) {
        // Counts unread mails for one folder under the instance lock, working on a copy of that
        // folder's map. A null id, an unknown folder or an empty folder all give 0. Example: a
        // folder holding three cached mails, two of them with isRead false, returns 2.
        synchronized (this) {
            int ret = 0;
            if (folderId != null) {
                Map<Long, MailSnippetModel> folderMails = mFolderMailMaps.get(folderId);
                if (folderMails == null) {
                    return 0;
                }
                Map<Long, MailSnippetModel> mailMaps = new LongKeyHashMap<Long, MailSnippetModel>(folderMails);

                if (mailMaps.size() == 0) {
                    return 0;
                }

                for (Iterator<MailSnippetModel> iterator = mailMaps.values().iterator(); iterator.hasNext(); ) {
                    Object object = iterator.next();
                    if (object != null && object instanceof MailSnippetModel) {
                        MailSnippetModel model = (MailSnippetModel) object;
                        if (model != null && !model.isRead) {
                            ret++;
                        }
                    }
                }
            }
            return ret;
        }
    }

    /**
     * The cache chosen by API level is checked first. On a miss the mailbox datasource is queried
     * with -1L and the given id, and only a folder that was found gets cached, so unknown folders
     * are queried again on every call.
     */
    private FolderModel getFolderModel(long folderId) {
        FolderModel folderModel;
        if (mIsSupportLongSparseArray) {
            folderModel = mFolderArray.get(folderId);
            if (folderModel == null) {
                MailboxDatasource ds = DatasourceCenter.getMailboxDatasource();
                folderModel = (ds == null) ? null : ds.queryFolderIdAndTypeById(-1L, folderId);
                if (folderModel != null) {
                    mFolderArray.put(folderId, folderModel);
                }
            }
        } else {
            folderModel = mFolderMap.get(folderId);
            if (folderModel == null) {
                MailboxDatasource ds = DatasourceCenter.getMailboxDatasource();
                folderModel = (ds == null) ? null : ds.queryFolderIdAndTypeById(-1L, folderId);
                if (folderModel != null) {
                    mFolderMap.put(folderId, folderModel);
                }
            }
        }
        return folderModel;
    }

    /**
     * A mail without a conversation id forms its own conversation keyed by its server id;
     * deleteMails uses the same key to find the conversation to shrink.
     */
    static String getConversationId(MailSnippetModel model) {
        return TextUtils.isEmpty(model.conversationId) ? model.serverId : model.conversationId;
    }


    /**
     * 界面加载最后显示及第一显示对应models供数据查询
     */
    private LoaderQuery mLoaderQuery;
    /**
     * Implemented by the UI to expose the first and last mails it currently displays; the data
     * observer reads them for change reason 2 to pick the IMAP UID range to sync.
     */
    interface LoaderQuery {
        public MailSnippetModel queryFirstUIModel();
        public MailSnippetModel queryLastUIModel();
    }

    /**
     * 加载回调
     */
    interface LoaderCallback {
        /**
         * 预加载完成
         */
        public void onPreloadFinished(List<MailSnippetModel> mails);

        /**
         * 加载完成
         */
        public void onLoadFinished();

        /**
         * 数据已经发生变化
         */
        public void onDataChanged(List<MailSnippetModel> addedMails, List<MailSnippetModel> changedMails, List<MailSnippetModel> deletedMails);
    }

    /**
     * 数据加载监听器
     */
    public interface LoaderObserver {

        /**
         * 数据发生变化
         */
        void onDataChanged();
    }

    /**
     * Cached snippets are marked read or unread immediately. The request then goes to mMailApi
     * without a callback, and the listener is told success at once, including when no ids resolve.
     * Server ids with no cached snippet are still sent to the API.
     */
    public void changeMailReadStatus(boolean withRelationConversations, boolean isRead, ApiCallback<ApiCallback.VoidResult> listener, String... mailServerIds) {
        synchronized (this) {
            String[] targetIds = getTargetServerIds(withRelationConversations, mailServerIds);

            if (targetIds != null && targetIds.length != 0) {
                List<MailSnippetModel> mails = new ArrayList<MailSnippetModel>(targetIds.length);
                for (String serverId : targetIds) {
                    MailSnippetModel mail = mAllMailServerIdMap.get(serverId);
                    if (mail != null) {
                        mails.add(mail);
                        mail.isRead = isRead;
                    }
                }
                mMailApi.changeMailReadStatus(isRead, null, targetIds);


                if (listener != null) {
                    listener.onSuccess(ApiCallback.VoidResult.create());
                }
            } else {
                if (listener != null) {
                    listener.onSuccess(ApiCallback.VoidResult.create());
                }
            }
        }
    }

    /**
     * Forwards the resolved ids to mMailApi without a callback and reports success at once; the
     * cache itself is not changed here.
     */
    public void deleteMailByServerId(boolean withRelationConversations, ApiCallback<ApiCallback.VoidResult> listener, String... mailServerIds) {
        synchronized (this) {
            String[] targetIds = getTargetServerIds(withRelationConversations, mailServerIds);

            if (targetIds != null && targetIds.length >= 0) {
                mMailApi.deleteMailByServerId(null, targetIds);
            }

            if (listener != null) {
                listener.onSuccess(ApiCallback.VoidResult.create());
            }
        }
    }

    /**
     * Unlike the other batch operations, the caller's listener is handed to mMailApi, so the
     * result comes from the API rather than being reported here.
     */
    public synchronized void moveMailToNewFolder(boolean withRelationConversations, long targetFolderId, ApiCallback<ApiCallback.VoidResult> listener, String... mailServerIds) {
        String[] targetIds = getTargetServerIds(withRelationConversations, mailServerIds);
        if (targetIds != null && targetIds.length >= 0) {
            mMailApi.moveMailToNewFolder(targetFolderId, listener, targetIds);
        }
    }

    /**
     * Removes one tag through the additional API that AccountProvider returns for this account,
     * then reports success immediately; an empty selection also reports success, without a
     * request.
     */
    public void removeMailTag(boolean withRelationConversations, String tag, ApiCallback<ApiCallback.VoidResult> listener, String... mailServerIds) {
        synchronized (this) {

            String[] targetIds = getTargetServerIds(withRelationConversations, mailServerIds);

            if (targetIds != null && targetIds.length != 0) {
                List<String> finalTargetIds = new ArrayList<String>(targetIds.length);
                for (String serverId : targetIds) {
                    finalTargetIds.add(serverId);
                }
                MailAdditionalApi mailAdditionalApi = AccountProvider.getMailAdditionalApi(mAccountName);
                mailAdditionalApi.changeMailTags(finalTargetIds, tag, false);
                if (listener != null) {
                    listener.onSuccess(ApiCallback.VoidResult.create());
                }
            } else {
                if (listener != null) {
                    listener.onSuccess(ApiCallback.VoidResult.create());
                }
            }
        }
    }

    /**
     * Works like removeMailTag with the add flag set, but goes through the mMailAdditionalApi
     * field given at construction.
     */
    public void addMailTag(boolean withRelationConversations, String tag, ApiCallback<ApiCallback.VoidResult> listener, String... mailServerIds) {
        synchronized (this) {

            String[] targetIds = getTargetServerIds(withRelationConversations, mailServerIds);

            if (targetIds != null && targetIds.length != 0) {
                List<String> finalTargetIds = new ArrayList<String>(targetIds.length);
                for (String serverId : targetIds) {
                    finalTargetIds.add(serverId);
                }
                mMailAdditionalApi.changeMailTags(finalTargetIds, tag, true);
                if (listener != null) {
                    listener.onSuccess(ApiCallback.VoidResult.create());
                }
            } else {
                if (listener != null) {
                    listener.onSuccess(ApiCallback.VoidResult.create());
                }
            }
        }
    }


    /**
     * Applies both tag lists in one request without a completion callback, and reports success
     * immediately, as the other tag operations do.
     */
    public void addAndRemoveTag(boolean withRelationConversations, List<String> addedTags, List<String> removedTags, ApiCallback<ApiCallback.VoidResult> listener, String... mailServerIds) {
        synchronized (this) {

            String[] targetIds = getTargetServerIds(withRelationConversations, mailServerIds);

            if (targetIds != null && targetIds.length != 0) {
                List<String> finalTargetIds = new ArrayList<String>(targetIds.length);
                for (String serverId : targetIds) {
                    finalTargetIds.add(serverId);
                }
                mMailAdditionalApi.addAndRemoveMailTags(finalTargetIds, addedTags, removedTags, null);
                if (listener != null) {
                    listener.onSuccess(ApiCallback.VoidResult.create());
                }
            } else {
                if (listener != null) {
                    listener.onSuccess(ApiCallback.VoidResult.create());
                }
            }
        }
    }

    /**
     * With withRelationConversations false, or with no ids, the input is returned unchanged.
     * Otherwise, an id that is the first mail of the conversation found by its conversationId
     * expands to the server ids of all items in that conversation, and any other id is kept.
     * Example: selecting the head of a three-mail thread yields three server ids, while selecting
     * its second mail yields just that one.
     */
    private String[] getTargetServerIds(boolean withRelationConversations, String... mailServerIds) {
        if (mailServerIds != null && mailServerIds.length != 0) {
            if (withRelationConversations) {
                final ArrayList<String> serverIds = new ArrayList<String>();
                for (String mailServerId : mailServerIds) {
                    MailSnippetModel mail = mAllMailServerIdMap.get(mailServerId);
                    if (mail != null) {
                        MailConversationObject conversationObject = getConversation(mail.conversationId);
                        if (conversationObject != null && mailServerId.equals(conversationObject.firstMail.serverId)) {
                            serverIds.addAll(conversationObject.getConversationItemServerIds());
                        } else {
                            serverIds.add(mailServerId);
                        }
                    } else {
                        serverIds.add(mailServerId);
                    }
                }
                String[] ids = new String[serverIds.size()];
                mailServerIds = serverIds.toArray(ids);
            }
        }
        return mailServerIds;
    }

    /**
     * Observers are deduplicated by equals and are notified only from notifyObserverDataChanged;
     * they receive no data, only the fact that something changed.
     */
    public void addLoaderObserver(LoaderObserver observer) {
        if (observer != null) {
            if (!mLoaderObservers.contains(observer)) {
                mLoaderObservers.add(observer);
            }
        }
    }

    public void removeLoaderObserver(LoaderObserver observer) {
        if (observer != null && mLoaderObservers.contains(observer)) {
            mLoaderObservers.remove(observer);
        }
    }

    /**
     * Posts an imapIncrement event that carries the added mails for the given account; a null or
     * empty list posts nothing.
     */
    private void handleImapMailNotification(String accountName, List<MailSnippetModel> mails) {
        if (mails != null && mails.size() > 0) {
            EventMessage message = new EventMessage("imapIncrement", accountName, 1);
            message.data = mails;
            AccountProvider.getEventBus().post(message);
        }
    }

    /**
     * Merges the datasource's per-folder oldest item times into the shared map. Entries are added
     * or overwritten but never removed here, and nothing happens before the account model is
     * resolved.
     */
    private void reloadFolderOldestItem() {
        UserAccountModel accountModel = mAccountModel;
        if (accountModel == null) {
            return;
        }
        Map<Long, Long> folderOldestItemMap = DatasourceCenter.getMailboxDatasource().queryFolderOldestItemTime(accountModel.getId());
        if (folderOldestItemMap != null && folderOldestItemMap.size() > 0) {
            mFolderOldestItemMap.putAll(folderOldestItemMap);
        }
    }

    /**
     * Returns 0 for a folder whose oldest time has not been loaded yet.
     */
    public long getFolderOldestItem(long folderId) {
        if (mFolderOldestItemMap != null && mFolderOldestItemMap.containsKey(folderId)) {
            return mFolderOldestItemMap.get(folderId);
        } else {
            return 0;
        }
    }

}
