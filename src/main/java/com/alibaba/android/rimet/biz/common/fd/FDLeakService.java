/*
 * Closes databases that have gone idle. Listeners registered with DBManager stamp a database name
 * with the current uptime whenever it is opened, closed, deleted, changed in schema, written or
 * used in a transaction. A main-thread Handler periodically runs this object to clear names whose
 * stamp is too old. start() registers the listeners and posts the first check only when ENABLE is
 * set and safe mode has not tripped, and run() reposts itself while ENABLE stays true. close()
 * drops pending checks, and app foreground and background events drive start() and close(). The
 * static fields hold the configuration that updateConfig() overwrites and each run reads.
 */
package com.alibaba.android.rimet.biz.common.fd;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.safemode.SafeModeManager;
import com.alibaba.android.rimet.biz.common.CrashHandler;
import com.alibaba.android.rimet.biz.common.fd.db.DbDesc;
import com.alibaba.bee.DBManager;
import com.alibaba.bee.DBStatusListener;
import com.alibaba.bee.DBTableListener;
import com.alibaba.bee.DBTransactionListener;
import com.alibaba.bee.DataManipulationListener;
import com.alibaba.bee.impl.DBAdapter;
import com.alibaba.wukong.im.context.IMContext;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.lifecycle.AppStateListener;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据库连接泄漏清理
 * 原理：每次打开或者使用数据库时记录操作时间，定时检查，
 * 超过 DB_CHECK_CLOSE 没有操作的库就清理掉。
 */
public class FDLeakService implements Runnable, AppStateListener {
    private static final String TAG =FDLeakService.class.getSimpleName();
    /**
     * Idle threshold in milliseconds, and also the delay between checks, so changing it changes
     * both.
     */
    public static long DB_CHECK_CLOSE = 30 * 1000L;
    public static boolean ENABLE = false;
    /**
     * Names matching this pattern are never cleared; an empty value turns this filter off.
     */
    public static String WHITE_DB_REGEX = ".*(seer).*";
    /**
     * When non-empty, only names matching this pattern can be cleared; empty lets every name
     * through.
     */
    public static String BLACK_DB_REGEX = "";
    /**
     * When false, the database returned by IMContext is skipped by the cleanup.
     */
    public static boolean CLEAN_IM_DB = false;
    /**
     * When true, every name in the DBAdapter pool starts on the candidate list, so pooled
     * databases that were never marked can be cleared too.
     */
    public static boolean ENABLE_JAVA_CACHE_DB_CLEAN = false;
    /**
     * Lets start() return early while the checks are already running; close() resets it so the
     * next foreground event starts them again.
     */
    private volatile boolean started;
    /**
     * Every listener callback below only refreshes the timestamp of the named database; table
     * names, SQL and operation types are ignored.
     */
    private final DataManipulationListener dataListener = new DataManipulationListener() {
        @Override
        public void beforeProcess(String dbName, String tablName, int sqlType) {
            markDb(dbName);
        }

        @Override
        public void afterProcess(String dbName, String tablName, int sqlType) {
            markDb(dbName);
        }

    };
    private final DBStatusListener statusListener = new DBStatusListener() {
        @Override
        public void onOpen(String dbName) {
            markDb(dbName);
        }

        @Override
        public void onClose(String dbName) {
            markDb(dbName);
        }

        @Override
        public void onDelete(String dbName) {
            markDb(dbName);
        }
    };
    private DBTableListener tableListener = new DBTableListener() {

        @Override
        public void onCreate(String dbName, String tableName) {
            markDb(dbName);
        }

        @Override
        public void onDrop(String dbName, String tableName) {
            markDb(dbName);
        }

        @Override
        public void onAlter(String dbName, String tableName) {
            markDb(dbName);
        }
    };
    private DBTransactionListener transactionListener = new DBTransactionListener() {

        @Override
        public void afterTransactionBegin(String dbName) {
            markDb(dbName);
        }

        @Override
        public void beforeTransactionCommit(String dbName) {
            markDb(dbName);
        }

        @Override
        public void beforeTransactionExecSql(String dbName, String sql) {
            markDb(dbName);
        }

        @Override
        public void beforeTransactionRollback(String dbName) {
            markDb(dbName);
        }
    };
    /**
     * Last-use record per database name; ConcurrentHashMap lets markDb() insert while run()
     * iterates the entries without a ConcurrentModificationException.
     */
    private final Map<String, DbDesc> dbDescs = new ConcurrentHashMap<>();
    /**
     * Bound to the main looper, so every check in run() executes on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Collection<String> getPooledDbNames() {
        // Takes the key set of the DBAdapter pool; run() copies these names into its own list
        // before changing anything.
        return ((AbstractMap<String, ?>) DBAdapter.getDbPool()).keySet();
    }

    private FDLeakService() {
        AppLifeCycleMonitor.registerAppStateListener(this);
    }

    private void scheduleNextCheck() {
        // Clearing first keeps at most one check queued, even when start() and run() both
        // schedule.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(this, DB_CHECK_CLOSE);
    }

    public static FDLeakService getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void close() {
        handler.removeCallbacksAndMessages(null);
        if (started) {
            started = false;
        }
    }

    /**
     * Creates a record on first sight of a name and refreshes the time on later calls; putting it
     * back re-adds the entry if run() removed it in between.
     */
    public DbDesc markDb(String dbName) {
        DbDesc desc = dbDescs.get(dbName);
        if (desc == null) {
            desc = new DbDesc();
        }
        desc.mark();
        dbDescs.put(dbName, desc);
        return desc;
    }

