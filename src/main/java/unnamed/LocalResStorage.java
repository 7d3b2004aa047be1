/*
 * Lazily builds one process-wide SQLite helper for the local resource database and hands out the
 * single LocalResDao built on it; both getters return that same object. getInstance reads the
 * application context from AppContextHolder on its first call, so that holder must be filled
 * before then.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of the mini apps' local resources; getLocalResDao (also getResDao) gives its table.
 */
public class LocalResStorage {
    private static final String DB_NAME = "miniapp_local_res.db";
    /**
     * Raising this number makes the helper call onUpgrade on existing databases.
     */
    private static final int DB_VERSION = 1;

    private static LocalResStorage sInstance;

    private final LocalResDao dao;

    private LocalResStorage(Context context) {
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL(LocalResDao.CREATE_SQL);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // An upgrade only runs the CREATE TABLE IF NOT EXISTS again, so an existing table
                // keeps its columns and rows.
                db.execSQL(LocalResDao.CREATE_SQL);
            }
        };
        dao = new LocalResDao(helper);
    }

    public static synchronized LocalResStorage getInstance() {
        if (sInstance == null) {
            sInstance = new LocalResStorage(AppContextHolder.getContext());
        }
        return sInstance;
    }

    public LocalResDao getLocalResDao() {
        return dao;
    }

    public LocalResDao getResDao() {
        return dao;
    }
}
