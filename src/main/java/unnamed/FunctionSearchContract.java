package unnamed;

import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.presenter.BaseSearchContract;

import java.util.List;

/**
 * The function search: the screen that the function search presenter fills with the app
 * functions found for a keyword (first those on this device, then the server's).
 */
public interface FunctionSearchContract {

    /**
     * A screen that lists the found functions. Each call comes on the main thread.
     */
    interface ViewContract {
        void setPresenter(BasePresenter presenter);

        void showLoading();

        void hideLoading();

        void showError(String errorCode, String errorMsg);

        boolean isActive();

        void onSearchResult(List<BaseModel> dataList);
    }

    /**
     * Also the search page's presenter of the built search pages (paging, loading state).
     */
    interface PresenterContract extends BaseSearchContract.Presenter, BasePresenter<ViewContract> {
        /** The functions found so far. */
        List<BaseModel> getResults();

        void setQueryLog(SearchLogRecord searchLog);

        /** A new search of the keyword (more false), or the next results of the same keyword. */
        void search(String keyword, boolean more);

        /** Runs the current step of the search. */
        void search();

        /** Starts the steps over for a new keyword. */
        void resetSearch();
    }
}