    @Override
    public void onEnterBackground() {
        close();
    }

    @Override
    public void onEnterForeground() {
        start();
    }

    @Override
    public void run() {
        // Returns without rescheduling, so the periodic checks stop once ENABLE is false.
        if (!ENABLE) {
            CrashHandler.trace(TAG, "close db clean");
            return;
        }
        List<String> dbNames = new ArrayList<>();
        if (ENABLE_JAVA_CACHE_DB_CLEAN) {
            dbNames.addAll(getPooledDbNames());
        }
        for (Map.Entry<String, DbDesc> entry : dbDescs.entrySet()) {
            String dbName = entry.getKey();
            if (TextUtils.isEmpty(dbName)) {
                continue;
            }
            // 超过 DB_CHECK_CLOSE 未操作的库加入清理列表，其余的移出
            DbDesc desc = entry.getValue();
            // With DB_CHECK_CLOSE 30000, a last use at uptime 100000 checked at 131000 gives 31000
            // > 30000 and the name becomes a candidate; checked at 129000 the gap is 29000 and the
            // name is dropped, which also spares a recently used pooled name.
            if (SystemClock.uptimeMillis() - desc.lastOperateTime > DB_CHECK_CLOSE) {
                if (!dbNames.contains(dbName)) {
                    dbNames.add(dbName);
                }
            } else {
                dbNames.remove(dbName);
            }
        }

        for (final String dbName : dbNames) {
            if (TextUtils.isEmpty(dbName)) {
                continue;
            }
            // A non-empty black pattern acts as an allow list: names that do not match it are
            // kept.
            if (!TextUtils.isEmpty(BLACK_DB_REGEX) && !dbName.matches(BLACK_DB_REGEX)) {
                continue;
            }
            if (!TextUtils.isEmpty(WHITE_DB_REGEX) && dbName.matches(WHITE_DB_REGEX)) {
                continue;
            }

            // 未开启时不清理 IM 数据库
            if (!CLEAN_IM_DB) {
                if (dbName.equals(IMContext.getInstance().getDatabase())) {
                    continue;
                }
            }

            // Clearing runs on a ThreadManager worker, off the main thread; the record is removed
            // at once, so a later use starts a fresh DbDesc.
            ThreadManager.execute(new Runnable() {
                @Override
                public void run() {
                    DBManager.getInstance().clearDb(dbName);
                }
            });
            dbDescs.remove(dbName);
            CrashHandler.trace(TAG, "clear db:" + dbName);
        }
        scheduleNextCheck();
    }

    /**
     * 启动
     */
    public void start() {
        if (started) {
            return;
        }

        // Stays off when SafeModeManager.isForegroundCrashOver returns true for the application.
        if (SafeModeManager.isForegroundCrashOver(Foundation.getApplication())) {
            CrashHandler.trace(TAG, "occur safe mode,close");
            return;
        }
        if (ENABLE) {
            DBManager.getInstance().registerDataOperateListener(dataListener);
            DBManager.getInstance().registerStatusListener(statusListener);
            DBManager.getInstance().registerTableListener(tableListener);
            DBManager.getInstance().registerDBTransactionListener(transactionListener);
            // started is set only after the listeners and the first check are in place; with
            // ENABLE false it stays false, so a later start() can try again.
            scheduleNextCheck();
            started = true;
        } else {
            CrashHandler.trace(TAG, "close db clean");
        }
    }

    /**
     * Only copies values; a new interval applies from the next scheduleNextCheck(), and a new
     * ENABLE from the next run() or start().
     */
    public void updateConfig(@NonNull CrashHandler.CrashHandlerConfig crashHandlerConfig) {
        ENABLE = crashHandlerConfig.enable_db_clean;
        DB_CHECK_CLOSE = crashHandlerConfig.db_close_gap;
        WHITE_DB_REGEX = crashHandlerConfig.db_white_regex;
        BLACK_DB_REGEX = crashHandlerConfig.db_black_regex;
        CLEAN_IM_DB = crashHandlerConfig.enable_im_clean;
        ENABLE_JAVA_CACHE_DB_CLEAN = crashHandlerConfig.enable_java_cache_db_clean;
    }

    /**
     * The JVM initialises this holder once, on the first getInstance(), so one instance is built
     * and its constructor registers for app state events once.
     */
    private static final class SingletonHolder {
        static final FDLeakService INSTANCE = new FDLeakService();
    }
}
