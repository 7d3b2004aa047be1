/*
 * Generates SQLite DDL text for tables, columns, indexes, triggers and views from the sqlite model
 * objects. Each public method is a static, stateless string builder, and most check their input
 * with Validator first. Table, column and index names are trimmed and double-quoted by wrapName,
 * while trigger and view names and expressions are inserted as given. createTableStatement and
 * addColumnStatement share makeColumnString, so a column definition renders the same in both.
 */
package com.alibaba.alimei.orm.util;

import android.text.TextUtils;

import com.alibaba.alimei.sqlite.SQLiteColumn;
import com.alibaba.alimei.sqlite.SQLiteDataType;
import com.alibaba.alimei.sqlite.SQLiteIndex;
import com.alibaba.alimei.sqlite.SQLiteTable;
import com.alibaba.alimei.sqlite.SQLiteTrigger;
import com.alibaba.alimei.sqlite.SQLiteView;
import com.alibaba.alimei.sqlite.SQLiteViewColumn;

import java.util.List;

public final class DDLSQLGenerator {

    private static final String INDENTIFIER = "\"";
    private static final String SEMICOLON = ";";

    private DDLSQLGenerator() {
    }

    /**
     * No trailing semicolon is added here, unlike createTableStatement and dropColumnStatement.
     */
    public static String addColumnStatement(SQLiteColumn col, String tableName) {
        Validator.notNull(col, "Column can not be null");
        Validator.notNull(tableName, "Table name can not be null");
        return "ALTER TABLE " + wrapName(tableName) + " ADD COLUMN " + makeColumnString(col);
    }

    /**
     * Null entries are skipped; the count lets createTableStatement reject tables with more than
     * one autoincrement column.
     */
    private static int countAutoIncrementColumns(SQLiteColumn[] cols) {
        int count = 0;
        for (int i = 0; i < cols.length; i++) {
            try {
                SQLiteColumn column = cols[i];
                if (column != null && column.isAutoincrement()) {
                    count++;
                }
            } catch (ClassCastException e) {
            }

        }
        return count;
    }

    /**
     * Example: a unique index u on table t over columns a and b gives CREATE UNIQUE INDEX IF NOT
     * EXISTS "u" ON "t"("a", "b");
     */
    public static String createIndexStatement(SQLiteIndex index) {
        Validator.notNull(index, "Index can not be null");

        StringBuilder sb = new StringBuilder("CREATE ");
        if (index.isUnique()) {
            sb.append("UNIQUE ");
        }

        sb.append("INDEX IF NOT EXISTS ").append(wrapName(index.getName())).append(" ");

        sb.append("ON ").append(wrapName(index.getTableName())).append("(");
        String sep = "";
        String[] names = index.getColumnNames();
        for (int i = 0; i < names.length; i++) {
            sb.append(sep).append(wrapName(names[i]));
            sep = ", ";
        }

        sb.append(");");

        return sb.toString();
    }

    public static String createTableStatement(SQLiteTable table) {
        StringBuilder sb = new StringBuilder();
        Validator.notNull(table, "SQLiteTable can not be null");

        SQLiteColumn[] cols = table.getColumns();
        Validator.notNull(cols, "SQLiteColumns can not be null");

        Validator.isTrue(cols.length > 0, "At least one column must exist");
        // SQLite allows AUTOINCREMENT only on the table's single integer primary key, hence the
        // limit of one.
        Validator.isTrue(countAutoIncrementColumns(cols) <= 1, "Can not have more than one autoincrement key");

        sb.append("CREATE TABLE IF NOT EXISTS ").append(wrapName(table.getTableName())).append(" (");

        int colNum = 0;
        for (SQLiteColumn col : cols) {
            if (colNum > 0) {
                sb.append(", ");
            }
            sb.append(makeColumnString(col));
            colNum++;
        }

        sb.append(")").append(SEMICOLON);

        return sb.toString();
    }

    public static String createTriggerStatement(SQLiteTrigger trigger) {
        StringBuilder sb = new StringBuilder();

        Validator.notNull(trigger, "SQLiteTrigger can not be null");

        List<String> dmlStmts = trigger.getTriggerStatements();
        Validator.notNull(dmlStmts, "getTriggerDMLStmts can not be null");
        Validator.isTrue(dmlStmts.size() > 0, "At least one TriggerStatement must exist");

        sb.append("CREATE TRIGGER IF NOT EXISTS ");
        sb.append(trigger.getTriggerName());
        sb.append(" ");
        sb.append(trigger.getTriggerType().sqlName);
        sb.append(" ");
        sb.append(trigger.getTriggerOperation().sqlName);

        // An UPDATE OF trigger must name its column, so the column is checked and appended only
        // for that operation.
        if (trigger.getTriggerOperation() == SQLiteTrigger.TriggerOperation.UpdateOf) {
            Validator.notNull(trigger.getOfColumnName(), "getOfColumnName can not be null when getTriggerType is TriggerType.UpdateOf");
            sb.append(" ");
            sb.append(trigger.getOfColumnName());
        }
        sb.append(" ON ").append(trigger.getOnTableName());

        // A WHEN clause is added only when the expression is non-blank after trimming.
        if (trigger.getWhenExpression() != null && trigger.getWhenExpression().trim().length() > 0) {
            sb.append(" WHEN ").append(trigger.getWhenExpression()).append(" ");
        }

        sb.append(" BEGIN ");
        // Each body statement is trimmed and given a semicolon if it lacks one, so DELETE FROM x
        // becomes DELETE FROM x; and statements stay separated inside BEGIN ... END.
        for (String stmt : dmlStmts) {
            stmt = stmt.trim();
            sb.append(stmt);
            if (!stmt.endsWith(SEMICOLON)) {
                sb.append(SEMICOLON);
            }
        }
        sb.append(" END;");
        return sb.toString();
    }

