/*
 * Stores and reads search assure records in one SQLite table through the inherited mDBManager,
 * with database name, table name and entry class taken from overridable getters. bulkMerge writes
 * models with a replace statement inside one transaction, update rewrites them with an update
 * statement, and remove deletes rows by keyword. loadAll and the two query methods turn rows back
 * into AssureModel objects; rows that yield no model are deleted by searchId through
 * removeEntries. The table holds two areas, told apart by timestamp columns: temp area rows have
 * clickAtMills 0 and a non-zero evictAtMills, while assure area rows have evictAtMills 0 and a
 * non-zero clickAtMills.
 */
package com.alibaba.android.search.datasource.impl;

import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.db.AbsDataSource;
import com.alibaba.android.dingtalkbase.utils.Lists;
import com.alibaba.android.dingtalkbase.utils.Singleton;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.search.assure.model.AssureModel;
import com.alibaba.android.search.datasource.entry.SearchAssureEntry;
import com.alibaba.android.search.utils.log.SearchTraceUtils;
import com.alibaba.bee.DatabaseUtils;
import com.alibaba.bee.SQLiteStatement;
import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.doraemon.Doraemon;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Collection;
import java.util.List;

public class SearchAssureSourceImpl<T extends SearchAssureEntry> extends AbsDataSource {

    private static transient IpChange $ipChange;

    /**
     * Holds the shared instance; create always builds a plain SearchAssureSourceImpl, so
     * getInstance never returns a subclass with overridden getters.
     */
    private static Singleton<SearchAssureSourceImpl> singleton = new Singleton<SearchAssureSourceImpl>() {

        private static transient IpChange $ipChange;

        @Override
        protected SearchAssureSourceImpl create() {
            // When the dispatcher supports this id, the call is handed to it and the code below is
            // skipped; every method in this class opens with the same guard.
            if (AndroidInstantRuntime.support($ipChange, "28450")) {
                return (SearchAssureSourceImpl) $ipChange.ipc$dispatch("28450", new java.lang.Object[]{this});
            }
            return new SearchAssureSourceImpl();
        }
    };

    public static SearchAssureSourceImpl getInstance() {
        if (AndroidInstantRuntime.support($ipChange, "28582")) {
            return (SearchAssureSourceImpl) $ipChange.ipc$dispatch("28582", new java.lang.Object[0]);
        }
        return singleton.get();
    }

