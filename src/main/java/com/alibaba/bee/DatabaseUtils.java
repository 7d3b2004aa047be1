/*
 * Builds SQL from the column metadata that getTableInfo derives once per class through
 * TableInfo.toTableInfo and keeps in a concurrent map. Insert-like statements list the non-id
 * columns, table creation lists every column with its constraints, and index creation groups
 * columns by the index names they declare. getStatementType and getTableName read raw SQL text by
 * its leading keywords and by splitting it into words.
 */
package com.alibaba.bee;

import android.text.TextUtils;

import com.alibaba.bee.impl.table.ColumnType;
import com.alibaba.bee.impl.table.TableEntry;
import com.alibaba.bee.impl.table.TableInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Builds the SQL of bee tables from their annotated entry classes. Every statement built here
 * takes its values as '?' parameters, in the column order of TableInfo.getColumnTypes() without
 * the id column, which is the order BaseTableEntry.bindArgs binds them in.
 *
 * Statement types, as passed to DataManipulationListener: 1 select, 2 insert, 3 update,
 * 4 replace, 5 delete, 0 anything else.
 */
public class DatabaseUtils {

    public static final int STATEMENT_OTHER = 0;
    public static final int STATEMENT_SELECT = 1;
    public static final int STATEMENT_INSERT = 2;
    public static final int STATEMENT_UPDATE = 3;
    public static final int STATEMENT_REPLACE = 4;
    public static final int STATEMENT_DELETE = 5;

    private static final String[] CONFLICT_VALUES = {"", " OR ROLLBACK", " OR ABORT", " OR FAIL", " OR IGNORE", " OR REPLACE"};

    /**
     * Filled on demand by getTableInfo; the code here only adds to it.
     */
    private static final Map<Class<?>, TableInfo<?>> sTableInfos = new ConcurrentHashMap<Class<?>, TableInfo<?>>();

    public static String defaultIfBlank(String value, String defaultValue) {
        // Treats null, empty and whitespace-only values as blank, so "  " returns defaultValue,
        // while " a " is returned untrimmed.
        return TextUtils.isEmpty(value) || value.trim().length() == 0 ? defaultValue : value;
    }

    @SuppressWarnings("unchecked")
    public static <T extends TableEntry> TableInfo<T> getTableInfo(Class<T> clazz) {
        TableInfo<?> info = sTableInfos.get(clazz);
        // On a miss the info is built and stored. A class that toTableInfo rejects throws and
        // leaves nothing cached, so each later call for it builds again and throws again.
        if (info == null) {
            info = TableInfo.toTableInfo(clazz);
            if (info == null) {
                throw new IllegalArgumentException(clazz.getName() + " is not a valid table entry");
            }
            sTableInfos.put(clazz, info);
        }
        return (TableInfo<T>) info;
    }

    public static String[] getColumnNames(Class<? extends TableEntry> clazz) {
        return getTableInfo(clazz).getColumnNames();
    }

    private static List<ColumnType> valueColumns(Class<? extends TableEntry> clazz) {
        List<ColumnType> list = new ArrayList<ColumnType>();
        for (ColumnType type : getTableInfo(clazz).getColumnTypes()) {
            // The id column is left out because it is declared PRIMARY KEY AUTOINCREMENT and
            // SQLite assigns its value.
            if (!type.id) {
                list.add(type);
            }
        }
        return list;
    }

    private static String insertSql(String verb, Class<? extends TableEntry> clazz, String tableName) {
        List<ColumnType> columns = valueColumns(clazz);
        StringBuilder sb = new StringBuilder(128);
        // Example: for non-id columns a and b in table t, the verb INSERT gives "INSERT INTO t
        // (a,b) VALUES (?,?)"; the number of placeholders equals the number of columns.
        sb.append(verb).append(" INTO ").append(tableName).append(" (");
        for (int i = 0; i < columns.size(); i++) {
            sb.append(i > 0 ? "," : "").append(columns.get(i).name);
        }
        sb.append(") VALUES (");
        for (int i = 0; i < columns.size(); i++) {
            sb.append(i > 0 ? ",?" : "?");
        }
        sb.append(")");
        return sb.toString();
    }

    public static String getInsertStatement(Class<? extends TableEntry> clazz, String tableName) {
        return insertSql("INSERT", clazz, tableName);
    }

    public static String getReplaceStatement(Class<? extends TableEntry> clazz, String tableName) {
        return insertSql("REPLACE", clazz, tableName);
    }

    /**
     * conflictAlgorithm is one of SQLiteDatabase.CONFLICT_* (0 none ... 5 replace).
     */
    public static String getInsertWithOnConflict(Class<? extends TableEntry> clazz, String tableName, int conflictAlgorithm) {
        // Values outside the array's range fall back to a plain INSERT instead of failing.
        String conflict = conflictAlgorithm >= 0 && conflictAlgorithm < CONFLICT_VALUES.length
                ? CONFLICT_VALUES[conflictAlgorithm] : "";
        return insertSql("INSERT" + conflict, clazz, tableName);
    }

