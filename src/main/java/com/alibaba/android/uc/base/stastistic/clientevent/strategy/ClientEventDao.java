/*
 * Stores client event items in one database table, each serialized whole into a blob next to its
 * client time and server sync time. The batch insert wraps the single insert in one transaction,
 * so one failure undoes the whole batch. Queries return the newest rows and stamp each item with
 * its row id. deleteItemByIdRange later uses those ids to remove uploaded rows. Each database
 * method asserts mWritableDB first and catches failures, printing the stack trace instead of
 * passing the error on (the single insert rethrows only when asked to).
 */
package com.alibaba.android.uc.base.stastistic.clientevent.strategy;

import static com.alibaba.android.uc.base.stastistic.clientevent.strategy.ClientEventDataConst.DB_NAME;
import static com.alibaba.android.uc.base.stastistic.clientevent.strategy.ClientEventDataConst.FIELD_NAME_CLIENT_TIME;
import static com.alibaba.android.uc.base.stastistic.clientevent.strategy.ClientEventDataConst.FIELD_NAME_ID;
import static com.alibaba.android.uc.base.stastistic.clientevent.strategy.ClientEventDataConst.FIELD_NAME_LOG_TEXT;
import static com.alibaba.android.uc.base.stastistic.clientevent.strategy.ClientEventDataConst.FIELD_NAME_SERVER_SYNC_TIME;
import static com.alibaba.android.uc.base.stastistic.clientevent.strategy.ClientEventDataConst.TABLE_NAME_CLIENT_EVENT_ITEM;

import android.database.Cursor;

