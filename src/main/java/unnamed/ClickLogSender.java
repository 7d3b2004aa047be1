package unnamed;

import com.alibaba.android.search.model.SearchClickLogModel;
import com.alibaba.android.search.utils.log.SearchStatisticUtils;

/**
 * Sends search statistics: a click on a result, or the results of one type of a query (with the
 * server's log map, or with the time the local search took).
 */
public class ClickLogSender {

    public static void send(SearchClickLogModel clickLog) {
        if (clickLog != null) {
            SearchStatisticUtils.commitClickLog(clickLog);
        }
    }

    public static void sendSearchLog(SearchLogRecord record, String type, int count, String logMap, boolean isServer) {
        if (record == null) {
            return;
        }
        SearchStatisticUtils.commitQueryLog(record.toQueryLogModel(), type, count, logMap == null ? "" : logMap, isServer);
    }

    public static void sendSearchCostLog(SearchLogRecord record, String type, int count, long cost, boolean isServer) {
        if (record == null) {
            return;
        }
        SearchStatisticUtils.commitQueryLog(record.toQueryLogModel(), type, count, cost, isServer);
    }
}
