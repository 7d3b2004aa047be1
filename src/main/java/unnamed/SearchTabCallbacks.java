package unnamed;

import com.alibaba.android.search.SearchGroupType;

import java.util.List;

/**
 * The tab bar of a search page that lists several result groups: {@link SearchTabPresenter}
 * drives it.
 */
public interface SearchTabCallbacks {

    interface View {
        void showLoading();

        void hideLoading();

        void resetTabs();

        void showError(String code, String reason);

        boolean isActive();

        void showTabs(List<SearchTabModel> tabModelList);

        void setPresenter(BasePresenter presenter);

        /** Opens the page of all results of one group (a group's "more" footer). */
        void showMore(SearchGroupType searchGroupType);

        void selectGroup(SearchGroupType searchGroupType, boolean showAnim);

        void updateGroupCount(SearchGroupType searchGroupType, int count);
    }
}
