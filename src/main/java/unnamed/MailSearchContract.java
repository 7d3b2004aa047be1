package unnamed;

import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.presenter.BaseSearchContract;

import java.util.List;

/**
 * The mail search: the screen that {@link MailSearchPresenter} fills with the mails found for a
 * keyword.
 */
public interface MailSearchContract {

    /**
     * A screen that lists the found mails. Each call comes on the main thread.
     */
    interface View {
        void setPresenter(BasePresenter basePresenter);

        void showLoading();

        void hideLoading();

        void onError(String errorCode, String errorMsg);

        boolean isActivityValid();

        void showData(List<BaseModel> list);
    }

    /**
     * Also the search page's presenter of the built search pages (paging, loading state).
     */
    interface Presenter extends BaseSearchContract.Presenter, BasePresenter<View> {
        void setLogRecord(SearchLogRecord logRecord);

        void search(String keyword, boolean more);
    }
}
