/*
 * Builds and runs a DELETE on one table, using the WHERE text and arguments accumulated by
 * InnerWhere. Both constructors call setWhereBase(this), so chained where, and and or calls return
 * this Delete.
 */
package com.alibaba.alimei.orm.query;

import com.alibaba.alimei.orm.IDatabase;
import com.alibaba.alimei.orm.TableEntry;

public class Delete extends InnerWhere<Delete> {

	public Delete(Class<? extends TableEntry> clazz) {
		super(clazz);
		setWhereBase(this);
	}

	public Delete(Class<? extends TableEntry> clazz, String databaseName,
			String tableName) {
		super(clazz, databaseName, tableName);
		setWhereBase(this);
	}
	
	public int execute() {
		IDatabase db = getDatabase();
		// No database for this name yields 0 rows deleted instead of an exception.
		if (db == null) {
			return 0;
		}
		
		// Leaves out the WHERE keyword, because delete takes only the clause itself.
		return db.delete(getTableName(), getWhereSQL(false), getWhereArguments());
	}
	
	public void resetDelete() {
		// Clears the conditions and arguments so the same object can build a new delete.
		resetWhere();
	}

	public String toSql() {
        StringBuilder sb = new StringBuilder();
        // Placeholders stay as ?, e.g. "DELETE FROM t WHERE a=?".
        sb.append("DELETE FROM ").append(getTableName()).append(getWhereSQL(true));
        return sb.toString();
    }
}
