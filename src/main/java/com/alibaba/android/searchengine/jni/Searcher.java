/*
 * Java gateway to the native full-text search library. A static initializer loads the library and
 * records in sIsLoadFailed whether it worked. Each wrapper around a native call, except ftsclose,
 * forwards to its private native counterpart only after a successful load; otherwise it returns -1
 * for int results or null for array and string results. Strings cross the boundary as byte arrays,
 * and the instance methods cover configuration, index sync, database and transaction
 * notifications, queries and self-checks. Each public method first offers the call to the
 * $ipChange hook and, when AndroidInstantRuntime.support accepts the method id, returns what
 * ipc$dispatch yields instead of running its own body.
 */
package com.alibaba.android.searchengine.jni;

import com.alibaba.android.dingtalkbase.relinker.ReLinker;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.searchengine.analysis.FtsSelfAnalysisInput;
import com.alibaba.android.searchengine.models.FtsConfigure;
import com.alibaba.android.searchengine.models.FtsIndexQuery;
import com.alibaba.android.searchengine.models.FtsIndexQueryResult;
import com.alibaba.android.searchengine.models.FtsSelfCheckResults;
import com.alibaba.android.searchengine.utils.SearchEngineStatisticsUtils;
import com.alibaba.android.searchengine.utils.SearchEngineUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class Searcher {
    /**
     * Hook consulted at the top of each method below; a method's own body runs only when
     * AndroidInstantRuntime.support declines its id.
     */
    private static transient IpChange $ipChange;

    private static native void ftsClose();

    private native int ftsConfigure(FtsConfigure ftsConfigure);

    private native int ftsFullSyncIndex(byte[] dbName, byte[] tableName, byte[] colBizId, int rowsPerWrite);

    private static native String ftsGetSelfAnalysisResult(FtsSelfAnalysisInput ftsSelfAnalysisInput);

    private native int ftsNotifyAfterTransactionBegin(byte[] dbName);

    private native int ftsNotifyAfterTransactionRollback(byte[] dbName);

    private native int ftsNotifyBeforeTransactionCommit(byte[] dbName);

    private native int ftsNotifyDBClose(byte[] dbName);

    private native int ftsNotifyDBReady(byte[] dbName, byte[] version, byte[] shardingTableRule, long rowsPerWrite, boolean isOwnerExclusive);

    private native int ftsNotifyInTransactionBeforeExecSql(byte[] dbName, byte[] sql);

    private native int ftsNotifyTableReady(byte[] dbName, byte[] tableName);

    private native int ftsQuery(FtsIndexQuery ftsIndexQuery, FtsIndexQueryResult ftsIndexQueryResult);

    private native byte[] ftsQueryPhrases(byte[] dbName, byte[] bizType, byte[] query, boolean isRepeat);

    private native byte[] ftsQueryRelation(byte[] dbName, byte[] bizType, int timeOut);

    private native int ftsSelfCheckStart(byte[] corpusPath, boolean isOpenCorpus, FtsSelfCheckResults ftsSelfCheckResults);

    private native int ftsSelfCheckStop(byte[] corpusPath);

    private static native byte[] nativeConvertPinyin(byte[] content);

    private static native byte[] nativeHighlight(byte[] content, byte[] hitColumns, int startRow, byte[] startTag, byte[] endTag);

    private static native void testNativeLoaded();

    /**
     * Starts true so the wrappers refuse native calls until the static block below has loaded the
     * library and called testNativeLoaded. This declaration must stay above that block: static
     * initializers run in text order, so an initializer placed after it would reset the flag to
     * true after a successful load.
     */
    private static boolean sIsLoadFailed = true;

    /**
     * Returns the native pinyin conversion of content as bytes, or null when the library failed to
     * load; being static, it needs no Searcher instance.
     */
    public static byte[] convertPinyin(byte[] content) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "3838")) {
            return (byte[]) ipChange.ipc$dispatch("3838", new Object[]{content});
        } else if (sIsLoadFailed) {
            return null;
        } else {
            return nativeConvertPinyin(content);
        }
    }

    /**
     * Passes all five arguments unchanged to nativeHighlight; startRow is boxed to Integer only on
     * the dispatch path, because ipc$dispatch takes an Object array. Returns null when the library
     * is not loaded, so callers must handle a null result.
     */
    public static byte[] highlight(byte[] content, byte[] hitColumns, int startRow, byte[] startTag, byte[] endTag) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "3968")) {
            return (byte[]) ipChange.ipc$dispatch("3968", new Object[]{content, hitColumns, new Integer(startRow), startTag, endTag});
        } else if (sIsLoadFailed) {
            return null;
        } else {
            return nativeHighlight(content, hitColumns, startRow, startTag, endTag);
        }
    }

    /**
     * selfAnalysisResult also calls this method, so a dispatched override here changes that
     * wrapper's guard as well.
     */
    public static boolean isLoadFailed() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4105")) {
            return ((Boolean) ipChange.ipc$dispatch("4105", new Object[0])).booleanValue();
        }
        return sIsLoadFailed;
    }

    /**
     * Decodes message with SearchEngineUtils.bytes2String, prefixes "[native]" and logs the result
     * through SearchEngineStatisticsUtils.printLog.
     */
    public static void printNativeLog(byte[] message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4520")) {
            ipChange.ipc$dispatch("4520", new Object[]{message});
            return;
        }
        SearchEngineStatisticsUtils.printLog(StringUtils.getAppendString("[native]", SearchEngineUtils.bytes2String(message)));
    }

    // Load the native library; every native call is skipped when this fails.
    static {
        try {
            // ReLinker takes the library name without the lib prefix and .so suffix, the same
            // convention as System.loadLibrary, which matches the libdingtalk-searcher.so named in
            // the log below.
            ReLinker.loadLibrary("dingtalk-searcher");
            // Calling one native method right away means a library that loads but lacks this
            // binding raises UnsatisfiedLinkError here, where it is caught, instead of at the
            // first real call.
            testNativeLoaded();
            sIsLoadFailed = false;
        } catch (Throwable e) {
            sIsLoadFailed = true;
            SearchEngineStatisticsUtils.printLog("load libdingtalk-searcher.so failed:%s", e.getMessage());
        }
    }

    /**
     * Returns -1 without touching native code when the library is unavailable; otherwise returns
     * ftsConfigure's code unchanged. The argument is the byte-array form built by
     * FtsConfigure.fromConfigure.
     */
    public int configure(FtsConfigure configure) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "3820")) {
            return ((Integer) ipChange.ipc$dispatch("3820", new Object[]{this, configure})).intValue();
        } else if (sIsLoadFailed) {
            return -1;
        } else {
            return ftsConfigure(configure);
        }
    }

    /**
     * Unlike the other wrappers, this one has no sIsLoadFailed check. If the library never loaded,
     * the native call throws UnsatisfiedLinkError, which the catch prints and swallows, so nothing
     * thrown by ftsClose reaches the caller.
     */
    public void ftsclose() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "3900")) {
            ipChange.ipc$dispatch("3900", new Object[]{this});
            return;
        }
        try {
            ftsClose();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the database, table and business-id column names and rowsPerWrite unchanged. -1
     * means the library is not loaded; any other value is the native result.
     */
    public int fullSyncIndex(byte[] dbName, byte[] tableName, byte[] colBizId, int rowsPerWrite) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "3919")) {
            return ((Integer) ipChange.ipc$dispatch("3919", new Object[]{this, dbName, tableName, colBizId, new Integer(rowsPerWrite)})).intValue();
        } else if (sIsLoadFailed) {
            return -1;
        } else {
            return ftsFullSyncIndex(dbName, tableName, colBizId, rowsPerWrite);
        }
    }

    /**
     * The transaction notifications below share one shape: they pass the database name bytes to
     * the native hook. The -1 returned when the library is not loaded cannot be told apart from a
     * native result of -1.
     */
    public int notifyAfterTransactionBegin(byte[] dbName) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4162")) {
            return ((Integer) ipChange.ipc$dispatch("4162", new Object[]{this, dbName})).intValue();
        } else if (sIsLoadFailed) {
            return -1;
        } else {
            return ftsNotifyAfterTransactionBegin(dbName);
        }
    }

    public int notifyAfterTransactionRollback(byte[] dbName) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4181")) {
            return ((Integer) ipChange.ipc$dispatch("4181", new Object[]{this, dbName})).intValue();
        } else if (sIsLoadFailed) {
            return -1;
        } else {
            return ftsNotifyAfterTransactionRollback(dbName);
        }
    }

    public int notifyBeforeTransactionCommit(byte[] dbName) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4195")) {
            return ((Integer) ipChange.ipc$dispatch("4195", new Object[]{this, dbName})).intValue();
        } else if (sIsLoadFailed) {
            return -1;
        } else {
            return ftsNotifyBeforeTransactionCommit(dbName);
        }
    }

    public int notifyDbClose(byte[] dbName) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4307")) {
            return ((Integer) ipChange.ipc$dispatch("4307", new Object[]{this, dbName})).intValue();
        } else if (sIsLoadFailed) {
            return -1;
        } else {
            return ftsNotifyDBClose(dbName);
        }
    }

    /**
     * rowsPerWrite is a long here but an int in fullSyncIndex. Both are forwarded as given, and
     * the dispatch path boxes it as Long and isOwnerExclusive as Boolean.
     */
    public int notifyDbReady(byte[] dbName, byte[] version, byte[] shardingTableRule, long rowsPerWrite, boolean isOwnerExclusive) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4337")) {
            return ((Integer) ipChange.ipc$dispatch("4337", new Object[]{this, dbName, version, shardingTableRule, new Long(rowsPerWrite), new Boolean(isOwnerExclusive)})).intValue();
        } else if (sIsLoadFailed) {
            return -1;
        } else {
            return ftsNotifyDBReady(dbName, version, shardingTableRule, rowsPerWrite, isOwnerExclusive);
        }
    }

    public int notifyInTransactionBeforeExecSql(byte[] dbName, byte[] sql) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4436")) {
            return ((Integer) ipChange.ipc$dispatch("4436", new Object[]{this, dbName, sql})).intValue();
        } else if (sIsLoadFailed) {
            return -1;
        } else {
            return ftsNotifyInTransactionBeforeExecSql(dbName, sql);
        }
    }

    public int notifyTableReady(byte[] dbName, byte[] tableName) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4450")) {
            return ((Integer) ipChange.ipc$dispatch("4450", new Object[]{this, dbName, tableName})).intValue();
        } else if (sIsLoadFailed) {
            return -1;
        } else {
            return ftsNotifyTableReady(dbName, tableName);
        }
    }

    /**
     * queryResult is passed to ftsQuery together with the query, so the caller keeps the object
     * and reads it after the call. When the library is not loaded, -1 is returned and ftsQuery is
     * never invoked, leaving queryResult as it was.
     */
    public int query(FtsIndexQuery query, FtsIndexQueryResult queryResult) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4640")) {
            return ((Integer) ipChange.ipc$dispatch("4640", new Object[]{this, query, queryResult})).intValue();
        } else if (sIsLoadFailed) {
            return -1;
        } else {
            return ftsQuery(query, queryResult);
        }
    }

    /**
     * Returns null rather than -1 when the library is not loaded, because the result is a byte
     * array.
     */
    public byte[] queryPhrases(byte[] dbName, byte[] bizType, byte[] query, boolean isRepeat) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4685")) {
            return (byte[]) ipChange.ipc$dispatch("4685", new Object[]{this, dbName, bizType, query, new Boolean(isRepeat)});
        } else if (sIsLoadFailed) {
            return null;
        } else {
            return ftsQueryPhrases(dbName, bizType, query, isRepeat);
        }
    }

    /**
     * timeOut is forwarded as given; no range is enforced on the Java side.
     */
    public byte[] queryRelation(byte[] dbName, byte[] bizType, int timeOut) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4755")) {
            return (byte[]) ipChange.ipc$dispatch("4755", new Object[]{this, dbName, bizType, new Integer(timeOut)});
        } else if (sIsLoadFailed) {
            return null;
        } else {
            return ftsQueryRelation(dbName, bizType, timeOut);
        }
    }

    /**
     * Differs from the other wrappers in two ways: it checks isLoadFailed() instead of reading the
     * field directly, and it also returns null for a null input without calling native code.
     */
    public String selfAnalysisResult(FtsSelfAnalysisInput input) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4783")) {
            return (String) ipChange.ipc$dispatch("4783", new Object[]{this, input});
        } else if (isLoadFailed() || input == null) {
            return null;
        } else {
            return ftsGetSelfAnalysisResult(input);
        }
    }

    /**
     * checkResults is handed to ftsSelfCheckStart together with the corpus path. On an unloaded
     * library, -1 is returned and checkResults is not passed anywhere.
     */
    public int selfCheckStart(byte[] corpusPath, boolean isOpenCorpus, FtsSelfCheckResults checkResults) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4876")) {
            return ((Integer) ipChange.ipc$dispatch("4876", new Object[]{this, corpusPath, new Boolean(isOpenCorpus), checkResults})).intValue();
        } else if (sIsLoadFailed) {
            return -1;
        } else {
            return ftsSelfCheckStart(corpusPath, isOpenCorpus, checkResults);
        }
    }

    /**
     * Takes the same corpusPath bytes that were given to selfCheckStart.
     */
    public int selfCheckStop(byte[] corpusPath) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5003")) {
            return ((Integer) ipChange.ipc$dispatch("5003", new Object[]{this, corpusPath})).intValue();
        } else if (sIsLoadFailed) {
            return -1;
        } else {
            return ftsSelfCheckStop(corpusPath);
        }
    }
}
