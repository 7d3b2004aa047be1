/*
 * Mirrors ArticleDao for mooc items, keeping a single status flag plus an itemType column in
 * tb_mooc_fav_record. Both single-item setters pass itemType 1 to setMoocFavStatus. That method
 * looks up the row with queryMoocRecord, then inserts a new one or updates it when isDirty reports
 * a change. Unlike ArticleDao, a null DataCallback is tolerated everywhere here. The batch
 * favouriteMooc updates only status and only on rows that already exist. clearArticleByType
 * deletes rows by itemType.
 */
package com.alibaba.android.uc.service.dataservice.favourite.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.alibaba.android.uc.service.dataservice.favourite.model.MoocFavRecord;
import com.calteno.open.feeds.model.base.database.AbstractDao;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.foundation.utils.io.IOUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.List;

/**
 * mooc Dao
 */
public class MoocDao extends AbstractDao implements IMoocDao {
    public MoocDao() {
        super("st_data_service_db", MoocFavRecord.class);
    }

    /**
     * Deletes every row whose itemType equals type; because both setters store 1,
     * clearArticleByType(1) removes all rows they created.
     */
    @Override
    public void clearArticleByType(int type) {
        AssertUtil.mustNotNull(mWritableDB);
        mWritableDB.delete("tb_mooc_fav_record", "itemType=?", new String[]{String.valueOf(type)});
    }

    @Override
    public void favouriteMooc(String itemId) {
        // Favourites the item with status 1 and itemType 1; the result is discarded.
        setMoocFavStatus(itemId, true, 1);
    }

    @Override
    public void isMoocFavourite(String itemId, DataCallback<Boolean> callback) {
        boolean result = false;
        MoocFavRecord moocRecord = this.queryMoocRecord(itemId);
        if (null != moocRecord) {
            if (1 == moocRecord.status) {
                result = true;
            }
        }
        // A null callback is allowed, and the lookup then has no observable effect.
        if (null != callback) {
            callback.onDataCallback(result);
        }
    }

    @Override
    public void favouriteMooc(String itemId, boolean status) {
        setMoocFavStatus(itemId, status, 1);
    }

    /**
     * Unlike the article version, a failure reports false and returns early; itemType is left
     * untouched, and ids without a row are not inserted.
     */
    @Override
    public void favouriteMooc(boolean favourite, List<String> articleIds, DataCallback<Boolean> callback) {
        boolean result = false;
        try {
            String[] strings = new String[articleIds.size()];
            for (int index = 0; index < articleIds.size(); index++) {
                strings[index] = articleIds.get(index);
            }
            StringBuilder items = new StringBuilder();
            final int size = articleIds.size();
            final ContentValues contentValues = new ContentValues();
            contentValues.put("status", favourite);
            // Builds one placeholder per id, for example "?,?" for two ids, to match the bind
            // arguments.
            for (int index = 0; index < size; index++) {
                if (index == size - 1) {
                    items.append("?");
                } else {
                    items.append("?,");
                }
            }

            String whereClause = "itemId IN (" + items.toString() + ")";
            int changed = mWritableDB.update("tb_mooc_fav_record", contentValues, whereClause, strings);
            result = changed > 0;
        } catch (Throwable e) {
            e.printStackTrace();
            if (null != callback) {
                callback.onDataCallback(false);
            }
            return;
        }
        if (null != callback) {
            callback.onDataCallback(result);
        }
    }

    /**
     * 设置收藏状态
     */
    private boolean setMoocFavStatus(String articleId, boolean status, int itemType) {
        // A null or empty id returns false without any database access.
        boolean result = false;
        if (StringUtil.isNotEmpty(articleId)) {
            MoocFavRecord articleFavRecord = queryMoocRecord(articleId);
            MoocFavRecord toBeStoreRecord = new MoocFavRecord();
            toBeStoreRecord.itemId = articleId;
            toBeStoreRecord.status = status ? 1 : 0;
            // Both status and itemType are set, and insert or update writes both.
            toBeStoreRecord.itemType = itemType;
            if (null == articleFavRecord) {
                result = insertMoocRecord(toBeStoreRecord);
            } else {
                result = updateMoocRecord(articleFavRecord, toBeStoreRecord);
            }
        }
        return result;
    }

    /**
     * 插入记录.
     *
     * @param record 数据
     * @return 是否成功
     */
    private boolean insertMoocRecord(MoocFavRecord record) {
        AssertUtil.mustNotNull(mWritableDB);
        boolean result = false;
        if (null != record) {
            try {
                String itemId = record.itemId;
                int status = record.status;
                int itemType = record.itemType;
                // For id abc, status 1 and itemType 1, this executes INSERT INTO
                // tb_mooc_fav_record ( itemId, status, itemType )  VALUES ('abc', 1, 1  ).
                mWritableDB.execSQL("INSERT INTO tb_mooc_fav_record ( itemId, status, itemType )  VALUES (" + DatabaseUtils.sqlEscapeString(itemId) + ", " + status + ", " + itemType + "  )");
                result = true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 查询指定记录
     */
    private MoocFavRecord queryMoocRecord(String articleID) {
        // Returns null when no row exists or the query throws; the cursor is closed in finally
        // either way.
        AssertUtil.mustNotNull(mWritableDB);
        MoocFavRecord record = null;
        Cursor cursor = null;
        try {
            cursor = mWritableDB.query("tb_mooc_fav_record"
                    , new String[]{"id", "itemId", "status", "itemType"}
                    , "itemId = ?"
                    , new String[]{articleID}
                    , null, null, null);
            if (null != cursor && cursor.getCount() > 0 && cursor.moveToFirst()) {
                record = new MoocFavRecord();
                record.id = cursor.getInt(cursor.getColumnIndex("id"));
                record.itemId = cursor.getString(cursor.getColumnIndex("itemId"));
                record.status = cursor.getInt(cursor.getColumnIndex("status"));
                record.itemType = cursor.getInt(cursor.getColumnIndex("itemType"));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            IOUtil.safeClose(cursor);
        }
        return record;
    }

    /**
     * 更新指定记录.
     *
     * @param record    原始数据
     * @param newRecord 更新数据
     * @return 是否成功
     */
    private boolean updateMoocRecord(MoocFavRecord record, MoocFavRecord newRecord) {
        AssertUtil.mustNotNull(mWritableDB);
        boolean result = false;
        if (null != newRecord) {
            // 只有当状态与之前不同才进行更新
            if (record.isDirty(newRecord)) {
                try {
                    final ContentValues contentValues = new ContentValues();
                    // Writes status and itemType together, unlike ArticleDao, which writes only
                    // the column for the requested type.
                    contentValues.put("status", newRecord.status);
                    contentValues.put("itemType", newRecord.itemType);
                    int changed = mWritableDB.update("tb_mooc_fav_record",
                            contentValues,
                            "itemId = ?",
                            new String[]{newRecord.itemId});
                    result = changed > 0 ? true : false;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