    /**
     * Writes a row over the row that has the same unique key (an upsert), binding the same
     * parameters as an insert.
     */
    public static String getUpdateStatement(Class<? extends TableEntry> clazz, String tableName) {
        // Gives the same text as getInsertWithOnConflict with 5, and getStatementType classes it
        // as a replace, not an update.
        return insertSql("INSERT OR REPLACE", clazz, tableName);
    }

    private static String columnDefinition(ColumnType type) {
        StringBuilder sb = new StringBuilder();
        // The SQL type is the enum name of the converter's DataType, such as INTEGER or TEXT.
        sb.append(type.name).append(' ').append(type.fieldConverter.getDataType().name());
        if (type.id) {
            // The id column gets no NOT NULL or DEFAULT clause, whatever its annotation says.
            sb.append(" PRIMARY KEY AUTOINCREMENT");
            return sb.toString();
        }
        if (!type.nullable) {
            sb.append(" NOT NULL");
        }
        if (type.defaultValue != null) {
            sb.append(" DEFAULT ").append(quoteDefault(type));
        }
        return sb.toString();
    }

    private static String quoteDefault(ColumnType type) {
        String value = type.defaultValue;
        switch (type.fieldConverter.getDataType()) {
            case INTEGER:
            case REAL:
                try {
                    // Numeric columns keep a default that parses as a number unquoted, so "3"
                    // stays 3, while "abc" falls through to the quoted form.
                    Double.parseDouble(value);
                    return value;
                } catch (NumberFormatException e) {
                    // falls through to a quoted literal
                }
                // fall through
            default:
                // Single quotes are doubled inside the literal, so it's becomes 'it''s'.
                return "'" + value.replace("'", "''") + "'";
        }
    }

