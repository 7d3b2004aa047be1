/*
 * Stores and reads splash records in the tb_splash_data table through the inherited mDBManager,
 * converting each SplashDataObject to and from a SplashDataEntry row. bulkMerge writes a list with
 * one compiled statement inside a transaction and reports how many items it executed. queryBySize
 * reads rows in descending priority order, and queryById reads the row matching one splashId. The
 * two delete methods split the rows on whether type equals 1, and updateStatus rewrites the status
 * column for one splashId. Failures in the merge and query paths are traced under the "splash" tag
 * instead of thrown.
 */
package com.alibaba.android.rimet.biz.splash;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.android.dingtalkbase.db.AbsDataSource;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.rimet.biz.object.SplashDataObject;
import com.alibaba.bee.DBManager;
import com.alibaba.bee.DatabaseUtils;
import com.alibaba.bee.SQLiteStatement;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * SplashDataSource impl
 */
public class SplashDataSourceImpl extends AbsDataSource implements SplashDataSource {
    /**
     * When non-null, every public method hands its arguments and a signature string to this
     * object's ipc$dispatch and returns that result instead of running its own body.
     */
    public static transient volatile IpChange $ipChange;

    public static final String DATASOURCE_NAME = "SplashDataSource";

    public static final class SQL {
        public static transient volatile IpChange $ipChange;
        /**
         * Selection shared by queryById and updateStatus; the ? is bound to the caller's splash
         * id.
         */
        public static final String WHERE_BY_SPLASH_ID = "splashId=?";
    }

