package unnamed;

import com.alibaba.android.dingtalkim.models.DynamicEmotionObject;
import com.alibaba.android.dingtalkim.models.idl.HotSearchWordObject;

import java.util.List;

/**
 * The emotion search above the chat's keyboard: the panel (TopicEmotionSearchCenter) and what
 * finds its emotions (EmotionSearchPresenter).
 */
public interface EmotionSearchContract {

    interface SearchView {
        void showHotWords(List<HotSearchWordObject> objects);

        /** the emotions found so far for the current keyword (all pages) */
        void showSearchResult(List<DynamicEmotionObject> objects);

        void showLoading();

        void showError();

        void showErrorMessage(String code, String message);

        void showEmpty();

        void showResult();
    }

    interface Presenter {
        void loadHotWords();

        /** a new search: the first page of the keyword's emotions */
        void search(String keyword);

        /** the next page of the current keyword */
        void loadMore();

        boolean hasMore();

        boolean isLoading();

        /** an answer still on its way is dropped */
        void cancelSearch();
    }
}
