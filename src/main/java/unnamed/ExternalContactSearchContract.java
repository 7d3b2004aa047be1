package unnamed;

import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.presenter.BaseSearchContract;

import java.util.List;

/**
 * The external contact search: the screen that {@link ExternalContactSearchPresenter} fills with
 * the user's external contacts found for a keyword.
 */
public interface ExternalContactSearchContract {

    /**
     * A screen that lists the found contacts. Each call comes on the main thread.
     */
    interface View {
        void setPresenter(BasePresenter presenter);

        void showLoading();

        void hideLoading();

        void onError(String error, String reason);

        boolean isActive();

        void onResultsLoaded(List<BaseModel> results);

        /** The contacts found so far, with how many match in all. */
        void onResultsCounted(int count, List<BaseModel> results);
    }

    /**
     * Also the search page's presenter of the built search pages (paging, loading state).
     */
    interface Presenter extends BaseSearchContract.Presenter, BasePresenter<View> {
        void setLogRecord(SearchLogRecord logRecord);

        void search(String keyword, boolean more);

        List<BaseModel> getResults();
    }
}