    @Override
    public int bulkMerge(final List<SplashDataObject> splashDataObjectList) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Number) ipChange.ipc$dispatch("bulkMerge.(Ljava/util/List;)I", new Object[]{this, splashDataObjectList})).intValue();
        }
        // A null or empty list returns 0 without opening a transaction.
        if (splashDataObjectList == null || splashDataObjectList.isEmpty()) {
            return 0;
        }
        // An AtomicInteger is used because the anonymous Runnable can only capture effectively
        // final locals, yet it must increment the count that bulkMerge returns after
        // execInTransaction finishes.
        final AtomicInteger result = new AtomicInteger(0);
        this.mDBManager.execInTransaction(getDatabaseName(), new Runnable() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void run() {
                SQLiteStatement statement = null;
                IpChange ipChange = $ipChange;
                if (ipChange == null || !(ipChange instanceof IpChange)) {
                    try {
                        // The statement is compiled once and reused for every item, with each
                        // entry binding its own values before execute.
                        statement = SplashDataSourceImpl.this.mDBManager.compileStatement(SplashDataSourceImpl.this.getDatabaseName(), SplashDataEntry.class, DatabaseUtils.getReplaceStatement(SplashDataEntry.class, "tb_splash_data"));
                        for (SplashDataObject splashDataObject : splashDataObjectList) {
                            SplashDataEntry dbEntry = SplashDataEntry.toDBEntry(splashDataObject);
                            dbEntry.bindArgs(statement);
                            statement.execute();
                            // Bindings are cleared after each row so that no value from one item
                            // carries over into the next.
                            statement.clearBindings();
                            result.incrementAndGet();
                        }
                    } catch (Exception exception) {
                        TraceUtils.trace("splash", "splash", String.format("bulkMerge failed: %s", exception.getMessage()));
                    } finally {
                        SplashDataSourceImpl.this.closeSQLiteStatement(statement);
                    }
                } else {
                    ipChange.ipc$dispatch("run.()V", new Object[]{this});
                }
            }
        }, null);
        return result.intValue();
    }

    @Override
    public List<SplashDataObject> queryBySize(int splashSize) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (List) ipChange.ipc$dispatch("queryBySize.(I)Ljava/util/List;", new Object[]{this, Integer.valueOf(splashSize)});
        }
        List<SplashDataObject> splashs = new ArrayList<>();
        Cursor cursor = null;
        // Builds the ordering "priority " followed by the DESC keyword, so the highest-priority
        // rows come first.
        String orders = DDStringBuilderProxy.getDDStringBuilder().append("priority").append(" ").append(OrderBy.DESC.keyValue()).toString();
        // Builds the limit "0, N", meaning offset 0 and at most N rows; for example, splashSize 3
        // gives "0, 3" and returns the three highest-priority rows.
        String limits = DDStringBuilderProxy.getDDStringBuilder().append("0, ").append(String.valueOf(splashSize)).toString();
        try {
            cursor = this.mDBManager.query(getDatabaseName(), SplashDataEntry.class, "tb_splash_data", SplashDataEntry.getColumnNames(SplashDataEntry.class), null, null, orders, limits);
            if (cursor == null) {
                // A null cursor gives null rather than an empty list, so callers must handle both
                // results.
                return null;
            }
            while (cursor.moveToNext()) {
                SplashDataEntry entry = new SplashDataEntry();
                entry.fillWithCursor(cursor);
                splashs.add(SplashDataEntry.fromDBEntry(entry));
            }
        } catch (Throwable throwable) {
            // After a failure, the rows converted before the error are still returned.
            TraceUtils.trace("splash", "splash", String.format("queryBySize failed: %s", throwable.getMessage()));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return splashs;
    }

    @Override
    public SplashDataObject queryById(String aid) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (SplashDataObject) ipChange.ipc$dispatch("queryById.(Ljava/lang/String;)Lcom/alibaba/android/rimet/biz/object/SplashDataObject;", new Object[]{this, aid});
        }
        // The query itself runs outside the try block, so an exception it throws reaches the
        // caller. Only the reading and conversion of the row are caught.
        Cursor cursor = this.mDBManager.query(getDatabaseName(), SplashDataEntry.class, "tb_splash_data", SplashDataEntry.getColumnNames(SplashDataEntry.class), SQL.WHERE_BY_SPLASH_ID, new String[]{aid}, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first matching row is read; any other rows with the same splashId are
            // ignored.
            if (!cursor.moveToNext()) {
                return null;
            }
            SplashDataEntry entry = new SplashDataEntry();
            entry.fillWithCursor(cursor);
            return SplashDataEntry.fromDBEntry(entry);
        } catch (Throwable throwable) {
            TraceUtils.trace("splash", "splash", String.format("queryById failed: %s", throwable.getMessage()));
            return null;
        } finally {
            cursor.close();
        }
    }

    @Override // com.alibaba.android.rimet.biz.splash.SplashDataSource
    public int deleteOrgSplashData() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Number) ipChange.ipc$dispatch("deleteOrgSplashData.()I", new Object[]{this})).intValue();
        }
        DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
        sb.append("type");
        sb.append(" != ?");
        // Deletes every row whose type is not 1. By SQL comparison rules, rows whose type is NULL
        // match neither this delete nor deleteOperationSplashData.
        return this.mDBManager.delete(getDatabaseName(), SplashDataEntry.class, "tb_splash_data", sb.toString(), new String[]{String.valueOf(1)});
    }

    @Override // com.alibaba.android.rimet.biz.splash.SplashDataSource
    public int deleteOperationSplashData() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Number) ipChange.ipc$dispatch("deleteOperationSplashData.()I", new Object[]{this})).intValue();
        }
        DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
        sb.append("type");
        sb.append(" = ?");
        // Complement of deleteOrgSplashData: deletes only the rows whose type equals 1.
        return this.mDBManager.delete(getDatabaseName(), SplashDataEntry.class, "tb_splash_data", sb.toString(), new String[]{String.valueOf(1)});
    }

    @Override
    public int updateStatus(String splashId, int status) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Number) ipChange.ipc$dispatch("updateStatus.(Ljava/lang/String;I)I", new Object[]{this, splashId, Integer.valueOf(status)})).intValue();
        }
        ContentValues values = new ContentValues();
        values.put("status", Integer.valueOf(status));
        // Goes through DBManager.getInstance() instead of mDBManager and changes only the status
        // column of rows matching splashId.
        return DBManager.getInstance().update(getDatabaseName(), SplashDataEntry.class, "tb_splash_data", values, SQL.WHERE_BY_SPLASH_ID, new String[]{splashId});
    }
}
