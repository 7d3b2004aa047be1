package com.alibaba.android.search.engine;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.db.AbsDataSource;
import com.alibaba.android.searchengine.SearchEngineAPI;
import com.alibaba.android.searchengine.models.Configure;
import com.alibaba.android.searchengine.models.ConfigureColumn;
import com.alibaba.android.searchengine.models.ConfigureTable;
import com.alibaba.android.searchengine.models.DBConfigure;
import com.alibaba.android.searchengine.utils.SearchEngineStatisticsUtils;
import com.alibaba.bee.DBManager;
import com.alibaba.bee.DBStatusListener;
import com.alibaba.bee.DBTableListener;
import com.alibaba.bee.DBTransactionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Sets up the native full-text engine for the signed-in user: tells it which tables and columns of
 * the IM (wukong) database and of the DingTalk database it indexes, under which biz type each
 * index is queried (FTSSearchHelper, FunctionSearchPresenter), and forwards the database events
 * of bee's DBManager (opened, table created, transaction begin/commit/rollback, closed) so the
 * index follows the data. When a full sync was requested (first run on the device, or a search
 * feature switched), every configured table is re-indexed once the database is ready.
 */
public class FTSIndexBuilder {

    /** How the engine rebuilds a table index: not at all, in batches, or at once. */
    public enum FullSyncMode {
        NoSync(0),
        BatchSync(1),
        ForceSync(2);

        private final int value;

        FullSyncMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** Index layout version; a new value makes the engine rebuild its index files. */
    private static final long INDEX_VERSION = 6;

    private static final String TOKENIZER_DEFAULT = "default";
    private static final String TOKENIZER_PINYIN = "pinyin";
    private static final String TOKENIZER_NUMBER = "number";

    private static final String BIZ_CHAT_MSG = "chat_msg";
    private static final String BIZ_CHAT_LAST_MSG = "chat_last_msg";
    private static final String BIZ_CONVERSATION = "conversation";
    private static final String BIZ_USER = "user";
    private static final String BIZ_WUKONG_USER = "wukong_user";
    private static final String BIZ_LOCAL_CONTACT = "local_contact";
    private static final String BIZ_RECOMMEND_CONTACT = "recommend_contact";
    private static final String BIZ_FUNCTION = "function";

    /** Set by IndexBuilder.initSearchEngineSwitch: full sync of every table on the next start. */
    public static volatile int sFullSyncMode = FullSyncMode.NoSync.getValue();
    /** Set by IndexBuilder.checkFeatureStates when a tokenizer feature changed. */
    public static volatile int sFts2FullSyncMode = FullSyncMode.NoSync.getValue();

    private static String sDingTalkDBName;
    private static String sWukongDBName;
    private static boolean sInited;
    private static Configure sConfigure;

    private static final DBStatusListener STATUS_LISTENER = new DBStatusListener() {
        @Override
        public void onOpen(String dbName) {
            if (isIndexedDB(dbName)) {
                onDBReady(dbName, false);
            }
        }

        @Override
        public void onClose(String dbName) {
            if (isIndexedDB(dbName)) {
                SearchEngineAPI.getInstance().notifyDbClose(dbName);
            }
        }

        @Override
        public void onDelete(String dbName) {
            if (isIndexedDB(dbName)) {
                SearchEngineAPI.getInstance().notifyDbClose(dbName);
            }
        }
    };

    private static final DBTableListener TABLE_LISTENER = new DBTableListener() {
        @Override
        public void onCreate(String dbName, String tableName) {
            if (isIndexedDB(dbName) && isIndexedTable(tableName)) {
                SearchEngineAPI.getInstance().notifyTableReady(dbName, tableName);
            }
        }
    };

    private static final DBTransactionListener TRANSACTION_LISTENER = new DBTransactionListener() {
        @Override
        public void afterTransactionBegin(String pDBName) {
            if (isIndexedDB(pDBName)) {
                SearchEngineAPI.getInstance().notifyAfterTransactionBegin(pDBName);
            }
        }

        @Override
        public void beforeTransactionCommit(String pDBName) {
            if (isIndexedDB(pDBName)) {
                SearchEngineAPI.getInstance().notifyBeforeTransactionCommit(pDBName);
            }
        }

        @Override
        public void beforeTransactionExecSql(String pDBName, String pSql) {
            if (isIndexedDB(pDBName)) {
                SearchEngineAPI.getInstance().notifyInTransactionBeforeExecSql(pDBName, pSql);
            }
        }

        @Override
        public void beforeTransactionRollback(String pDBName) {
            if (isIndexedDB(pDBName)) {
                SearchEngineAPI.getInstance().notifyAfterTransactionRollback(pDBName);
            }
        }
    };

    private FTSIndexBuilder() {
    }

