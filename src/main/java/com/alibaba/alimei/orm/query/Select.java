/*
 * Builds and runs SELECT queries against either a mapped table or a registered view, collecting
 * columns, grouping, having, ordering, limit and offset on a mutable builder that inherits its
 * WHERE handling. The static factories choose the target: table selects leave mViewClazz null,
 * while view selects look up ViewInfo and return null when the view class is unregistered. execute
 * and executeSingle resolve the database and the table or view name, then either call the
 * database's structured query or, when an offset is set, render the whole statement with toSql and
 * run it raw. Rows become entries through the AlimeiOrm loaders, and count and isExist wrap the
 * same clauses in COUNT(*).
 */
package com.alibaba.alimei.orm.query;

import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.alimei.orm.AlimeiOrm;
import com.alibaba.alimei.orm.IDatabase;
import com.alibaba.alimei.orm.SelectableEntry;
import com.alibaba.alimei.orm.TableEntry;
import com.alibaba.alimei.orm.ViewEntry;
import com.alibaba.alimei.orm.internal.DatabaseModelInfoManager;
import com.alibaba.alimei.orm.internal.OrmCursorIndexCache;
import com.alibaba.alimei.orm.internal.ViewInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * sql基础查询类, select sql = from sql + "* 或者column 除了 * 或者column 还可能会有 COUNT(*) 或者 AVG(column) " + where_sql + "
 * 分组sql(若有)" + having_sql(若有) + "排序sql(若有)" + "分页sql(若有)"
 */
public class Select extends InnerWhere<Select> {

    /**
     * Columns to select, in the order added and with duplicates kept; when empty, getSelectColumns
     * returns null and toSql writes * instead.
     */
    private ArrayList<String> mColumns = new ArrayList<String>();

    /**
     * Non-null only for view selects; execute and executeSingle use it to pick the view loader and
     * to re-resolve the view name.
     */
    private final Class<? extends ViewEntry> mViewClazz;

    private String mGroupBy;
    private String mHaving;
    private String mOrderBy;
    private String mLimit;
    /**
     * Limit and offset are kept as SQL text and null means the clause is left out; a non-null
     * offset moves execute onto the raw SQL path.
     */
    private String mOffset;

    public Select(Class<? extends TableEntry> tableClass) {
        super(tableClass);
        setWhereBase(this);
        mViewClazz = null;
    }

    public Select(Class<? extends TableEntry> tableClass, String db, String table) {
        super(tableClass, db, table);
        setWhereBase(this);
        mViewClazz = null;
    }

    /**
     * Reached only through the view factories: there is no table class, the database name goes in
     * the db slot and the view name is used as the table name.
     */
    private Select(String alias, String view,
                   Class<? extends ViewEntry> viewClazz) {
        super(null, alias, view);
        setWhereBase(this);
        this.mViewClazz = viewClazz;
    }

    public static Select newTableSelect(Class<? extends TableEntry> tableClass) {
        return new Select(tableClass);
    }

    public static Select newViewSelect(Class<? extends ViewEntry> viewClazz) {
        ViewInfo viewInfo = DatabaseModelInfoManager.getViewInfo(viewClazz);
        if (viewInfo == null) {
            return null;
        }
        return new Select(viewInfo.getDatabaseName(), viewInfo.getViewName(),
                viewClazz);
    }

    public static Select newTableSelect(Class<? extends TableEntry> tableClass, String db, String table) {
        return new Select(tableClass, db, table);
    }

    /**
     * Same as newViewSelect(Class), except that the caller's db replaces the database name
     * recorded in ViewInfo.
     */
    public static Select newViewSelect(Class<? extends ViewEntry> viewClazz, String db) {
        ViewInfo viewInfo = DatabaseModelInfoManager.getViewInfo(viewClazz);
        if (viewInfo == null) {
            return null;
        }
        return new Select(db, viewInfo.getViewName(),
                viewClazz);
    }

    /**
     * 查询某些列
     */
    public void addColumn(String name) {
        mColumns.add(name);
    }

    /**
     * 查询某些列
     */
    public void addColumns(String... columns) {
        if (columns != null && columns.length > 0) {
            for (String column : columns) {
                mColumns.add(column);
            }
        }
    }

    /**
     * 查询总数
     */
    public int count() {
        // No limit is passed, so every matching row is counted; with a GROUP BY only the first
        // result row, the first group's count, is read.
        return countQuery(null);
    }

