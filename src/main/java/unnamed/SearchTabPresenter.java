/*
 * Keeps each result group's count in a map and sends every update on to the tab-bar view, but only
 * while that view is active. switchTab does not change the selected tab. It only asks the view to
 * show that group's more page. The selected tab and the search type are plain fields that the host
 * sets and reads back.
 */
package unnamed;

import android.app.Activity;

import com.alibaba.android.search.SearchGroupType;
import com.alibaba.android.search.model.DefaultWordModel;
import com.alibaba.android.search.model.SearchKeyWordsType;
import com.alibaba.android.search.presenter.TabContract;

import java.util.HashMap;
import java.util.Map;

/**
 * The tab presenter of a search page whose tab bar is a {@link SearchTabCallbacks.View}: the
 * result groups' "more" footers (switchTab) open that group's page through the view's showMore;
 * the counts are kept per group and handed to the view.
 */
public class SearchTabPresenter implements TabContract.Presenter {

    private final Activity activity;
    private final SearchTabCallbacks.View view;
    /**
     * A group with no entry reads as 0. clearCount empties the whole map, while clearMsgCount
     * drops only the MSG entry and leaves the other groups' counts as they were.
     */
    private final Map<SearchGroupType, Integer> counts = new HashMap<>();
    /**
     * Starts as ALL and changes only through setCurrentSelectedTab, never through switchTab.
     */
    private SearchGroupType currentTab = SearchGroupType.ALL;
    private SearchKeyWordsType currentSearchType;
    private String keyword;

    public SearchTabPresenter(Activity activity, SearchTabCallbacks.View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void attachFragment() {
    }

    @Override
    public void clearCount() {
        counts.clear();
    }

    @Override
    public void clearMsgCount() {
        counts.remove(SearchGroupType.MSG);
    }

    @Override
    public SearchGroupType getCurrentSelectedTab() {
        return currentTab;
    }

    @Override
    public void setCurrentSelectedTab(SearchGroupType searchGroupType) {
        currentTab = searchGroupType;
    }

    @Override
    public SearchKeyWordsType getCurrentSearchType() {
        return currentSearchType;
    }

    @Override
    public void setCurrentSearchType(SearchKeyWordsType searchKeyWordsType) {
        currentSearchType = searchKeyWordsType;
    }

    @Override
    public void setDefaultWordModel(DefaultWordModel defaultWordModel) {
    }

    @Override
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getTabPosition(SearchGroupType searchGroupType) {
        return -1;
    }

    @Override
    public int getTabResultCount(SearchGroupType searchGroupType) {
        // A group never updated, or removed by a clear, has no entry here and yields 0. For
        // example, MSG reads 0 right after clearMsgCount.
        Integer count = counts.get(searchGroupType);
        return count != null ? count : 0;
    }

    @Override
    public void updateTabResultCount(SearchGroupType searchGroupType, int count) {
        // The count is stored before the active check, so it survives while the view is inactive
        // and getTabResultCount still reports it, even though the view missed that update.
        counts.put(searchGroupType, count);
        if (view.isActive()) {
            view.updateGroupCount(searchGroupType, count);
        }
    }

    @Override
    public void switchTab(SearchGroupType searchGroupType) {
        // An inactive view drops the request without queuing it, and no state here records it.
        if (view.isActive()) {
            view.showMore(searchGroupType);
        }
    }
}
