/*
 * Gives the app one shared entry point to a native full-text search engine, held in a single
 * Searcher instance that every method uses. Index maintenance and database lifecycle notices are
 * mostly wrapped in DatabaseTask objects and handed to DBManager.executeWriteTask under the
 * database name; each one converts its strings to bytes with SearchEngineUtils.string2Bytes before
 * calling the native side. Searches run on the search task thread through SearchDataSource.
 * Results come back through a SearchDataSourceListener, which calls an AsyncSearchEngineListener
 * directly and posts to the main looper for any other listener. Every method first checks
 * $ipChange and, if a dispatch is supported for its key, returns the dispatched result instead of
 * running its own body.
 */
package com.alibaba.android.searchengine;

import android.text.TextUtils;

import com.alibaba.android.searchengine.analysis.FtsSelfAnalysisInput;
import com.alibaba.android.searchengine.jni.Searcher;
import com.alibaba.android.searchengine.listener.AsyncSearchEngineListener;
import com.alibaba.android.searchengine.listener.SearchDataSourceCallback;
import com.alibaba.android.searchengine.listener.SearchEngineListener;
import com.alibaba.android.searchengine.models.Configure;
import com.alibaba.android.searchengine.models.FtsConfigure;
import com.alibaba.android.searchengine.models.FtsSelfCheckResults;
import com.alibaba.android.searchengine.models.SearchTask;
import com.alibaba.android.searchengine.models.SelfCheckResult;
import com.alibaba.android.searchengine.searcher.SearchDataSource;
import com.alibaba.android.searchengine.utils.SearchEngineStatisticsUtils;
import com.alibaba.android.searchengine.utils.SearchEngineUtils;
import com.alibaba.bee.DBManager;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.sqlcrypto.sqlite.DatabaseTask;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;
import java.util.Map;

/**
 * Lazily created singleton; the private constructor means getInstance is the only way to obtain
 * it.
 */
public class SearchEngineAPI {

    /**
     * Checked at the top of every method: when AndroidInstantRuntime.support accepts it for the
     * method's key, ipc$dispatch is called with this and the arguments, and its result is cast
     * back and returned in place of the body.
     */
    private static transient IpChange $ipChange;

    /**
     * Volatile so that a thread reading a non-null value in the unlocked check also sees a fully
     * constructed object under double-checked locking.
     */
    private static volatile SearchEngineAPI instance = null;

