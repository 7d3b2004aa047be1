/*
 * Keeps a favourite flag (status) and a like flag (like_status) for each item in the
 * tb_article_fav_record table, using the inherited mWritableDB. Every single-item setter goes
 * through setArticleFavStatus. It reads the current row with queryArticleRecord, then either
 * inserts a new row or updates the one column that belongs to the requested type. The lookups read
 * a single row and report flag == 1 through a DataCallback, synchronously on the calling thread.
 * The batch favouriteArticle changes status for many ids with one parameterised UPDATE and never
 * creates rows.
 */
package com.alibaba.android.uc.service.dataservice.favourite.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.alibaba.android.uc.service.dataservice.favourite.model.ArticleFavRecord;
import com.calteno.open.feeds.model.base.database.AbstractDao;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.foundation.utils.io.IOUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.List;

/**
 * 收藏夹 Dao
 */
public class ArticleDao extends AbstractDao implements IArticleDao {
    /**
     * MoocDao passes the same database name, so both DAOs work on st_data_service_db.
     */
    public ArticleDao() {
        super("st_data_service_db", ArticleFavRecord.class);
    }

    /**
     * The caller's status is written to like_status unchanged, so this behaves exactly like
     * likeArticle; passing true sets the like flag to 1 rather than clearing it.
     */
    @Override
    public void cancelLikeArticle(String articleId, boolean status, DataCallback<Boolean> callback) {
        callback.onDataCallback(setArticleFavStatus(articleId, status, ArticleInfo.ARTICLE_ELEMENT_TYPE.ARTICLE_LIKE));
    }

    @Override
    public void favouriteArticle(String articleId, boolean status) {
        setArticleFavStatus(articleId, status, ArticleInfo.ARTICLE_ELEMENT_TYPE.ARTICLE_FAV);
    }

    /**
     * Equivalent to favouriteArticle(itemId, true); the success flag from setArticleFavStatus is
     * discarded.
     */
    @Override
    public void favouriteArticle(String itemId) {
        setArticleFavStatus(itemId, true, ArticleInfo.ARTICLE_ELEMENT_TYPE.ARTICLE_FAV);
    }

    /**
     * A missing row, or any status value other than 1, yields false; the callback is called
     * without a null check, so it must be non-null.
     */
    @Override
    public void isArticleFavourite(String itemId, DataCallback<Boolean> callback) {
        boolean result = false;
        ArticleFavRecord articleRecord = this.queryArticleRecord(itemId);
        if (null != articleRecord) {
            if (1 == articleRecord.status) {
                result = true;
            }
        }
        callback.onDataCallback(result);
    }

    @Override
    public void likeArticle(String itemId, boolean status, DataCallback<Boolean> callback) {
        callback.onDataCallback(setArticleFavStatus(itemId, status, ArticleInfo.ARTICLE_ELEMENT_TYPE.ARTICLE_LIKE));
    }

    /**
     * Same as isArticleFavourite but reads like_status, so favourite and like are tracked
     * independently on one row.
     */
    @Override
    public void queryArticleLikeStatus(String itemId, DataCallback<Boolean> callback) {
        boolean result = false;
        ArticleFavRecord articleRecord = this.queryArticleRecord(itemId);
        if (null != articleRecord) {
            if (1 == articleRecord.like_status) {
                result = true;
            }
        }
        callback.onDataCallback(result);
    }


    /**
     * Only rows that already exist are changed; ids with no row are skipped, not inserted, so the
     * callback gets true only if at least one existing row was updated.
     */
    @Override
    public void favouriteArticle(boolean favourite, List<String> articleIds, DataCallback<Boolean> callback) {
        boolean result = false;
        try {
            // The ids become the bind arguments, in the same order as the placeholders built
            // below.
            String[] strings = new String[articleIds.size()];
            for (int index = 0; index < articleIds.size(); index++) {
                strings[index] = articleIds.get(index);
            }
            StringBuilder items = new StringBuilder();
            final int size = articleIds.size();
            final ContentValues contentValues = new ContentValues();
            // The boolean is bound as 1 or 0, which is the integer that isArticleFavourite
            // compares against.
            contentValues.put("status", favourite);
            // One placeholder per id, with no trailing comma: for three ids, items becomes "?,?,?"
            // and the clause "itemId IN (?,?,?)".
            for (int index = 0; index < size; index++) {
                if (index == size - 1) {
                    items.append("?");
                } else {
                    items.append("?,");
                }
            }

            String whereClause = "itemId IN (" + items.toString() + ")";
            int changed = mWritableDB.update("tb_article_fav_record", contentValues, whereClause, strings);
            result = changed > 0 ? true : false;
        } catch (Throwable e) {
            e.printStackTrace();
            result = false;
        }
        callback.onDataCallback(result);
    }

