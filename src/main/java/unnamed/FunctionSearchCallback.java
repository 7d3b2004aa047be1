/*
 * Forwards each of the search engine's answers to the listener by posting it through
 * MainHandler.runOnUiThread, whatever thread the engine calls from.
 */
package unnamed;

import com.alibaba.android.searchengine.listener.SearchEngineListener;

import java.util.List;
import java.util.Map;

/**
 * Hands the search engine's answers for the function search to its listener on the main thread.
 */
public class FunctionSearchCallback implements SearchEngineListener {

    private final SearchResultListener listener;

    public FunctionSearchCallback(SearchResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void canLoadMore(final boolean canLoadMore) {
        MainHandler.runOnUiThread(() -> listener.canLoadMore(canLoadMore));
    }

    @Override
    public void onNewDataCome(final String group, final List<Map<String, String>> data) {
        // The lambda captures the engine's list itself, not a copy, so the listener sees whatever
        // the list holds when the post runs.
        MainHandler.runOnUiThread(() -> listener.onNewDataCome(group, data));
    }

    @Override
    public void onAllDataCome(final Map<String, List<Map<String, String>>> allData) {
        MainHandler.runOnUiThread(() -> listener.onAllDataCome(allData));
    }
}