    public static String getCreateTableStatement(Class<? extends TableEntry> clazz, String tableName) {
        ColumnType[] types = getTableInfo(clazz).getColumnTypes();
        StringBuilder sb = new StringBuilder(256);
        // IF NOT EXISTS lets this run again against a database that already has the table.
        sb.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (");
        for (int i = 0; i < types.length; i++) {
            sb.append(i > 0 ? "," : "").append(columnDefinition(types[i]));
        }
        sb.append(")");
        return sb.toString();
    }

    public static List<String> getCreateIndexStatements(Class<? extends TableEntry> clazz, String tableName) {
        // LinkedHashMaps keep the indices in the order in which their first column appears, which
        // gives a stable statement order: all unique indices first, then the plain ones.
        Map<String, List<String>> indices = new LinkedHashMap<String, List<String>>();
        Map<String, List<String>> uniques = new LinkedHashMap<String, List<String>>();
        for (ColumnType type : getTableInfo(clazz).getColumnTypes()) {
            addIndex(indices, type.indexName, type.name);
            addIndex(uniques, type.uniqueIndexName, type.name);
        }
        List<String> statements = new ArrayList<String>();
        for (Map.Entry<String, List<String>> e : uniques.entrySet()) {
            statements.add(indexSql(true, tableName, e.getKey(), e.getValue()));
        }
        for (Map.Entry<String, List<String>> e : indices.entrySet()) {
            statements.add(indexSql(false, tableName, e.getKey(), e.getValue()));
        }
        return statements;
    }

    private static void addIndex(Map<String, List<String>> map, String[] names, String column) {
        if (names == null) {
            return;
        }
        for (String name : names) {
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            // An entry may carry a position after its last colon, as in "idx:2"; without one the
            // column is added at the end of that index.
            int colon = name.lastIndexOf(':');
            String order = colon > 0 ? name.substring(colon + 1).trim() : "";
            name = colon > 0 ? name.substring(0, colon) : name;
            List<String> columns = map.get(name);
            if (columns == null) {
                columns = new ArrayList<String>();
                map.put(name, columns);
            }
            int at = columns.size();
            // Walks back past entries whose position is larger. Example: idx holds "2:b" and
            // column a arrives as "idx:1", so at drops from 1 to 0 and the list becomes
            // "1:a","2:b". Entries without a position count as Integer.MAX_VALUE, so positioned
            // columns move in front of them.
            while (!order.isEmpty() && at > 0 && orderOf(columns.get(at - 1)) > Integer.parseInt(order)) {
                at--;
            }
            // The position prefix is kept only for sorting; indexSql strips it off.
            columns.add(at, order.isEmpty() ? column : order + ":" + column);
        }
    }

    private static int orderOf(String sortedColumn) {
        int colon = sortedColumn.indexOf(':');
        return colon > 0 ? Integer.parseInt(sortedColumn.substring(0, colon)) : Integer.MAX_VALUE;
    }

    private static String indexSql(boolean unique, String tableName, String indexName, List<String> columns) {
        StringBuilder sb = new StringBuilder(128);
        sb.append(unique ? "CREATE UNIQUE INDEX IF NOT EXISTS " : "CREATE INDEX IF NOT EXISTS ")
                .append(indexName).append(" ON ").append(tableName).append(" (");
        for (int i = 0; i < columns.size(); i++) {
            String column = columns.get(i);
            // Takes the text after the first colon, or the whole string when there is none, since
            // indexOf gives -1 and substring(0) is the whole string.
            sb.append(i > 0 ? "," : "").append(column.substring(column.indexOf(':') + 1));
        }
        sb.append(")");
        return sb.toString();
    }

    public static String getAddColumnStatement(String tableName, ColumnType columnType) {
        // Returns null for the id column, because SQLite cannot add a PRIMARY KEY column through
        // ALTER TABLE.
        if (columnType == null || columnType.id) {
            return null;
        }
        String definition = columnDefinition(columnType);
        // In this case columnDefinition ends with " NOT NULL", so cutting that many characters
        // removes exactly that clause.
        if (!columnType.nullable && columnType.defaultValue == null) {
            // SQLite can not add a NOT NULL column without a default to a table that has rows
            definition = definition.substring(0, definition.length() - " NOT NULL".length());
        }
        return "ALTER TABLE " + tableName + " ADD COLUMN " + definition;
    }

    public static int getStatementType(String sql) {
        if (sql == null) {
            return STATEMENT_OTHER;
        }
        String s = sql.trim().toUpperCase(Locale.US);
        // A statement that opens with WITH is counted as a select.
        if (s.startsWith("SELECT") || s.startsWith("WITH")) {
            return STATEMENT_SELECT;
        }
        // Checked before INSERT because "INSERT OR REPLACE" also starts with INSERT; any other
        // INSERT OR form falls through to STATEMENT_INSERT.
        if (s.startsWith("REPLACE") || s.startsWith("INSERT OR REPLACE")) {
            return STATEMENT_REPLACE;
        }
        if (s.startsWith("INSERT")) {
            return STATEMENT_INSERT;
        }
        if (s.startsWith("UPDATE")) {
            return STATEMENT_UPDATE;
        }
        if (s.startsWith("DELETE")) {
            return STATEMENT_DELETE;
        }
        return STATEMENT_OTHER;
    }

    /**
     * The (first) table a statement works on, or null when it can not be told.
     */
    public static String getTableName(String sql) {
        if (sql == null) {
            return null;
        }
        // Padding '(' and ',' with spaces makes each of them a word of its own, so "INTO t(a,b)"
        // still gives t as the word after INTO.
        String[] words = sql.trim().replace("(", " ( ").replace(",", " , ").split("\\s+");
        String keyword;
        String first = words.length > 0 ? words[0].toUpperCase(Locale.US) : "";
        if ("SELECT".equals(first) || "DELETE".equals(first)) {
            keyword = "FROM";
        } else if ("INSERT".equals(first) || "REPLACE".equals(first)) {
            keyword = "INTO";
        } else if ("UPDATE".equals(first)) {
            int i = 1;
            // Skips a conflict clause: in "UPDATE OR IGNORE t SET ..." the table name is the
            // fourth word.
            if (words.length > 2 && "OR".equalsIgnoreCase(words[1])) {
                i = 3;
            }
            return i < words.length ? clean(words[i]) : null;
        } else if ("DROP".equals(first) || "CREATE".equals(first) || "ALTER".equals(first)) {
            keyword = "TABLE";
            for (int i = 1; i < words.length; i++) {
                String w = words[i].toUpperCase(Locale.US);
                if ("TABLE".equals(w) || "INDEX".equals(w) || "VIEW".equals(w) || "TRIGGER".equals(w)) {
                    int j = i + 1;
                    // Skips IF NOT EXISTS and IF EXISTS, so "CREATE TABLE IF NOT EXISTS t (" gives
                    // t.
                    while (j < words.length && ("IF".equalsIgnoreCase(words[j]) || "NOT".equalsIgnoreCase(words[j])
                            || "EXISTS".equalsIgnoreCase(words[j]))) {
                        j++;
                    }
                    if ("INDEX".equals(w)) {
                        // An index names its table after ON, so "CREATE INDEX i ON t (a)" gives t.
                        for (int k = j; k < words.length - 1; k++) {
                            if ("ON".equalsIgnoreCase(words[k])) {
                                return clean(words[k + 1]);
                            }
                        }
                        return null;
                    }
                    return j < words.length ? clean(words[j]) : null;
                }
            }
            return null;
        } else {
            return null;
        }
        for (int i = 1; i < words.length - 1; i++) {
            if (keyword.equalsIgnoreCase(words[i])) {
                String name = words[i + 1];
                // A subquery after FROM, as in "SELECT * FROM (SELECT ...)", names no single table
                // and gives null.
                return "(".equals(name) ? null : clean(name);
            }
        }
        return null;
    }

    private static String clean(String name) {
        String n = name.trim();
        // Removes the first and the last character when the name opens with a backtick, double
        // quote or bracket, so "`t`" becomes t.
        if (n.length() > 1 && (n.startsWith("`") || n.startsWith("\"") || n.startsWith("["))) {
            n = n.substring(1, n.length() - 1);
        }
        return n;
    }
}