    /**
     * 查询列表
     */
    public <T extends SelectableEntry> List<T> execute() {

        String tableOrViewName = getTableName();
        String databaseName = getDatabaseName();
        // For view selects the name is taken from ViewInfo on each run, and the view's own
        // database name is used only when none was set on this builder.
        if (mViewClazz != null) {
            ViewInfo viewInfo = DatabaseModelInfoManager
                    .getViewInfo(mViewClazz);
            if (viewInfo == null) {
                return null;
            }

            tableOrViewName = viewInfo.getViewName();
            if (databaseName == null) {
                databaseName = viewInfo.getDatabaseName();
            }
        }

        IDatabase database = getDatabase(databaseName);
        if (database == null) {
            return null;
        }
        Cursor cursor = null;
        // The structured query takes only a limit string, so an offset is expressed by building
        // the full statement with toSql, whose addLimit writes LIMIT -1 when no limit is set.
        if (TextUtils.isEmpty(mOffset)) {
            cursor = database.query(tableOrViewName, getSelectColumns(),
                    getWhereSQL(false), getWhereArguments(), mGroupBy, mHaving,
                    mOrderBy, mLimit);
        } else {
            String selectSQL = toSql();
            cursor = database.rawQuery(selectSQL, getWhereArguments());
        }
        List<T> list = null;
        if (cursor != null) {
            // One list is created per cursor and passed to the loader for every row, so whatever
            // the loader keeps in it is shared by all rows of this result.
            ArrayList<OrmCursorIndexCache> cursorCacheList = new ArrayList<OrmCursorIndexCache>(
                    1);
            while (cursor.moveToNext()) {
                // The list is created on the first row, so a query with no rows returns null
                // rather than an empty list; rows the loader maps to null are dropped.
                if (list == null) {
                    list = new ArrayList<T>();
                }

                T data = null;
                if (mViewClazz == null) {
                    data = (T) AlimeiOrm.loadFromCursor(getTableClass(),
                            cursor, cursorCacheList);
                } else {
                    data = (T) AlimeiOrm.loadViewEntryFromCursor(mViewClazz,
                            cursor, cursorCacheList);
                }

                if (data != null) {
                    list.add(data);
                }
            }
            cursor.close();
        }
        return list;
    }

    /**
     * 查询单条数据
     */
    public <T extends SelectableEntry> T executeSingle() {

        String tableOrViewName = getTableName();
        String databaseName = getDatabaseName();
        if (mViewClazz != null) {
            ViewInfo viewInfo = DatabaseModelInfoManager
                    .getViewInfo(mViewClazz);
            if (viewInfo == null) {
                return null;
            }

            tableOrViewName = viewInfo.getViewName();
            if (databaseName == null) {
                databaseName = viewInfo.getDatabaseName();
            }
        }

        IDatabase database = getDatabase(databaseName);
        if (database == null) {
            return null;
        }
        // "0, 1" is SQLite's offset, count form: skip zero rows and return one. mLimit and mOffset
        // are not used by this method.
        Cursor cursor = database.query(tableOrViewName, getSelectColumns(),
                getWhereSQL(false), getWhereArguments(), mGroupBy, mHaving,
                mOrderBy, "0, 1");
        if (cursor != null) {
            T data = null;
            if (cursor.moveToFirst()) {
                if (mViewClazz == null) {
                    data = (T) AlimeiOrm.loadFromCursor(getTableClass(), cursor);
                } else {
                    data = (T) AlimeiOrm.loadViewEntryFromCursor(mViewClazz, cursor);
                }

            }
            cursor.close();
            return data;
        }
        return null;
    }

    /**
     * group by condition, 建议通过column(s)传入group by
     */
    public Select groupBy(String groupBy) {
        mGroupBy = groupBy;
        return this;
    }

    /**
     * having condition, 建议通过group by column(s).having(whereCondition)传入having
     */
    public Select having(String having) {
        mHaving = having;
        return this;
    }

    /**
     * 是否存在
     */
    public boolean isExist() {
        // Without grouping COUNT(*) yields one row, so the limit only matters for grouped results;
        // any count above zero means a matching row exists.
        int count = countQuery("0, 1");
        return count > 0;
    }

    public Select limit(int limit) {
        // A negative value clears the limit, so limit(-1) removes the LIMIT clause; 0 is kept and
        // returns no rows.
        if (limit >= 0) {
            return limit(String.valueOf(limit));
        }
        mLimit = null;
        return this;
    }

