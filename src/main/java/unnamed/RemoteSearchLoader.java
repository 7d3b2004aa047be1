/*
 * Runs a contact search through SearchInterface and relays each of its three callbacks, unchanged
 * and in the order they arrive, to the caller's SearchResultListener. The class only adapts one
 * listener type to the other and keeps no state of its own.
 */
package unnamed;

import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalk.search.base.SearchTaskListener;

import java.util.List;
import java.util.Map;

/**
 * Loads more contacts for a contact search page: the contact search of SearchInterface
 * (searchLocalContact), its answers handed to the page's listener.
 */
public final class RemoteSearchLoader {

    /**
     * Private so the class is never instantiated; search is used statically.
     */
    private RemoteSearchLoader() {
    }

    public static void search(int start, int count, String keyword, final SearchResultListener listener) {
        // start and count page the results. The anonymous listener captures listener, so each call
        // gets its own relay.
        SearchInterface.getInstance().searchLocalContact(start, count, keyword, new SearchTaskListener() {
            @Override
            public void onNewDataCome(String taskKey, List<Map<String, String>> dataList) {
                listener.onNewDataCome(taskKey, dataList);
            }

            @Override
            public void onAllDataCome(Map<String, List<Map<String, String>>> resultMap) {
                listener.onAllDataCome(resultMap);
            }

            @Override
            public void canLoadMore(boolean canLoadMore) {
                listener.canLoadMore(canLoadMore);
            }
        });
    }
}
