package unnamed;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.category.CategoryTools;

/**
 * Category ids: 0..6 are the built-in (system) categories, user categories have other positive
 * ids, and a negative id is no category.
 */
public class CategoryIdHelper {
    private CategoryIdHelper() {
    }

    public static boolean isSystemCategory(long id) {
        return CategoryTools.isSystemCategory(id);
    }

    /**
     * true when the conversation does not belong to the category: a system (read-only) category
     * takes conversations by kind (pinned, muted, single, group, work notice, other), a user
     * category by the conversation's category id.
     */
    public static boolean isExcluded(Conversation conversation, boolean readOnly, long categoryId) {
        return CategoryTools.isFilter(conversation, readOnly, categoryId);
    }

    /** not a category a page can show or edit */
    public static boolean isInvalidId(long id) {
        return id <= 0;
    }
}
