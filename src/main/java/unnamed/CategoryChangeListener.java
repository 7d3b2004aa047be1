package unnamed;

import com.alibaba.wukong.im.category.CategoryObject;

import java.util.List;

/**
 * Category listener for the category pages: a category whose title changed, or that came back in
 * a refresh, is reported once through {@link #onCategoryUpdated}.
 */
public abstract class CategoryChangeListener extends com.alibaba.wukong.im.category.CategoryChangeListener {

    /** the category's data changed (title or a refresh from the server) */
    public void onCategoryUpdated(CategoryObject category) {
    }

    @Override
    public void onTitleChange(CategoryObject category) {
        onCategoryUpdated(category);
    }

    @Override
    public void onCategoryRefresh(List<CategoryObject> categories) {
        if (categories == null) {
            return;
        }
        for (CategoryObject category : categories) {
            if (category != null) {
                onCategoryUpdated(category);
            }
        }
    }
}
