/*
 * Stores the user's lit articles as JSON in the my_light_list table, keyed by article ID in
 * LIGHT_ID. add writes one item and its list overload writes many through one compiled INSERT OR
 * REPLACE statement; queryAll reads every row, highest ID first, and rebuilds ArticleItem objects;
 * remove deletes by LIGHT_ID; replaceAll clears the table and then writes the new list. All access
 * goes through the inherited mWritableDB on the calling thread, and failures in both add methods
 * and queryAll are reported through AssertUtil.fail instead of being thrown.
 */
package com.alibaba.android.uc.service.dataservice.light.local;

import android.database.Cursor;

import com.alibaba.android.uc.service.dataservice.light.model.ISTMyLightDao;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.alibaba.bee.impl.table.TableEntry;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.base.database.AbstractDao;
import com.calteno.open.feeds.model.base.database.ISQLiteStatement;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class STMyLightDao extends AbstractDao implements ISTMyLightDao {
    private static transient IpChange $ipChange;

    /**
     * Table schema for the DAO: an ID column marked as the identifier, the article ID and the
     * article's serialized JSON, in that column order.
     */
    @DBTable(name = "my_light_list")
    public class MyLightEntry implements TableEntry {

        @DBColumn(name = "ID", sort = 1, id = true)
        public long id;

        @DBColumn(name = "LIGHT_ID", sort = 2)
        public long lightId;

        @DBColumn(name = "MY_LIGHT_JSON", sort = 3)
        public String myLightJson;
    }


    public STMyLightDao() {
        // Passes the name st_my_light, the same value as STMyLightLocalConstant.DATABASE_NAME, and
        // the MyLightEntry class to the base DAO.
        super("st_my_light", MyLightEntry.class);
    }

    @Override
    public void add(ArticleItem articleItem) {
        if (AndroidInstantRuntime.support($ipChange, "95434")) {
            $ipChange.ipc$dispatch("95434", new Object[]{this, articleItem});
            return;
        }

        if (articleItem == null) {
            return;
        }

        ISQLiteStatement statement = null;
        try {
            // INSERT OR REPLACE makes a conflict on a unique key overwrite the old row instead of
            // failing; ID is not bound, so its value is left to the database.
            statement = mWritableDB.compileStatement("INSERT OR REPLACE INTO my_light_list(LIGHT_ID,MY_LIGHT_JSON) values(?,?)");
            statement.bindString(1, articleItem.id);
            statement.bindString(2, articleItem.serializeTo().toString());

            statement.execute();
        } catch (Exception e) {
            AssertUtil.fail(e);
        } finally {
            // Closing in finally releases the compiled statement even when binding, serialization
            // or execution throws.
            if(statement != null){
                statement.close();
            }
        }

    }

    @Override
    public void queryAll(DataCallback<List<ArticleItem>> callback) {
        if (AndroidInstantRuntime.support($ipChange, "95437")) {
            $ipChange.ipc$dispatch("95437", new Object[]{this, callback});
            return;
        }

        Cursor cursor = null;
        List<ArticleItem> lightItems = new ArrayList<>();
        try {
            // Rows come back ordered by ID descending, so the row with the highest ID is read
            // first.
            cursor = mWritableDB.query("my_light_list", null, null, null, null, null, "ID DESC");

            if (cursor != null) {
                cursor.moveToFirst();

                // One try covers the whole loop, so a row whose JSON fails to parse stops the
                // reading; rows parsed before it are still delivered.
                while (!cursor.isAfterLast()) {
                    ArticleItem item = new ArticleItem();
                    String json = cursor.getString(cursor.getColumnIndex("MY_LIGHT_JSON"));
                    item.parseFrom(new JSONObject(json));
                    lightItems.add(item);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            AssertUtil.fail(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // The callback runs synchronously after the cursor is closed, and receives an empty list
        // when the table is empty or the first row fails.
        if (callback != null) {
            callback.onDataCallback(lightItems);
        }

    }

    @Override
    public void remove(ArticleItem articleItem) {
        if (AndroidInstantRuntime.support($ipChange, "95438")) {
            $ipChange.ipc$dispatch("95438", new Object[]{this, articleItem});
            return;
        }

        if (articleItem == null) {
            return;
        }

        String where = "(LIGHT_ID = ? )";
        String[] whereArgs = {articleItem.id};
        // Deletes every row whose LIGHT_ID equals the item's id; unlike add, this path has no
        // catch, so a database exception propagates to the caller.
        mWritableDB.delete("my_light_list", where, whereArgs);
    }

    @Override
    public void replaceAll(List<ArticleItem> articleItems) {
        if (AndroidInstantRuntime.support($ipChange, "95439")) {
            $ipChange.ipc$dispatch("95439", new Object[]{this, articleItems});
            return;
        }
        // Clearing first removes rows for articles missing from the new list; if the new list is
        // empty, add returns at once and the table just ends up cleared.
        clearAll();
        add(articleItems);
    }

    private void clearAll() {
        if (AndroidInstantRuntime.support($ipChange, "95436")) {
            $ipChange.ipc$dispatch("95436", new Object[]{this});
            return;
        }

        String where = "";
        String[] whereArgs = null;
        mWritableDB.delete("my_light_list", where, whereArgs);
    }

    public void add(List<ArticleItem> articleItems) {
        if (AndroidInstantRuntime.support($ipChange, "95435")) {
            $ipChange.ipc$dispatch("95435", new Object[]{this, articleItems});
            return;
        }

        if (CollectionUtil.isEmpty(articleItems)) {
            return;
        }

        ISQLiteStatement statement = null;
        try {
            statement = mWritableDB.compileStatement("INSERT OR REPLACE INTO my_light_list(LIGHT_ID,MY_LIGHT_JSON) values(?,?)");

            // Inserts from the last item to the first. If IDs rise with each insert, queryAll's ID
            // DESC order returns the list in its original order: [A, B, C] is written C, B, A with
            // IDs 1, 2, 3 and read back A, B, C.
            for (int i = articleItems.size() - 1; i >= 0; i--) {
                ArticleItem item = articleItems.get(i);
                // Null entries are skipped; the same statement is rebound and executed for each
                // item, and any exception ends the loop so later items are not written.
                if (item != null) {
                    statement.bindString(1, item.id);
                    statement.bindString(2, item.serializeTo().toString());
                    statement.execute();
                }
            }

        } catch (Exception e) {
            AssertUtil.fail(e);
        } finally {
            if(statement != null){
                statement.close();
            }
        }
    }
}
