/*
 * Wraps one SearcherImpl behind a lazily created singleton and turns its string-based calls into
 * the byte-array form SearcherImpl takes, using UTF-8 or Utils.string2Bytes. open points the index
 * at a directory, addTableIndex and setDBConnection register tables and database connections,
 * start begins scanning and hooking, and stop and close shut it down. Each search call runs on a
 * Doraemon pool thread, where a fresh SearchDataSource is built on the shared impl and reports
 * through a SearchDataSourceListener that forwards results to the caller's SearchEngineListener.
 * Every query and registration goes through the same impl, so the opened index and the registered
 * sources are common to all of them.
 */
package com.alibaba.android.babylon.search.engin;

import android.text.TextUtils;

import com.alibaba.android.babylon.search.SearchDataSourceCallback;
import com.alibaba.android.babylon.search.SearcherImpl;
import com.alibaba.android.babylon.search.Utils;
import com.alibaba.doraemon.Doraemon;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

/**
 * 搜索引擎
 */
public class SearchEngine {

    /**
     * Created on first getInstance call. The synchronized getter makes concurrent first calls
     * share one object. The constructor is public, so other instances with their own SearcherImpl
     * can still be made.
     */
    private static SearchEngine instance = null;

    public static synchronized SearchEngine getInstance() {
        if (instance == null) {
            instance = new SearchEngine();
        }

        return instance;
    }

    /**
     * Shared by every search thread this engine starts, because each Runnable hands this same
     * object to its SearchDataSource.
     */
    private SearcherImpl impl = new SearcherImpl();

    public SearchEngine() {

    }