    /**
     * Returns true only when at least one row was executed and no exception occurred; a null or
     * empty input returns false without touching the database. For example, three models where one
     * is null and one gives a null entry write one row and return true.
     */
    public boolean bulkMerge(@Nullable Collection<AssureModel> assureModels) {
        if (AndroidInstantRuntime.support($ipChange, "28526")) {
            return (boolean) $ipChange.ipc$dispatch("28526", new java.lang.Object[]{this, assureModels});
        }
        if (Lists.isNullOrEmpty(assureModels)) {
            return false;
        }

        boolean ret = false;
        String dbName = getDatabaseName();
        Class<? extends SearchAssureEntry> entryCls = getEntryCls();
        if (entryCls == null) {
            return false;
        }

        SQLiteStatement statement = null;
        try {
            // The transaction starts before the statement is compiled so all rows are committed
            // together; an exception skips setTransactionSuccessful, so endTransaction runs
            // without the transaction being marked successful.
            mDBManager.beginTransaction(dbName);

            // The statement is compiled once and reused for every model, with fresh bindings each
            // time.
            String sql = DatabaseUtils.getReplaceStatement(entryCls, getTableName());
            statement = mDBManager.compileStatement(dbName, entryCls, sql);

            for (AssureModel assureModel : assureModels) {
                if (assureModel == null) {
                    continue;
                }
                BaseTableEntry entry = SearchAssureEntry.toDBEntry(assureModel);
                if (entry == null) {
                    continue;
                }
                entry.bindArgs(statement);
                statement.execute();
                // Clearing bindings keeps a value bound for one row from carrying over into the
                // next row's execution.
                statement.clearBindings();

                // the bulk merge is valid once at least one row has been written
                ret = true;
            }

            mDBManager.setTransactionSuccessful(dbName);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            SearchTraceUtils.traceFunction("data insert error: %s", throwable.getMessage());
            // Reset to false even if rows were already executed, because the transaction was not
            // marked successful.
            ret = false;
            // Outside release mode the error is rethrown so it shows up. In release it is only
            // traced, and the method returns false.
            if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
                throw new RuntimeException(throwable);
            }
        } finally {
            // The statement is closed before the transaction ends, and it is closed on both the
            // success path and the error path.
            if (statement != null) {
                statement.close();
            }
            // A failure while ending the transaction is rethrown outside release mode; in release
            // it is only printed, and ret keeps its value.
            try {
                mDBManager.endTransaction(dbName);
            } catch (Throwable th) {
                th.printStackTrace();
                if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
                    throw new RuntimeException(th);
                }
            }

        }

        return ret;

    }

    /**
     * Subclasses may return another entry class; bulkMerge returns false if this ever gives null,
     * though the default here never does.
     */
    protected Class<? extends SearchAssureEntry> getEntryCls() {
        if (AndroidInstantRuntime.support($ipChange, "28567")) {
            return (java.lang.Class<? extends com.alibaba.android.search.datasource.entry.SearchAssureEntry>) $ipChange.ipc$dispatch("28567", new java.lang.Object[]{this});
        }
        return SearchAssureEntry.class;
    }


    /**
     * Reads every row of the table. Rows whose entry converts to a null model are gathered and
     * deleted afterwards. The result is an empty list when the table is empty, and null when the
     * cursor is null or any step throws.
     */
    @Nullable
    public List<AssureModel> loadAll() {
        if (AndroidInstantRuntime.support($ipChange, "28614")) {
            return (java.util.List<com.alibaba.android.search.assure.model.AssureModel>) $ipChange.ipc$dispatch("28614", new java.lang.Object[]{this});
        }
        Cursor cursor = null;
        try {
            cursor = mDBManager.query(getDatabaseName(), getEntryCls(), getTableName(), DatabaseUtils.getColumnNames(getEntryCls()), null, null, null, null);
            if (cursor != null) {
                List<AssureModel> models = Lists.newArrayList();
                List<SearchAssureEntry> expireData = Lists.newArrayList();
                while (cursor.moveToNext()) {
                    // A base SearchAssureEntry is filled here whatever getEntryCls returns, so
                    // extra columns of a subclass entry are not read into it.
                    SearchAssureEntry entry = new SearchAssureEntry();
                    entry.fillWithCursor(cursor);
                    AssureModel model = entry.toAssureModel();
                    if (model != null) {
                        models.add(model);
                    } else {
                        expireData.add(entry);
                    }
                }
                // Deletion runs while the cursor is still open, before the finally block closes
                // it.
                if (!Lists.isNullOrEmpty(expireData)) {
                    removeEntries(expireData);
                }
                return models;
            }
        }
        catch (Throwable e) {
            SearchTraceUtils.oopsTrace(StringUtils.getAppendString("query error: ",
                    android.util.Log.getStackTraceString(e)));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Looks up a temp area row by searchId and returns only the first match; an empty id returns
     * null without a query. Unlike the list queries, a row that converts to null is returned as
     * null and is not deleted.
     */
    @Nullable
    public AssureModel queryBySearchIdFromTempArea(@Nullable String searchId) {
        if (AndroidInstantRuntime.support($ipChange, "28633")) {
            return (com.alibaba.android.search.assure.model.AssureModel) $ipChange.ipc$dispatch("28633", new java.lang.Object[]{this, searchId});
        }
        if (TextUtils.isEmpty(searchId)) {
            return null;
        }
        Cursor cursor = null;
        try {
            // The selection pieces join into "searchId=? AND clickAtMills=0 AND evictAtMills!= 0",
            // with searchId bound as the only argument.
            cursor = mDBManager.query(getDatabaseName(), getEntryCls(), getTableName(), DatabaseUtils.getColumnNames(getEntryCls()),
                    StringUtils.getAppendString("searchId", "=? AND ",
                            "clickAtMills", "=0 AND ",
                            "evictAtMills", "!= 0"), new String[]{searchId}, null, null);
            // Both a null cursor and an empty result return null.
            if (cursor == null || !cursor.moveToNext()) {
                return null;
            }

            SearchAssureEntry entry = new SearchAssureEntry();
            entry.fillWithCursor(cursor);
            return entry.toAssureModel();
        } catch (Throwable e) {
            SearchTraceUtils.oopsTrace(StringUtils.getAppendString("queryBySearchId error: ",
                    android.util.Log.getStackTraceString(e)));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Lists assure area rows for one keyword, using the same convert-or-delete pass as loadAll; an
     * empty keyword returns null, and no matches give an empty list.
     */
    @Nullable
    public List<AssureModel> queryFromAssureArea(@Nullable String keyword) {
        if (AndroidInstantRuntime.support($ipChange, "28672")) {
            return (java.util.List<com.alibaba.android.search.assure.model.AssureModel>) $ipChange.ipc$dispatch("28672", new java.lang.Object[]{this, keyword});
        }
        if (TextUtils.isEmpty(keyword)) {
            return null;
        }
        Cursor cursor = null;
        try {
            // The pieces join into "keyword=? AND evictAtMills == 0 AND clickAtMills != 0",
            // selecting clicked rows that have no evict time.
            cursor = mDBManager.query(getDatabaseName(), getEntryCls(), getTableName(), DatabaseUtils.getColumnNames(getEntryCls()),
                    StringUtils.getAppendString("keyword", "=? AND ",
                            "evictAtMills", " == 0 AND ",
                            "clickAtMills", " != 0"), new String[]{keyword}, null, null);
            if (cursor != null ) {
                List<AssureModel> models = Lists.newArrayList();
                List<SearchAssureEntry> expireData = Lists.newArrayList();
                while (cursor.moveToNext()) {
                    SearchAssureEntry entry = new SearchAssureEntry();
                    entry.fillWithCursor(cursor);
                    AssureModel model = entry.toAssureModel();
                    if (model != null) {
                        models.add(model);
                    } else {
                        expireData.add(entry);
                    }
                }
                if (!Lists.isNullOrEmpty(expireData)) {
                    removeEntries(expireData);
                }
                return models;
            }
        }
        catch (Throwable e) {
            SearchTraceUtils.oopsTrace(StringUtils.getAppendString("query error: ",
                    android.util.Log.getStackTraceString(e)));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Deletes each given entry by its searchId, all within one execInTransaction call; errors are
     * traced and not passed to the caller.
     */
    private void removeEntries(final List<SearchAssureEntry> entries) {
        if (AndroidInstantRuntime.support($ipChange, "28761")) {
            $ipChange.ipc$dispatch("28761", new java.lang.Object[]{this, entries});
            return;
        }
        try {
            mDBManager.execInTransaction(getDatabaseName(), new Runnable() {

                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "28504")) {
                        $ipChange.ipc$dispatch("28504", new java.lang.Object[]{this});
                        return;
                    }
                    String dbName = getDatabaseName();
                    for (SearchAssureEntry entry : entries) {
                        // Matching on searchId removes every row that carries that id, not just
                        // the row that failed to convert.
                        mDBManager.delete(dbName, getEntryCls(), getTableName(), "searchId=?", new String[]{entry.searchId});
                    }
                }
            }, null);
        } catch (Throwable e) {
            SearchTraceUtils.oopsTrace(StringUtils.getAppendString("remove error: ",
                    android.util.Log.getStackTraceString(e)));
        }
    }

    /**
     * Deletes by keyword, so every row with the model's keyword goes, in both the temp and the
     * assure area. A null model does nothing, and errors are only traced.
     */
    public void remove(@Nullable AssureModel model) {
        if (AndroidInstantRuntime.support($ipChange, "28707")) {
            $ipChange.ipc$dispatch("28707", new java.lang.Object[]{this, model});
            return;
        }
        if (model == null) {
            return;
        }
        try {
            mDBManager.delete(getDatabaseName(), getEntryCls(), getTableName(), StringUtils.getAppendString("keyword", "= ?"), new String[]{model.getKeyWord()});
        } catch (Throwable e) {
            SearchTraceUtils.oopsTrace(StringUtils.getAppendString("remove error: ",
                    android.util.Log.getStackTraceString(e)));
        }
    }

    /**
     * Groups the single-model removes into one transaction. Each inner remove catches its own
     * errors, so one failed delete does not stop the rest or keep the transaction from being
     * marked successful.
     */
    public void remove(@Nullable Collection<AssureModel> models) {
        if (AndroidInstantRuntime.support($ipChange, "28724")) {
            $ipChange.ipc$dispatch("28724", new java.lang.Object[]{this, models});
            return;
        }

        if (Lists.isNullOrEmpty(models)) {
            return;
        }

        String dbName = getDatabaseName();
        try {
            mDBManager.beginTransaction(dbName);
            for (AssureModel model : models) {
                if (model == null) {
                    continue;
                }
                remove(model);
            }
            mDBManager.setTransactionSuccessful(dbName);
        } catch (Throwable e) {
            SearchTraceUtils.oopsTrace(StringUtils.getAppendString("remove error: ",
                    android.util.Log.getStackTraceString(e)));
        } finally {
            // Unlike bulkMerge, an exception from ending the transaction is not caught here and
            // reaches the caller.
            mDBManager.endTransaction(dbName);
        }
    }

    /**
     * Subclasses can point every query, write and delete at another table by overriding this.
     */
    protected String getTableName() {
        if (AndroidInstantRuntime.support($ipChange, "28608")) {
            return (java.lang.String) $ipChange.ipc$dispatch("28608", new java.lang.Object[]{this});
        }
        return "tb_search_assure";
    }

    /**
     * Rewrites the given models with an update statement inside execInTransaction; a null or empty
     * list does nothing. Null models and models whose entry conversion gives null are skipped.
     */
    public final void update(@Nullable final List<AssureModel> models) {
        if (AndroidInstantRuntime.support($ipChange, "28787")) {
            $ipChange.ipc$dispatch("28787", new java.lang.Object[]{this, models});
            return;
        }
        if (!Lists.isNullOrEmpty(models)) {
            mDBManager.execInTransaction(getDatabaseName(), new Runnable() {

                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "28467")) {
                        $ipChange.ipc$dispatch("28467", new java.lang.Object[]{this});
                        return;
                    }
                    SQLiteStatement statement = null;
                    try {
                        // Which existing row each entry updates is decided by the statement
                        // DatabaseUtils builds from the entry class.
                        String sql = DatabaseUtils.getUpdateStatement(getEntryCls(), getTableName());
                        statement = mDBManager.compileStatement(getDatabaseName(), getEntryCls(), sql);

                        for (AssureModel assureModel : models) {
                            if (assureModel == null) {
                                continue;
                            }
                            BaseTableEntry entry = SearchAssureEntry.toDBEntry(assureModel);
                            if (entry == null) {
                                continue;
                            }
                            entry.bindArgs(statement);
                            statement.execute();
                            statement.clearBindings();
                        }
                    } catch (Throwable throwable) {
                        // The error is caught inside the runnable, so it is only traced; models
                        // executed before the failing one have already run.
                        SearchTraceUtils.oopsTrace("update error: " + android.util.Log.getStackTraceString(throwable));
                    } finally {
                        if (statement != null) {
                            statement.close();
                        }
                    }
                }
            }, null);
        }
    }

}
