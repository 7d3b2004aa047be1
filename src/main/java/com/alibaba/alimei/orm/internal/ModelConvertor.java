/*
 * Converts annotated model classes into schema descriptions: a table with its indexes, a trigger,
 * or a view. Table columns come from the Table.Column annotation on each field of a TableInfo,
 * with types from JavaToSQLiteTypeMapping. Triggers and views read their class-level annotation
 * and the annotated fields returned by OrmReflectionUtils. The table, trigger and view converters
 * return null when the required annotation is missing.
 */
package com.alibaba.alimei.orm.internal;

import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.alimei.orm.TriggerEntry;
import com.alibaba.alimei.orm.ViewEntry;
import com.alibaba.alimei.orm.annotation.Table;
import com.alibaba.alimei.orm.annotation.Trigger;
import com.alibaba.alimei.orm.annotation.View;
import com.alibaba.alimei.orm.util.OrmReflectionUtils;
import com.alibaba.alimei.sqlite.SQLiteColumn;
import com.alibaba.alimei.sqlite.SQLiteDataType;
import com.alibaba.alimei.sqlite.SQLiteIndex;
import com.alibaba.alimei.sqlite.SQLiteTable;
import com.alibaba.alimei.sqlite.SQLiteTrigger;
import com.alibaba.alimei.sqlite.SQLiteView;
import com.alibaba.alimei.sqlite.SQLiteViewColumn;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 用于将Model(Java Class对象等)转换为SQLiteMaster对象
 * 
 */
public class ModelConvertor {

	/**
	 * Joins the table name and column names in generated index names.
	 */
	private static final String INDEX_SPERATOR = "_";

	/**
	 * Builds a name from the table plus each column, for example table mail with column subject
	 * gives mail_subject; returns null when no columns are given.
	 */
	private static String getIndexName(String tableName, String... columns) {
		if (columns == null || columns.length <= 0) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(tableName);
		for (String column : columns) {
			sb.append(INDEX_SPERATOR).append(column);
		}
		return sb.toString();
	}

	/**
	 * @param column
	 * @param columnName
	 * @param dataType
	 * @return SQLiteColumn
	 * 
	 */
	public static SQLiteColumn toSQLiteColumn(Table.Column column, String columnName, SQLiteDataType dataType) {
		// Copies the nullability, autoincrement, default value and primary-key flags from the
		// annotation; the result is never null.
		SQLiteColumn sqliteColumn = new SQLiteColumn(columnName, dataType);
		sqliteColumn.setNullable(column.nullable());
		sqliteColumn.setAutoIncrement(column.isAutoincrement());
		sqliteColumn.setDefaultValue(column.defaultValue());
		sqliteColumn.setPrimaryKey(column.isPrimaryKey());
		return sqliteColumn;
	}

	/**
	 * @param tableName
	 * @param tableInfo
	 * @return Pair<SQLiteTable, ArrayList<SQLiteIndex>>
	 * 
	 */
	public static Pair<SQLiteTable, ArrayList<SQLiteIndex>> toSQLiteTable(final String tableName,
			final TableInfo tableInfo) {
		// No info or no field list means no table.
		if (tableInfo == null || tableInfo.getFields() == null) {
			return null;
		}
		final HashMap<String, List<String>> indexGroupMap = new HashMap<String, List<String>>();
		final HashMap<String, String> indexMap = new HashMap<String, String>();
		final Field[] fields = tableInfo.getFields();
		final ArrayList<SQLiteColumn> tableColumns = new ArrayList<SQLiteColumn>(fields.length);
		for (Field field : fields) {
			Table.Column column = field.getAnnotation(Table.Column.class);
			// One field without a Column annotation discards the whole table, not just that field.
			if (column == null) {
				return null;
			}
			final Class<?> clazz = field.getType();
			final String columnName = tableInfo.getColumnName(field);
			// The column type comes from the field's Java type, with unlisted types stored as
			// Text.
			SQLiteColumn sqliteColumn = toSQLiteColumn(column, columnName, JavaToSQLiteTypeMapping.getJavaSQLiteType(clazz));
			if (sqliteColumn != null) {
				tableColumns.add(sqliteColumn);
			}
			// Index
			if (column.index()) {
				// Single-column indexes are keyed by name, so two fields that share an explicit
				// indexName keep only the later column.
				String indexName = column.indexName();
				if (TextUtils.isEmpty(indexName)) {
					// Without an explicit name the index is named after the table and column.
					indexName = getIndexName(tableName, columnName);
					indexMap.put(indexName, columnName);
				} else {
					indexMap.put(indexName, columnName);
				}
			}
			// Index Group
			for (String groupName : column.indexGroups()) {
				if (!TextUtils.isEmpty(groupName)) {
					List<String> columnList = indexGroupMap.get(groupName);
					if (columnList == null) {
						columnList = new ArrayList<String>();
					}
					columnList.add(columnName);
					indexGroupMap.put(groupName, columnList);
				}
			}
		}
		// Reached with no columns only when the field list is empty.
		if (tableColumns.size() <= 0) {
			return null;
		}
		final ArrayList<SQLiteIndex> sqliteIndexes = new ArrayList<SQLiteIndex>();
		// Single-column indexes are listed before group indexes; order within each set follows
		// HashMap iteration and is unspecified.
		if (indexMap.size() > 0) {
			Set<String> inidexNameSet = indexMap.keySet();
			for (String indexName : inidexNameSet) {
				String columnName = indexMap.get(indexName);
				if (columnName == null) {
					continue;
				}
				sqliteIndexes.add(new SQLiteIndex(indexName, tableName, new String[] { columnName }));
			}
		}
		if (indexGroupMap.size() > 0) {
			Set<String> inidexNameSet = indexGroupMap.keySet();
			for (String indexName : inidexNameSet) {
				List<String> columnList = indexGroupMap.get(indexName);
				if (columnList == null || columnList.size() <= 0) {
					continue;
				}
				String[] columns = columnList.toArray(new String[columnList.size()]);
				sqliteIndexes.add(new SQLiteIndex(indexName, tableName, columns));
			}
		}
		// The table keeps its columns in field order; the index list may be empty but is never
		// null.
		SQLiteTable sqliteTable = new SQLiteTable(tableName, tableColumns.toArray(new SQLiteColumn[tableColumns
				.size()]));
		return new Pair<SQLiteTable, ArrayList<SQLiteIndex>>(sqliteTable, sqliteIndexes);
	}

