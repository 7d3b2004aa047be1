/*
 * Reads and writes offline task rows in tb_offline_task, converting between the OfflineTaskInfo
 * model and the OfflineTaskEntry row mapping. Every public method first asks OfflineTaskContext
 * for the database name. If that name is empty or the input is null, the method gives up with a
 * neutral result, 0 or null, and most also write a trace. Database errors are caught and logged,
 * and they become 0 or an empty or partial result instead of an exception. Updates and deletes
 * find their row by key or by _id.
 */
package com.alibaba.android.dingtalkbase.offline.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.dingtalkbase.offline.OfflineTaskContext;
import com.alibaba.android.dingtalkbase.offline.model.OfflineTaskInfo;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.bee.DBManager;
import com.alibaba.bee.DatabaseUtils;
import com.alibaba.bee.SQLiteStatement;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.utils.CommonUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OfflineTaskDB {
    private static transient /* synthetic */ IpChange $ipChange;
    private static final String TAG = "OfflineTaskDB";

    private static final class RunningTaskFilter {
        /**
         * Selects rows still marked RUNNING whose time is below the bound argument, for example
         * below 90000 when the executor passes server time 100000 minus its 10000 ms timeout.
         */
        public static final String STALE_RUNNING_FILTER = "task_status=" + OfflineTaskInfo.TaskStatus.RUNNING.getStatus() + " and " + "time" + "<?";
    }

    /**
     * Copies every column into a new model, including the row _id as mDatabaseID so later updates
     * and deletes can match by id; the status int is turned back into the enum.
     */
    private static OfflineTaskInfo toTaskInfo(OfflineTaskEntry entry) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40529")) {
            return (OfflineTaskInfo) ipChange.ipc$dispatch("40529", new Object[]{entry});
        } else if (entry == null) {
            return null;
        } else {
            OfflineTaskInfo info = new OfflineTaskInfo();
            info.mKey = entry.mKey;
            info.mUrl = entry.mUrl;
            info.mRetry = entry.mRetry;
            info.mDomain = entry.mDomain;
            info.mExtras = entry.mExtras;
            info.mHeaders = entry.mHeaders;
            info.mResultStorageId = entry.mStorageId;
            info.mTime = entry.mTime;
            info.mTaskStatus = OfflineTaskInfo.TaskStatus.fromValue(entry.mTaskStatus);
            info.mMaxRetryTime = entry.mMaxRetryTime;
            info.mDatabaseID = entry._id;
            return info;
        }
    }

    /**
     * The reverse of toTaskInfo, except that mDatabaseID is not copied, which leaves _id to the
     * database on insert; info.mTaskStatus must be non-null because its int value is read.
     */
    private static OfflineTaskEntry toTaskEntry(OfflineTaskInfo info) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40537")) {
            return (OfflineTaskEntry) ipChange.ipc$dispatch("40537", new Object[]{info});
        } else if (info == null) {
            return null;
        } else {
            OfflineTaskEntry entry = new OfflineTaskEntry();
            entry.mStorageId = info.mResultStorageId;
            entry.mDomain = info.mDomain;
            entry.mHeaders = info.mHeaders;
            entry.mTime = info.mTime;
            entry.mExtras = info.mExtras;
            entry.mKey = info.mKey;
            entry.mUrl = info.mUrl;
            entry.mRetry = info.mRetry;
            entry.mTaskStatus = info.mTaskStatus.getStatus();
            entry.mMaxRetryTime = info.mMaxRetryTime;
            return entry;
        }
    }

    private static boolean isEmptyText(String tx) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40628")) {
            return ((Boolean) ipChange.ipc$dispatch("40628", new Object[]{tx})).booleanValue();
        }
        return TextUtils.isEmpty(tx);
    }

    /**
     * Returns the number of deleted rows, or 0 when skipped or on error; a row is removed if it
     * matches either the key or the id.
     */
    public static int delete(OfflineTaskInfo info) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40508")) {
            return ((Integer) ipChange.ipc$dispatch("40508", new Object[]{info})).intValue();
        }
        String tag = TAG;
        String dn = OfflineTaskContext.getInstance().getDatabase();
        if (info == null || isEmptyText(dn)) {
            TraceUtils.trace("offline", tag, StringUtils.getAppendString("d info:", info == null ? "null" : String.valueOf(info.hashCode()), " dn:", dn));
            return 0;
        }
        try {
            return DBManager.getInstance().delete(dn, OfflineTaskEntry.class, "tb_offline_task", "key=? or _id=?", new String[]{info.mKey, String.valueOf(info.mDatabaseID)});
        } catch (Exception e) {
            TraceUtils.trace("offline", tag, CommonUtils.getStackMsg(e));
            Log.e(tag, "delete error");
            return 0;
        }
    }

    public static HashMap<String, OfflineTaskInfo.TaskStatus> getTaskStatus(List<String> keyList) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40547")) {
            return (HashMap) ipChange.ipc$dispatch("40547", new Object[]{keyList});
        }
        String dn = OfflineTaskContext.getInstance().getDatabase();
        // Returns null, not an empty map, when there are no keys or no database name, so callers
        // have to handle both a null and an empty result.
        if (keyList == null || keyList.isEmpty() || isEmptyText(dn)) {
            return null;
        }
        // Builds one placeholder per key, so three keys give key in (?, ?, ?), bound in list order
        // from filterParams.
        DDStringBuilder builder = new DDStringBuilder();
        builder.append("key in (");
        builder.append("?");
        for (int i = 1; i < keyList.size(); i++) {
            builder.append(", ?");
        }
        builder.append(")");
        String filterExpression = builder.toString();
        String[] filterParams = new String[keyList.size()];
        for (int i2 = 0; i2 < keyList.size(); i2++) {
            filterParams[i2] = keyList.get(i2);
        }
        // Keys with no row are absent from the map, and a repeated key yields a single entry.
        HashMap<String, OfflineTaskInfo.TaskStatus> taskStatusHashMap = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = DBManager.getInstance().query(dn, OfflineTaskEntry.class, "tb_offline_task", DatabaseUtils.getColumnNames(OfflineTaskEntry.class), filterExpression, filterParams, null, null);
            if (cursor != null) {
                // One entry is refilled and cleared for every row rather than allocating a new
                // one; only its key and status are kept.
                OfflineTaskEntry filterEntry = new OfflineTaskEntry();
                while (cursor.moveToNext()) {
                    filterEntry.fillWithCursor(cursor);
                    taskStatusHashMap.put(filterEntry.mKey, OfflineTaskInfo.TaskStatus.fromValue(filterEntry.mTaskStatus));
                    filterEntry.clear();
                }
            }
        } catch (Exception e) {
            // On a query failure, the statuses read so far are returned, possibly an empty map.
            Log.e(TAG, "get task status error");
        } catch (Throwable throwable) {
            // Throwables that are not Exceptions close the cursor before propagating; the normal
            // and Exception paths close it below.
            if (cursor != null) {
                cursor.close();
            }
            throw throwable;
        }
        if (cursor != null) {
            cursor.close();
        }
        return taskStatusHashMap;
    }

    /**
     * Lists RUNNING rows whose time is below timeDiff, oldest first, with offset passed as the
     * query's final argument; timeDiff is an absolute time bound, not a duration.
     */
    public static List<OfflineTaskInfo> getUnFinishedTask(int offset, long timeDiff) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40573")) {
            return (List) ipChange.ipc$dispatch("40573", new Object[]{Integer.valueOf(offset), Long.valueOf(timeDiff)});
        }
        String tag = TAG;
        Cursor cursor = null;
        String dn = OfflineTaskContext.getInstance().getDatabase();
        // A non-positive offset or a missing database name returns null rather than an empty list;
        // the executor treats both as nothing to reload.
        if (offset <= 0 || isEmptyText(dn)) {
            TraceUtils.trace("offline", tag, StringUtils.getAppendString("gu:", String.valueOf(offset), " dn:", dn));
            return null;
        }
        List<OfflineTaskInfo> taskInfoList = new ArrayList<>();
        try {
            cursor = DBManager.getInstance().query(dn, OfflineTaskEntry.class, "tb_offline_task", DatabaseUtils.getColumnNames(OfflineTaskEntry.class), RunningTaskFilter.STALE_RUNNING_FILTER, new String[]{String.valueOf(timeDiff)}, "time ASC", String.valueOf(offset));
            if (cursor != null) {
                OfflineTaskEntry filterEntry = new OfflineTaskEntry();
                while (cursor.moveToNext()) {
                    filterEntry.fillWithCursor(cursor);
                    // toTaskInfo copies the fields out before the shared entry is cleared, so each
                    // list element does not depend on filterEntry.
                    taskInfoList.add(toTaskInfo(filterEntry));
                    filterEntry.clear();
                }
            }
        } catch (Exception e) {
            // On a query failure, the rows gathered so far, possibly none, are returned.
            Log.e(TAG, "getList error");
        } catch (Throwable throwable) {
            if (cursor != null) {
                cursor.close();
            }
            throw throwable;
        }
        if (cursor != null) {
            cursor.close();
        }
        return taskInfoList;
    }

    /**
     * Returns the new row id from executeInsert, or 0 if skipped or on error; enqueueTask accepts
     * the task only when this value is positive.
     */
    public static long insert(OfflineTaskInfo info) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40594")) {
            return ((Long) ipChange.ipc$dispatch("40594", new Object[]{info})).longValue();
        }
        String tag = TAG;
        long databaseID = 0;
        String dn = OfflineTaskContext.getInstance().getDatabase();
        if (info == null || isEmptyText(dn)) {
            TraceUtils.trace("offline", tag, StringUtils.getAppendString("i info:", info == null ? "null" : String.valueOf(info.hashCode()), " dn:", dn));
            return 0;
        }
        SQLiteStatement sqLiteStatement = null;
        try {
            // A fresh statement is compiled on each call and is closed at the end on every path.
            sqLiteStatement = DBManager.getInstance().compileStatement(dn, OfflineTaskEntry.class, DatabaseUtils.getInsertWithOnConflict(OfflineTaskEntry.class, "tb_offline_task", 4));
            OfflineTaskEntry entry = toTaskEntry(info);
            if (entry != null) {
                // Binds, executes, then clears the bindings and the entry; if bindArgs or
                // executeInsert throws, databaseID stays 0.
                entry.bindArgs(sqLiteStatement);
                databaseID = sqLiteStatement.executeInsert();
                sqLiteStatement.clearBindings();
                entry.clear();
            }
        } catch (Exception e) {
            TraceUtils.trace("offline", tag, CommonUtils.getStackMsg(e));
            Log.e(tag, "insert error");
        } catch (Throwable throwable) {
            if (sqLiteStatement != null) {
                sqLiteStatement.close();
            }
            throw throwable;
        }
        if (sqLiteStatement != null) {
            sqLiteStatement.close();
        }
        return databaseID;
    }

    /**
     * Writes only retry and time for rows matched by key or id, and returns the updated row count
     * or 0; the model's other fields are ignored.
     */
    public static int updateRetryTime(OfflineTaskInfo info) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40640")) {
            return ((Integer) ipChange.ipc$dispatch("40640", new Object[]{info})).intValue();
        }
        String tag = TAG;
        String dn = OfflineTaskContext.getInstance().getDatabase();
        if (info == null || isEmptyText(dn)) {
            TraceUtils.trace("offline", tag, StringUtils.getAppendString("ur info:", info == null ? "null" : String.valueOf(info.hashCode()), " dn:", dn));
            return 0;
        }
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("retry", Integer.valueOf(info.mRetry));
            contentValues.put("time", Long.valueOf(info.mTime));
            return DBManager.getInstance().update(dn, OfflineTaskEntry.class, "tb_offline_task", contentValues, "key=? or _id=?", new String[]{info.mKey, String.valueOf(info.mDatabaseID)});
        } catch (Exception e) {
            TraceUtils.trace("offline", tag, CommonUtils.getStackMsg(e));
            Log.e(tag, "update retry error");
            return 0;
        }
    }

    /**
     * Works like updateRetryTime but writes task_status and time; refreshing time also resets how
     * old the row looks to the stale check in getUnFinishedTask.
     */
    public static int updateTaskStatus(OfflineTaskInfo info) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40655")) {
            return ((Integer) ipChange.ipc$dispatch("40655", new Object[]{info})).intValue();
        }
        String tag = TAG;
        String dn = OfflineTaskContext.getInstance().getDatabase();
        if (info == null || isEmptyText(dn)) {
            TraceUtils.trace("offline", tag, StringUtils.getAppendString("us info:", info == null ? "null" : String.valueOf(info.hashCode()), " dn:", dn));
            return 0;
        }
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("task_status", Integer.valueOf(info.mTaskStatus.getStatus()));
            contentValues.put("time", Long.valueOf(info.mTime));
            return DBManager.getInstance().update(dn, OfflineTaskEntry.class, "tb_offline_task", contentValues, "key=? or _id=?", new String[]{info.mKey, String.valueOf(info.mDatabaseID)});
        } catch (Exception e) {
            TraceUtils.trace("offline", tag, CommonUtils.getStackMsg(e));
            Log.e(tag, "update status error");
            return 0;
        }
    }
}