    /**
     * Configures the engine for the current user's databases and hooks the database events. Runs
     * once per user; a changed user (other database names) sets it up again. Does nothing when
     * the native library is not loaded.
     */
    public static synchronized void initSearchEngine() {
        if (SearchEngineAPI.getInstance().isLoadFailed()) {
            SearchEngineStatisticsUtils.printLog("initSearchEngine skipped, native searcher not loaded");
            return;
        }
        String dingTalkDB = AbsDataSource.getDingTalkDatabaseName();
        String wukongDB = AbsDataSource.getWukongDatabaseName();
        if (sInited && TextUtils.equals(dingTalkDB, sDingTalkDBName) && TextUtils.equals(wukongDB, sWukongDBName)) {
            return;
        }
        if (sInited) {
            unregisterListeners();
        }
        sDingTalkDBName = dingTalkDB;
        sWukongDBName = wukongDB;
        sConfigure = buildConfigure();
        int ret = SearchEngineAPI.getInstance().configure(sConfigure);
        SearchEngineStatisticsUtils.printLog("initSearchEngine configure returns %d,db=%s,%s", ret, dingTalkDB, wukongDB);
        if (ret != 0) {
            return;
        }
        DBManager dbManager = DBManager.getInstance();
        dbManager.registerStatusListener(STATUS_LISTENER);
        dbManager.registerTableListener(TABLE_LISTENER);
        dbManager.registerDBTransactionListener(TRANSACTION_LISTENER);
        sInited = true;

        // Databases opened before the hooks were in place are announced now.
        if (!TextUtils.isEmpty(wukongDB) && databaseFile(wukongDB).exists()) {
            onDBReady(wukongDB, false);
        }
        if (!TextUtils.isEmpty(dingTalkDB) && databaseFile(dingTalkDB).exists()) {
            onDBReady(dingTalkDB, false);
        }
    }

    /**
     * Drops the engine state of the current user (at logout or on an index error): the hooks are
     * removed, both databases are reported closed, the engine is closed, and the next
     * initSearchEngine rebuilds every index.
     */
    public static synchronized void resetSearchEngine() {
        if (sInited) {
            unregisterListeners();
            if (!TextUtils.isEmpty(sWukongDBName)) {
                SearchEngineAPI.getInstance().notifyDbClose(sWukongDBName);
            }
            if (!TextUtils.isEmpty(sDingTalkDBName)) {
                SearchEngineAPI.getInstance().notifyDbClose(sDingTalkDBName);
            }
            SearchEngineAPI.getInstance().close();
        }
        sInited = false;
        sConfigure = null;
        sDingTalkDBName = null;
        sWukongDBName = null;
        sFullSyncMode = FullSyncMode.ForceSync.getValue();
    }

    public static String getDingTalkDBName() {
        return sDingTalkDBName != null ? sDingTalkDBName : AbsDataSource.getDingTalkDatabaseName();
    }

    public static String getWukongDBName() {
        return sWukongDBName != null ? sWukongDBName : AbsDataSource.getWukongDatabaseName();
    }

    public static String getChatMsgBizType() {
        return BIZ_CHAT_MSG;
    }

    public static String getChatLastMsgBizType() {
        return BIZ_CHAT_LAST_MSG;
    }

    public static String getConversationBizType() {
        return BIZ_CONVERSATION;
    }

    public static String getUserBizType() {
        return BIZ_USER;
    }

    public static String getWukongUserBizType() {
        return BIZ_WUKONG_USER;
    }

    public static String getLocalContactBizType() {
        return BIZ_LOCAL_CONTACT;
    }

    public static String getRecommendContactBizType() {
        return BIZ_RECOMMEND_CONTACT;
    }

    /** Biz type of the function table (tbfunction) searched by FunctionSearchPresenter. */
    public static String getBizType() {
        return BIZ_FUNCTION;
    }

    private static void unregisterListeners() {
        DBManager dbManager = DBManager.getInstance();
        dbManager.unregisterStatusListener(STATUS_LISTENER);
        dbManager.unregisterTableListener(TABLE_LISTENER);
        dbManager.unregisterDBTransactionListener(TRANSACTION_LISTENER);
    }

    private static boolean isIndexedDB(String dbName) {
        return !TextUtils.isEmpty(dbName)
                && (dbName.equals(sDingTalkDBName) || dbName.equals(sWukongDBName));
    }

