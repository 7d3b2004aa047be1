package unnamed;

import com.alibaba.android.searchengine.listener.SearchEngineListener;

import java.util.List;
import java.util.Map;

/**
 * Receives local search results: the rows of one group as they come, all groups at once, and
 * whether more pages can be loaded. It is a SearchEngineListener, so it can be handed straight to
 * the search engine. Pages name the three callbacks differently; each engine callback is passed
 * to every name, and an implementation overrides the names it uses (the others do nothing).
 */
public interface SearchResultListener extends SearchEngineListener {

    @Override
    default void canLoadMore(boolean canLoadMore) {
        onCanLoadMore(canLoadMore);
        onCanLoad(canLoadMore);
        onCanLoadChanged(canLoadMore);
    }

    @Override
    default void onNewDataCome(String group, List<Map<String, String>> data) {
        onResult(group, data);
        onSearchResult(group, data);
        onGroupResult(group, data);
    }

    @Override
    default void onAllDataCome(Map<String, List<Map<String, String>>> allData) {
        onResults(allData);
        onGroupedResult(allData);
        onAllResults(allData);
        onBatchResult(allData);
        onSearchDatas(allData);
        onSearchResultMap(allData);
        onSearchResults(allData);
    }

    default void onCanLoadMore(boolean canLoad) {
    }

    default void onCanLoad(boolean canLoad) {
    }

    default void onCanLoadChanged(boolean canLoad) {
    }

    default void onResult(String group, List<Map<String, String>> results) {
    }

    default void onSearchResult(String group, List<Map<String, String>> results) {
    }

    default void onGroupResult(String group, List<Map<String, String>> results) {
    }

    default void onResults(Map<String, List<Map<String, String>>> results) {
    }

    default void onGroupedResult(Map<String, List<Map<String, String>>> results) {
    }

    default void onAllResults(Map<String, List<Map<String, String>>> results) {
    }

    default void onBatchResult(Map<String, List<Map<String, String>>> results) {
    }

    default void onSearchDatas(Map<String, List<Map<String, String>>> results) {
    }

    default void onSearchResultMap(Map<String, List<Map<String, String>>> results) {
    }

    default void onSearchResults(Map<String, List<Map<String, String>>> results) {
    }

    /** Extra rows a search hands back beside its groups (for example matched tags). */
    default void onExtraData(Map<String, List<Map<String, String>>> extra) {
    }
}
