/*
 * Keeps one row per mini-app local resource in a SQLite table, keyed by local id, with the file
 * path unique as well. Insert, the two lookups and delete each get the database from the shared
 * helper and bind values as "?" arguments. They turn runtime database errors into false, null or 0
 * instead of throwing. LocalResStorage's helper runs CREATE_SQL when the database is created or
 * upgraded.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.lightapp.runtime.miniapp.model.LocalResModel;

/**
 * Table of the mini apps' local resources (local id, file path, file type), kept in the
 * LocalResStorage database. All values go in as query parameters.
 */
public class LocalResDao {
    static final String TABLE = "local_res";
    static final String COL_LOCAL_ID = "local_id";
    static final String COL_FILE_PATH = "file_path";
    static final String COL_FILE_TYPE = "file_type";

    /**
     * Both local_id and file_path are unique, so a record can be found by either column. SQLite
     * allows several rows with a null file_path.
     */
    static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
            + COL_LOCAL_ID + " TEXT PRIMARY KEY, "
            + COL_FILE_PATH + " TEXT UNIQUE, "
            + COL_FILE_TYPE + " TEXT)";

    private final SQLiteOpenHelper helper;

    LocalResDao(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /** Stores the model (replacing a record with the same id); returns false when it failed. */
    public boolean insert(LocalResModel model) {
        // A null filePath or fileType is still stored; only the id is required.
        if (model == null || model.localId == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(COL_LOCAL_ID, model.localId);
        values.put(COL_FILE_PATH, model.filePath);
        values.put(COL_FILE_TYPE, model.fileType);
        try {
            // With CONFLICT_REPLACE, a new row whose id or file path clashes with existing rows
            // deletes those rows first. insertWithOnConflict answers -1 on error.
            return helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values,
                    SQLiteDatabase.CONFLICT_REPLACE) != -1;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public LocalResModel queryByLocalId(String localId) {
        return queryOne(COL_LOCAL_ID, localId);
    }

    public LocalResModel queryByFilePath(String filePath) {
        return queryOne(COL_FILE_PATH, filePath);
    }

    /** Removes the record of the id; returns the number of records removed. */
    public int delete(String localId) {
        if (localId == null) {
            return 0;
        }
        try {
            // Answers 0 or 1, since local_id is the primary key.
            return helper.getWritableDatabase().delete(TABLE, COL_LOCAL_ID + " = ?", new String[]{localId});
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private LocalResModel queryOne(String column, String value) {
        if (value == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            // The column is always one of the two constants and the value is bound, and the limit
            // "1" reads at most one row.
            cursor = helper.getReadableDatabase().query(TABLE,
                    new String[]{COL_LOCAL_ID, COL_FILE_PATH, COL_FILE_TYPE},
                    column + " = ?", new String[]{value}, null, null, null, "1");
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            LocalResModel model = new LocalResModel();
            // The column indexes follow the order of the projection above.
            model.localId = cursor.getString(0);
            model.filePath = cursor.getString(1);
            model.fileType = cursor.getString(2);
            return model;
        } catch (RuntimeException e) {
            return null;
        } finally {
            // Runs on every path, including the early null return and exceptions.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