    public Select offset(int offset) {
        // A negative value clears the offset, which sends execute back to the structured query
        // path.
        if (offset >= 0) {
            return offset(String.valueOf(offset));
        }
        mOffset = null;
        return this;
    }

    /**
     * order by condition
     */
    public Select orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public void resetSelect() {
        mColumns.clear();
        mGroupBy = null;
        mHaving = null;
        mOrderBy = null;
        mLimit = null;
        mOffset = null;
        resetWhere();
    }

    /**
     * Like resetSelect but keeps mColumns, so the same projection can be reused with new
     * conditions.
     */
    public void resetSelectAndKeepColumns() {
        mGroupBy = null;
        mHaving = null;
        mOrderBy = null;
        mLimit = null;
        mOffset = null;
        resetWhere();
    }

    /**
     * 返回查询语句 SELECT [columnname] FROM [tableordbviewname]
     */
    public String toSql() {
        // Clauses follow SQLite's required order. Example: columns a and b, table t, order id,
        // offset 20 and no limit give SELECT a, b  FROM t, then the WHERE text, then ORDER BY id
        // LIMIT -1  OFFSET 20.
        StringBuilder sqlBuilder = new StringBuilder();

        sqlBuilder.append("SELECT ");
        if (mColumns != null && mColumns.size() > 0) {
            sqlBuilder.append(TextUtils.join(", ", getSelectColumns()) + " ");
        } else {
            sqlBuilder.append("* ");
        }
        addFrom(sqlBuilder);
        sqlBuilder.append(getWhereSQL(true));
        addGroupBy(sqlBuilder);
        addHaving(sqlBuilder);
        addOrderBy(sqlBuilder);
        addLimit(sqlBuilder);
        return sqlBuilder.toString();
    }

    private void addFrom(StringBuilder sqlBuilder) {
        sqlBuilder.append(" FROM ");
        sqlBuilder.append(getTableName());
        sqlBuilder.append(" ");
    }

    private void addGroupBy(StringBuilder sqlBuilder) {
        if (mGroupBy != null) {
            sqlBuilder.append(" GROUP BY ");
            sqlBuilder.append(mGroupBy);
            sqlBuilder.append(" ");
        }
    }

    private void addHaving(StringBuilder sqlBuilder) {
        if (mHaving != null) {
            sqlBuilder.append(" HAVING ");
            sqlBuilder.append(mHaving);
            sqlBuilder.append(" ");
        }
    }

    /**
     * SQLite accepts OFFSET only after a LIMIT, so with an offset and no limit LIMIT -1, meaning
     * no upper bound, is written first.
     */
    private void addLimit(StringBuilder sqlBuilder) {
        if (mLimit != null) {
            sqlBuilder.append(" LIMIT ");
            sqlBuilder.append(mLimit);
            sqlBuilder.append(" ");
        } else if (mOffset != null) {
            sqlBuilder.append(" LIMIT -1 ");
        }

        if (mOffset != null) {
            sqlBuilder.append(" OFFSET ");
            sqlBuilder.append(mOffset);
            sqlBuilder.append(" ");
        }
    }

    private void addOrderBy(StringBuilder sqlBuilder) {
        if (mOrderBy != null) {
            sqlBuilder.append(" ORDER BY ");
            sqlBuilder.append(mOrderBy);
            sqlBuilder.append(" ");
        }
    }

    /**
     * Uses the same WHERE, grouping, having and order as the list query, but targets getDatabase()
     * and getTableName() without the view lookup done in execute; returns 0 when there is no
     * database, no cursor or no row.
     */
    private int countQuery(String limit) {
        String[] columns = {" COUNT(*) "};

        IDatabase database = getDatabase();
        if (database == null) {
            return 0;
        }

        Cursor cursor = database.query(getTableName(), columns,
                getWhereSQL(false), getWhereArguments(), mGroupBy, mHaving,
                mOrderBy, limit);

        if (cursor != null) {
            int count = 0;
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }

            cursor.close();
            return count;
        }
        return 0;
    }

    /**
     * Returns null rather than an empty array when no columns were added.
     */
    private String[] getSelectColumns() {
        if (mColumns.size() <= 0) {
            return null;
        }

        return mColumns.toArray(new String[mColumns.size()]);
    }

    /**
     * The text is used as given, so it may carry SQLite's offset, count form such as "10, 20".
     */
    public Select limit(String limitString) {
        mLimit = limitString;
        return this;
    }

    public Select offset(String offset) {
        mOffset = offset;
        return this;
    }
}
