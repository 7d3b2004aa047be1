/*
 * Stores categories in the tb_category table through DBManager, converting between CategoryObject
 * and CategoryEntry columns. Each method first gets the database String from the IMDatabase base,
 * either readable or writable. When that String is null, the method returns false, 0, null or an
 * empty list. Single-row writes build values with toContentValues, batchInsert binds fillEntry
 * output to one compiled replace statement, and the two ordering methods run per-row updates
 * inside one transaction. Reads map cursor positions back through readCategoryFromCursor.
 */
package com.alibaba.wukong.im.category;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.bee.DBManager;
import com.alibaba.bee.DatabaseUtils;
import com.alibaba.bee.SQLiteStatement;
import com.alibaba.wukong.im.base.IMDatabase;
import com.alibaba.wukong.im.base.TraceUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

public class CategoryDs extends IMDatabase {
    /**
     * When this static hook is set and AndroidInstantRuntime.support accepts a method's key, that
     * method passes its arguments to ipc$dispatch and returns that result instead of running its
     * own body.
     */
    private static transient IpChange $ipChange;

    CategoryDs() {
    }

    /**
     * Returns true only when at least one row with this category_id was deleted; zero or negative
     * ids are rejected before the database is touched.
     */
    protected boolean deleteById(long categoryId) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "4848")) {
            return (Boolean) $ipChange.ipc$dispatch("4848", new Object[]{this, categoryId});
        }

        if (categoryId <= 0) {
            return false;
        }

        String db;
        if ((db = getReadableDatabase()) == null) {
            return false;
        }

        // The id is bound as a string into SQL.WHERE_BY_CATEGORY_ID; a result of 0 or less means
        // nothing was removed and is logged once.
        int ret = DBManager.getInstance()
                .delete(db, CategoryEntry.class, CategoryEntry.TABLE_NAME,
                        SQL.WHERE_BY_CATEGORY_ID,
                        new String[]{String.valueOf(categoryId)});
        if (ret <= 0) {
            TraceUtil.errorOnce("CategoryDs", "[DB] deleteById category err:" + ret + " id=" + categoryId);
        }

        return (ret > 0);
    }

    /**
     * A null where clause and null arguments delete every row; the logged value is the deleted row
     * count.
     */
    public void deleteAll() {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "4835")) {
            $ipChange.ipc$dispatch("4835", new Object[]{this});
            return;
        }

        String db;
        if ((db = getReadableDatabase()) == null) {
            return;
        }

        int ret = DBManager.getInstance()
                .delete(db, CategoryEntry.class, CategoryEntry.TABLE_NAME, null, null);
        TraceUtil.infoOnce("CategoryDs", "[DB] deleteAll category:" + ret);
    }

    /**
     * Writes the row through DBManager.replace and returns its result, or 0 when the database or
     * the object is missing.
     */
    protected long insertOrUpdate(CategoryObject object) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "5059")) {
            return (Long) $ipChange.ipc$dispatch("5059", new Object[]{this, object});
        }

        String db;
        if ((db = getWritableDatabase()) == null || object == null) {
            return 0L;
        }

        // These values leave out too_long_2_sync, so this path never writes that column.
        ContentValues cv = toContentValues(object);
        if (cv == null) {
            return 0L;
        }

        return DBManager.getInstance().replace(db, CategoryEntry.class, CategoryEntry.TABLE_NAME, cv);
    }

    /**
     * Matches the row by object.id and overwrites it with the toContentValues columns, returning
     * the affected row count from DBManager, 0 when nothing matched.
     */
    protected int update(CategoryObject object) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "5392")) {
            return (Integer) $ipChange.ipc$dispatch("5392", new Object[]{this, object});
        }

        String db;
        if ((db = getWritableDatabase()) == null || object == null) {
            return 0;
        }

        ContentValues cv = toContentValues(object);
        if (cv == null) {
            return 0;
        }

        return DBManager.getInstance().updateWithOnConflict(db, CategoryEntry.class,
                CategoryEntry.TABLE_NAME,
                cv, SQL.WHERE_BY_CATEGORY_ID,
                new String[]{
                        String.valueOf(object.id)
                }, 4);
    }

    /**
     * Writes only too_long_2_sync, as 1 for true and 0 for false, and leaves the other columns as
     * they are.
     */
    protected int updateCategoryTooLong2SyncFlag(long categoryId, boolean tooLong2Sync) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "5401")) {
            return (Integer) $ipChange.ipc$dispatch("5401", new Object[]{this, categoryId, tooLong2Sync});
        }

        String db;
        if ((db = getWritableDatabase()) == null || categoryId <= 0) {
            return 0;
        }

        ContentValues cv = new ContentValues();
        cv.put(CategoryEntry.ColumnName.TOO_LONG_2_SYNC, tooLong2Sync ? 1 : 0);

        return DBManager.getInstance().updateWithOnConflict(db, CategoryEntry.class,
                CategoryEntry.TABLE_NAME,
                cv, SQL.WHERE_BY_CATEGORY_ID,
                new String[]{
                        String.valueOf(categoryId)
                }, 4);
    }

    /**
     * Returns null when the id is not positive, the database is missing, no row matches or reading
     * the cursor throws.
     */
    protected CategoryObject queryByID(long categoryId) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "5220")) {
            return (CategoryObject) $ipChange.ipc$dispatch("5220", new Object[]{this, categoryId});
        }

        if (categoryId <= 0) {
            return null;
        }

        String db;
        if ((db = getReadableDatabase()) == null) {
            return null;
        }

        // readCategoryFromCursor reads by position, so this projection must keep category_id at 1
        // through too_long_2_sync at 6; the limit "0, 1" returns at most the first match.
        Cursor c = DBManager.getInstance().query(db, CategoryEntry.class,
                CategoryEntry.TABLE_NAME,
                DatabaseUtils.getColumnNames(CategoryEntry.class),
                SQL.WHERE_BY_CATEGORY_ID,
                new String[]{
                        String.valueOf(categoryId)
                }, null, "0, 1");
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    return readCategoryFromCursor(c);
                }
            } catch (Exception e) {
                TraceUtil.errorOnce("CategoryDs", "[DB] queryByID category err, " + e.getMessage() + " id=" + categoryId);
            } finally {
                c.close();
            }
        }

        return null;
    }

    /**
     * Orders rows by sort_index ascending and never returns null; if reading throws part way, the
     * rows read before the exception are kept.
     */
    protected List<CategoryObject> queryAll() {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "5129")) {
            return (List<CategoryObject>) $ipChange.ipc$dispatch("5129", new Object[]{this});
        }

        List<CategoryObject> list = new ArrayList<CategoryObject>();

        String db;
        if ((db = getReadableDatabase()) == null) {
            TraceUtil.infoOnce("CategoryDs", "[DB] category db not readable");
            return list;
        }

        Cursor c = DBManager.getInstance().query(db, CategoryEntry.class,
                CategoryEntry.TABLE_NAME,
                null, null, null, CategoryEntry.ColumnName.SORT_INDEX + " ASC ", null);
        if (c != null) {
            TraceUtil.infoOnce("CategoryDs", "[DB] category query count:" + c.getCount());

            try {
                while (c.moveToNext()) {
                    CategoryObject object = readCategoryFromCursor(c);
                    // Ids that filterUnSupportSystemCategory flags are skipped, so the list can be
                    // shorter than the logged cursor count.
                    if (object != null && !CategoryTools.filterUnSupportSystemCategory(object.id)) {
                        list.add(object);
                    }
                }
            } catch (Exception e) {
                TraceUtil.errorOnce("CategoryDs", "[DB] queryAll category err, " + e.getMessage());
            } finally {
                c.close();
            }
        }

        return list;
    }

    /**
     * Writes every non-null category in one transaction with one reused replace statement, and
     * returns how many it wrote, or 0 on any failure.
     */
    protected int batchInsert(List<CategoryObject> categoryList) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "4543")) {
            return (Integer) $ipChange.ipc$dispatch("4543", new Object[]{this, categoryList});
        }

        String db;
        if ((db = getWritableDatabase()) == null || categoryList == null || categoryList.isEmpty()) {
            return 0;
        }

        int count = 0;

        DBManager.getInstance().beginTransaction(db);
        SQLiteStatement s = null;

        try {
            s = DBManager.getInstance().compileStatement(db, CategoryEntry.class,
                    DatabaseUtils.getReplaceStatement(CategoryEntry.class, CategoryEntry.TABLE_NAME));

            int index = 0;
            for (CategoryObject category : categoryList) {
                if (category == null) {
                    continue;
                }
                // Sort indexes are renumbered from 1 in list order and stored back into the
                // caller's objects, and null entries take no number. For example, [A, null, B]
                // sets A.index to 1 and B.index to 2 and counts 2. The objects keep these indexes
                // even if the transaction later fails.
                category.index = ++index;

                CategoryEntry entry = new CategoryEntry();
                fillEntry(category, entry);
                entry.bindArgs(s);

                s.execute();
                s.clearBindings();

                ++count;
            }

            DBManager.getInstance().setTransactionSuccessful(db);
        } catch (Exception e) {
            TraceUtil.errorOnce("CategoryDs", "[DB] batchInsert category err, " + e.getMessage());
            // On failure the count drops to 0 and setTransactionSuccessful is skipped, so the
            // finally block ends the transaction without marking it successful.
            count = 0;
        } finally {
            if (s != null) {
                s.close();
            }
            DBManager.getInstance().endTransaction(db);
        }

        return count;
    }

    /**
     * Writes the sort index of each given {@link CategoryObject} to the table.
     */
    protected int batchOrder(List<CategoryObject> categoryList) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "4586")) {
            return (Integer) $ipChange.ipc$dispatch("4586", new Object[]{this, categoryList});
        }

        String db;
        if ((db = getWritableDatabase()) == null || categoryList == null || categoryList.isEmpty()) {
            return 0;
        }

        int count = 0;

        // Each object's existing index goes to the row with its id, and ids with no row add
        // nothing to the count. After an exception, the count reached so far is returned, but the
        // transaction is not marked successful.
        DBManager.getInstance().beginTransaction(db);

        try {
            ContentValues cv = new ContentValues();
            for (CategoryObject object : categoryList) {
                if (object == null) {
                    continue;
                }
                cv.clear();
                cv.put(CategoryEntry.ColumnName.SORT_INDEX, object.index);
                int ret = DBManager.getInstance().update(db, CategoryEntry.class,
                        CategoryEntry.TABLE_NAME, cv, SQL.WHERE_BY_CATEGORY_ID,
                        new String[]{
                                Long.toString(object.id)
                        });
                if (ret > 0) {
                    ++count;
                }
            }

            DBManager.getInstance().setTransactionSuccessful(db);
        } catch (Exception e) {
            TraceUtil.errorOnce("CategoryDs", "[DB] batchOrder category err, " + e.getMessage());
        } finally {
            DBManager.getInstance().endTransaction(db);
        }

        return count;
    }

    /**
     * The first non-null id gets sort_index 1, the next 2, and so on. For example, [7, null, 9]
     * writes 1 to id 7 and 2 to id 9, and returns 2 if both rows exist.
     */
    protected int batchOrderByIds(List<Long> categoryIds) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "4782")) {
            return (Integer) $ipChange.ipc$dispatch("4782", new Object[]{this, categoryIds});
        }

        String db;
        if ((db = getWritableDatabase()) == null || categoryIds == null || categoryIds.isEmpty()) {
            return 0;
        }

        int count = 0;

        DBManager.getInstance().beginTransaction(db);

        try {
            ContentValues cv = new ContentValues();
            int index = 1;
            for (Long categoryId : categoryIds) {
                if (categoryId == null) {
                    continue;
                }
                cv.clear();
                cv.put(CategoryEntry.ColumnName.SORT_INDEX, index++);
                int ret = DBManager.getInstance().update(db, CategoryEntry.class,
                        CategoryEntry.TABLE_NAME, cv, SQL.WHERE_BY_CATEGORY_ID,
                        new String[]{
                                Long.toString(categoryId)
                        });
                if (ret > 0) {
                    ++count;
                }
            }

            DBManager.getInstance().setTransactionSuccessful(db);
        } catch (Exception e) {
            TraceUtil.errorOnce("CategoryDs", "[DB] batchOrder categoryByIds err, " + e.getMessage());
        } finally {
            DBManager.getInstance().endTransaction(db);
        }

        return count;
    }

    /**
     * Copies an object into the entry that batchInsert binds, turning tooLong2Sync into 1 or 0; a
     * null object leaves the entry at its defaults.
     */
    private static void fillEntry(CategoryObject object, CategoryEntry entry) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "4941")) {
            $ipChange.ipc$dispatch("4941", new Object[]{object, entry});
            return;
        }

        if (object == null) {
            return;
        }

        entry.categoryId = object.id;
        entry.title = object.title;
        entry.createTime = object.createAt;
        entry.modifiedTime = object.modifiedAt;
        entry.index = object.index;
        entry.tooLong2Sync = object.tooLong2Sync ? 1 : 0;
    }

    /**
     * Builds values for category id, title, both times and sort index, but not too_long_2_sync;
     * returns null only for a null object.
     */
    private ContentValues toContentValues(CategoryObject object) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "4811")) {
            return (ContentValues) $ipChange.ipc$dispatch("4811", new Object[]{this, object});
        }

        if (object == null) {
            return null;
        }

        ContentValues cv = new ContentValues();
        cv.put(CategoryEntry.ColumnName.CATEGORY_ID, object.id);
        cv.put(CategoryEntry.ColumnName.TITLE, object.title);
        cv.put(CategoryEntry.ColumnName.CREATE_TIME, object.createAt);
        cv.put(CategoryEntry.ColumnName.MODIFIED_TIME, object.modifiedAt);
        cv.put(CategoryEntry.ColumnName.SORT_INDEX, object.index);
        return cv;
    }

    /**
     * Reads positions 1 to 6 as category_id, title, create_time, modified_time, sort_index and
     * too_long_2_sync, following CategoryEntry's sort values, and position 0 is not read. Only a
     * stored 1 becomes tooLong2Sync true.
     */
    private CategoryObject readCategoryFromCursor(Cursor c) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "4988")) {
            return (CategoryObject) $ipChange.ipc$dispatch("4988", new Object[]{this, c});
        }

        CategoryObject object = new CategoryObject();
        object.id = c.getLong(1);
        object.title = c.getString(2);
        object.createAt = c.getLong(3);
        object.modifiedAt = c.getLong(4);
        object.index = c.getInt(5);
        object.tooLong2Sync = (c.getInt(6) == 1) ? true : false;
        return object;
    }

    /**
     * Where clause that matches rows by category_id, with the id passed as its one string
     * argument.
     */
    protected static final class SQL {
        public static final String WHERE_BY_CATEGORY_ID = CategoryEntry.ColumnName.CATEGORY_ID + "=?";
    }
}