    /**
     * No Validator checks here, so a null view or column list throws NullPointerException; the
     * view name, FROM and the other clauses are copied verbatim.
     */
    public static String createViewStatement(SQLiteView view) {
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("CREATE ");
        if (view.getViewType() != null) {
            sqlBuilder.append(view.getViewType()).append(" ");
        }

        sqlBuilder.append("VIEW IF NOT EXISTS ").append(" ").append(view.getViewName()).append(" AS ");

        sqlBuilder.append("SELECT ");

        if (view.isDistinct()) {
            sqlBuilder.append(" DISTINCT ");
        }

        List<SQLiteViewColumn> viewColumns = view.getColumns();

        int index = 0;
        for (SQLiteViewColumn column : viewColumns) {
            if (index != 0) {
                sqlBuilder.append(",");
            }

            String tableNameOrAlias = column.getTableName();
            String columnName = column.getColumnName();
            String viewColumnAlias = column.getColumnAlias();

            // Each column renders as an optional table prefix, the column and an optional alias,
            // so m.id with alias mid becomes m.id  AS mid.
            if (tableNameOrAlias != null && tableNameOrAlias.trim().length() > 0) {

                sqlBuilder.append(tableNameOrAlias).append(".");
            }

            sqlBuilder.append(columnName).append(" ");

            if (viewColumnAlias != null && viewColumnAlias.trim().length() > 0) {
                sqlBuilder.append(" AS ").append(viewColumnAlias);
            }

            index++;
        }

        sqlBuilder.append(" FROM ").append(view.getFrom()).append(" ");

        String where = view.getWhere();
        if (!TextUtils.isEmpty(where)) {
            sqlBuilder.append("WHERE ").append(where).append(" ");
        }

        String groupBy = view.getGroupBy();
        if (!TextUtils.isEmpty(groupBy)) {
            sqlBuilder.append("GROUP BY ").append(groupBy).append(" ");
            // HAVING is written only inside the GROUP BY branch, so a having value without a group
            // by is dropped.
            if (!TextUtils.isEmpty(view.getHaving())) {
                sqlBuilder.append("HAVING ").append(view.getHaving()).append(" ");
            }
        }

        if (!TextUtils.isEmpty(view.getOrderBy())) {
            sqlBuilder.append("ORDER BY ").append(view.getOrderBy()).append(" ");
        }

        if (!TextUtils.isEmpty(view.getLimit())) {
            sqlBuilder.append("LIMIT ").append(view.getLimit()).append(" ");
        }

        return sqlBuilder.toString();
    }

    public static String dropColumnStatement(String colName, String tableName) {
        Validator.notNull(colName, "Column name can not be null");
        Validator.notNull(tableName, "Table name can not be null");
        return "ALTER TABLE " + wrapName(tableName) + " DROP " + wrapName(colName) + SEMICOLON;
    }

    public static String dropIndexStatement(String indexName) {
        Validator.notNull(indexName, "Index name can not be null");
        return "DROP INDEX IF EXISTS " + wrapName(indexName);
    }

    public static String dropTableStatement(String tableName) {
        Validator.notNull(tableName, "Table name must not be null");
        return "DROP TABLE IF EXISTS " + wrapName(tableName) + SEMICOLON;
    }

    private static String makeColumnString(SQLiteColumn column) {
        StringBuilder sb = new StringBuilder();

        sb.append(wrapName(column.getColumnName())).append(" ");
        SQLiteDataType sqLiteDataType = column.getColumnType();
        // An autoincrement column not marked as primary key is switched to SQLiteDataType.Long and
        // declared primary key autoincrement below, because SQLite accepts AUTOINCREMENT only on
        // an integer primary key.
        if (!column.isPrimaryKey() && column.isAutoincrement()) {
            sqLiteDataType = SQLiteDataType.Long;
        }
        sb.append(sqLiteDataType.getSqliteDataName()).append(" ");

        // Primary key columns never get not null; not null is written only for plain columns that
        // are not nullable.
        if (column.isPrimaryKey()) {
            sb.append("primary key ");

            if (column.isAutoincrement()) {
                sb.append("autoincrement ");
            }
        } else if (column.isAutoincrement()) {
            sb.append("primary key autoincrement ");
        } else if (!column.isNullable()) {
            sb.append("not null ");
        }

        // The default goes in single quotes from its string form, so 0 becomes default '0'; a null
        // default or one whose text is empty is left out.
        if (column.getDefaultValue() != null && !TextUtils.isEmpty(column.getDefaultValue() + "")) {
            sb.append("default '").append(column.getDefaultValue()).append("' ");
        }

        // The trim removes the space left after the last keyword.
        return sb.toString().trim();
    }

    /**
     * Trims and double-quotes an identifier, so " name " becomes "name"; a null name throws
     * NullPointerException from trim.
     */
    private static String wrapName(String name) {
        return INDENTIFIER + name.trim() + INDENTIFIER;
    }
}
