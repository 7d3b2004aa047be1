package unnamed;

import com.alibaba.android.search.engine.FTSIndexBuilder;
import com.alibaba.android.search.engine.SearchHelper;
import com.alibaba.android.searchengine.SearchEngineAPI;
import com.alibaba.android.searchengine.models.SearchTable;
import com.alibaba.android.searchengine.models.SearchTask;

/**
 * The ding searches of the local full-text engine: dings by their sender, by their text and by
 * their attachments' names, a page of count rows from offset. The rows come to the listener under
 * the task's group (ding_sender, ding_body, ding_attachment).
 */
public final class DingSearchHelper {

    private DingSearchHelper() {
    }

    /** The senders whose name or alias holds the query: uid, nick, alias. */
    public static void searchBySender(int offset, int count, String query, SearchResultListener listener) {
        SearchTask task = task(SearchHelper.TASK_DING_SENDER, "tbuser", offset, count);
        task.searchTable.addQueryColumns(new String[]{"nick", "alias"});
        task.searchTable.addOutColumns(new String[]{"uid", "nick", "alias"});
        SearchEngineAPI.getInstance().search(query, task, listener);
    }

    /** The dings whose text holds the query. */
    public static void searchByBody(int offset, int count, String query, SearchResultListener listener) {
        SearchTask task = task(SearchHelper.TASK_DING_BODY, "tbding", offset, count);
        task.searchTable.addQueryColumns(new String[]{"content"});
        task.searchTable.addOutColumns(new String[]{"dingId", "senderId", "nick", "alias", "content", "dingCreatedAt"});
        SearchEngineAPI.getInstance().search(query, task, listener);
    }

    /** The dings with an attachment whose name holds the query. */
    public static void searchByAttachment(int offset, int count, String query, SearchResultListener listener) {
        SearchTask task = task(SearchHelper.TASK_DING_ATTACHMENT, "tbding", offset, count);
        task.searchTable.addQueryColumns(new String[]{"dingAttachments"});
        task.searchTable.addOutColumns(new String[]{"dingId", "senderId", "nick", "alias", "dingAttachments", "dingCreatedAt"});
        SearchEngineAPI.getInstance().search(query, task, listener);
    }

    private static SearchTask task(String group, String table, int offset, int count) {
        SearchTask task = new SearchTask();
        task.group = group;
        task.bizType = FTSIndexBuilder.getBizType();
        task.searchTable = new SearchTable(table);
        task.searchTable.addLimitClause(offset, count);
        return task;
    }
}