    public static SearchEngineAPI getInstance() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "2712")) {
            return (SearchEngineAPI) change.ipc$dispatch("2712", new Object[0]);
        } else if (instance == null) {
            synchronized (SearchEngineAPI.class) {
                // Second check under the class lock: two threads that both saw null at the first
                // check still create only one instance.
                if (instance == null) {
                    instance = new SearchEngineAPI();
                }
            }
        }
        return instance;
    }

    /**
     * Adapts a SearchEngineListener to the SearchDataSourceCallback that SearchDataSource reports
     * to. One is created per search run, and the stopped flag lets a run be cut off.
     */
    public class SearchDataSourceListener implements SearchDataSourceCallback {

        private static transient IpChange $ipChange;

        private final SearchEngineListener listener;

        /**
         * Set once by stop() and never reset, so a stopped listener drops later data callbacks and
         * makes toContinue report false.
         */
        private boolean stopped = false;

        public SearchDataSourceListener(SearchEngineListener listener) {
            this.listener = listener;
        }

        @Override
        public void canLoadMore(final boolean canLoadMore) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "1800")) {
                change.ipc$dispatch("1800", new Object[]{this, canLoadMore});
            } else if (listener == null) {
                return;
            } else {
                // Async listeners are called on the thread that invoked this callback; all others
                // get the call posted to the main looper. Unlike the data callbacks, this one does
                // not check stopped, so it is still delivered after stop().
                if (listener instanceof AsyncSearchEngineListener) listener.canLoadMore(canLoadMore);
                else MainLooperHandler.instance().post(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange change1 = $ipChange;
                        if (AndroidInstantRuntime.support(change1, "1708")) {
                            change1.ipc$dispatch("1708", new Object[]{this});
                        } else if (null == listener) return;
                        else listener.canLoadMore(canLoadMore);
                    }

                });
            }
        }

        @Override
        public void onAllDataCome(final Map<String, List<Map<String, String>>> ret) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "1820")) {
                change.ipc$dispatch("1820", new Object[]{this, ret});
            } else if (listener == null) return;
            else if (stopped) return;
            else {
                // Same thread choice as canLoadMore: direct call for async listeners, main-looper
                // post otherwise, with the map passed through unchanged.
                if (listener instanceof AsyncSearchEngineListener) listener.onAllDataCome(ret);
                else MainLooperHandler.instance().post(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange change1 = $ipChange;
                        if (AndroidInstantRuntime.support(change1, "1517")) {
                            change1.ipc$dispatch("1517", new Object[]{this});
                        } else if (null == listener) return;
                        else listener.onAllDataCome(ret);
                    }
                });
            }
        }

        @Override
        public void onNewDataCome(final String tableName, final List<Map<String, String>> ret) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "1893")) {
                change.ipc$dispatch("1893", new Object[]{this, tableName, ret});
            } else if (listener == null) return;
            else if (stopped) return;
            else {
                // Forwards each table's partial rows as they arrive, with the same thread choice
                // and stop check as onAllDataCome.
                if (listener instanceof AsyncSearchEngineListener)
                    listener.onNewDataCome(tableName, ret);
                else MainLooperHandler.instance().post(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange change1 = $ipChange;
                        if (AndroidInstantRuntime.support(change1, "1379")) {
                            change1.ipc$dispatch("1379", new Object[]{this});
                        } else if (null == listener) return;
                        else listener.onNewDataCome(tableName, ret);
                    }
                });
            }
        }

        @Override
        public boolean toContinue() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "2028")) {
                return ((Boolean) change.ipc$dispatch("2028", new Object[]{this})).booleanValue();
            }
            // Returns true until stop() is called, then false for the rest of this listener's
            // life.
            return !stopped;
        }

        public void stop() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "2022")) {
                change.ipc$dispatch("2022", new Object[]{this});
            } else stopped = true;
        }
    }

    /**
     * Shared by every call on the singleton: search Runnables on the search thread, write tasks
     * run by DBManager, and direct calls such as close and notifyDbClose.
     */
    private Searcher searcher = new Searcher();

    private SearchEngineAPI() {
    }

    public void close() {
        IpChange change = $ipChange;
        // Closes the FTS side of the shared searcher; the same ftsclose call is also made by
        // ftsSelfCheckStop.
        if (AndroidInstantRuntime.support(change, "2183")) change.ipc$dispatch("2183", new Object[]{this});
        else searcher.ftsclose();
    }

    public int configure(final Configure cfg) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "2239")) {
            return ((Integer) change.ipc$dispatch("2239", new Object[]{this, cfg})).intValue();
        }
        // Converts the public Configure into an FtsConfigure and returns the native status code
        // unchanged.
        return searcher.configure(FtsConfigure.fromConfigure(cfg));
    }

    /**
     * Returns null when db is empty or the native call returns non-zero. Otherwise the results
     * object, filled by the native call, is converted with
     * SelfCheckResult.fromFtsSelfCheckResults. For example, ret 0 yields the converted list and
     * ret 3 yields null, and either return code is logged with the db name first.
     */
    public List<SelfCheckResult> ftsSelfCheckStart(final String db, final boolean selfcheck) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "2346")) {
            return (List) change.ipc$dispatch("2346", new Object[]{this, db, selfcheck});
        } else if (TextUtils.isEmpty(db)) return null;
        final FtsSelfCheckResults results = new FtsSelfCheckResults();
        int ret = searcher.selfCheckStart(SearchEngineUtils.string2Bytes(db), selfcheck, results);
        SearchEngineStatisticsUtils.printLog("ftsSelfCheckStart returns %d,db=%s", ret, db);
        if (ret != 0) return null;
        return SelfCheckResult.fromFtsSelfCheckResults(results);
    }

    /**
     * Returns -1 for an empty db. Otherwise it calls ftsclose on the shared searcher before
     * selfCheckStop and returns the stop call's code.
     */
    public int ftsSelfCheckStop(final String db) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "2394")) {
            return ((Integer) change.ipc$dispatch("2394", new Object[]{this, db})).intValue();
        } else if (TextUtils.isEmpty(db)) return -1;
        searcher.ftsclose();
        return searcher.selfCheckStop(SearchEngineUtils.string2Bytes(db));
    }

    public int fullSyncIndex(final String dbName, final String tableName, final int type) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "2477")) {
            return ((Integer) change.ipc$dispatch("2477", new Object[]{this, dbName, tableName, type})).intValue();
        }
        // Passes empty strings for the uid column and uid, and the type argument becomes the
        // priority of the five-argument overload.
        return fullSyncIndex(dbName, tableName, "", "", type);
    }

    public String getSelfAnalysisResult(FtsSelfAnalysisInput mInput) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "2723")) {
            return (String) change.ipc$dispatch("2723", new Object[]{this, mInput});
        } else if (mInput == null) return null;
        return searcher.selfAnalysisResult(mInput);
    }

    public boolean isLoadFailed() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "2783")) {
            return ((Boolean) change.ipc$dispatch("2783", new Object[]{this})).booleanValue();
        }
        // Reads a static flag on Searcher, so the answer does not depend on this instance's
        // searcher field.
        return Searcher.isLoadFailed();
    }

    public String nativeConvertPinyin(final String buf) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "2927")) {
            return (String) change.ipc$dispatch("2927", new Object[]{this, buf});
        }
        // Round-trips through bytes: string to bytes, native conversion, bytes back to a string.
        // There is no empty or null check here.
        return SearchEngineUtils.bytes2String(Searcher.convertPinyin(SearchEngineUtils.string2Bytes(buf)));
    }

    /**
     * Returns -1 for an empty db. Otherwise the native call runs inside a write task that
     * DBManager executes for that database, and the task's return value is returned.
     */
    public int notifyAfterTransactionBegin(final String db) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "3002")) {
            return ((Integer) change.ipc$dispatch("3002", new Object[]{this, db})).intValue();
        } else if (TextUtils.isEmpty(db)) return -1;
        return DBManager.getInstance().executeWriteTask(db, new DatabaseTask() {
            private static transient IpChange $ipChange;

            @Override
            public int onExecute() {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "528")) {
                    return ((Integer) change1.ipc$dispatch("528", new Object[]{this})).intValue();
                }
                return searcher.notifyAfterTransactionBegin(SearchEngineUtils.string2Bytes(db));
            }


            @Override
            public String getSql() {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "465"))
                    return (String) change1.ipc$dispatch("465", new Object[]{this});
                // A fixed text naming the FTS operation, returned as the task's getSql value; the
                // same pattern is used by every write task in this class.
                return "FTS execute notifyAfterTransactionBegin";
            }
        });
    }

    /**
     * Same flow as notifyAfterTransactionBegin: -1 for an empty db, otherwise the native rollback
     * notice runs as a write task on that database.
     */
    public int notifyAfterTransactionRollback(final String db) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "3127")) {
            return ((Integer) change.ipc$dispatch("3127", new Object[]{this, db})).intValue();
        } else if (TextUtils.isEmpty(db)) return -1;
        return DBManager.getInstance().executeWriteTask(db, new DatabaseTask() {
            private static transient IpChange $ipChange;

            @Override
            public int onExecute() {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "1161")) {
                    return ((Integer) change1.ipc$dispatch("1161", new Object[]{this})).intValue();
                }
                return searcher.notifyAfterTransactionRollback(SearchEngineUtils.string2Bytes(db));
            }


            @Override
            public String getSql() {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "1076"))
                    return (String) change1.ipc$dispatch("1076", new Object[]{this});
                return "FTS execute notifyAfterTransactionRollback";
            }
        });
    }

    /**
     * Same write-task flow as the other transaction notices, for the point just before a commit.
     */
    public int notifyBeforeTransactionCommit(final String db) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "3228")) {
            return ((Integer) change.ipc$dispatch("3228", new Object[]{
                    this,
                    db
            })).intValue();
        } else if (TextUtils.isEmpty(db)) return -1;
        return DBManager.getInstance().executeWriteTask(db, new DatabaseTask() {
            private static transient IpChange $ipChange;

            @Override
            public int onExecute() {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "1006")) {
                    return ((Integer) change1.ipc$dispatch("1006", new Object[]{
                            this
                    })).intValue();
                }
                return searcher.notifyBeforeTransactionCommit(SearchEngineUtils.string2Bytes(db));
            }


            @Override
            public String getSql() {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "975"))
                    return (String) change1.ipc$dispatch("975", new Object[]{
                            this
                    });
                return "FTS execute notifyBeforeTransactionCommit";
            }
        });
    }

    /**
     * Unlike the other notify methods, it calls the searcher directly on the caller's thread,
     * without a write task and without an empty-name check on db.
     */
    public int notifyDbClose(final String db) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "3246")) {
            return ((Integer) change.ipc$dispatch("3246", new Object[]{
                    this,
                    db
            })).intValue();
        }
        return searcher.notifyDbClose(SearchEngineUtils.string2Bytes(db));
    }

    /**
     * Returns -1 for an empty db. Otherwise path and key are converted to bytes, while version and
     * create go through unchanged, all inside a write task on db.
     */
    public int notifyDbReady(final String db, final String path, final String key, final long version, final boolean create) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "3262")) {
            return ((Integer) change.ipc$dispatch("3262", new Object[]{
                    this,
                    db,
                    path,
                    key,
                    version,
                    create
            })).intValue();
        } else if (TextUtils.isEmpty(db)) return -1;
        return DBManager.getInstance().executeWriteTask(db, new DatabaseTask() {
            private static transient IpChange $ipChange;

            @Override
            public int onExecute() {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "150")) {
                    return ((Integer) change1.ipc$dispatch("150", new Object[]{
                            this
                    })).intValue();
                }
                return searcher.notifyDbReady(SearchEngineUtils.string2Bytes(db), SearchEngineUtils.string2Bytes(path),
                        SearchEngineUtils.string2Bytes(key), version, create);
            }


            @Override
            public String getSql() {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "47"))
                    return (String) change1.ipc$dispatch("47", new Object[]{
                            this
                    });
                return "FTS execute notifyDbReady";
            }
        });
    }

    /**
     * Both db and sql must be non-empty, otherwise -1; the SQL text reaches the native side as
     * bytes inside a write task on db.
     */
    public int notifyInTransactionBeforeExecSql(final String db, final String sql) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "3399")) {
            return ((Integer) change.ipc$dispatch("3399", new Object[]{
                    this,
                    db,
                    sql
            })).intValue();
        } else if (TextUtils.isEmpty(db) || TextUtils.isEmpty(sql)) return -1;
        return DBManager.getInstance().executeWriteTask(db, new DatabaseTask() {
            private static transient IpChange $ipChange;

            @Override
            public int onExecute() {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "691")) {
                    return ((Integer) change1.ipc$dispatch("691", new Object[]{
                            this
                    })).intValue();
                }
                return searcher.notifyInTransactionBeforeExecSql(SearchEngineUtils.string2Bytes(db),
                        SearchEngineUtils.string2Bytes(sql));
            }


            @Override
            public String getSql() {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "660"))
                    return (String) change1.ipc$dispatch("660", new Object[]{
                            this
                    });
                return "FTS execute notifyInTransactionBeforeExecSql";
            }
        });
    }

    /**
     * Only db is checked for emptiness, so an empty tbl still reaches the native call as converted
     * bytes.
     */
    public int notifyTableReady(final String db, final String tbl) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "3464")) {
            return ((Integer) change.ipc$dispatch("3464", new Object[]{this, db, tbl})).intValue();
        } else if (TextUtils.isEmpty(db)) return -1;
        return DBManager.getInstance().executeWriteTask(db, new DatabaseTask() {
            private static transient IpChange $ipChange;

            @Override
            public int onExecute() {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "271")) {
                    return ((Integer) change1.ipc$dispatch("271", new Object[]{this})).intValue();
                }
                return searcher.notifyTableReady(SearchEngineUtils.string2Bytes(db), SearchEngineUtils.string2Bytes(tbl));
            }


            @Override
            public String getSql() {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "260"))
                    return (String) change1.ipc$dispatch("260", new Object[]{this});
                return "FTS execute notifyTableReady";
            }
        });
    }

    /**
     * Returns silently for a null listener or a null or empty list, and skips null entries. Each
     * remaining task gets its own search run and its own SearchDataSourceListener; for example,
     * three tasks with one null start two runs that share resultListener.
     */
    public void search(final String db, List<SearchTask> tasks, final SearchEngineListener resultListener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "3490")) {
            change.ipc$dispatch("3490", new Object[]{
                    this,
                    db,
                    tasks,
                    resultListener
            });
        } else if (resultListener == null || tasks == null || tasks.size() <= 0) return;
        else {
            for (SearchTask task : tasks) {
                if (task == null) continue;
                search(db, task, resultListener);
            }
        }
    }

    /**
     * Returns -1 if db or tbl is empty. db only selects which database's write task runs the work;
     * the native call receives tbl, the uid column, the uid and the priority.
     */
    public int fullSyncIndex(final String db, final String tbl, String uidColumnName, String uid, final int priority) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "2523")) {
            return ((Integer) change.ipc$dispatch("2523", new Object[]{this, db, tbl, uidColumnName, uid, priority})).intValue();
        } else if (TextUtils.isEmpty(db) || TextUtils.isEmpty(tbl)) return -1;
        // Copied into final locals so the anonymous DatabaseTask below can capture them.
        final String finalUidColumnName = uidColumnName;
        final String finalUid = uid;
        return DBManager.getInstance().executeWriteTask(db, new DatabaseTask() {
            private static transient IpChange $ipChange;

            @Override
            public int onExecute() {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "1253")) {
                    return ((Integer) change1.ipc$dispatch("1253", new Object[]{this})).intValue();
                }
                return searcher.fullSyncIndex(SearchEngineUtils.string2Bytes(tbl), SearchEngineUtils.string2Bytes(finalUidColumnName),
                        SearchEngineUtils.string2Bytes(finalUid), priority);
            }


            @Override
            public String getSql() {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "1230"))
                    return (String) change1.ipc$dispatch("1230", new Object[]{this});
                return "FTS execute fullSyncIndex";
            }
        });
    }

    /**
     * Returns without work if the listener or task is null; db is not checked here. The search
     * itself runs later on the search task thread, so this method returns before any result is
     * delivered.
     */
    public void search(final String db, final SearchTask task, final SearchEngineListener resultListener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "3542")) {
            change.ipc$dispatch("3542", new Object[]{
                    this,
                    db,
                    task,
                    resultListener
            });
        } else if (resultListener == null || task == null) return;
        else {
            SearchEngineUtils.runInSearchTaskThread(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange change1 = $ipChange;
                    if (AndroidInstantRuntime.support(change1, "1302")) {
                        change1.ipc$dispatch("1302", new Object[]{this});
                    } else {
                        // A fresh adapter per run, so stop state from one search never affects
                        // another.
                        final SearchDataSourceListener dsListener = new SearchDataSourceListener(resultListener);
                        // SearchDataSource drives the native search with the shared searcher and
                        // reports rows, completion and load-more state back through dsListener.
                        new SearchDataSource(dsListener, searcher).doSearch(db, task);
                    }
                }
            });
        }
    }
}
