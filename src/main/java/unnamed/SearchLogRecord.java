package unnamed;

import android.text.TextUtils;

import com.alibaba.android.search.model.SearchQueryLogModel;
import com.alibaba.android.search.utils.log.SearchStatisticUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One search query being logged: the keyword, where it was entered (entry) and where the results
 * came from (source), the per-type result counts and costs collected while the pages load, and
 * the totals. commit (and its other names submit, report) sends every collected type through
 * SearchStatisticUtils as a query log that shares this record's uuid; reset (clear) starts a new
 * query with a fresh uuid and clock.
 */
public class SearchLogRecord {

    /** A type's result count with either its cost in ms or the server's log map. */
    private static final class TypeResult {
        final String type;
        final int count;
        final long cost;
        final String logMap;

        TypeResult(String type, int count, long cost, String logMap) {
            this.type = type;
            this.count = count;
            this.cost = cost;
            this.logMap = logMap;
        }
    }

    public String keyword;
    public int entry;
    public int source;
    public String uuid;

    public long startTime;
    public long costTime;
    public long totalCost;
    public long duration;

    public int resultCount;
    public int localCount;
    public int orgCount;
    public int count;

    public String errorCode;
    public String errorReason;

    private final List<TypeResult> typeResults = new ArrayList<>();

    public SearchLogRecord(String keyword, int entry, int source) {
        this.keyword = keyword;
        this.entry = entry;
        this.source = source;
        reset();
    }

    /** Starts a new query log: new uuid, clock restarted, counts and collected types cleared. */
    public synchronized void reset() {
        uuid = SearchStatisticUtils.getUUID();
        startTime = System.currentTimeMillis();
        costTime = 0;
        totalCost = 0;
        duration = 0;
        resultCount = 0;
        localCount = 0;
        orgCount = 0;
        count = 0;
        errorCode = null;
        errorReason = null;
        typeResults.clear();
        SearchLogTracker.setCurrent(this);
    }

    public void clear() {
        reset();
    }

    /** Records a locally searched type: its result count and the time it took. */
    public synchronized void addTypeCost(String type, int size, long cost) {
        typeResults.add(new TypeResult(type, size, cost, null));
        localCount += size;
    }

    /** Records a server searched type: its result count and the log map the server sent back. */
    public synchronized void addTypeLog(String type, int size, String logMap) {
        typeResults.add(new TypeResult(type, size, -1, logMap));
        orgCount += size;
    }

    public void addResult(String type, int size, long cost) {
        addTypeCost(type, size, cost);
    }

    public void addResult(String type, int size, String logMap) {
        addTypeLog(type, size, logMap);
    }

    public void addTypeResult(String type, int size, long cost) {
        addTypeCost(type, size, cost);
    }

    public void addTypeResultLog(String type, int size, String logMap) {
        addTypeLog(type, size, logMap);
    }

    public void record(String type, int size, long cost) {
        addTypeCost(type, size, cost);
    }

    public void logResult(String type, int size, long cost) {
        addTypeCost(type, size, cost);
    }

    /** The query log model the statistics utilities take, carrying this record's uuid. */
    public SearchQueryLogModel toQueryLogModel() {
        SearchQueryLogModel model = new SearchQueryLogModel(uuid, keyword, entry, source);
        model.setQueryTime(startTime);
        long total = totalCost > 0 ? totalCost : (costTime > 0 ? costTime : duration);
        model.setTotalDuration(total > 0 ? total : System.currentTimeMillis() - startTime);
        model.setErrorCode(errorCode);
        model.setErrorMsg(errorReason);
        return model;
    }

    /**
     * Sends the collected types as query logs. Types collected so far are sent once; a later
     * commit sends only what was added after it.
     */
    public void commit() {
        List<TypeResult> pending;
        SearchQueryLogModel model;
        synchronized (this) {
            if (TextUtils.isEmpty(keyword)) {
                typeResults.clear();
                return;
            }
            pending = new ArrayList<>(typeResults);
            typeResults.clear();
            model = toQueryLogModel();
        }
        for (TypeResult result : pending) {
            if (result.logMap != null || result.cost < 0) {
                SearchStatisticUtils.commitQueryLog(model, result.type, result.count,
                        result.logMap == null ? "" : result.logMap, true);
            } else {
                SearchStatisticUtils.commitQueryLog(model, result.type, result.count, result.cost, false);
            }
        }
    }

    public void submit() {
        commit();
    }

    public void report() {
        commit();
    }
}
