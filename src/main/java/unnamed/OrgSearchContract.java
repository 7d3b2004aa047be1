package unnamed;

import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.presenter.BaseSearchContract;

import java.util.List;

/**
 * The search of an org's external organisations: the screen that {@link OrgSearchPresenter} fills
 * with the organisations found for a keyword.
 */
public interface OrgSearchContract {

    /**
     * A screen that lists the found organisations. Each call comes on the main thread.
     */
    interface ViewContract {
        void setPresenter(BasePresenter presenter);

        void onSearchResult(List<BaseModel> dataList);

        void onSearchResultWithCount(int total, List<BaseModel> list);

        boolean isActive();

        void showLoading();

        void hideLoading();

        void showError(String errorCode, String errorMsg);
    }

    /**
     * Also the search page's presenter of the built search pages (paging, loading state).
     */
    interface PresenterContract extends BaseSearchContract.Presenter, BasePresenter<ViewContract> {
        List<BaseModel> getResults();

        void search(String keyword, boolean more);
    }
}
