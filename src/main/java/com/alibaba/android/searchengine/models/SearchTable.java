/*
 * Describes a query on one named table that a search engine can run. It holds the columns to query
 * and output, filter clauses, sort clauses, an optional limit and an optional union with another
 * table. Each add and union method changes this object and returns it, so calls can be chained.
 * The where and order-by lists grow with each call. The columns, the limit and the union are
 * replaced on each call, so the last call wins.
 */
package com.alibaba.android.searchengine.models;

import java.util.ArrayList;
import java.util.List;

/**
 * 检索表
 */

public class SearchTable {
    public String tableName = null;
    private String[] queryColumns = null;
    private String[] outColumns = null;
    private TableUnion unionTable = null;
    public List<WhereClause> whereClauses = new ArrayList<>();
    public List<OrderByClause> orderByClauses = new ArrayList<>();
    public LimitClause limitClause = null;
    public boolean mergeRow = false;
    public int maxTableCount = Integer.MAX_VALUE;

    public SearchTable(String tableName) {
        this.tableName = tableName;
    }

    /**
     * Builds a new clause each time and overwrites the field, so only the most recent start and
     * size are kept.
     */
    public SearchTable addLimitClause(int start, int size) {
        LimitClause clause = new LimitClause();
        clause.start = start;
        clause.size = size;
        limitClause = clause;
        return this;
    }

    /**
     * Appends rather than replaces. The order of calls becomes the order of the list, so the first
     * column added comes first.
     */
    public SearchTable addOrdeyByClause(String column, OrderByType orderType) {
        OrderByClause clause = new OrderByClause();
        clause.column = column;
        clause.orderType = orderType;
        orderByClauses.add(clause);
        return this;
    }

    /**
     * Keeps the caller's array reference and drops any earlier value.
     */
    public SearchTable addOutColumns(String[] outColumns) {
        this.outColumns = outColumns;
        return this;
    }

    public SearchTable addQueryColumns(String[] queryColumns) {
        this.queryColumns = queryColumns;
        return this;
    }

    /**
     * The four lists are stored as given, not copied, so later changes the caller makes to them
     * show up in this clause.
     */
    public SearchTable addWhereClause(List<String> keys, List<String> values, List<String> comparators,
                                      List<String> joins) {
        WhereClause clause = new WhereClause();
        clause.keys = keys;
        clause.values = values;
        clause.comparators = comparators;
        clause.joins = joins;
        whereClauses.add(clause);
        return this;
    }

    /**
     * Fills the clause's own empty lists with one entry each and leaves joins empty. For example,
     * a key, value and comparator give lists of size 1, 1, 1 and 0.
     */
    public SearchTable addWhereClause(String key, String value, String comparator) {
        WhereClause clause = new WhereClause();
        clause.keys.add(key);
        clause.values.add(value);
        clause.comparators.add(comparator);
        whereClauses.add(clause);
        return this;
    }

    public String[] getOutColumns() {
        return outColumns;
    }

    public String[] getQueryColumns() {
        return queryColumns;
    }

    public String getTableName() {
        return tableName;
    }

    public TableUnion getUnionTable() {
        return unionTable;
    }

    public List<WhereClause> getWhereClauses() {
        return whereClauses;
    }

    /**
     * Overwrites any earlier union, so only one joined table is kept at a time.
     */
    public SearchTable union(SearchTable onTable, String onColumn, String onOtherColumn) {
        unionTable = new TableUnion();
        unionTable.onTable = onTable;
        unionTable.onColumn = onColumn;
        unionTable.onOtherColumn = onOtherColumn;
        return this;
    }

    /**
     * Each constant carries its keyword in lowercase, such as "desc".
     */
    public static enum OrderByType {
        DESC("desc"),
        ASC("asc");
        public String type;

        private OrderByType(String type) {
            this.type = type;
        }
    }

    public static class OrderByClause {
        public String column = null;
        public OrderByType orderType = OrderByType.ASC;
    }

    /**
     * These defaults apply only when a clause is built directly, because addLimitClause sets both
     * fields.
     */
    public static class LimitClause {
        public int start = 0;
        public int size = 20;
    }

    public static class WhereClause {
        public List<String> keys = new ArrayList<String>();
        public List<String> values = new ArrayList<String>();
        public List<String> comparators = new ArrayList<String>();
        public List<String> joins = new ArrayList<String>();
    }

    public static class TableUnion {
        public SearchTable onTable = null;
        public String onColumn = null;
        public String onOtherColumn = null;
    }
}