    private static boolean isIndexedTable(String tableName) {
        if (TextUtils.isEmpty(tableName) || sConfigure == null || sConfigure.dbConfs == null) {
            return false;
        }
        for (DBConfigure db : sConfigure.dbConfs) {
            for (ConfigureTable table : db.tables) {
                if (tableName.equals(table.tableName)
                        || (table.shardingTablePrefix != null && tableName.startsWith(table.shardingTablePrefix))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static File databaseFile(String dbName) {
        Application application = DingtalkBase.getInstance().getApplication();
        return application.getDatabasePath(dbName);
    }

    /**
     * Announces a ready database, then runs a pending full sync over its tables: ForceSync from
     * a first start or a reset, or the mode a changed search feature asked for.
     */
    private static void onDBReady(String dbName, boolean create) {
        File file = databaseFile(dbName);
        int ret = SearchEngineAPI.getInstance().notifyDbReady(dbName, file.getAbsolutePath(), "", INDEX_VERSION, create || !file.exists());
        SearchEngineStatisticsUtils.printLog("notifyDbReady returns %d,db=%s", ret, dbName);
        int mode = Math.max(sFullSyncMode, sFts2FullSyncMode);
        if (ret != 0 || mode == FullSyncMode.NoSync.getValue() || sConfigure == null) {
            return;
        }
        for (DBConfigure db : sConfigure.dbConfs) {
            if (!dbName.equals(db.dbName)) {
                continue;
            }
            for (ConfigureTable table : db.tables) {
                String name = table.tableName != null ? table.tableName : table.shardingTablePrefix;
                int syncRet = SearchEngineAPI.getInstance().fullSyncIndex(dbName, name, mode);
                SearchEngineStatisticsUtils.printLog("fullSyncIndex returns %d,db=%s,table=%s", syncRet, dbName, name);
            }
        }
        if (dbName.equals(sDingTalkDBName) || TextUtils.isEmpty(sDingTalkDBName)) {
            sFullSyncMode = FullSyncMode.NoSync.getValue();
        }
        if (dbName.equals(sDingTalkDBName)) {
            sFts2FullSyncMode = FullSyncMode.NoSync.getValue();
        }
    }

    private static Configure buildConfigure() {
        Configure configure = new Configure();
        configure.dbConfs = new ArrayList<>();
        if (!TextUtils.isEmpty(sWukongDBName)) {
            List<ConfigureTable> tables = new ArrayList<>();
            // Message tables are split per conversation range: tbmsg_<a>_<b>.
            tables.add(table(BIZ_CHAT_MSG, null, "tbmsg_", "tbmsg_%d_%d", 1, column("content", TOKENIZER_DEFAULT)));
            tables.add(table(BIZ_CHAT_LAST_MSG, "tblastmsg", null, null, 2, column("content", TOKENIZER_DEFAULT)));
            tables.add(table(BIZ_CONVERSATION, "tbconversation", null, null, 3, column("title", TOKENIZER_PINYIN)));
            tables.add(table(BIZ_WUKONG_USER, "tbuser", null, null, 4,
                    column("nick", TOKENIZER_PINYIN), column("alias", TOKENIZER_PINYIN), column("orgEmail", TOKENIZER_DEFAULT)));
            configure.dbConfs.add(new DBConfigure(sWukongDBName, tables));
        }
        if (!TextUtils.isEmpty(sDingTalkDBName)) {
            List<ConfigureTable> tables = new ArrayList<>();
            tables.add(table(BIZ_USER, "tbuser", null, null, 1,
                    column("nick", TOKENIZER_PINYIN), column("alias", TOKENIZER_PINYIN), column("authOrgName", TOKENIZER_DEFAULT)));
            tables.add(table(BIZ_LOCAL_CONTACT, "tb_local_contact", null, null, 2,
                    column("name", TOKENIZER_PINYIN), column("phonenumber", TOKENIZER_NUMBER)));
            tables.add(table(BIZ_RECOMMEND_CONTACT, "tb_user_intimacy", null, null, 3,
                    column("nick", TOKENIZER_PINYIN), column("empName", TOKENIZER_PINYIN)));
            tables.add(table(BIZ_FUNCTION, "tbfunction", null, null, 4,
                    column("name", TOKENIZER_PINYIN), column("desc", TOKENIZER_DEFAULT)));
            configure.dbConfs.add(new DBConfigure(sDingTalkDBName, tables));
        }
        return configure;
    }

    private static ConfigureTable table(String bizType, String tableName, String shardingPrefix, String shardingRule,
                                        int priority, ConfigureColumn... columns) {
        ConfigureTable table = new ConfigureTable();
        table.bizType = bizType;
        table.tableName = tableName;
        table.shardingTablePrefix = shardingPrefix;
        table.shardingTableRule = shardingRule;
        table.tablePriority = priority;
        table.tableVersion = String.valueOf(INDEX_VERSION);
        table.columns = new ArrayList<>(Arrays.asList(columns));
        return table;
    }

    private static ConfigureColumn column(String name, String tokenizer) {
        return new ConfigureColumn(name, tokenizer);
    }
}
