package unnamed;

import android.content.Intent;

import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.wukong.im.category.CategoryObject;

/**
 * Puts a chat category into the intent of a category page, under the key the category pages
 * read ("intent_key_category_model").
 */
public class CategoryPageArgs implements IntentRewriter {

    public static final String KEY_CATEGORY = "intent_key_category_model";

    private final CategoryObject category;

    public CategoryPageArgs(CategoryObject category) {
        this.category = category;
    }

    @Override
    public Intent onIntentRewrite(Intent intent) {
        if (intent != null && category != null) {
            intent.putExtra(KEY_CATEGORY, category);
        }
        return intent;
    }
}
