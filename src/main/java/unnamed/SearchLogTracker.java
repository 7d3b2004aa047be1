package unnamed;

import com.alibaba.android.search.utils.log.SearchTraceUtils;

/**
 * Keeps the search query log that is in progress (the SearchLogRecord last started or reset) and
 * sends it on the tracking calls the search pages make when a page of results has arrived. Click
 * calls only trace that a result of the current query was opened; the click log itself is built
 * and sent by the page.
 */
public class SearchLogTracker {

    private static final SearchLogTracker INSTANCE = new SearchLogTracker();
    private static volatile SearchLogRecord sCurrent;

    private SearchLogTracker() {
    }

    public static SearchLogTracker getInstance() {
        return INSTANCE;
    }

    static void setCurrent(SearchLogRecord record) {
        sCurrent = record;
    }

    public static SearchLogRecord getCurrent() {
        return sCurrent;
    }

    /** Sends the current query log, if any. */
    public static void commitSearchLog() {
        SearchLogRecord record = sCurrent;
        if (record != null) {
            record.commit();
        }
    }

    public static void trackSearch() {
        commitSearchLog();
    }

    public static void trackSearchResult() {
        commitSearchLog();
    }

    public static void trackResults() {
        commitSearchLog();
    }

    public static void commitClickLog() {
        SearchLogRecord record = sCurrent;
        SearchTraceUtils.traceLog("search click, uuid=" + (record == null ? "" : record.uuid));
    }

    public static void trackClick() {
        commitClickLog();
    }

    public static void trackDetail() {
        commitClickLog();
    }

    public static void click() {
        commitClickLog();
    }
}