	/**
	 * @param clazz
	 * @return SQLiteTrigger
	 * 
	 */
	public static SQLiteTrigger toSQLiteTrigger(Class<? extends TriggerEntry> clazz) {
		// A class without a Trigger annotation yields null.
		Trigger trigger = clazz.getAnnotation(Trigger.class);
		if (trigger == null) {
			return null;
		}
		String name = trigger.name();
		SQLiteTrigger.TriggerType triggerType = trigger.triggerType();
		SQLiteTrigger.TriggerOperation triggerOperation = trigger.triggerOperation();
		String onTableName = trigger.onTableName();
		String ofColumnName = trigger.ofColumnName();
		String whenExpression = trigger.whenExpression();
		ArrayList<String> statements = new ArrayList<String>();
		// Statement bodies are taken in the order this helper returns them; empty ones are
		// skipped.
		Pair<Field, Trigger.TriggerStatement>[] triggerStatements = OrmReflectionUtils.getOrderDeclaredTriggerStatementFields(clazz);
		for (Pair<Field, Trigger.TriggerStatement> triggerStatement : triggerStatements) {
			String statement = triggerStatement.second.statement();
			if (!TextUtils.isEmpty(statement)) {
				statements.add(statement);
			}
		}
		SQLiteTrigger sqliteTrigger = new SQLiteTrigger(name, onTableName, triggerType, triggerOperation,
				ofColumnName, statements);
		// The when expression is set separately from the constructor.
		sqliteTrigger.setWhenExpression(whenExpression);
		return sqliteTrigger;
	}

	/**
	 * @param clazz
	 * @return SQLiteView
	 * 
	 */
	public static SQLiteView toSQLiteView(Class<? extends ViewEntry> clazz) {
		// A class without a View annotation yields null.
		View view = clazz.getAnnotation(View.class);
		if (view == null) {
			return null;
		}
		String name = view.name();
		String viewType = view.viewType();
		boolean distinct = view.isDistinct();
		String fromTable = view.from();
		String where = view.where();
		String groupBy = view.groupBy();
		String having = view.having();
		String orderBy = view.orderBy();
		String limit = view.limit();
		ArrayList<SQLiteViewColumn> sqliteViewColumns = new ArrayList<SQLiteViewColumn>();
		// Each annotated field becomes one view column carrying its name, alias and source table,
		// in the order the helper returns them.
		Pair<Field, View.ViewColumn>[] viewColumns = OrmReflectionUtils.getOrderDeclareViewColumnFields(clazz);
		for (Pair<Field, View.ViewColumn> pair : viewColumns) {
			View.ViewColumn viewColumn = pair.second;
			SQLiteViewColumn sqliteViewColumn = new SQLiteViewColumn(viewColumn.name());
			sqliteViewColumn.setColumnAlias(viewColumn.alias());
			sqliteViewColumn.setTableName(viewColumn.tableName());
			sqliteViewColumns.add(sqliteViewColumn);
		}
		// Clauses from the annotation are copied as given, without checks.
		SQLiteView sqliteView = new SQLiteView(name, sqliteViewColumns, fromTable);
		sqliteView.setViewType(viewType);
		sqliteView.setDistinct(distinct);
		sqliteView.setWhere(where);
		sqliteView.setGroupBy(groupBy);
		sqliteView.setHaving(having);
		sqliteView.setOrderBy(orderBy);
		sqliteView.setLimit(limit);
		return sqliteView;
	}

}
