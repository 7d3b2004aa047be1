/*
 * Collects the parts of a view definition. The name, the column list and the FROM source are fixed
 * at construction. Each optional clause stays null until its setter is called, and a null clause
 * means that part is left out.
 */
package com.alibaba.alimei.sqlite;

import java.util.List;

/**
 * A view: SELECT [DISTINCT] columns FROM from [WHERE] [GROUP BY [HAVING]] [ORDER BY] [LIMIT].
 */
public class SQLiteView {

    private final String mViewName;
    private final List<SQLiteViewColumn> mColumns;
    private final String mFrom;
    /**
     * Null when no view type was given. The setter turns blank input into null as well.
     */
    private String mViewType;
    private boolean mDistinct;
    private String mWhere;
    private String mGroupBy;
    private String mHaving;
    private String mOrderBy;
    /**
     * Kept as raw text rather than a number, so an expression such as "10 OFFSET 5" can be stored
     * unchanged.
     */
    private String mLimit;

    public SQLiteView(String viewName, List<SQLiteViewColumn> columns, String from) {
        this.mViewName = viewName;
        this.mColumns = columns;
        this.mFrom = from;
    }

    public String getViewName() {
        return mViewName;
    }

    public List<SQLiteViewColumn> getColumns() {
        return mColumns;
    }

    public String getFrom() {
        return mFrom;
    }

    public String getViewType() {
        return mViewType;
    }

    public void setViewType(String viewType) {
        // Whitespace-only input counts as absent. For example, "  " is stored as null, while "
        // TEMP " is stored with its spaces because only the emptiness check trims.
        this.mViewType = (viewType == null || viewType.trim().length() == 0) ? null : viewType;
    }

    public boolean isDistinct() {
        return mDistinct;
    }

    public void setDistinct(boolean distinct) {
        this.mDistinct = distinct;
    }

    public String getWhere() {
        return mWhere;
    }

    public void setWhere(String where) {
        this.mWhere = where;
    }

    public String getGroupBy() {
        return mGroupBy;
    }

    public void setGroupBy(String groupBy) {
        this.mGroupBy = groupBy;
    }

    public String getHaving() {
        return mHaving;
    }

    public void setHaving(String having) {
        this.mHaving = having;
    }

    public String getOrderBy() {
        return mOrderBy;
    }

    public void setOrderBy(String orderBy) {
        this.mOrderBy = orderBy;
    }

    public String getLimit() {
        return mLimit;
    }

    public void setLimit(String limit) {
        this.mLimit = limit;
    }
}
