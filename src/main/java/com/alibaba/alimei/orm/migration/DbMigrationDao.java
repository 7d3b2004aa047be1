/*
 * Reads and writes the db_migrations table, whose single migration column stores executed
 * migration UUIDs. find returns the first row matching a UUID, or null when there is none or the
 * cursor is null. save inserts a row without checking for duplicates, so callers check with find
 * first.
 */
package com.alibaba.alimei.orm.migration;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.alimei.orm.IDatabase;

/**
 * access to the table recording executed migrations
 *
 */
final class DbMigrationDao {

    private static final transient String TABLE_db_migrations = "db_migrations";
    private static final transient String COLUMN_migration = "migration";

    private IDatabase db;

    public DbMigrationDao(IDatabase db) {
        this.db = db;
    }

    public DbMigration find(String uuid) {
        Cursor cursor = db.query(TABLE_db_migrations, new String[]{
        		COLUMN_migration}, COLUMN_migration + " = ?", new String[]{uuid}, null, null, null, "0, 1");

        DbMigration querySingleEntity = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                querySingleEntity = new DbMigration();
                querySingleEntity.migration = cursor.getString(0);
            }
            cursor.close();
        }

        return querySingleEntity;
    }

    public void save(DbMigration entity) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_migration, entity.migration);
        db.insert(TABLE_db_migrations, null, values);
    }

}
