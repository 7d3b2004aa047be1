/*
 * Holds a query description for one table: output columns, where clauses, order-by clauses, one
 * limit and one join to another table. Each add or union method returns this, so calls can be
 * chained. The where and order-by lists grow with each call, while columns, limit and union are
 * replaced by the latest call.
 */
package com.alibaba.android.babylon.search.engin;

import java.util.ArrayList;
import java.util.List;

/**
 * 要进行查询的表
 *
 */
public class SearchTable {

    /**
     * 表名
     */
    public String tableName = null;
    /**
     * 要输出的列
     */
    private String[] outColumns = null;
    /**
     * 要连接的表
     */
    private TableUnion unionTable = null;

    /**
     * where语句
     */
    public List<WhereClause> whereClauses = new ArrayList<WhereClause>();

    /**
     * orderby语句及其排序方式
     */
    public List<OrderByClause> orderByClauses = new ArrayList<OrderByClause>();

    /**
     * limit语句
     */
    public LimitClause limitClause = null;

    public boolean mergeRow = false;
    public int maxTableCount = Integer.MAX_VALUE;

    /**
     * 指定要查询的表
     */
    public SearchTable(String tableName) {
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }

    public String[] getOutColumns() {
        return outColumns;
    }

    public TableUnion getUnionTable() {
        return unionTable;
    }

    public List<WhereClause> getWhereClauses() {
        return whereClauses;
    }

    /**
     * 输出列
     *
     * @param columns 指定输出列列表
     */
    public SearchTable addOutColumns(String[] columns) {
        // Replaces any earlier column array and keeps the array reference that was passed in.
        this.outColumns = columns;
        return this;
    }

    /**
     * 添加待查关键字
     *
     * @param key 待查字段
     * @param value 关键字
     * @param comparator 比较符
     */
    public SearchTable addWhereClause(String key, String value, String comparator) {
        // Builds a clause holding exactly one key, value and comparator, with an empty joins list.
        WhereClause whereClause = new WhereClause();
        whereClause.keys.add(key);
        whereClause.values.add(value);
        whereClause.comparators.add(comparator);

        whereClauses.add(whereClause);

        return this;
    }

    /**
     * The four lists are stored as given, not copied, so later edits by the caller show up in this
     * clause.
     */
    public SearchTable addWhereClause(List<String> keys, List<String> values,
                                      List<String> comparators, List<String> joins) {
        WhereClause whereClause = new WhereClause();
        whereClause.keys = keys;
        whereClause.values = values;
        whereClause.comparators = comparators;
        whereClause.joins = joins;

        whereClauses.add(whereClause);

        return this;
    }

    /**
     * 添加orderby项
     */
    public SearchTable addOrdeyByClause(String column, OrderByType orderByType) {
        // Clauses are appended, so their order in orderByClauses follows the order of calls.
        OrderByClause orderByClause = new OrderByClause();
        orderByClause.column = column;
        orderByClause.orderType = orderByType;

        orderByClauses.add(orderByClause);

        return this;
    }

    /**
     * Only one limit is kept, and a second call replaces the first.
     */
    public SearchTable addLimitClause(int start, int size) {
        LimitClause clause = new LimitClause();
        clause.start = start;
        clause.size = size;

        this.limitClause = clause;

        return this;
    }

    /**
     * Only one join is kept. Calling union again overwrites the other table and both column names.
     */
    public SearchTable union(SearchTable otherTable, String column, String otherColumn) {
        unionTable = new TableUnion();
        unionTable.onTable = otherTable;
        unionTable.onColumn = column;
        unionTable.onOtherColumn = otherColumn;

        return this;
    }

    /*
     * sql语句的order by方式
     */
    public enum OrderByType {
        /**
         * type holds the lowercase keyword text for each direction.
         */
        DESC("desc"), ASC("asc");
        public String type;

        OrderByType(String type) {
            this.type = type;
        }
    }

    /*
     * orderby字段
     */
    static class OrderByClause {
        String column = null;
        /**
         * ASC applies when orderType is not set. addOrdeyByClause always sets it, possibly to
         * null.
         */
        OrderByType orderType = OrderByType.ASC;
    }

    static class LimitClause {
        int start = 0;
        /**
         * These defaults matter only for a LimitClause built directly, because addLimitClause sets
         * both fields.
         */
        int size = 20;
    }

    static class WhereClause {
        List<String> keys = new ArrayList<String>();
        List<String> values = new ArrayList<String>();
        List<String> comparators = new ArrayList<String>();// 比较符
        List<String> joins = new ArrayList<String>();
    }

    static class TableUnion {
        SearchTable onTable = null;
        String onColumn = null;
        String onOtherColumn = null;
    }
}
