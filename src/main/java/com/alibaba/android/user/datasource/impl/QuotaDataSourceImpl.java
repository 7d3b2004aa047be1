/*
 * Stores quota records in "tb_quota_entry" and reads them back by quota type. merge wraps each
 * QuotaModel with the caller's uid in a QuotaObject, converts it to a QuotaEntry and writes all of
 * them through one compiled REPLACE statement inside a single execInTransaction call. queryByTypes
 * builds an IN clause from the type values and maps each row through QuotaEntry.fromDBEntry, while
 * update passes its arguments on to the database manager for the QuotaEntry table. Each method
 * first checks $ipChange the same way as the other data sources here.
 */
package com.alibaba.android.user.datasource.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.android.dingtalk.userbase.idl.QuotaModel;
import com.alibaba.android.dingtalk.userbase.model.QuotaObject;
import com.alibaba.android.dingtalkbase.db.AbsDataSource;
import com.alibaba.android.user.datasource.QuotaDataSource;
import com.alibaba.android.user.entry.QuotaEntry;
import com.alibaba.bee.DatabaseUtils;
import com.alibaba.bee.SQLiteStatement;
import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class QuotaDataSourceImpl extends AbsDataSource implements QuotaDataSource {
    private static transient IpChange $ipChange;

    public final static String DATASOURCE_NAME = QuotaDataSource.class.getSimpleName();
    /**
     * 将quota定义model转换为db实体并写入，返回写入条数
     */
    @Override
    public int merge(final List<QuotaModel> models, final long uid) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "64405")) {
            return (Integer) change.ipc$dispatch("64405", new Object[]{this, models, uid});
        }
        // Null or empty input returns 0 without opening a transaction.
        if (models == null || models.isEmpty()){
            return 0;
        }
        // Holder for the count, since the anonymous Runnable can't assign to a captured local.
        final AtomicInteger atomicInteger = new AtomicInteger(0);

        mDBManager.execInTransaction(getDatabaseName(), new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange $ipChange_inner = $ipChange;
                if (AndroidInstantRuntime.support($ipChange_inner, "64383")) {
                    $ipChange_inner.ipc$dispatch("64383", new Object[]{this});
                    return;
                }
                SQLiteStatement dbStatement = null;
                try {
                    dbStatement = mDBManager.compileStatement(getDatabaseName(), QuotaEntry.class, DatabaseUtils.getReplaceStatement(QuotaEntry.class, "tb_quota_entry"));
                    for (QuotaModel model : models) {
                        // Every record in the batch gets the same uid.
                        QuotaObject quotaObject = new QuotaObject(model, uid);
                        // There is no null check here, so a null model or conversion failure
                        // throws into the catch below and ends the loop; the count then holds only
                        // the rows written before it.
                        QuotaEntry quotaEntry = QuotaEntry.toDBEntry(quotaObject);
                        quotaEntry.bindArgs(dbStatement);
                        dbStatement.execute();
                        dbStatement.clearBindings();
                        atomicInteger.incrementAndGet();
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }finally {
                    closeSQLiteStatement(dbStatement);
                }
            }
        }, null);

        // Number of rows executed, which equals models.size() only when no exception occurred.
        return atomicInteger.intValue();
    }

    @Override
    public List<QuotaObject> queryByTypes(List<Integer> types) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "64413")) {
            return (List<QuotaObject>) change.ipc$dispatch("64413", new Object[]{this, types});
        }
        // The result is never null: an empty list comes back for null or empty types.
        List<QuotaObject> list = new ArrayList<QuotaObject>();
        if (types == null || types.isEmpty()) {
            return list;
        }
        // Type values are appended into the clause text rather than bound: types [1, 3] give
        // "quotaType in (1, 3)".
        DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
        sb.append("quotaType").append(" in (");
        for (int i=0; i<types.size(); i++) {
            sb.append(types.get(i));
            if (i != types.size() -1) {
                sb.append(", ");
            }else{
                sb.append(")");
            }
        }
        // No selection arguments, ordering or limit are passed, so every matching row is read.
        Cursor cursor = mDBManager.query(getDatabaseName(), QuotaEntry.class, "tb_quota_entry", BaseTableEntry.getColumnNames(QuotaEntry.class), sb.toString(), null, null , null);
        if (cursor != null) {
            try{
                while(cursor.moveToNext()) {
                    QuotaEntry entry = new QuotaEntry();
                    entry.fillWithCursor(cursor);
                    QuotaObject object = QuotaEntry.fromDBEntry(entry);
                    list.add(object);
                }

            }catch (Exception e) {
                e.printStackTrace();

            }finally {
                cursor.close();
            }
        }

        return list;
    }

    @Override
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs){
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "64419")) {
            return (Integer) change.ipc$dispatch("64419", new Object[]{this, table, values, whereClause, whereArgs});
        }
        // The table name is passed through as given, while QuotaEntry.class is always used as the
        // entry type; the result is whatever mDBManager.update returns.
        return mDBManager.update(getDatabaseName(), QuotaEntry.class, table, values, whereClause, whereArgs);
    }

}
