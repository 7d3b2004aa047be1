/*
 * Keeps a per-process singleton over one SQLite helper. insert() and update() only queue objects.
 * commit() writes both queues in one transaction, inserts before updates. query() and needShrink()
 * call commit() first, so a read or delete never misses queued rows. Every public method is
 * synchronized on the one instance, and commit() called from inside them re-enters the same lock.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.lightapp.runtime.database.StepCountEntry;
import com.alibaba.lightapp.runtime.database.StepCountObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the step counts of each day and user in the "stepcount" table. Inserts and updates are
 * queued and written together by commit(); a query writes the queue first so it sees them.
 */
public class StepCountDao {

    private static final String DB_NAME = "stepcount.db";
    private static final int DB_VERSION = 1;
    /** Rows older than this many days are removed by needShrink(). */
    private static final long KEEP_DAYS = 30;

    /**
     * Volatile, so the double-checked creation in getInstance never hands out a half-built object.
     */
    private static volatile StepCountDao sInstance;

    private final SQLiteOpenHelper helper;
    /**
     * Objects, not copies, are queued. commit() writes each one's new row id back into it.
     */
    private final List<StepCountObject> pendingInserts = new ArrayList<>();
    private final List<StepCountObject> pendingUpdates = new ArrayList<>();

    private StepCountDao(Context context) {
        // Creates the table on the first open of the database. The database is opened lazily when
        // getWritableDatabase or getReadableDatabase is first called.
        helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS " + StepCountEntry.TABLE_NAME + " ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + StepCountEntry.STEP_COUNT_NUMBER + " INTEGER, "
                        + StepCountEntry.TIME_STAMP + " INTEGER NOT NULL, "
                        + StepCountEntry.YEAR + " INTEGER, "
                        + StepCountEntry.DAY_YEAR + " INTEGER, "
                        + StepCountEntry.STATUS + " INTEGER DEFAULT 0, "
                        + StepCountEntry.UID + " INTEGER DEFAULT 0, "
                        + StepCountEntry.TOTAL_STEPS + " INTEGER DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static StepCountDao getInstance() {
        if (sInstance == null) {
            synchronized (StepCountDao.class) {
                if (sInstance == null) {
                    sInstance = new StepCountDao(AppContextHolder.getContext());
                }
            }
        }
        return sInstance;
    }

    public synchronized void insert(StepCountObject object) {
        if (object != null) {
            pendingInserts.add(object);
        }
    }

    public synchronized void update(StepCountObject object) {
        if (object != null) {
            pendingUpdates.add(object);
        }
    }

    /** Writes the queued inserts and updates in one transaction. */
    public synchronized void commit() {
        // Nothing queued means the database is not even opened.
        if (pendingInserts.isEmpty() && pendingUpdates.isEmpty()) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            // Inserts run before updates, so an object inserted and then updated in the same batch
            // already has its new id when its update matches on _id. SQLite's insert returns -1
            // when the row fails.
            for (StepCountObject object : pendingInserts) {
                object.id = db.insert(StepCountEntry.TABLE_NAME, null, toValues(object));
            }
            // Rows are matched by the object's id. An update matching no row changes nothing and
            // raises no error.
            for (StepCountObject object : pendingUpdates) {
                db.update(StepCountEntry.TABLE_NAME, toValues(object), "_id = ?",
                        new String[]{String.valueOf(object.id)});
            }
            // The queues are cleared only after success. If a write throws, endTransaction rolls
            // everything back, the exception propagates, and the queued objects stay for the next
            // commit.
            db.setTransactionSuccessful();
            pendingInserts.clear();
            pendingUpdates.clear();
        } finally {
            db.endTransaction();
        }
    }

    /** All rows of one day (all users), oldest first. */
    public synchronized List<StepCountObject> query(int year, int dayYear) {
        // Writes queued rows first, so rows inserted or updated but not yet committed are
        // included.
        commit();
        List<StepCountObject> result = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(StepCountEntry.TABLE_NAME, null,
                StepCountEntry.YEAR + " = ? AND " + StepCountEntry.DAY_YEAR + " = ?",
                new String[]{String.valueOf(year), String.valueOf(dayYear)},
                null, null, StepCountEntry.TIME_STAMP + " ASC");
        try {
            while (cursor.moveToNext()) {
                result.add(fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /** Removes rows older than the kept days; true when some were removed. */
    public synchronized boolean needShrink() {
        commit();
        // KEEP_DAYS is long, so the product is computed in long: 30 × 86,400,000 = 2,592,000,000
        // ms. That is past Integer.MAX_VALUE, so int arithmetic would overflow. Rows whose
        // timestamp is before now minus 30 days are deleted.
        long before = System.currentTimeMillis() - KEEP_DAYS * 24L * 60L * 60L * 1000L;
        int removed = helper.getWritableDatabase().delete(StepCountEntry.TABLE_NAME,
                StepCountEntry.TIME_STAMP + " < ?", new String[]{String.valueOf(before)});
        return removed > 0;
    }

    private static ContentValues toValues(StepCountObject object) {
        ContentValues values = new ContentValues();
        values.put(StepCountEntry.STEP_COUNT_NUMBER, object.steps);
        values.put(StepCountEntry.TIME_STAMP, object.timestamp);
        values.put(StepCountEntry.YEAR, object.year);
        values.put(StepCountEntry.DAY_YEAR, object.dayYear);
        values.put(StepCountEntry.STATUS, object.status);
        values.put(StepCountEntry.UID, object.uid);
        values.put(StepCountEntry.TOTAL_STEPS, object.totalSteps);
        return values;
    }

    private static StepCountObject fromCursor(Cursor cursor) {
        StepCountObject object = new StepCountObject();
        // getColumnIndexOrThrow throws when a column is missing, so a table without one of these
        // columns fails the query rather than reading defaults.
        object.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        object.steps = cursor.getInt(cursor.getColumnIndexOrThrow(StepCountEntry.STEP_COUNT_NUMBER));
        object.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow(StepCountEntry.TIME_STAMP));
        object.year = cursor.getInt(cursor.getColumnIndexOrThrow(StepCountEntry.YEAR));
        object.dayYear = cursor.getInt(cursor.getColumnIndexOrThrow(StepCountEntry.DAY_YEAR));
        object.status = cursor.getInt(cursor.getColumnIndexOrThrow(StepCountEntry.STATUS));
        object.uid = cursor.getLong(cursor.getColumnIndexOrThrow(StepCountEntry.UID));
        object.totalSteps = cursor.getInt(cursor.getColumnIndexOrThrow(StepCountEntry.TOTAL_STEPS));
        return object;
    }
}
