/*
 * Runs a keyword search for one SearchTask in two stages. First the native Searcher index is
 * queried, which yields per-table primary keys. Then, for each matching table, a raw SQL select is
 * built from the SearchTable union chain (columns, where terms, joins, order, limit) and run
 * through DBManager, with those keys as an IN filter. Results go back through
 * SearchDataSourceCallback: onNewDataCome, canLoadMore for paging, and onAllDataCome last.
 * toContinue is polled between steps so a stopped search ends early.
 */
package com.alibaba.android.searchengine.searcher;

import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.searchengine.jni.Searcher;
import com.alibaba.android.searchengine.listener.SearchDataSourceCallback;
import com.alibaba.android.searchengine.models.FtsIndexQuery;
import com.alibaba.android.searchengine.models.FtsIndexQueryResult;
import com.alibaba.android.searchengine.models.IndexQuery;
import com.alibaba.android.searchengine.models.IndexQueryResult;
import com.alibaba.android.searchengine.models.IndexQueryTableResult;
import com.alibaba.android.searchengine.models.SearchTable;
import com.alibaba.android.searchengine.models.SearchTask;
import com.alibaba.android.searchengine.utils.SearchEngineStatisticsUtils;
import com.alibaba.android.searchengine.utils.SearchEngineUtils;
import com.alibaba.bee.DBManager;
import com.alibaba.doraemon.Doraemon;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SearchDataSource {

    /**
     * Checked for null and toContinue before every report, so a stopped search delivers nothing
     * further.
     */
    private SearchDataSourceCallback callback;
    private Searcher searcher;

    public SearchDataSource(SearchDataSourceCallback callback, Searcher searcher) {
        this.callback = callback;
        this.searcher = searcher;
    }

    /**
     * Returns silently when task or callback is null or toContinue is false. Otherwise
     * onNewDataCome always gets the row list, even an empty one, while the map handed to
     * onAllDataCome holds the group only if rows were found.
     */
    public void doSearch(final String keyword, SearchTask task) {

        if (task == null || callback == null || !callback.toContinue()) {
            return;
        }

        // Holds at most one entry, keyed by task.group.
        Map<String, List<Map<String, String>>> result = new LinkedHashMap<>();

        try {

            TraceUtils.trace("search", "search", "start do search table");

            List<Map<String, String>> data = searchTables(task, keyword);

            // Re-checked because the index and table queries may take long; a stopped search must
            // not receive late data.
            if (callback == null || !callback.toContinue()) {
                return;
            }

            callback.onNewDataCome(task.group, data);

            if (data != null && data.size() > 0) {
                result.put(task.group, data);
            }


        } catch (Throwable e) {
            // Outside debug and gray running modes the error is only logged, so onAllDataCome
            // still fires, with an empty map if the failure came before the put.
            SearchEngineStatisticsUtils.printLog(e.getMessage());
            if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG || Doraemon.getRunningMode() == Doraemon.MODE_GRAY) {
                throw new RuntimeException(e);
            }
        }

        if (callback == null || !callback.toContinue()) {
            return;
        }

        callback.onAllDataCome(result);

    }

    //search data from table

    private List<Map<String, String>> searchTables(SearchTask task, String keyword) {

        // The native index is queried first; its table results, each with a table name, key field
        // and primary keys, then drive one SQL query per accepted table.
        final long measureTimeStart = System.currentTimeMillis();

        SearchEngineStatisticsUtils.measureSearchIndexDuration(SearchEngineStatisticsUtils.MeasureType.Start);

        IndexQueryResult queryResult = searchIndex(buildIndexQuery(task, keyword));

        SearchEngineStatisticsUtils.measureSearchIndexDuration(SearchEngineStatisticsUtils.MeasureType.End);

        List<Map<String, String>> result = new ArrayList<>();

        // A null result means the native query returned a non-zero code; nothing is read and
        // canLoadMore is not called.
        if (queryResult == null || queryResult.tableResults == null || queryResult.tableResults.size() <= 0) {
            return result;
        }

        TraceUtils.trace("search", "search", "search table index measure time = " + (System.currentTimeMillis() - measureTimeStart));

        SearchEngineStatisticsUtils.measureSearchTableDuration(SearchEngineStatisticsUtils.MeasureType.Start);

        final SearchTable parametersTable = task.searchTable;

        final String searchTableName = parametersTable.tableName;

        final SearchTable.LimitClause limitClause = parametersTable.limitClause;

        // Paging over table results applies only with mergeRow. In that mode each table yields a
        // single merged row, so limitClause start and size page over tables. Otherwise limit is 0,
        // every table result is visited, and limitClause goes into the SQL instead.
        final int offset, limit;

        if (limitClause != null && parametersTable.mergeRow) {
            offset = limitClause.start;
            limit = limitClause.size;
        } else {
            offset = 0;
            limit = 0;
        }

        int tableCount = 0;

        int startIndex = 0;

        int endIndex = queryResult.tableResults.size();

        // Example with 5 table results: start 2, size 2 visits indices 2 and 3 and reports
        // canLoadMore(true). Start 4, size 2 clamps endIndex 6 to 5 and reports false. Start 5
        // returns nothing at once and reports false.
        if (offset >= 0 && limit > 0) {
            startIndex = offset;

            endIndex = offset + limit;

            if (queryResult.tableResults.size() <= startIndex) {
                TraceUtils.trace("search", "search", "split page end");
                callback.canLoadMore(false);
                return result;
            }

            if (queryResult.tableResults.size() < endIndex) {
                endIndex = queryResult.tableResults.size();
                TraceUtils.trace("search", "search", "split page false");
                callback.canLoadMore(false);
            } else {
                TraceUtils.trace("search", "search", "split page true");
                callback.canLoadMore(true);
            }

        }

        for (int i = startIndex; i < endIndex; i++) {

            if (callback == null || !callback.toContinue()) {
                break;
            }

            // Only tables that produced rows count toward maxTableCount; a value of 0 or less
            // stops before any table.
            if (tableCount >= parametersTable.maxTableCount) {
                break;
            }

            if (queryResult.tableResults.get(i) == null) {
                continue;
            }

            IndexQueryTableResult tableResult = queryResult.tableResults.get(i);

            // An empty searchTableName accepts every index table; otherwise only the one with the
            // same name is queried.
            if (TextUtils.isEmpty(searchTableName) || searchTableName.equals(tableResult.tableName)) {

                // Writes into the shared task.searchTable, so the matched name stays there after
                // the search; with an empty filter it ends as the last visited table's name.
                parametersTable.tableName = tableResult.tableName;

                WhereBuilder whereBuilder = new WhereBuilder();

                String fromCondition = " from " + tableResult.tableName;

                String limitCondition = "";

                String order = "";

                String joinCondition = "";

                String selections = "select ";

                SearchTable table = parametersTable;

                // Walks the union chain from the parameters table. Each table adds its columns,
                // where terms, order terms and a join to the next table. The trailing commas and
                // the trailing " and " are trimmed or completed below.
                while (table != null) {

                    selections = appendColumns(selections, table);

                    buildWhere(whereBuilder, table);

                    order += buildOrderBy(table);

                    // Without mergeRow, the last table in the chain with a limitClause sets the
                    // SQL limit as "start,size".
                    if (table.limitClause != null && !parametersTable.mergeRow) {
                        limitCondition = table.limitClause.start + "," + table.limitClause.size;
                    }

                    //是否有下一个table

                    SearchTable.TableUnion tableUnion = table.getUnionTable();

                    if (tableUnion != null) {
                        joinCondition = buildJoin(joinCondition, table, tableUnion);
                        table = tableUnion.onTable;
                    } else {
                        table = null;
                    }

                }

                if (selections.length() > 1) {
                    selections = selections.substring(0, selections.length() - 1);
                }

                // Example: "t.time desc," becomes " order by t.time desc".
                if (order.length() > 1) {
                    order = " order by " + order.substring(0, order.length() - 1);
                }

                if (limitCondition.length() > 1) {
                    limitCondition = " limit " + limitCondition;
                }

                String key = parametersTable.getTableName();

                // The where text ends with " and ", or is just " where " when there are no terms,
                // so the key column completes the final condition. collectRows then appends the
                // key list, e.g. " where t.a=? and t.pk in (3,7) ".
                whereBuilder.whereClause += key + "." + tableResult.keyField;

                List<Map<String, String>> resultData = collectRows(parametersTable.mergeRow, tableResult, selections, fromCondition, joinCondition, whereBuilder, order, limitCondition);

                if (resultData != null && resultData.size() > 0) {
                    result.addAll(resultData);
                    tableCount++;
                }

            }

        }

        TraceUtils.trace("search", "search", "search get result");
        SearchEngineStatisticsUtils.measureSearchTableDuration(SearchEngineStatisticsUtils.MeasureType.End);

        return result;

    }

    private List<Map<String, String>> collectRows(boolean mergeRow, final IndexQueryTableResult tableResult, String selections, String fromCondition, String joinCondition, WhereBuilder whereBuilder, String order, String limit) {

        List<Map<String, String>> result = new LinkedList<>();

        // With no primary keys nothing is queried and an empty list is returned.
        if (tableResult.pkeys == null || tableResult.pkeys.isEmpty()) {
            return result;
        }

        List<String> pkeys = tableResult.pkeys;

        StringBuilder pkeyStringBuilder = new StringBuilder();

        // Keys are joined unquoted, closing the list: ["3","7"] gives "3,7) ".
        for (int i = 0; i < pkeys.size(); i++) {

            pkeyStringBuilder.append(pkeys.get(i));

            if (i != pkeys.size() - 1) {
                pkeyStringBuilder.append(",");
            } else {
                pkeyStringBuilder.append(") ");
            }

        }

        whereBuilder.whereClause += " in (" + pkeyStringBuilder.toString();

        if (callback == null || !callback.toContinue()) {
            return result;
        }

        Map<String, Map<String, String>> map = queryRows(tableResult.dbName, tableResult.tableName, selections, fromCondition, joinCondition, whereBuilder, order, limit, tableResult.keyField, mergeRow);

        // Without an order by, rows follow the pkeys order from the index, and keys with no row
        // are skipped. This lookup relies on the map keys being the keyField values. With an order
        // by, the SQL order kept by the LinkedHashMap is used instead.
        if (order == null || "".equals(order)) {
            for (int i = 0; i < pkeys.size(); i++) {
                if (map.get(pkeys.get(i)) != null) {
                    result.add(map.get(pkeys.get(i)));
                }
            }
        } else {
            for (Map.Entry<String, Map<String, String>> entry : map.entrySet()) {
                result.add(entry.getValue());
            }
        }

        return result;

    }

    //search data from db

    private Map<String, Map<String, String>> queryRows(String dbName, String tabName, String selections, String from, String join, WhereBuilder whereBuilder, String order, String limit, String keyName, boolean mergeRow) {

        // Rows are keyed by the keyName column's value. When that is absent or empty, column 0 is
        // read as an int; appendColumns puts a rowid there. A duplicate key replaces the row but
        // keeps its first position.
        Map<String, Map<String, String>> datas = new LinkedHashMap<>();

        // Only where values that have a comparator are bound as args; key lists, values without
        // comparators, joins and order text go into the SQL verbatim.
        String sql = selections + from + join + whereBuilder.whereClause + order + limit;

        Cursor cursor = null;

        try {

            String[] argsStrings = new String[whereBuilder.args.size()];

            whereBuilder.args.toArray(argsStrings);

            cursor = DBManager.getInstance().queryRaw(dbName, null, sql, argsStrings);

            if (cursor != null) {

                int recordCount = cursor.getCount();

                while (cursor.moveToNext()) {

                    int columnCount = cursor.getColumnCount();

                    Map<String, String> row = new LinkedHashMap<>();

                    String key = null;

                    for (int i = 0; i < columnCount; i++) {
                        String columnName = cursor.getColumnName(i);
                        String columnData = cursor.getString(i);

                        // Null or empty column values are left out of the row, although the key
                        // column is still read for the map key.
                        if (!TextUtils.isEmpty(columnName) && !TextUtils.isEmpty(columnData)) {
                            row.put(columnName, columnData);
                        }

                        if (!TextUtils.isEmpty(columnName) && !TextUtils.isEmpty(keyName) && keyName.equals(columnName)) {
                            key = columnData;
                        }

                    }


                    if (TextUtils.isEmpty(key)) {
                        datas.put(String.valueOf(cursor.getInt(0)), row);
                    } else {
                        datas.put(key, row);
                    }

                    // With mergeRow only the first row is kept, tagged with the cursor's total
                    // count and the table name. For example, 12 matching rows give one map with
                    // "count"="12".
                    if (mergeRow) {
                        row.put("count", String.valueOf(recordCount));
                        if (tabName != null) {
                            row.put("tableName", tabName);
                        }
                        break;
                    }

                }
            }

        } catch (Exception ex) {
            // Query failures surface as RuntimeException; the finally block still closes the
            // cursor.
            throw new RuntimeException(ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return datas;
    }

    //search data from native index engine

    public IndexQueryResult searchIndex(IndexQuery sq) {

        // The query is converted to the native form; any non-zero return code is treated as
        // failure and gives null.
        FtsIndexQuery ftsIndexQuery = FtsIndexQuery.fromSearchQuery(sq);

        FtsIndexQueryResult r = new FtsIndexQueryResult();

        int ret = searcher.query(ftsIndexQuery, r);

        if (ret != 0) {
            return null;
        } else {
            return IndexQueryResult.fromFtsSearchResult(r);
        }

    }

    //search engine query util

    private String queryPhrases(String bizType, String tbl, String words, boolean findNearly) {
        // Strings cross the native boundary as bytes and the result is converted back to a String.
        return SearchEngineUtils.bytes2String(searcher.queryPhrases(SearchEngineUtils.string2Bytes(bizType),
                SearchEngineUtils.string2Bytes(tbl),
                SearchEngineUtils.string2Bytes(words), findNearly));

    }

    private String queryRelation(String id1, String id2, int relation) {

        return SearchEngineUtils.bytes2String(searcher.queryRelation(SearchEngineUtils.string2Bytes(id1),
                SearchEngineUtils.string2Bytes(id2), relation));

    }

    //search engine build util

    private String buildMatchCondition(String bizType, String[] queryColumns, String keywords) {

        int columnCount = queryColumns.length;

        String matchCondition = null;

        if (TextUtils.isEmpty(bizType)) {
            return matchCondition;
        }

        if (queryColumns.length <= 0 || TextUtils.isEmpty(keywords)) {
            return matchCondition;
        }

        // Each non-empty column gets its own native phrase match. The first match becomes the
        // condition and later ones are folded in via queryRelation. Null is returned when bizType
        // or keywords are empty or there are no columns.
        for (int i = 0; i < columnCount; i++) {

            String tblName = queryColumns[i];

            if (!TextUtils.isEmpty(tblName)) {

                String match = queryPhrases(bizType, tblName, keywords, false);

                if (TextUtils.isEmpty(matchCondition)) {
                    matchCondition = match;
                } else {
                    // relation type 2 combines the per-column matches
                    matchCondition = queryRelation(matchCondition, match, 2);
                }
            }

        }

        return matchCondition;

    }

    private IndexQuery buildIndexQuery(SearchTask task, String keywords) {

        if (task == null) {
            return null;
        }

        SearchTable table = task.searchTable;

        if (table == null) {
            return null;
        }

        IndexQuery indexQuery = new IndexQuery();

        indexQuery.bizType = task.bizType;

        indexQuery.matchCondition = buildMatchCondition(indexQuery.bizType, table.getQueryColumns(), keywords);

        indexQuery.commonCondition = task.indexWhereCondition;

        indexQuery.limitOffset = 0;

        // The index search always starts at offset 0 and is capped at 3000 hits; paging in
        // searchTables works over these.
        indexQuery.limitSize = 3000;

        return indexQuery;
    }

    /**
     * Example: table a with a union on uid to table b's id appends " inner join b on a.uid=b.id"
     * to any earlier joins.
     */
    private String buildJoin(String result, SearchTable table, SearchTable.TableUnion union) {

        if (table == null || union == null) {
            return result;
        }

        if (union.onTable != null) {
            SearchTable childTable = union.onTable;
            result += " inner join " + childTable.getTableName() + " on ";

            result += table.getTableName() + "." + union.onColumn + "=" + childTable.getTableName() + "." + union.onOtherColumn;
        }

        return result;

    }

    //where里面需要支持and，or还有（）的选择

    private void buildWhere(WhereBuilder whereBuilder, SearchTable table) {
        // Each WhereClause has parallel keys, comparators and values lists with one more entry
        // than joins. Its terms are joined by the join words, wrapped in parentheses when there is
        // more than one term, and followed by " and ".
        if (table == null) {
            return;
        }

        List<SearchTable.WhereClause> whereClauseList = table.getWhereClauses();

        if (whereClauseList == null) {
            return;
        }

        for (SearchTable.WhereClause whereClause : whereClauseList) {

            if (whereClause == null) {
                continue;
            }

            if (whereClause.joins.size() > 0) {
                whereBuilder.whereClause += "(";
            }

            for (int i = 0; i <= whereClause.joins.size(); i++) {
                // An empty comparator pastes the value right after the key. Otherwise a "?"
                // placeholder is used and the value is added to args, so args stay in placeholder
                // order. Example: keys [a,b], comparators ["=","="], values [1,2], joins ["or"] on
                // table t give "(t.a=? or t.b=?) and " with args [1,2].
                if (TextUtils.isEmpty(whereClause.comparators.get(i))) {
                    whereBuilder.whereClause += table.getTableName() + "." + whereClause.keys.get(i) + whereClause.values.get(i);
                } else {
                    whereBuilder.whereClause += table.getTableName() + "." + whereClause.keys.get(i) + whereClause.comparators.get(i) + "?";
                    whereBuilder.args.add(whereClause.values.get(i));
                }

                if (whereClause.joins.size() > i) {
                    whereBuilder.whereClause += " " + whereClause.joins.get(i) + " ";
                }
            }

            if (whereClause.joins.size() > 0) {
                whereBuilder.whereClause += ")";
            }

            whereBuilder.whereClause += " and ";

        }

    }

    /**
     * Produces "table.column type," for each clause; the caller strips the final comma.
     */
    private String buildOrderBy(SearchTable table) {

        StringBuilder result = new StringBuilder();

        if (table == null) {
            return result.toString();
        }

        if (table.orderByClauses == null || table.orderByClauses.size() <= 0) {
            return result.toString();
        }

        for (SearchTable.OrderByClause orderByClause : table.orderByClauses) {
            result.append(table.getTableName());
            result.append(".");
            result.append(orderByClause.column);
            result.append(" ");
            result.append(orderByClause.orderType.type);
            result.append(",");
        }

        return result.toString();
    }

    /**
     * Tables without out columns add nothing. Otherwise rowid comes first, then each out column,
     * all table-qualified and comma-terminated, e.g. "t.rowid,t.name,".
     */
    private String appendColumns(String selection, SearchTable table) {
        if (table == null) {
            return selection;
        }

        if (table.getOutColumns() == null) {
            return selection;
        }

        selection += table.getTableName() + ".rowid,";

        String[] outColumns = table.getOutColumns();

        for (String column : outColumns) {
            selection += table.getTableName() + "." + column + ",";
        }

        return selection;

    }

    /**
     * Mutable accumulator shared by buildWhere and collectRows for one table query; args hold the
     * positional values for the "?" placeholders in whereClause.
     */
    private static class WhereBuilder {
        String whereClause = " where ";
        List<String> args = new ArrayList<>();
    }

}