    /**
     * open搜索引擎
     */
    public boolean open(String userId, String dbName) {
        boolean ret = false;
        try {
            // userId is used as the parent directory path. For example, userId "u1" and dbName
            // "chat" give the absolute path of u1/search/chat.
            File searchRoot = new File(userId, "search");
            String indexPath = null;
            // A null or empty dbName puts the index directly in the search root, with no
            // per-database subdirectory.
            if (TextUtils.isEmpty(dbName)) {
                indexPath = searchRoot.getAbsolutePath();
            } else {
                indexPath = new File(searchRoot, dbName).getAbsolutePath();
            }
            // openV gets the path as UTF-8 bytes. Only a return code of 0 counts as success, and
            // any other code makes open return false.
            int ids = impl.openV(indexPath.getBytes("utf8"));
            ret = ids == 0;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Bit flags for IndexSource.ignoreType that can be ORed together. For example, IGNORE_UPDATE |
     * IGNORE_DELETE gives 5.
     */
    public static class IgnoreType {
        public static final int IGNORE_NONE = 0x00000000;
        public static final int IGNORE_UPDATE = 0x00000001;
        public static final int IGNORE_INSERT = 0x00000002;
        public static final int IGNORE_DELETE = 0x00000004;
    }

    public static class TokenizerType {
        public static final int TOKENZIER_TYPE_NAME = 0;
        public static final int TOKENZIER_TYPE_PHONE = 1;
        public static final int TOKENZIER_TYPE_TEXT = 2;
        public static final int TOKENZIER_TYPE_NOTOKEN = 3;
        public static final int TOKENZIER_TYPE_CUSTOM = 4;
    }

    public static class IndexOption {
        public String indexName = null;//索引名称
        public long indexMaxMbytes = 1024; // total mb size of index
        public int scanType = 0;// see ScanType
    }

    public static class ScanType {
        public static final int SCAN_FROM_PREV_SAVED_POSITION = 0; //scan from prev saved position
        public static final int SCAN_FROM_FIRST_POSITION = 1; //scan from very first position
    }

    public static class IndexField {
        public String fieldName;
        /**
         * The default of 2 is TOKENZIER_TYPE_TEXT.
         */
        public int tokenizerType = 2;// see TokenizerType
    }

    public static class IndexSource {
        public String dbName;
        public String tableName;
        public String keyField;
        public String indexName;
        public List<IndexField> indexFields;
        public String whereCondition = null;
        public int ignoreType = 0;// see IgnoreType
        public long startRowid = -1;
    }

    public long getTotalBytes() {
        return 1;
    }

    public void cleanIndexData() {

    }

    /**
     * 添加表索引
     */
    public boolean addTableIndex(IndexSource indexSource) {
        // Copies the public IndexSource into SearcherImpl's form, converting each string through
        // Utils.string2Bytes.
        SearcherImpl.IndexSource newSource = new SearcherImpl.IndexSource();
        newSource.dbName = Utils.string2Bytes(indexSource.dbName);
        newSource.tableName = Utils.string2Bytes(indexSource.tableName);
        newSource.indexName = Utils.string2Bytes(indexSource.indexName);
        newSource.ignoreType = indexSource.ignoreType;
        newSource.keyField = Utils.string2Bytes(indexSource.keyField);
        newSource.whereCondition = Utils.string2Bytes(indexSource.whereCondition);
        List<IndexField> indexFields = indexSource.indexFields;
        // indexFields must be non-null, because its size is read directly. The array keeps the
        // list's iteration order.
        newSource.indexFields = new SearcherImpl.IndexField[indexFields.size()];
        int i = 0;
        for (IndexField field : indexFields
                ) {
            SearcherImpl.IndexField item = new SearcherImpl.IndexField();
            item.fieldName = Utils.string2Bytes(field.fieldName);
            item.tokenizerType = field.tokenizerType;
            newSource.indexFields[i++] = item;
        }

        // As with open, a return code of 0 from the impl is the only success.
        int ids = impl.addSourceToIndexV(newSource);
        return ids == 0;
    }

    /**
     * Hands already-open connection handles, passed as longs, to the impl. The impl's result is
     * returned unchanged.
     */
    public long setDBConnection(String dbName, long db_obj, long conn, long conn_readonly) {
        return impl.setDBConnectionV(Utils.string2Bytes(dbName), db_obj, conn, conn_readonly);
    }

    /**
     * Variant that passes a database path, password and WAL flag instead of connection handles.
     */
    public long setDBConnection(String dbName, long db_obj, String dbPath, String password,
            boolean isWal) {
        return impl.setDBPasswordV(Utils.string2Bytes(dbName), db_obj, Utils.string2Bytes(dbPath),
                Utils.string2Bytes(password), isWal);
    }

    public void start() {
        // Scanning is started before the hook is installed.
        impl.startScanV();
        impl.startHookV();
    }

    public void stop() {
        impl.stopV();
    }

    public void close() {
        impl.close();
    }

    public static class SearchQuery {
        public String dbName;
        public String tableName;
        public String indexName;

        public String query;// search keyword
        public boolean useSyntax = false;// query syntax

        public int start = 0;//开始行
        public int num = 10;//返回条数
    }

    /**
     * Passes 0 for both start and num, the same defaults the single-task overloads use.
     */
    public void search(final String searchQuery,
            List<SearchDataSource.SearchTask> tasks,
            SearchEngineListener listener) {
        search(0, 0, searchQuery, tasks, listener);
    }

    public void search(final int start, final int num, final String searchQuery,
            List<SearchDataSource.SearchTask> tasks,
            SearchEngineListener listener) {
        // Silently does nothing for a null listener, an empty query, or a null or empty task list.
        // Otherwise each task becomes its own threaded search with its own forwarding listener, so
        // results come back task by task.
        if (listener == null || TextUtils.isEmpty(searchQuery) || tasks == null || tasks.size() <= 0) {
            return;
        }
        for (SearchDataSource.SearchTask task : tasks
                ) {
            search(start, num, searchQuery, task, false, listener);
        }
    }

    public void search(final String searchQuery,
            final SearchDataSource.SearchTask task,
            SearchEngineListener engineListener) {
        search(0, 0, searchQuery, task, engineListener);
    }

    public void search(final String searchQuery,
            final SearchDataSource.SearchTask task,
            final boolean useSyntax,
            SearchEngineListener engineListener) {
        search(0, 0, searchQuery, task, useSyntax, engineListener);
    }

    public void search(final int start, final int num, final String searchQuery,
            final SearchDataSource.SearchTask task,
            SearchEngineListener engineListener) {
        search(start, num, searchQuery, task, false, engineListener);
    }

    public void search(final int start, final int num, final String searchQuery,
            final SearchDataSource.SearchTask task,
            final boolean useSyntax,
            final SearchEngineListener engineListener) {
        // Returns with no callback on a null listener or an empty query. The task itself is not
        // checked here.
        if (engineListener == null || TextUtils.isEmpty(searchQuery)) {
            return;
        }
        // Doraemon's "THREAD" artifact is cast to its thread-pool type, and the work below runs
        // there instead of on the caller's thread.
        com.alibaba.doraemon.threadpool.Thread thread =
                (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
        thread.start(new Runnable() {
            @Override
            public void run() {
                // A new listener and a new SearchDataSource are made per search, so no stop flag
                // or data-source state carries over between queries.
                SearchDataSourceListener listener = new SearchDataSourceListener(engineListener);
                SearchDataSource sds = new SearchDataSource(listener, impl);
                sds.doSearch(start, num, searchQuery, task, useSyntax);
            }
        });
    }

    public static class SearchResult {
        public int docsFound = 0;//找到的文档数
        public int docsReturn = 0;//实际返回的结果文档数
        public List<TableResult> tableResults;
    }

    public static class TableResult {
        public int docsFound = 0;//找到的文档数
        public int docsReturn = 0;//实际返回的结果文档数
        public String dbName;
        public String tableName;
        public String keyField;
        public List<String> pkeys;//主键值列表
    }

    public interface SearchEngineListener {
        void onNewDataCome(String dbHashCode, List<Map<String, String>> rows);

        void onAllDataCome(Map<String, List<Map<String, String>>> data);
    }

    public interface SearchPagedEngineListener extends SearchEngineListener {
        void canLoadMore(boolean canloadMore);
    }

    /**
     * Forwards SearchDataSource callbacks to the engine listener only while mIsStopped is false.
     * toContinue gives SearchDataSource the same flag to poll.
     */
    class SearchDataSourceListener implements SearchDataSourceCallback {
        private final SearchEngineListener mListener;
        /**
         * Once stop sets this, every later data callback is dropped and toContinue returns false.
         */
        private boolean mIsStopped = false;

        public SearchDataSourceListener(SearchEngineListener listener) {
            mListener = listener;
        }

        public void stop() {
            mIsStopped = true;
        }

        @Override
        public void onNewDataCome(String hashCode, List<Map<String, String>> rows) {
            if (mListener != null && !mIsStopped) {
                mListener.onNewDataCome(hashCode, rows);
            }
        }

        @Override
        public void onAllDataCome(Map<String, List<Map<String, String>>> allRows) {
            if (mListener != null && !mIsStopped) {
                mListener.onAllDataCome(allRows);
            }
        }

        @Override
        public boolean toContinue() {
            return !mIsStopped;
        }

        @Override
        public void canLoadMore(boolean canLoadMore) {
            // Paging news reaches only listeners that implement SearchPagedEngineListener. For a
            // plain SearchEngineListener it is dropped.
            if (mListener != null && mListener instanceof SearchPagedEngineListener) {
                ((SearchPagedEngineListener) mListener).canLoadMore(canLoadMore);
            }
        }
    }

}
