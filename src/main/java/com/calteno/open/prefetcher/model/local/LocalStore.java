/*
 * Keeps prefetch cache rows in the prefetch_http_cache table of the per-user database through
 * DatabaseUtil. putUri first saves a URI with no body, which makes it a miss returned by
 * queryMissCacheUri. putUriData then replaces that row with headers, body, cache type and
 * boot-refresh flag, turning it into a completed entry read by queryCacheData and
 * readCacheResponse. hitCacheUri and putUriData stamp update_time with server time, and clear
 * deletes by that stamp. Every public method asserts it is off the UI thread and passes caught
 * failures to handleError. The four write methods run inside a transaction.
 */
package com.calteno.open.prefetcher.model.local;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;

import com.calteno.open.base.service.ITimeService;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.io.IOUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.prefetcher.HttpCacheEntity;
import com.calteno.open.prefetcher.HttpCacheUtils;
import com.calteno.open.prefetcher.model.CacheUri;
import com.calteno.open.service.hub.ServiceHub;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LocalStore implements ILocalStoreModel {

    /**
     * Columns read back by fillEntity and by the uri getters. update_time is written but never
     * selected.
     */
    private static final String[] COLUMNS = {"res_body", "res_head", "uri", "cache_type", "boot_refresh"};
    /**
     * Completed rows, meaning the body is present and non-empty. Used by queryCacheData and
     * queryUris(false).
     */
    private final String notNullBodyWhere = String.format("%s is not NULL and %s <>''", "res_body", "res_body");
    /**
     * Miss rows, meaning the body is NULL or empty. This is the exact complement of
     * notNullBodyWhere.
     */
    private final String nullBodyWhere = String.format("%s is NULL or %s =''", "res_body", "res_body");

    @Override
    public void clear(boolean clearAll) {
        ensureNonUiThread();
        DatabaseUtil.beginTransaction();

        try {
            // The cutoff is server time minus 15 days in milliseconds. 15*24*3600 is 1,296,000 as
            // an int, and multiplying by 1000L makes 1,296,000,000 as a long without overflow.
            long time = ServiceHub.getService(ITimeService.class).currentServerTimeMillis() - 15 * 24 * 3600 * 1000L;
            // With clearAll the selection is null and every row is deleted. Otherwise only rows
            // whose update_time is below the cutoff are deleted.
            String selection = clearAll ? null : String.format("%s < '%s'", "update_time", time);
            int size = DatabaseUtil.delete(HttpCacheTable.class, "prefetch_http_cache", selection, null);
            DatabaseUtil.log(String.format("清理缓存：clear size: %s ,delete time: %s", size, time));
            DatabaseUtil.setTransactionSuccessful();
        } catch (Throwable e) {
            handleError(e);
        } finally {
            DatabaseUtil.endTransaction();
        }
    }

    @Override
    public void hitCacheUri(CacheUri cacheUri) {
        ensureNonUiThread();
        DatabaseUtil.beginTransaction();

        try {
            ContentValues values = new ContentValues();
            values.put("update_time", ServiceHub.getService(ITimeService.class).currentServerTimeMillis());
            // Only update_time changes, so a hit resets the row's age for the 15-day clear. size
            // is the number of matched rows, which is 0 if the URI was never stored.
            int size = DatabaseUtil.update(HttpCacheTable.class, "prefetch_http_cache", values, String.format("%s = ?", "uri"), new String[]{String.valueOf(cacheUri.getUri())});
            DatabaseUtil.log(String.format("命中缓存：hitCacheUri size: %s, cacheUri: %s", size, cacheUri));
            DatabaseUtil.setTransactionSuccessful();
        } catch (Throwable e) {
            handleError(e);
        } finally {
            DatabaseUtil.endTransaction();
        }
    }

    @Override
    public void putUri(List<CacheUri> cacheUris) {
        ensureNonUiThread();
        // An empty list returns before any transaction is opened, so no begin/end pair is left
        // unbalanced.
        if (CollectionUtil.isEmpty(cacheUris)) {
            return;
        }
        DatabaseUtil.beginTransaction();

        // Loads only URIs whose body is already stored. The duplicate check below matches through
        // List.contains, which uses CacheUri.equals.
        List<CacheUri> storedUris = queryUris(false);
        try {
            for (CacheUri cacheUri : cacheUris) {
                if (storedUris.contains(cacheUri)) {
                    DatabaseUtil.log("保存uri列表，排除重复：putUri already exist! " + cacheUri);
                    continue;
                }

                ContentValues values = new ContentValues();
                // Only uri is set, so the new row has no body and counts as a miss for
                // queryMissCacheUri.
                values.put("uri", cacheUri.getUri());

                long size = DatabaseUtil.insert(HttpCacheTable.class, "prefetch_http_cache", values);
                DatabaseUtil.log(String.format("保存uri列表：putUri size: %s, cacheUri: %s", size, cacheUri));
            }
            DatabaseUtil.setTransactionSuccessful();
        } catch (Throwable e) {
            handleError(e);
        } finally {
            DatabaseUtil.endTransaction();
        }
    }

    @Override
    public void putUriData(HttpCacheEntity cacheUriData) {
        ensureNonUiThread();
        DatabaseUtil.beginTransaction();

        try {
            // Removes any earlier row for this URI, pending or complete, so the insert below
            // leaves a single row. Both steps run inside the same transaction.
            deleteUri(new CacheUri(cacheUriData.getUri()));

            ContentValues values = new ContentValues();
            values.put("uri", cacheUriData.getUri());
            // Headers are stored as a JSON object string, which fillEntity parses back into a map.
            values.put("res_head", new JSONObject(cacheUriData.getResponseHeaders()).toString());
            values.put("res_body", cacheUriData.getResponse());
            values.put("update_time", ServiceHub.getService(ITimeService.class).currentServerTimeMillis());
            values.put("cache_type", cacheUriData.getCacheType());
            // The boolean is stored as 1 or 0, and fillEntity treats any nonzero value as true.
            values.put("boot_refresh", cacheUriData.isBootRefresh() ? 1 : 0);

            long size = DatabaseUtil.insert(HttpCacheTable.class, "prefetch_http_cache", values);
            DatabaseUtil.log(String.format("保存response：putUriData size: %s, entity: %s", size, cacheUriData));
            DatabaseUtil.setTransactionSuccessful();
        } catch (Throwable e) {
            handleError(e);
        } finally {
            DatabaseUtil.endTransaction();
        }
    }

    @Override
    public List<HttpCacheEntity> queryCacheData() {
        ensureNonUiThread();
        Cursor cursor = null;
        List<HttpCacheEntity> entityList = new ArrayList<>(8);

        try {
            // Selects only completed rows, filled without forcing the response. A cache type 1 row
            // therefore comes back with cache type and boot flag but no headers or body.
            cursor = DatabaseUtil.query(HttpCacheTable.class, "prefetch_http_cache", COLUMNS, notNullBodyWhere, null, "", "", "");
            if (cursor != null) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    HttpCacheEntity entity = new HttpCacheEntity(DatabaseUtil.getStringByColumnName(cursor, "uri"));
                    fillEntity(entity, cursor, false);
                    entityList.add(entity);
                    DatabaseUtil.log(String.format("返回所有完成Cache的资源：queryCacheData cacheUri: %s", entity));
                }
            }
        } catch (Throwable e) {
            handleError(e);
        } finally {
            // The cursor is closed even if reading fails, and entities read before the failure are
            // still returned.
            IOUtil.safeClose(cursor);
        }

        return entityList;
    }

    @Override
    public List<CacheUri> queryMissCacheUri() {
        ensureNonUiThread();
        return queryUris(true);
    }

    @Override
    public HttpCacheEntity readCacheResponse(@NonNull CacheUri cacheUri) {
        ensureNonUiThread();
        // The entity starts with only the URI, so an unknown URI returns an entity with nothing
        // else set rather than null.
        HttpCacheEntity entity = new HttpCacheEntity(cacheUri.getUri());
        Cursor cursor = null;
        try {
            cursor = DatabaseUtil.query(HttpCacheTable.class, "prefetch_http_cache", COLUMNS, String.format("%s = ?", "uri"), new String[]{String.valueOf(cacheUri.getUri())}, "", "", "");
            if (cursor != null) {
                // isGetResponse is true, so headers and body load for every cache type. If several
                // rows match, each overwrites the entity and the last one wins.
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    fillEntity(entity, cursor, true);
                }
            }
        } catch (Throwable e) {
            handleError(e);
        } finally {
            IOUtil.safeClose(cursor);
        }
        DatabaseUtil.log(String.format("查询缓存Response：readCacheResponse entity: %s", entity));
        return entity;
    }

    private void deleteUri(CacheUri cacheUri) {
        int size = DatabaseUtil.delete(HttpCacheTable.class, "prefetch_http_cache", String.format("%s = ?", "uri"), new String[]{String.valueOf(cacheUri.getUri())});
        DatabaseUtil.log(String.format("删除URI：deleteUri size: %s cacheUri: %s", size, cacheUri));
    }

    private void ensureNonUiThread() {
        AssertUtil.mustInNonUiThread();
    }

    /**
     * Reads only the cursor's current row. The caller positions and advances the cursor.
     */
    private void fillEntity(@NonNull HttpCacheEntity entity, @NonNull Cursor cursor, boolean isGetResponse) {
        String header = DatabaseUtil.getStringByColumnName(cursor, "res_head");
        int cacheType = DatabaseUtil.getIntByColumnName(cursor, "cache_type");
        entity.setCacheType(cacheType);
        entity.setBootRefresh(DatabaseUtil.getIntByColumnName(cursor, "boot_refresh") != 0);
        // cache type 1 only gets headers and body when the response is asked for
        if (cacheType == 1 && !isGetResponse) {
            return;
        }
        // Parses the JSON header string written by putUriData into a HashMap.
        entity.setResponseHeaders(GsonUtil.parseHashMap(header));
        entity.setResponse(DatabaseUtil.getBlobByColumnName(cursor, "res_body"));
    }

    private void handleError(Throwable e) {
        HttpCacheUtils.trace("prefetch_database", e.toString());
        // The error text is traced under prefetch_database before AssertUtil.fail runs, so it is
        // recorded whatever fail does.
        AssertUtil.fail(e);
    }

    /**
     * Builds CacheUri objects from the uri column alone. It has no thread check or transaction of
     * its own and relies on its callers for both.
     */
    private List<CacheUri> queryUris(boolean isQueryMiss) {
        Cursor cursor = null;
        List<CacheUri> uris = new ArrayList<>(8);

        try {
            // true selects misses (no body) and false selects completed rows.
            String where = isQueryMiss ? nullBodyWhere : notNullBodyWhere;
            cursor = DatabaseUtil.query(HttpCacheTable.class, "prefetch_http_cache", COLUMNS, where, null, "", "", "");
            if (cursor != null) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    uris.add(new CacheUri(DatabaseUtil.getStringByColumnName(cursor, "uri")));
                }
            }
        } catch (Throwable e) {
            handleError(e);
        } finally {
            IOUtil.safeClose(cursor);
        }
        return uris;
    }
}