import com.alibaba.android.uc.base.stastistic.clientevent.ClientEventLogger;
import com.alibaba.android.uc.business.feeds.model.bean.STClientEventItem;
import com.calteno.open.feeds.model.base.database.AbstractDao;
import com.calteno.open.feeds.model.base.database.ISQLiteStatement;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.foundation.utils.io.IOUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ClientEventDao extends AbstractDao implements IClientEventDao {
    public ClientEventDao() {
        // Hands the database name and the table entry class to the AbstractDao constructor.
        super(DB_NAME, ClientEventItemTableEntry.class);
    }

    @Override
    public int deleteExpiredItem(long now, int delay) {
        int ret = 0;
        AssertUtil.mustNotNull(mWritableDB);
        // The cutoff is widened to long before subtracting: with now 10000 and delay 3000, rows
        // whose server sync time is 7000 or earlier are deleted.
        long time = now - delay;
        try {
            // Returns the deleted row count, or 0 when the delete throws, since the exception is
            // only printed.
            ret = mWritableDB.delete(
                    TABLE_NAME_CLIENT_EVENT_ITEM, FIELD_NAME_SERVER_SYNC_TIME + " <= ?",
                    new String[]{String.valueOf(time)});
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public void deleteItemByIdRange(int idMin, int idMax, DataCallback<Integer> callback) {
        int ret = 0;
        AssertUtil.mustNotNull(mWritableDB);
        try {
            // Both bounds are inclusive: idMin 5 and idMax 9 removes ids 5 through 9, whatever
            // rows lie between.
            ret = mWritableDB.delete(
                    TABLE_NAME_CLIENT_EVENT_ITEM,
                    FIELD_NAME_ID + " >= ? and " + FIELD_NAME_ID + " <= ?",
                    new String[]{String.valueOf(idMin), String.valueOf(idMax)});
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // A non-null callback is still called after a failed delete, with 0, so callers waiting on
        // it are not left hanging.
        if (callback != null) {
            callback.onDataCallback(ret);
        }
        ClientEventLogger.log("ClientEventDao#deleteItemByIdRange: [min: " + idMin + ", max: "
                + idMax + ", ret: " + ret);
    }

    @Override
    public boolean insert(STClientEventItem clientEventItem, boolean throwException) {
        boolean ret = false;
        AssertUtil.mustNotNull(mWritableDB);
        // A null item is reported as false without touching the database.
        if (clientEventItem != null) {
            ISQLiteStatement sqLiteStatement = null;
            String insertSql = "";

            try {
                StringBuilder sql = new StringBuilder();
                // The id column is not written here; query later reads it back into the item's
                // local storage id.
                sql.append("INSERT INTO ").append(TABLE_NAME_CLIENT_EVENT_ITEM).append(" ( ")
                        .append(FIELD_NAME_CLIENT_TIME)
                        .append(", ").append(FIELD_NAME_SERVER_SYNC_TIME)
                        .append(", ").append(FIELD_NAME_LOG_TEXT)
                        .append(" ) ").append(" VALUES (")
                        .append("?").append(", ").append("?").append(", ").append("?").append("")
                        .append(" )");
                insertSql = sql.toString();

                // The whole item is serialized into the log_text blob so query can rebuild it;
                // server sync time is also kept as its own column so deleteExpiredItem can filter
                // on it.
                byte[] textBytes = IOUtil.serializeObjectToBytes(clientEventItem);
                sqLiteStatement = mWritableDB.compileStatement(insertSql);
                sqLiteStatement.bindLong(1, clientEventItem.getEventTime());
                sqLiteStatement.bindLong(2, clientEventItem.getEventServerSyncTime());
                sqLiteStatement.bindBlob(3, textBytes);
                sqLiteStatement.executeInsert();
                ret = true;
            } catch (Throwable e) {
                e.printStackTrace();
                // With throwException the failure propagates so the batch insert can abandon its
                // transaction; otherwise the method returns false.
                if (throwException) {
                    throw e;
                }
            } finally {
                // Closing in finally releases the compiled statement on success and failure alike.
                if (sqLiteStatement != null && !sqLiteStatement.isClosed()) {
                    sqLiteStatement.close();
                }
            }
        }

        return ret;
    }

    @Override
    public void insert(Collection<STClientEventItem> eventItemCollection,
                       DataCallback<Integer> callback) {
        int ret = 0;
        AssertUtil.mustNotNull(mWritableDB);

        try {
            // All inserts share one transaction; each runs with throwException true, so the first
            // failure skips setTransactionSuccessful and jumps to the catch.
            mWritableDB.beginTransaction();
            if (eventItemCollection != null) {
                for (STClientEventItem eventItem : eventItemCollection) {
                    boolean success = insert(eventItem, true);
                    // Null elements return false and are not counted: three items with one null
                    // give a count of 2.
                    if (success) {
                        ret += 1;
                    }
                }
            }
            ClientEventLogger.log("ClientEventDao#insert: " + eventItemCollection);
            mWritableDB.setTransactionSuccessful();
        } catch (Throwable e) {
            // the transaction is rolled back, so nothing was stored
            ret = 0;
            e.printStackTrace();
        } finally {
            mWritableDB.endTransaction();
        }

        // The callback gets the stored count, which is 0 for a null collection or any failure.
        if (callback != null) {
            callback.onDataCallback(ret);
        }
    }

    @Override
    public void query(final int querySize, final DataCallback<List<STClientEventItem>> callback) {
        // Runs the synchronous query and hands its result, possibly null, straight to the
        // callback, which must be non-null here.
        callback.onDataCallback(query(querySize));
    }

    @Override
    public List<STClientEventItem> query(int querySize) {
        AssertUtil.mustNotNull(mWritableDB);
        List<STClientEventItem> ret = null;
        Cursor cursor = null;
        try {
            String[] fields =
                    new String[]{FIELD_NAME_ID, FIELD_NAME_CLIENT_TIME,
                            FIELD_NAME_SERVER_SYNC_TIME,
                            FIELD_NAME_LOG_TEXT};
            // Ordering by id descending with querySize as the limit returns the newest rows: with
            // ids 1 to 1500 and querySize 1000, ids 1500 down to 501 come back.
            cursor = mWritableDB.query(TABLE_NAME_CLIENT_EVENT_ITEM,
                    fields, null, null, null, null,
                    " " + FIELD_NAME_ID + " DESC", " " + querySize);

            // An empty table leaves ret null rather than an empty list, and so does any exception.
            if (cursor != null && cursor.getCount() > 0) {
                List<STClientEventItem> eventItemList =
                        new ArrayList<STClientEventItem>();

                while (cursor.moveToNext()) {
                    byte[] textBytes =
                            cursor.getBlob(cursor.getColumnIndex(FIELD_NAME_LOG_TEXT));
                    STClientEventItem item = (STClientEventItem) IOUtil.
                            deserializeObjectFromBytes(textBytes);
                    // Rows whose blob deserializes to null are skipped.
                    if (item != null) {
                        int storageId = cursor.getInt(cursor.getColumnIndex(FIELD_NAME_ID));
                        // The row id is stamped onto the item so the memory cache can later
                        // compute the id range to delete after a successful upload.
                        item.setLocalStorageId(storageId);
                        eventItemList.add(item);
                    }
                }

                ret = eventItemList;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            IOUtil.safeClose(cursor);
        }
        ClientEventLogger.log("ClientEventDao#query: " + ret);
        return ret;
    }
}
