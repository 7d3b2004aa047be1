/*
 * Stores publish tasks as rows of table_ugc_task and maps them to and from UgcTaskEntry. insert
 * flattens an entry into ContentValues and turns its text, media and ext map objects into JSON
 * strings. readEntry does the reverse for each cursor row, with fallbacks for rows stored in older
 * formats. The query methods run on the calling thread and hand their result to the DataCallback
 * before returning, passing null or -1 when nothing is found or reading fails. delete first looks
 * the row up through query so the callback can receive the removed entry, and the update methods
 * each change one column of rows matched by task_id.
 */
package com.alibaba.android.uc.business.ugc.service.local;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.business.ugc.UgcTaskHelper;
import com.alibaba.android.uc.business.ugc.service.annotation.PubChannel;
import com.alibaba.android.uc.business.ugc.service.annotation.TaskStatus;
import com.alibaba.android.uc.business.ugc.statistic.UgcFireTrace;
import com.google.gson.reflect.TypeToken;
import com.calteno.open.feeds.model.base.database.AbstractDao;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.io.IOUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.ugc.UgcMediaContentItem;
import com.calteno.open.ugc.UgcTextContentItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UgcTaskDao extends AbstractDao implements IUgcTaskDao {

    /**
     * mWritableDB, which the public methods below use, is inherited and not declared in this
     * class.
     */
    public UgcTaskDao() {
        super("db_ugc_task", UgcTaskEntry.class);
    }

    /**
     * getColumnIndex can return -1, so lint's Range check is suppressed here; each read assumes
     * the cursor selects every table_ugc_task column, as the selects in query and queryAll do.
     */
    @SuppressLint("Range")
    @NonNull
    private UgcTaskEntry readEntry(@NonNull Cursor cursor) {
        UgcTaskEntry entry = new UgcTaskEntry();
        entry.taskId = cursor.getString(cursor.getColumnIndex("task_id"));
        entry.taskDir = cursor.getString(cursor.getColumnIndex("task_dir"));
        entry.platform = cursor.getInt(cursor.getColumnIndex("platform"));
        entry.pubChannel = cursor.getInt(cursor.getColumnIndex("pub_channel"));

        Logger.d("UgcTaskDao", "pubChannel = " + entry.pubChannel);

        // A stored 0 matches no PubChannel value, so it is read as CIRCLE; e.g. a row with
        // pub_channel 0 comes back with pubChannel 2 (0b10).
        if (entry.pubChannel == 0) {
            // 兼容老版本的逻辑
            // 默认是圈子
            Logger.d("UgcTaskDao", "旧数据pubChannel兼容");
            entry.pubChannel = PubChannel.CIRCLE;
        }

        entry.platformId = cursor.getString(cursor.getColumnIndex("platform_id"));
        entry.itemType = cursor.getInt(cursor.getColumnIndex("item_type"));
        entry.authorName = cursor.getString(cursor.getColumnIndex("author_name"));
        entry.authorPhone = cursor.getString(cursor.getColumnIndex("author_phone"));

        // The raw string and the parsed object are both kept on the entry; a null or empty column
        // leaves textContents null.
        entry.textContentStr = cursor.getString(cursor.getColumnIndex("text_content"));
        if (!StringUtil.isEmpty(entry.textContentStr)) {
            Logger.d("UgcTaskDao", "textContentStr = " + entry.textContentStr);
            try {
                entry.textContents = GsonUtil.instance().fromJson(entry.textContentStr, UgcTextContentItem.class);
            } catch (Exception e) {
                // If parsing throws and AssertUtil.fail returns, a string shaped like a JSON
                // object with a "content" key leaves textContents null, while any other string
                // becomes the content of a new text item; e.g. plain text hello yields
                // textContents.content = hello.
                AssertUtil.fail(e);

                // 兼容老版本逻辑
                // 如果字符串是JSON格式,并且字符串包含 content字段则认为是正常JSON格式
                if (entry.textContentStr.startsWith("{") && entry.textContentStr.endsWith("}") && entry.textContentStr.contains("\"content\":")) {
                    // 可能需要继续兼容读其他字段，该情况暂时不存在，只兼容content数据
                } else {
                    // 非JSON格式则认为是旧数据
                    Logger.d("UgcTaskDao", "旧文本数据兼容");
                    entry.textContents = new UgcTextContentItem();
                    entry.textContents.content = entry.textContentStr;
                }
            }
        }

        entry.mediaContentsJsonStr = cursor.getString(cursor.getColumnIndex("media_contents"));
        if (!StringUtil.isEmpty(entry.mediaContentsJsonStr)) {
            // The anonymous TypeToken subclass captures the generic type List<UgcMediaContentItem>
            // for parsing; a null or empty column leaves mediaContents null.
            entry.mediaContents = (List) GsonUtil.parse(entry.mediaContentsJsonStr, new TypeToken<List<UgcMediaContentItem>>() {
            }.getType());
        }

        entry.extMapJsonStr = cursor.getString(cursor.getColumnIndex("ext_map"));
        if (!StringUtil.isEmpty(entry.extMapJsonStr)) {
            // Same approach as the media list, with the type Map<String, String>; a null or empty
            // column leaves extMap null.
            entry.extMap = (Map) GsonUtil.parse(entry.extMapJsonStr, new TypeToken<Map<String, String>>() {
            }.getType());
        }

        entry.resourceId = cursor.getString(cursor.getColumnIndex("resource_id"));

        // 任务发布进度
        entry.progress = cursor.getInt(cursor.getColumnIndex("progress"));
        // create_time and status are both read as long; status holds a TaskStatus int widened into
        // the entry's long field.
        entry.createTime = cursor.getLong(cursor.getColumnIndex("create_time"));
        // 任务状态
        entry.status = cursor.getLong(cursor.getColumnIndex("status"));

        return entry;
    }

    /**
     * Adds a where clause only for filters that are not null and joins two of them with and; e.g.
     * platform 1 and pubChannel 3 give select * from table_ugc_task where platform = 1 and
     * pub_channel = 3 order by create_time desc, while both null select every row, newest first.
     */
    @NonNull
    private static String buildQueryAllSql(Integer platform, Integer pubChannel) {
        StringBuilder builder = new StringBuilder();
        builder.append("select * from ").append("table_ugc_task");

        // The where keyword is added only when at least one condition follows it, so two null
        // filters leave no dangling where.
        if (platform != null || pubChannel != null) {
            builder.append(" where ");
        }

        if (platform != null) {
            builder.append("platform").append(" = ").append(platform);
        }

        if (pubChannel != null) {
            // and is needed only when a platform condition has already been appended.
            builder.append(platform != null ? " and " : "");
            builder.append("pub_channel").append(" = ").append(pubChannel);
        }

        builder.append(" order by ").append("create_time").append(" desc");
        return builder.toString();
    }

    /**
     * Uses the same filter logic as buildQueryAllSql but counts rows and has no ordering; e.g.
     * platform null and pubChannel 2 give select count(*) from table_ugc_task where pub_channel =
     * 2.
     */
    @NonNull
    private static String buildQueryCountSql(Integer platform, Integer pubChannel) {
        StringBuilder builder = new StringBuilder();
        builder.append("select count(*) from ").append("table_ugc_task");

        if (platform != null || pubChannel != null) {
            builder.append(" where ");
        }

        if (platform != null) {
            builder.append("platform").append(" = ").append(platform);
        }

        if (pubChannel != null) {
            builder.append(platform != null ? " and " : "");
            builder.append("pub_channel").append(" = ").append(pubChannel);
        }

        return builder.toString();
    }

    /**
     * Looks the row up first so the removed entry can be passed to the callback; query runs its
     * callback synchronously, so the deletion finishes before delete returns.
     */
    @Override
    public void delete(@NonNull final String taskId, @NonNull final DataCallback<UgcTaskEntry> callback) {
        query(taskId, new DataCallback<UgcTaskEntry>() {
            @Override
            public void onDataCallback(UgcTaskEntry o) {
                // A missing row or a failed lookup arrives as null, which skips the deletion and
                // is passed on unchanged.
                if (o != null) {
                    int rows = mWritableDB.delete("table_ugc_task", "task_id" + "=?", new String[]{taskId});
                    // Zero deleted rows for an entry that was found is reported as an error trace,
                    // and the callback still receives the entry.
                    if (rows <= 0) {
                        UgcFireTrace.error(TOCTrackerMsgBean.builder()
                                .setMsg("UgcTaskDao delete task fail")
                                .build());
                    }

                    // The task's files under taskDir are removed only when this dictionary value
                    // is true; its default is false, so otherwise only the row is deleted.
                    if (AguaEntry.getInstance().getDictValue("ugc_file_manger", "delete_file_when_delete_task", Boolean.FALSE).booleanValue()) {
                        UgcTaskHelper.deleteTaskFile(o.taskDir);
                    }
                }
                // Runs whether or not a row existed.
                callback.onDataCallback(o);
            }
        });
    }

    /**
     * The JSON columns are built from textContents, mediaContents and extMap, not from the entry's
     * string fields; an empty media list or ext map leaves that column out of the insert, and
     * readEntry turns an empty column back into a null field.
     */
    @Override
    public void insert(@NonNull UgcTaskEntry item) {
        ContentValues contentValues = new ContentValues();

        contentValues.put("task_id", item.taskId);
        contentValues.put("task_dir", item.taskDir);

        contentValues.put("platform", item.platform);
        contentValues.put("pub_channel", item.pubChannel);
        contentValues.put("platform_id", item.platformId);
        contentValues.put("item_type", item.itemType);

        contentValues.put("text_content", GsonUtil.toJson(item.textContents));

        if (!CollectionUtil.isEmpty(item.mediaContents)) {
            contentValues.put("media_contents", GsonUtil.toJson(item.mediaContents));
        }

        if (!CollectionUtil.isEmpty(item.extMap)) {
            contentValues.put("ext_map", GsonUtil.toJson(item.extMap));
        }

        contentValues.put("resource_id", item.resourceId);
        contentValues.put("progress", item.progress);
        contentValues.put("create_time", item.createTime);
        contentValues.put("status", item.status);

        mWritableDB.insert("table_ugc_task", contentValues);
    }

    /**
     * Reads only the first matching row; with no match the callback gets null, and if reading
     * throws, entry stays null and the callback gets null after the cursor is closed.
     */
    @Override
    public void query(@NonNull String taskId, @NonNull DataCallback<UgcTaskEntry> callback) {
        Cursor cursor = null;
        UgcTaskEntry entry = null;
        try {
            cursor = mWritableDB.query(
                    "table_ugc_task",
                    null,
                    "task_id" + " = ?",
                    new String[]{taskId},
                    null,
                    null,
                    null
            );

            if (cursor != null && cursor.moveToFirst()) {
                entry = readEntry(cursor);
            } else {
                callback.onDataCallback(null);
                // The return inside try still runs finally, so the cursor is also closed on the
                // no-row path.
                return;
            }
        } catch (Throwable t) {
            AssertUtil.fail(t);
            t.printStackTrace();
        } finally {
            IOUtil.safeClose(cursor);
        }

        callback.onDataCallback(entry);
    }

    /**
     * Rows come back newest first, as ordered by the built SQL; no rows gives null rather than an
     * empty list, and a throw while reading passes on the rows collected so far, or null.
     */
    @Override
    public void queryAll(Integer platform, Integer pubChannel, @NonNull DataCallback<List<UgcTaskEntry>> callback) {
        Cursor cursor = null;
        List<UgcTaskEntry> resultList = null;
        try {
            cursor = mWritableDB.rawQuery(buildQueryAllSql(platform, pubChannel), null);

            if (cursor != null && cursor.moveToFirst()) {
                // getCount sizes the list before the loop starts.
                resultList = new ArrayList<>(cursor.getCount());
                // moveToFirst has already placed the cursor on the first row, so each pass reads
                // the current row and then advances until the cursor is past the last one.
                while (!cursor.isAfterLast()) {
                    UgcTaskEntry entry = readEntry(cursor);
                    resultList.add(entry);
                    cursor.moveToNext();
                }
            } else {
                callback.onDataCallback(null);
                return;
            }
        } catch (Throwable t) {
            AssertUtil.fail(t);
            t.printStackTrace();
        } finally {
            IOUtil.safeClose(cursor);
        }

        callback.onDataCallback(resultList);
    }

    /**
     * -1 means the query failed or returned no row; otherwise the value is count(*) from column 0,
     * which is 0 when no task matches the filters.
     */
    @Override
    public void queryCount(Integer platform, Integer pubChannel, @NonNull DataCallback<Integer> callback) {
        Cursor cursor = null;
        int rightLines = -1;
        try {
            cursor = mWritableDB.rawQuery(buildQueryCountSql(platform, pubChannel), null);

            if (cursor != null && cursor.moveToFirst()) {
                rightLines = cursor.getInt(0);
            }

        } catch (Throwable t) {
            AssertUtil.fail(t);
            t.printStackTrace();
        } finally {
            IOUtil.safeClose(cursor);
        }

        callback.onDataCallback(rightLines);
    }

    /**
     * Updates only the progress column of the row with this task_id, and a missing row changes
     * nothing; the callback then receives null, which carries no data.
     */
    @Override
    public void updateProgress(@NonNull String taskId, int progress, @NonNull DataCallback<Void> callback) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("progress", progress);
        mWritableDB.update(
                "table_ugc_task",
                contentValues,
                "task_id" + " = ?",
                new String[]{taskId});

        callback.onDataCallback(null);
    }

    /**
     * The same single-column update, here for resource_id, with no callback; when no row matches,
     * nothing changes.
     */
    @Override
    public void updateResourceId(@NonNull String taskId, @NonNull String resourceId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("resource_id", resourceId);
        mWritableDB.update(
                "table_ugc_task",
                contentValues,
                "task_id" + " = ?",
                new String[]{taskId});
    }

    /**
     * A non-empty taskId updates only that row; an id that StringUtil.isNotEmpty rejects, such as
     * the null the interface allows, updates every row, e.g. updateStatus(null, TaskStatus.FAILED)
     * marks all tasks failed.
     */
    @Override
    public void updateStatus(String taskId, @TaskStatus int status) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("status", status);

        if (StringUtil.isNotEmpty(taskId)) {
            mWritableDB.update(
                    "table_ugc_task",
                    contentValues,
                    "task_id" + " = ?",
                    new String[]{taskId});
        } else {
            mWritableDB.update("table_ugc_task", contentValues, null, null);
        }
    }

}
