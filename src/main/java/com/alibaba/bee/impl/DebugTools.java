/*
 * Debug checks that throw RuntimeExceptions on the main thread when database resources look
 * misused. Cursors and statements are checked 30 seconds after they are registered: if one is
 * still open it is closed, and an exception is thrown with the message and the stack of the given
 * Throwable. Each registered transaction queues a delayed task per database name in sTransactions,
 * and endTransaction cancels the oldest one, so each registration needs one end within the delay.
 * throwMainThreadOperation throws at once when the caller is on the main thread.
 */
package com.alibaba.bee.impl;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.bee.SQLiteStatement;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class DebugTools {

    /**
     * 30,000 milliseconds.
     */
    private static final long DELAY_TIME = 30 * 1000;

    /**
     * Pending transaction timeouts queued per database name; every read and write synchronizes on
     * this map.
     */
    private static final ConcurrentHashMap<String, DBDebugInfo> sTransactions = new ConcurrentHashMap<String, DebugTools.DBDebugInfo>();

    private static Handler mMainHandler;

    static {
        // Because the handler uses the main looper, delayed checks run and throw on the main
        // thread, whichever thread posted them.
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    private static class WarningMsg {
        static final String DO_NOT_END_TRANSACTION =
                "Database may not end transaction or execution is too slow. "
                ;
        static final String CURSOR_NOT_CLOSE_ERROR =
                "Database cursor is not closed or statement execution is too slow. "
                ;
        static final String STATEMENT_NOT_CLOSE_ERROR =
                "SQLiteStatement is not closed or statement execution is too slow. "
                ;
        static final String DATABASE_OPERATION_ON_MAIN_THREAD =
                "Database operation can not be on the main thread. "
                ;
    }

    /**
     * For example, ("a.db", "user", null) gives "Database: a.db table: user"; an empty table or
     * SQL part is left out.
     */
    public static String appendMsg(String dbName, String table, String sql) {
        StringBuilder sb = new StringBuilder();
        sb.append("Database: ");
        sb.append(dbName);
        if (!TextUtils.isEmpty(table)) {
            sb.append(" table: ");
            sb.append(table);
        }
        if (!TextUtils.isEmpty(sql)) {
            sb.append(" sql: ");
            sb.append(sql);
        }
        return sb.toString();
    }

    public static void endTransaction(String dbName) {
        // 正常的事务结束流程，此处尝试取消掉过时的事务报警
        if (TextUtils.isEmpty(dbName)) {
            return;
        }
        synchronized (sTransactions) {
            DBDebugInfo info = sTransactions.get(dbName);
            if (info == null) {
                return;
            }

            // Cancels the oldest pending timeout first; the entry stays in the map even when its
            // queue is empty.
            Runnable r1 = info.runnables.poll();
            if (r1 != null) {
                mMainHandler.removeCallbacks(r1);
            }
        }
    }

    private static String getStackTrace(Throwable e) {
        // Each frame is put on its own line, so the result starts with a newline; only the
        // Throwable's recorded frames are used.
        String info = "";
        StackTraceElement[] traces = e.getStackTrace();
        if (traces != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < traces.length; i++) {
                sb.append("\n");
                sb.append(traces[i].toString());
            }
            info = sb.toString();
        }
        return info;
    }

    private static boolean isMainThread() {
        Looper mainLooper = Looper.getMainLooper();
        return mainLooper.getThread() == Thread.currentThread();
    }

    /**
     * The delay lets the caller close the cursor in the meantime; only a cursor still open when
     * the task runs is closed and reported.
     */
    public static void throwCursorNotClosed(final Cursor cursor, final String msg, final Throwable e) {
        // 防止查询后主动把cursor关闭，延时后再判断即可
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                    throw new RuntimeException(WarningMsg.CURSOR_NOT_CLOSE_ERROR + msg + getStackTrace(e));
                }
            }
        }, DELAY_TIME);
    }

    public static void throwDoNotEndTransaction(final String dbName, final String msg, final Throwable e) {
        if (TextUtils.isEmpty(dbName)) {
            return;
        }

        // The runnable is queued under the lock before it is posted, so endTransaction can find
        // and cancel it.
        Runnable r1;
        synchronized (sTransactions) {
            DBDebugInfo info = sTransactions.get(dbName);
            if (info == null) {
                info = new DBDebugInfo();
                sTransactions.put(dbName, info);
            }

            r1 = new Runnable() {
                @Override
                public void run() {
                    synchronized (sTransactions) {
                        DBDebugInfo i = sTransactions.get(dbName);
                        if (i != null) {
                            // Firing removes the whole entry for the name, so later timeouts for
                            // that name do nothing unless a new entry has been created since.
                            sTransactions.remove(dbName);
                            throw new RuntimeException(WarningMsg.DO_NOT_END_TRANSACTION + msg + getStackTrace(e));
                        }
                    }
                }
            };
            info.runnables.offer(r1);
        }

        // Posted outside the lock; the lock is needed only to read and change sTransactions.
        mMainHandler.postDelayed(r1, DELAY_TIME);
    }

    public static void throwMainThreadOperation(String msg) {

        // Throws synchronously in the caller, unlike the delayed checks.
        if (isMainThread()) {
            throw new RuntimeException(WarningMsg.DATABASE_OPERATION_ON_MAIN_THREAD + msg);
        }
    }

    public static void throwSQLiteStatementNotClosed(final SQLiteStatement statement, final String msg, final Throwable e) {
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Uses the wrapper's own closed flag, so only a close made through the wrapper
                // counts as closed.
                if (statement != null && !statement.isClosed()) {
                    statement.close();
                    throw new RuntimeException(WarningMsg.STATEMENT_NOT_CLOSE_ERROR + msg + getStackTrace(e));
                }
            }
        }, DELAY_TIME);
    }

    /**
     * A FIFO queue, matching the oldest-first cancellation in endTransaction.
     */
    private static class DBDebugInfo {
        BlockingQueue<Runnable> runnables = new LinkedBlockingQueue<Runnable>();
    }
}