    /**
     * 设置收藏状态
     */
    private boolean setArticleFavStatus(String articleId, boolean status, ArticleInfo.ARTICLE_ELEMENT_TYPE type) {
        // A null or empty id returns false without touching the database.
        boolean result = false;
        if (StringUtil.isNotEmpty(articleId)) {
            ArticleFavRecord articleFavRecord = queryArticleRecord(articleId);
            // Only the flag for the requested type is set on this record, and only that column is
            // written below, so the other flag keeps its stored value.
            ArticleFavRecord toBeStoreRecord = new ArticleFavRecord();
            toBeStoreRecord.itemId = articleId;
            /**
             * 收藏或者点赞
             */
            if (type == ArticleInfo.ARTICLE_ELEMENT_TYPE.ARTICLE_FAV) {
                toBeStoreRecord.status = status ? 1 : 0;

            } else if (type == ArticleInfo.ARTICLE_ELEMENT_TYPE.ARTICLE_LIKE) {
                toBeStoreRecord.like_status = status ? 1 : 0;
            }
            // Insert when no row exists for the id, otherwise update the existing row.
            if (null == articleFavRecord) {
                result = insertArticleRecord(toBeStoreRecord, type);
            } else {
                result = updateArticleRecord(articleFavRecord, toBeStoreRecord, type);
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
    private boolean insertArticleRecord(ArticleFavRecord record, ArticleInfo.ARTICLE_ELEMENT_TYPE type) {
        AssertUtil.mustNotNull(mWritableDB);
        boolean result = false;
        if (null != record) {
            try {
                StringBuilder sb = new StringBuilder();
                // Builds one INSERT naming only itemId and the flag column for the type. For
                // ARTICLE_FAV, id abc and status 1, it produces INSERT INTO tb_article_fav_record
                // ( itemId, status )  VALUES ('abc', 1  ).
                sb.append("INSERT INTO ")
                        .append("tb_article_fav_record")
                        .append(" ( ")
                        .append("itemId")
                        .append(", ");
                if (type == ArticleInfo.ARTICLE_ELEMENT_TYPE.ARTICLE_FAV) {
                    sb.append("status");
                } else if (type == ArticleInfo.ARTICLE_ELEMENT_TYPE.ARTICLE_LIKE) {
                    sb.append("like_status");
                }
                sb.append(" ) ")
                        .append(" VALUES (")
                        .append(DatabaseUtils.sqlEscapeString(record.itemId)).append(", ");
                if (type == ArticleInfo.ARTICLE_ELEMENT_TYPE.ARTICLE_FAV) {
                    sb.append("").append(record.status).append(" ");
                } else if (type == ArticleInfo.ARTICLE_ELEMENT_TYPE.ARTICLE_LIKE) {
                    sb.append("").append(record.like_status).append(" ");
                }
                sb.append(" )");
                new StringBuilder().append("Insert : ").append(sb.toString());
                mWritableDB.execSQL(sb.toString());
                // Success means execSQL returned; a thrown SQL error is caught and false is
                // returned.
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
    private ArticleFavRecord queryArticleRecord(String articleID) {
        AssertUtil.mustNotNull(mWritableDB);
        ArticleFavRecord record = null;
        Cursor cursor = null;
        try {
            // Matches on itemId; if several rows match, only the first is read.
            cursor = mWritableDB.query("tb_article_fav_record"
                    , new String[]{"id", "itemId", "status", "like_status"}
                    , "itemId = ?"
                    , new String[]{articleID}
                    , null, null, null);
            if (null != cursor && cursor.getCount() > 0 && cursor.moveToFirst()) {
                record = new ArticleFavRecord();
                record.id = cursor.getInt(cursor.getColumnIndex("id"));
                record.itemId = cursor.getString(cursor.getColumnIndex("itemId"));
                record.status = cursor.getInt(cursor.getColumnIndex("status"));
                record.like_status = cursor.getInt(cursor.getColumnIndex("like_status"));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed in finally, so it is released on both success and exception.
            IOUtil.safeClose(cursor);
        }
        // Null both when no row exists and when the query fails, and setArticleFavStatus then
        // attempts an insert.
        return record;
    }

    /**
     * 更新指定记录.
     *
     * @param record    原始数据
     * @param newRecord 更新数据
     * @return 是否成功
     */
    private boolean updateArticleRecord(ArticleFavRecord record, ArticleFavRecord newRecord, ArticleInfo.ARTICLE_ELEMENT_TYPE type) {
        AssertUtil.mustNotNull(mWritableDB);
        boolean result = false;
        if (null != newRecord) {
            // 只有当状态与之前不同才进行更新
            if (record.isDirty(newRecord, type)) {
                try {
                    final ContentValues contentValues = new ContentValues();
                    if (type == ArticleInfo.ARTICLE_ELEMENT_TYPE.ARTICLE_FAV) {
                        contentValues.put("status", newRecord.status);
                    } else if (type == ArticleInfo.ARTICLE_ELEMENT_TYPE.ARTICLE_LIKE) {
                        contentValues.put("like_status", newRecord.like_status);
                    }
                    // Only the column for the type is updated, identified by itemId rather than by
                    // the row id.
                    int changed = mWritableDB.update("tb_article_fav_record",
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
