package unnamed;

import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.presenter.BaseSearchContract;

import java.util.List;

/**
 * The department search: the page that {@link DeptDetailPresenterImpl} fills with the departments
 * found for a keyword.
 */
public interface DeptDetailContract {

    /**
     * A page that lists the found departments. Each call comes on the main thread.
     */
    interface View {
        void setPresenter(BasePresenter presenter);

        boolean isActive();

        void showLoading();

        void hideLoading();

        void onError(String errCode, String errMsg);

        void onDataLoaded(List<BaseModel> list);
    }

    interface Presenter extends BaseSearchContract.Presenter, BasePresenter<View> {
        /** Results the page already holds; a new search starts from them. */
        void setPendingData(List<BaseModel> pendingData);

        List<BaseModel> getResults();

        void setLogRecord(SearchLogRecord logRecord);

        void search(String keyword, boolean more);
    }
}
