package unnamed;

import com.alibaba.android.search.model.BaseModel;

import java.util.List;

/**
 * The light-app (micro app) search: the screen that {@link LightAppSearchPresenter} fills.
 */
public interface LightAppSearchContract {

    /**
     * A screen that lists the found apps. Each call comes on the main thread.
     */
    interface SearchResultView {
        void setPresenter(BasePresenter basePresenter);

        boolean isActive();

        void showLoading();

        void hideLoading();

        void showResults(List<BaseModel> dataList);

        void showError(String errorCode, String errorMsg);
    }
}
