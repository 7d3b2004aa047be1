package unnamed;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.category.CategoryObject;

import java.util.List;

/**
 * The category manager page and its presenter: the page lists the user's chat categories, lets the
 * user create and re-order them, and moves one conversation into a category.
 */
public interface CategoryContract {

    interface CategoryView {
        void setPresenter(BasePresenter presenter);

        /** Categories are loaded; header is the pinned category shown above the list (may be null). */
        void onCategoriesLoaded(CategoryObject header);

        void onCategoryDeleted(CategoryObject category);

        void onCategoryRenamed(CategoryObject category);

        void onCategoryAdded(CategoryObject category);

        void onSortSuccess();

        void onCategoryError(String errorCode, String errorMsg);

        void onMoveResult(boolean success);

        void showLoading();

        void hideLoading();

        void showError(String code, String reason);

        boolean isActive();
    }

    interface CategoryPresenter extends BasePresenter<CategoryView> {
        void start();

        void destroy();

        /** The categories shown in the list (all but the header), in their order. */
        List<CategoryObject> getCategories();

        void sortCategories(List<CategoryObject> categories);

        void moveConversation(Conversation conversation, long categoryId);

        void createCategory(String title);
    }
}
